/*
 * Shows a paged list of integral mall products in a pull-to-refresh frame, with a header link to
 * the exchange record screen. getView inflates the layout, wires the frame's refresh and load-more
 * callbacks and fires the first request. Each callback sets status to "down" or "up" and calls
 * getDo again. getDo sends 40 items per page and, on success, either replaces or appends to the
 * shared list, moves currentPage on and hands the list to setDatas. The adapter holds that same
 * list instance, so later loads only need notifyDataSetChanged.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.IntegralMallAdaPter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.IntegralMallProductBaen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMallActivity extends BaseActivity {

    private PtrClassicFrameLayout test_list_view_frame;
    private ListView list_view;
    private View view;
    /**
     * Backing list shared by reference with the adapter. It is cleared and refilled in place,
     * never reassigned, so the adapter keeps seeing the current items.
     */
    private List<IntegralMallProductBaen> list = new ArrayList<>();
    /**
     * Items from the latest response only; reset at the start of each request.
     */
    private List<IntegralMallProductBaen> datas;
    /**
     * Query parameters reused across requests; page_size and current_page are overwritten on every
     * call, so no stale page value survives.
     */
    private Map<String, String> map = new HashMap<>();
    private TextView txt_dh_record;
    /**
     * Next page to ask for on load-more. It becomes 2 after a first-load or refresh success
     * because page 1 is already shown, and rises by one after each load-more success: first load
     * gets page 1, then load-more asks for 2, then 3.
     */
    private int currentPage;
    private IntegralMallAdaPter integralMallAdaPter;
    private Gson gson = new Gson();
    /**
     * Kind of the pending load: "first" for the initial one, "down" for pull-to-refresh, "up" for
     * load-more. getDo reads it to pick the page, and the callbacks use it to end the matching
     * spinner.
     */
    private String status = "first";

    @Override
    public String initTitle() {
        return getResources().getString(R.string.integral_mall_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_integral_mall, null);
        // initView must run before initListener and getDo, since both use the frame and list view
        // it looks up.
        initView();
        initListener();
        setStack(this);
        getDo();
        txt_dh_record = getTxt_dh_record();
        txt_dh_record.setVisibility(View.VISIBLE);
        txt_dh_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record screen needs a login; otherwise the login screen opens, and
                // SINGLE_TOP stops a second copy being stacked if it is already on top.
                if (HttpRequest.getInstance().isLogin(IntegralMallActivity.this)) {
                    startActivity(new Intent(IntegralMallActivity.this, IntegralDhRecordActivity.class));
                } else {
                    startActivity(new Intent(IntegralMallActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });
        return view;
    }

    private void initListener() {

        // Scrolling to the end fires loadMore, and pulling down fires onRefreshBegin; both reuse
        // getDo with a different status.
        test_list_view_frame.setAutoLoadMoreEnable(true);
        test_list_view_frame.setLoadMoreEnable(true);
        test_list_view_frame.setPullToRefresh(true);
        test_list_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                status = "down";
                getDo();
            }
        });

        test_list_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                status = "up";
                getDo();
            }
        });

    }

    private void initView() {
        test_list_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        list_view = (ListView) view.findViewById(R.id.list_view);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setStack in getView so the activity leaves the shared stack when destroyed.
        removeStack(this);
    }

    private void getDo() {
        datas = new ArrayList<>();
        // Snapshot of status for the callbacks, since a later refresh or load-more can change the
        // field before this response arrives.
        final String requestStatus = status;
        map.put("page_size", 40 + "");
        // Refresh and first load both ask for page 1; only load-more uses currentPage.
        if (status.equals("down")) {
            map.put("current_page", 1 + "");
        } else if (status.equals("up")) {
            map.put("current_page", currentPage + "");
        } else {
            map.put("current_page", 1 + "");
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.INTEGRAL_PRODUCT_LIST, map, "integral_product", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // Ends the spinner for the request kind before parsing. The first load has no
                // spinner, so it just sets the next page to 2.
                if (requestStatus.equals("down") && null != test_list_view_frame) {
                    test_list_view_frame.refreshComplete();
                } else if (requestStatus.equals("up") && null != test_list_view_frame) {
                    test_list_view_frame.loadMoreComplete(true);
                } else {
                    currentPage = 2;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<IntegralMallProductBaen>>() {
                    }.getType());
                    // total is the server's full item count, used below to stop paging.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    // A refresh replaces the list with page 1; a load-more appends and moves to
                    // the next page.
                    if (requestStatus.equals("down") && null != test_list_view_frame) {
                        currentPage = 2;
                        list.clear();
                    } else if (requestStatus.equals("up") && null != test_list_view_frame) {
                        currentPage++;
                    }
                    list.addAll(datas);
                    // Once the list holds at least total items, loading is ended with false rather
                    // than the usual true. For example, with total 85, pages of 40, 40 and 5 reach
                    // 85 after the third load.
                    if (list.size() >= total) {
                        test_list_view_frame.loadMoreComplete(false);
                    }
                    setDatas();
                } catch (JSONException e) {
                    // A parse failure still ends the spinner, so the frame does not stay in its
                    // loading state.
                    if (requestStatus.equals("down") && null != test_list_view_frame) {
                        test_list_view_frame.refreshComplete();
                    } else if (requestStatus.equals("up") && null != test_list_view_frame) {
                        test_list_view_frame.loadMoreComplete(true);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                // Network and server errors only end the spinner. The list and currentPage are
                // left unchanged, so the next load-more asks for the same page again.
                if (requestStatus.equals("down") && null != test_list_view_frame) {
                    test_list_view_frame.refreshComplete();
                } else if (requestStatus.equals("up") && null != test_list_view_frame) {
                    test_list_view_frame.loadMoreComplete(true);
                }
            }

            @Override
            public void error(String error, String code) {
                if (requestStatus.equals("down") && null != test_list_view_frame) {
                    test_list_view_frame.refreshComplete();
                } else if (requestStatus.equals("up") && null != test_list_view_frame) {
                    test_list_view_frame.loadMoreComplete(true);
                }
            }
        });
    }

    private void setDatas() {
        // The first data creates the adapter over the shared list; later calls only redraw it.
        if (null == integralMallAdaPter) {
            integralMallAdaPter = new IntegralMallAdaPter(IntegralMallActivity.this, list);
            list_view.setAdapter(integralMallAdaPter);
        } else {
            integralMallAdaPter.notifyDataSetChanged();
        }
    }


}
