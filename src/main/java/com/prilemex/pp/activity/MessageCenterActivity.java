/*
 * Shows the user's notification list. getView inflates the layout and binds an adapter to an empty
 * list, then requests page 1 with up to 100 messages. On success the "result" array is parsed into
 * MessageCenterBaen items and a new adapter is bound. onDestroy cancels the request by its
 * "msg_center" tag.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.MessageCenterAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.MessageCenterBaen;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 *
 */
public class MessageCenterActivity extends BaseActivity {
    private View view;
    private ListView list_view;
    private List<MessageCenterBaen> list = new ArrayList<>();
    private MessageCenterAdapter messageCenterAdapter;
    private Gson gson = new Gson();
    private Map<String, String> map = new HashMap<>();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.msg_center_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
        initView();
        // The list is bound before the request so it is attached while empty, and it is bound
        // again once data arrives.
        setDatas();
        getDo();
        setStack(this);
        return view;
    }

    private void initView() {
        list_view = (ListView) view.findViewById(R.id.list_view);
    }

    private void setDatas() {
        messageCenterAdapter = new MessageCenterAdapter(this, list);
        list_view.setAdapter(messageCenterAdapter);
    }

    private void getDo() {
        // Only a single page is fetched, so at most 100 messages are shown.
        map.put("current_page", "1");
        map.put("page_size", "100");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.MESSAGE_CENTER, map, "msg_center", new RequstStringByLoginListener() {

            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String lists = object.getString("result");
                    // This replaces the list reference, and the old adapter still holds the
                    // previous list, so setDatas builds a new adapter instead of notifying the old
                    // one.
                    list = gson.fromJson(lists, new TypeToken<List<MessageCenterBaen>>() {
                    }.getType());
                    setDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(MessageCenterActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(MessageCenterActivity.this, error);

            }

            @Override
            public void expireRefreshToKen() {

            }
        });

    }

    /**
     * 页面刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageCenterActivity");
    }

    /**
     * 页面关闭
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
        // Cancelling by the same tag used in getDo stops a late response from rebuilding the
        // adapter on a destroyed screen.
        MyApplication.getInstance().getRequestQueue().cancelAll("msg_center");
    }
}
