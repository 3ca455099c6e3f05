/*
 * Shows a paged list of goods found by category id or keyword, with pull-down refresh and pull-up
 * load-more. The first load, refresh and load-more all go through getDo, and the status field
 * tells them apart. getDo copies that status before sending, and the callback uses the copy to
 * choose which view to finish, whether to clear, and how to move the page counter. Every page is
 * appended to one list that the adapter shares, so the adapter only needs notifyDataSetChanged.
 * The cart badge count comes from DBHelper. Tapping the cart switches the main screen to shopping
 * and closes this screen and any open classify screens.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.SearchAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.GoodsSearchBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class SearchActivity extends Activity implements View.OnClickListener, PullableLazyListView.OnLoadListener {
    /**
     * Changed only on the main thread, just before getDo is called; the first request keeps
     * "first".
     */
    private String status = "first";//请求的参数状态 first 首次  up 上拉 down下拉刷新
    /**
     * Only the value "classify" is checked; any other value uses the fixed title.
     */
    private String type;//标记是来自分类界面还是搜索界面
    private String key;//传递过来的关键字
    private ImageView img_back;//返回
    private PullableLazyListView list_view;//listView view
    /**
     * Set in onLoad; read only for "up" requests, which only onLoad starts, so it has been
     * assigned by then.
     */
    private PullableLazyListView pullableLazyListView1;
    private SearchAdapter searchAdapter;//适配器
    /**
     * Reused by every request; cate_id and key come from the intent and stay the same, while
     * current_page is overwritten each time.
     */
    private Map<String, String> map = new HashMap<>();//请求的列表参数
    private List<GoodsSearchBaen> datas;//请求的data
    /**
     * The same instance is handed to the adapter, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<GoodsSearchBaen> list = new ArrayList<>();//所有的data
    private Gson gson = new Gson();
    private boolean islongin;//是否登录
    /**
     * Set in onRefresh and read when a "down" request finishes.
     */
    private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;//下拉刷新view
    /**
     * Actually the next page number to request: the first load or a refresh sets it to 2, and each
     * load-more sends it and then adds one (2 → 3 → 4).
     */
    private int pageSize;//标记当前page
    /**
     * Filled in place after layout. It is handed to SearchAdapter once, when the adapter is
     * created, which may be before the layout when the first page answers quickly.
     */
    private int[] endLoction = new int[2]; //动画结束点的位置
    private TextView txt_title;
    private RelativeLayout re_shopping;
    private TextView txt_show;
    private String id;//传递过来的id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBar.getIntanst(this).init();

        initView();
        initListener();
        // Posting to the view's queue delays the read until after layout; reading at once would
        // give zero coordinates.
        img_back.post(new Runnable() {
            @Override
            public void run() {
                //解析出目标位置
                re_shopping.getLocationInWindow(endLoction);
            }
        });
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        key = getIntent().getStringExtra("key");
        // A category entry shows the title passed in the intent; a keyword search shows a string
        // resource.
        if (type.equals("classify")) {
            String title = getIntent().getStringExtra("title");


            txt_title.setText(title);
        } else {
            txt_title.setText(getResources().getString(R.string.win_classify));
        }
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        // The badge shows the stored goods count and is hidden when the count is zero.
        if (DBHelper.getInstance(this).getGoodsCount()>0) {
            txt_show.setText(""+DBHelper.getInstance(this).getGoodsCount());
            txt_show.setVisibility(View.VISIBLE);
        } else {
            txt_show.setText("0");
            txt_show.setVisibility(View.GONE);
        }
        PullToRefreshLayoutLazy refresh_view = (PullToRefreshLayoutLazy) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayout) {
                // A Handler on the main thread delays the refresh by 500 ms, then records the
                // layout and status before getDo reads them.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayoutLazy1 = pullToRefreshLayout;
                        status = "down";
                        getDo();
                    }
                }.sendEmptyMessageDelayed(0, 500);

            }
        });
        // Registering under the class name lets other screens look up this instance and finish it,
        // as onClick does here for the classify screens.
        BaseActivity.setMapActivity(this, SearchActivity.class.getName());
        BaseActivity.setStack(this);
        // The first request goes out with status "first" and asks for page 1.
        getDo();
    }

    private void initListener() {
        img_back.setOnClickListener(this);
        list_view.setOnLoadListener(this);
        re_shopping.setOnClickListener(this);
    }

    private void initView() {
        txt_title  =(TextView)findViewById(R.id.txt_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        re_shopping = (RelativeLayout) findViewById(R.id.re_shopping);
        txt_show = (TextView) findViewById(R.id.txt_show);
        list_view = (PullableLazyListView) findViewById(R.id.list_view);
    }


    //数据
    private void getDo() {
        // The final local copy keeps the callback working on the mode this request was sent with,
        // even if another pull changes the field first.
        final String status = this.status;
        datas = new ArrayList<>();

        if (!TextUtils.isEmpty(id)) {
            map.put("cate_id", id);
        }
        if (!TextUtils.isEmpty(key)) {
            map.put("key", key);
        }
        // Fixed at 20 items per page.
        map.put("page_size", "20");
        // A refresh and the first load both request page 1; only load-more uses the pageSize
        // counter.
        if (status.equals("down")) {
            map.put("current_page", "1");
        } else if (status.equals("up")) {
            map.put("current_page", pageSize + "");
        } else {
            map.put("current_page", "1");
        }

        //goods_search
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.GOODS_SEARCH, map, "goods_search", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                if (status.equals("down")) {
                    // 0 marks a successful refresh; the error paths pass 1.
                    pullToRefreshLayoutLazy1.refreshFinish(0);
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    pageSize = 2;
                } else if (status.equals("up")) {
                    pullableLazyListView1.finishLoading();
                    // Incremented only on success, so a failed load-more asks for the same page
                    // again.
                    pageSize++;
                } else {
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    pageSize = 2;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    // The item array sits under the "result" key of the response object.
                    String lists = obj.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<GoodsSearchBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // Tells the list view how many items this page returned.
                    list_view.setNum(datas.size());
                    setDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // setDatas still runs after a parse error, so a list cleared by a refresh is
                    // shown empty instead of out of date.
                    setDatas();
                }

            }

            @Override
            public void requestError(String e) {
                if (status.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    // A failed first load has no view to finish; it only shows the toast.
                    if (status.equals("up"))
                        pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(SearchActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    if (status.equals("up"))
                        pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(SearchActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });

    }

    private void setDatas() {
        // The adapter is made on the first response with the shared list, the badge view and the
        // endLoction array; later responses only notify it.
        if (searchAdapter == null) {
            searchAdapter = new SearchAdapter(this, list, txt_show, endLoction);
            list_view.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }

    }

    //判断是否登录
    private boolean isLogin() {
        // Refreshes the islongin field as a side effect and returns the same value.
        if (HttpRequest.getInstance().isLogin(this)) {
            islongin = true;
        } else {
            islongin = false;
        }
        return islongin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:

                finish();
                break;
            case R.id.re_shopping:
                // Switches the main activity to its shopping view, then closes this screen and any
                // classify screens still registered in BaseActivity's map.
                MyApplication.getInstance().getMainActivity().setShopping();
                finish();
                if(BaseActivity.getMapActivity(HotClassifyActivity.class.getName())!=null){
                    BaseActivity.getMapActivity(HotClassifyActivity.class.getName()).finish();
                }
                if (BaseActivity.getMapActivity(ClassifySearchActivity.class.getName()) != null) {
                    BaseActivity.getMapActivity(ClassifySearchActivity.class.getName()).finish();
                }
                break;
        }
    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {
        // Same 500 ms delay as the refresh; the list view reference and status "up" are stored
        // before getDo runs.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullableLazyListView1 = pullableLazyListView;
                status = "up";
                getDo();
            }
        }.sendEmptyMessageDelayed(1, 500);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setStack in onCreate.
        BaseActivity.removeStack(this);
    }
    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one in onPause for the time on this screen to be
        // counted.
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
    }
}
