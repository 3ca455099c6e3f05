/*
 * Shows the user's promotion count and a paged list of promoted entries, loaded 40 at a time as
 * the list is scrolled. getView reads the count from the launch intent and calls getDo for page 1.
 * Later loads come from onLoad, which sets status to "up" and calls getDo again. Each page is
 * appended to one list that the adapter shares. Scroll loading is switched off once that list
 * holds at least the server's total.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.MyExtensionAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.MyExtensionBean;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推广
 *
 */
public class MyExtensionActivity extends BaseActivity implements PullableLazyListView.OnLoadListener {
    private View view;
    private TextView txt_tg_count;
    private PullableLazyListView list_view;
    private MyExtensionAdapter myExtensionAdapter;
    private ArrayList<MyExtensionBean> data;
    /**
     * The next page number to request, not the page in view; it is set to 2 after the first
     * success.
     */
    private int currentPage;
    /**
     * Every page received is appended here, and the adapter renders this same object.
     */
    private ArrayList<MyExtensionBean> list = new ArrayList<>();
    private Gson gson = new Gson();
    private String tg_count;
    private Map<String,String> map = new HashMap<>();
    /**
     * "first" until the first scroll load, then "up" for the rest of the activity's life.
     */
    private String status = "first";

    @Override
    public String initTitle() {
        return getResources().getString(R.string.my_extension);
    }

    @Override
    public View getView() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_my_extension,null);

        // The "money" extra carries the promotion count shown in the header; it is inserted with
        // String.format into the my_extension_num string.
        tg_count = getIntent().getStringExtra("money");

        initView();
        getDo();
        txt_tg_count.setText(String.format(getResources().getString(R.string.my_extension_num),tg_count));//设置推广人数
        return view;
    }

    private void initView() {
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setScrDown(false);//不有下拉
        // Scroll-to-end calls onLoad, which requests the next page.
        list_view.setOnLoadListener(this);

        txt_tg_count = (TextView) view.findViewById(R.id.txt_tg_count);
    }

    private void setData() {
        if (myExtensionAdapter == null){
            myExtensionAdapter = new MyExtensionAdapter(this, list);
            list_view.setAdapter(myExtensionAdapter);
        }else {
            myExtensionAdapter.notifyDataSetChanged();
        }
    }

    private void getDo() {
        data = new ArrayList<>();
        // Page size is fixed at 40; only current_page varies between calls.
        map.put("page_size", "40");

        if (status.equals("first")){
            map.put("current_page", "1");//请求数据的当前页数
        }else {
            map.put("current_page", "" + currentPage);//请求数据的当前页数
        }

        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.EXTENSION_LIST, map, "extension_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {

                try {
                    if (status.equals("first")){
                        // The page counter moves before parsing, so a page whose JSON fails to
                        // parse still advances it.
                        currentPage = 2;
                    }else {
                        list_view.finishLoading();
                        currentPage ++;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    data = gson.fromJson(lists,new TypeToken<ArrayList<MyExtensionBean>>(){}.getType());
                    list.addAll(data);

                    // Example: with total 90, pages of 40, 40 and 10 bring the list to 40, 80 and
                    // then 90, at which point upward loading is disabled.
                    if (list.size() >= total){
                        list_view.setScrUp(false);
                    }
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestError(String e) {
                // The first load has no loading indicator, so only scroll loads need finishLoading
                // on failure.
                if (!status.equals("first")){
                    list_view.finishLoading();
                }
                ToastManager.showShort(MyExtensionActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                if (!status.equals("first")){
                    list_view.finishLoading();
                }
                ToastManager.showShort(MyExtensionActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged "extension_list" so that their callbacks do not update
        // this destroyed activity.
        MyApplication.getInstance().getRequestQueue().cancelAll("extension_list");
    }

    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        // Unlike the blessing screen, the next page is requested immediately with no delay.
        status = "up";
        getDo();
    }
}
