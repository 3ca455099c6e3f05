/*
 * Fills a grid with one category's items ordered by sales volume, descending or ascending. It
 * requests them page by page from the nine-block-nine list endpoint and appends each page to a
 * list shared with the adapter. addView inflates, attaches the pull-down and load-more callbacks
 * and starts the first load. The status field, set before each getDo call, is what the async
 * listener uses to pick the indicator to close and how to move pageSize. The order of requests
 * therefore depends on that shared state.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.GridViewWithHeaderAndFooter;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.AllClassifyDefaultAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 分类销量
*/

public class AllClassifySalesVolumeFragment extends BaseFragment {
    private View view;
    //活动
    private Activity activity;
    //进行数据的更新
    private PtrClassicFrameLayout test_grid_view_frame;
    //九块九outGridView
    private GridViewWithHeaderAndFooter grid_view;
    //所有数据
    private List<NineBlockNineClassifyBaen> list = new ArrayList<>();
    //json转换
    private Gson gson = new Gson();
    //网络请求的数据集合
    private List<NineBlockNineClassifyBaen> datas;
    //请求map
    private Map<String, String> map = new HashMap<>();
    //九块九adapter
    private AllClassifyDefaultAdapter allClassifyDefaultAdapter;
    //是否是下拉刷新
    private String status = "first";
    /**
     * Page requested by the next load-more. It becomes 2 after page 1 arrives and then rises by
     * one per load-more response.
     */
    private int pageSize = 0;
    /**
     * "desc" orders by volume descending. Any other value orders ascending.
     */
    private String type;
    /**
     * Null, empty or "all" leaves the list unfiltered, and any other value is sent as cate_id.
     */
    private String orderId;//默认九块九，其它为分類九块九

    public AllClassifySalesVolumeFragment(String type, String orderId) {
        this.type = type;
        this.orderId = orderId;
    }

    @Override
    public View addView(Activity activity, LayoutInflater inflater) {
        view = inflater.inflate(R.layout.all_classify_sales_volume_fragment, null);
        this.activity = activity;
        initView();
        initListener();
        getDo();
        return view;
    }

    private void initView() {
        test_grid_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_grid_view_frame);
        grid_view = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view);
    }

    //监听事件初始化
    private void initListener() {
        test_grid_view_frame.autoRefresh(false);
        //关闭刷新
        test_grid_view_frame.setPullToRefresh(false);
        //可以进行加载
        test_grid_view_frame.setLoadMoreEnable(true);
        //可以进行自动加载
        test_grid_view_frame.setAutoLoadMoreEnable(true);
        //滑动到内容的0.6处进行刷新
        test_grid_view_frame.setRatioOfHeaderHeightToRefresh(0.6f);
        //设置刷新时候出现的方法
        test_grid_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down goes back to page 1, and getDo clears the collected items first.
                status = "down";
                getDo();
            }
        });
        //进行自动翻页
        test_grid_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more asks for the page stored in pageSize.
                status = "up";
                getDo();
            }
        });
    }

    @Override
    void refreshClick() {
    }

    private void getDo() {
        datas = new ArrayList<>();
        //一页加载几个
        map.put("page_size", "40");

        // Example: type "desc" gives order_by=volume_desc, and any other string gives volume_asc.
        if (type.equals("desc")) {
            //加载方式,根据销量降序加载
            map.put("order_by", "volume_desc");
        } else {
            //加载方式,根据销量升序加载
            map.put("order_by", "volume_asc");
        }

        // Pages: "first" and "down" request page 1, and "up" requests pageSize. The map outlives
        // calls, so each key is simply replaced.
        if (status.equals("down")) {
            //出现第几页
            map.put("current_page", "1");
            //如果是下拉，就从头进行加载
            list.clear();
        } else if (status.equals("up")) {//第几页
            map.put("current_page", pageSize + "");
        } else {
            //出现第几页
            map.put("current_page", "1");
        }

        //判断是不是直接从分类进行的加载，如果是，就会有id，默认的都是没有的
        if (!TextUtils.isEmpty(orderId) && !orderId.equals("all")) {
            // Example: orderId "all" sends no cate_id, while a category id narrows the results to
            // that category.
            map.put("cate_id", orderId);
        }

        //九块九首页数据
        HttpRequest.getInstance().getStringRequest(RequestUrl.NINE_BLOCK_NINE_LIST, map, "default_list", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {

                // Each status has its own completion call. finishLoading from the base fragment
                // covers the first load and a missing frame.
                if (status.equals("down") && test_grid_view_frame != null) {
                    test_grid_view_frame.refreshComplete();
                    // Set before the body is parsed, so the page moves on even when parsing fails.
                    pageSize = 2;
                } else if (status.equals("up") && test_grid_view_frame != null) {
                    test_grid_view_frame.loadMoreComplete(true);
                    // Example: after page 1 pageSize is 2. This load fetched page 2, so it becomes
                    // 3 for the next one.
                    pageSize = pageSize + 1;
                } else {
                    finishLoading(true);
                    pageSize = 2;
                }

                try {
                    //解析数据
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<NineBlockNineClassifyBaen>>() {
                    }.getType());
                    //加入集合
                    list.addAll(datas);
                    // A non-numeric total raises NumberFormatException, which the JSONException
                    // catch does not handle.
                    int total = Integer.parseInt(jsonObject.getString("total"));

                    // When the loaded count reaches the server's total, false tells the frame no
                    // pages remain. Example: total 120 stops after page 3, when 40 × 3 = 120.
                    if (list.size() >= total) {
                        test_grid_view_frame.loadMoreComplete(false);
                    }
                    setDatas();

                } catch (JSONException e) {

                    // A body that is not the expected JSON still ends the indicator, and a first
                    // load reports false.
                    if (status.equals("down") && test_grid_view_frame != null) {
                        test_grid_view_frame.refreshComplete();
                    } else if (status.equals("up") && test_grid_view_frame != null) {
                        test_grid_view_frame.loadMoreComplete(true);
                    } else {
                        finishLoading(false);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                // A failed request closes the indicator and keeps list and pageSize unchanged.
                if (status.equals("down") && test_grid_view_frame != null) {
                    test_grid_view_frame.refreshComplete();
                } else if (status.equals("up") && test_grid_view_frame != null) {
                    test_grid_view_frame.loadMoreComplete(true);
                } else {
                    finishLoading(false);
                }

            }

            @Override
            public void error(String error, String code) {

                // Errors the server reports with a code take the same path as requestError.
                if (status.equals("down") && test_grid_view_frame != null) {
                    test_grid_view_frame.refreshComplete();
                } else if (status.equals("up") && test_grid_view_frame != null) {
                    test_grid_view_frame.loadMoreComplete(true);
                } else {
                    finishLoading(false);
                }

            }
        });

    }

    //刷新界面方法
    private void setDatas() {
        // The adapter is created over list on the first successful load. Each later load only
        // notifies it to redraw.
        if (allClassifyDefaultAdapter == null) {
            allClassifyDefaultAdapter = new AllClassifyDefaultAdapter(activity, list, true, "nine");
            grid_view.setAdapter(allClassifyDefaultAdapter);
        } else {
            allClassifyDefaultAdapter.notifyDataSetChanged();
        }
    }
}
