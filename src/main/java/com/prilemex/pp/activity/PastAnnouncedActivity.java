/*
 * Lists past announcements for the id passed as the "sid" extra. They are fetched fifteen at a
 * time from RequestUrl.PAST_ANNOUNCED into one list that PastAnnouncedAdapter displays. getDo
 * handles all three kinds of load, chosen by the status field: "first" on open with the loading
 * dialog, "down" for pull-to-refresh, and "up" for the next page at the end of the list. Refresh
 * and load-more wait 500 ms through a Handler before they set status and call getDo. After each
 * parsed response, setData refreshes the adapter and isNull switches between the list and the
 * empty view re_no.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.PastAnnouncedAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.PastAnnouncedBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PastAnnouncedActivity extends BaseActivity implements PullableLazyListView.OnLoadListener {

    private PullableLazyListView pullableLazyListView;
    /**
     * These hold the widgets handed to the refresh and load listeners so getDo's callbacks can
     * stop their spinners. Each is set only when its listener fires, and it is used only for the
     * matching status.
     */
    private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
    private PullableLazyListView pullableLazyListView1;
    private PastAnnouncedAdapter pastAnnouncedAdapter;
    private Dialog dialog;

    private List<PastAnnouncedBaen> list = new ArrayList<>();
    private Map<String, String> map = new HashMap<>();
    private Gson gson = new Gson();
    private List<PastAnnouncedBaen> datas;
    /**
     * One of "first", "down" or "up"; it selects the request parameters and which spinner or
     * dialog getDo ends.
     */
    private String status = "first";
    private String sid;
    /**
     * Despite the name, this is the next page number to request: 2 after a first load or refresh,
     * and one higher after each successful "up" load.
     */
    private int pageSize;
    private RelativeLayout re_no;
    private View view;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.past_announce_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_past_announced, null);
        dialog = DialogUtils.getInstance().showDialogLoad(PastAnnouncedActivity.this);
        String id = getIntent().getStringExtra("sid");
        // A "null" string leaves sid unset, so the request is sent with a null sid.
        if (!id.equals("null")) {
            sid = id;
        }
        pullableLazyListView = (PullableLazyListView) view.findViewById(R.id.list_view);
        pullableLazyListView.setOnLoadListener(this);
        re_no = (RelativeLayout) view.findViewById(R.id.re_no);
        PullToRefreshLayoutLazy pullToRefreshLayoutLazy = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        pullToRefreshLayoutLazy.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                // The 500 ms delay runs before status becomes "down" and the refresh request
                // starts.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        status = "down";
                        pullToRefreshLayoutLazy1 = pullToRefreshLayoutLazy;
                        getDo();
                    }
                };
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
        // The initial load runs with status still "first", which shows the dialog.
        getDo();
        setStack(PastAnnouncedActivity.this);
        return view;
    }

    private void isNull() {
        if (list != null && list.size() > 0) {
            re_no.setVisibility(View.GONE);
            pullableLazyListView.setVisibility(View.VISIBLE);
        } else {
            re_no.setVisibility(View.VISIBLE);
            pullableLazyListView.setVisibility(View.GONE);
        }
    }

    public void getDo() {
        // A final local copy, so the callbacks act on the status this request was made with even
        // if a later pull changes the field.
        final String status = this.status;
        datas = new ArrayList<>();
        if (status.equals("up")) {
            // Asks for the page held in pageSize. For example, after the first load it is 2; a
            // successful "up" then makes it 3.
            map.put("current_page", "" + pageSize);
        } else if (status.equals("down")) {
            map.put("current_page", "1");
        } else {
            // The first load adds no current_page. The map is shared between calls, so any
            // current_page from an earlier request stays in it.
            map.put("sid", sid);
            dialog.show();
        }
        map.put("sid", sid);
        map.put("page_size", "15");
        HttpRequest.getInstance().getStringRequest(RequestUrl.PAST_ANNOUNCED, map, "past", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                if (status.equals("up")) {
                    pullableLazyListView1.finishLoading();
                } else if (status.equals("down")) {
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old items on screen.
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    pullToRefreshLayoutLazy1.refreshFinish(0);
                    // Page 1 was just reloaded, so the next "up" asks for page 2.
                    pageSize = 2;
                } else {
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    dialog.dismiss();
                    pageSize = 2;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // The value is unused, but getString throws when "s_time" is missing, so such
                    // a response takes the catch path and adds no items.
                    jsonObject.getString("s_time");
                    datas = gson.fromJson(lists, new TypeToken<List<PastAnnouncedBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    if (status.equals("up")) {
                        // Only "up" advances the page; "first" and "down" already set it to 2
                        // above.
                        pageSize++;
                    }
                    setData();
                } catch (JSONException e) {
                    // On a parse failure the matching spinner or dialog is ended, passing 1 to
                    // refreshFinish where success passes 0, and the list is redrawn unchanged.
                    if (status.equals("up")) {
                        pullableLazyListView1.finishLoading();
                    } else if (status.equals("down")) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    } else {
                        dialog.dismiss();
                    }
                    setData();
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(PastAnnouncedActivity.this, e);
                if (status.equals("up")) {
                    pullableLazyListView1.finishLoading();
                } else if (status.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("up")) {
                    pullableLazyListView1.finishLoading();
                } else if (status.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The adapter is created once around the same list object, so the later clear and addAll calls
     * appear after notifyDataSetChanged.
     */
    private void setData() {
        if (pastAnnouncedAdapter == null) {
            pastAnnouncedAdapter = new PastAnnouncedAdapter(PastAnnouncedActivity.this, list);
            pullableLazyListView.setAdapter(pastAnnouncedAdapter);
        } else {
            pastAnnouncedAdapter.notifyDataSetChanged();
        }
        isNull();
    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                status = "up";
                pullableLazyListView1 = pullableLazyListView;
                getDo();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for this screen is started here and ended in onPause.
        MobclickAgent.onPageStart("PastAnnouncedActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PastAnnouncedActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(PastAnnouncedActivity.this);
    }
}
