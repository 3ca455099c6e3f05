/*
 * Shows the latest review activity as a paged list that reloads on pull-down and appends on
 * load-more. getDo builds the page parameters from status, sends the request tagged "express_new"
 * and, in its callback, replaces or extends list and updates currentPage. setDatas then creates or
 * refreshes the adapter, and onDestroy cancels any request still pending under that tag. Each
 * callback uses the status captured when its request was sent, so a later status change does not
 * alter how an earlier response is merged.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.ExpressNewAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ExpressNewBaen;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评的最新动态
 */
public class ExpressNewActivity extends BaseActivity {

    private View view;
    private Gson gson = new Gson();
    private List<ExpressNewBaen> list = new ArrayList<>();
    private ListView list_view;
    private ExpressNewAdapter expressNewAdapter;
    /**
     * Page parsed from the most recent response before it is added to list.
     */
    private ArrayList<ExpressNewBaen> datas;
    /**
     * One of "first", "down" or "up", set by the refresh and load-more handlers just before they
     * call getDo.
     */
    private String status = "first";
    private Map<String, String> map = new HashMap<>();
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Next page for load-more; it starts at 0 and becomes 2 after a page-1 load, then 3, 4 and so
     * on as each extra page arrives.
     */
    private int currentPage;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.express_new_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_express_new, null);
        initView();
        initListener();
        getDo();
        return view;
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        list_view = (ListView) view.findViewById(R.id.list_view);
    }

    private void initListener() {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPullToRefresh(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                status = "down";
                getDo();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                status = "up";
                getDo();
            }
        });
    }

    private void getDo() {
        datas = new ArrayList<>();
        // Copies status so the callback merges the page by the mode of this request, even if a
        // pull or load-more changes status before the response arrives.
        final String requestStatus = status;
        map.put("page_size", "40");
        // Pull-down and the first load both ask for page 1; only load-more sends currentPage.
        if (status.equals("down")) {
            map.put("current_page", "1");
        } else if (status.equals("up")) {
            map.put("current_page", currentPage + "");
        } else {
            map.put("current_page", "1");
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.EXPRESS_NEWS_LIST, map, "express_new", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Total count on the server; once list holds that many, load-more is told
                    // there is nothing more.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<ArrayList<ExpressNewBaen>>() {
                    }.getType());
                    // A refresh empties list and sets currentPage to 2; a load-more keeps list and
                    // adds one to currentPage.
                    if (requestStatus.equals("down")) {
                        ptrClassicFrameLayout.refreshComplete();
                        currentPage = 2;
                        list.clear();
                    } else if (requestStatus.equals("up")) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        currentPage++;
                    } else {
                        currentPage = 2;
                    }
                    list.addAll(datas);
                    // With total 50, pages of 40 and 10 give 50, so loadMoreComplete is called
                    // with false, after the true call made above for a load-more.
                    if (list.size() >= total) { // 判断加载数量给出最后一页提示
                        ptrClassicFrameLayout.loadMoreComplete(false);
                    }
                    setDatas();
                } catch (JSONException e) {
                    // The list and page counter are left as they were; stop the indicator so it
                    // does not keep spinning.
                    if (requestStatus.equals("down") && ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                    } else if (requestStatus.equals("up") && ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }
            }

            // A network failure leaves list and currentPage as they were; only the indicator is
            // stopped and the message is shown.
            @Override
            public void requestError(String e) {
                if (requestStatus.equals("down") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                } else if (requestStatus.equals("up") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                ToastManager.showShort(ExpressNewActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                if (requestStatus.equals("down") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                } else if (requestStatus.equals("up") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                ToastManager.showShort(ExpressNewActivity.this, error);

            }
        });
    }

    /**
     * Creates the adapter on the first successful load and only refreshes it afterwards, since
     * list is filled in place.
     */
    private void setDatas() {
        if (expressNewAdapter == null) {
            expressNewAdapter = new ExpressNewAdapter(ExpressNewActivity.this, list);
            list_view.setAdapter(expressNewAdapter);
        } else {
            expressNewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the same "express_new" tag that getDo gives its request.
        MyApplication.getInstance().cancelRequest("express_new");
    }
}
