/*
 * Shows one category's paged coupon list inside a pull-to-refresh frame. newInstance packs the
 * category list, the tab position and a type into the arguments, and onCreateView unpacks them
 * once, wires the frame and loads page one. Every load goes through getDo. getDo reads the shared
 * status ("first", "down" for refresh, "up" for load more) to pick the page to request, and its
 * callback reads it to decide whether to reset or append to list and which frame state to end.
 * setDatas then binds list to the adapter.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.TabFragmentAdapter;
import com.prilemex.pp.customview.PullToRefreshLayout;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.util.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台  9.9 块钱列表
 */
public class TabFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Argument keys written by newInstance and read back by onCreateView.
     */
    private static String position_key = "position";
    private static String data_key = "data";
    private static String type_key = "type";
    private View view;
    private Context context;
    // 上拉下拉
    private PtrClassicFrameLayout test_list_view_frame;
    private ListView list_view;
    /**
     * Holds only the page parsed from the latest response; list accumulates all pages.
     */
    private List<NineBlockNineClassifyBaen> datas;
    // 分类导航集合
    private List<NineBlockNineBaen> mDatas;
    // 请求数据
    private List<NineBlockNineClassifyBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    private Map<String, String> map = new HashMap<>();
    private String status = "first";
    private int position;
    /**
     * The next page to request for load more: 2 after any page-one load, then one higher after
     * each appended page.
     */
    private int pageSize = 0;
    private Handler handler = new Handler();
    /**
     * Cleared by the first onCreateView, so that later calls, such as a pager rebuilding the view,
     * return the same view without loading again.
     */
    private boolean first = true;
    private String isFirst;
    private String type;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getDo();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (first) {
            first = false;
            view = inflater.inflate(R.layout.tab_fragment, null);
            // The category list arrives serialized; position picks the entry whose id filters this
            // tab.
            mDatas = (List<NineBlockNineBaen>) getArguments().getSerializable(data_key);
            // newInstance stores the position as a string, so it is parsed back here.
            position = Integer.parseInt(getArguments().getString(position_key));
            type = getArguments().getString(type_key);
            initView();
            initListener();
            getDo();
        }
        return view;
    }

    private void initView() {
        list_view = (ListView) view.findViewById(R.id.list_view);
        test_list_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        // Pull-down restarts at page one; the callback then clears the list and sets the page
        // counter to 2.
        test_list_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                status = "down";
                getDo();
            }
        });
        // Load more asks for the page held in pageSize and appends the result.
        test_list_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                status = "up";
                getDo();
            }
        });
    }

    private void initListener() {
        // Load more is on and fires automatically; 0.6 is the share of the header height at which
        // a pull triggers refresh.
        test_list_view_frame.autoRefresh(false);
        test_list_view_frame.setPullToRefresh(false);
        test_list_view_frame.setLoadMoreEnable(true);
        test_list_view_frame.setAutoLoadMoreEnable(true);
        test_list_view_frame.setRatioOfHeaderHeightToRefresh(0.6f);
    }

    /**
     * The caller must pass a list that is Serializable, as ArrayList is, or the cast throws; the
     * position is stored as text.
     */
    public static final Fragment newInstance(String isFirst, int position, List<NineBlockNineBaen> mDatas, String type) {
        Fragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(position_key, position + "");
        bundle.putSerializable(data_key, (Serializable) mDatas);
        bundle.putString(type_key, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        status = "down";
        getDo();
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        status = "up";
        getDo();
    }

    /**
     * 请求数据
     */
    private void getDo() {
        datas = new ArrayList<>();
        map.put("page_size", "40");
        // "down" and the initial "first" both request page 1, and "up" requests pageSize; after
        // two loaded pages, for example, pageSize is 3.
        if (status.equals("down")) {
            map.put("current_page", "1");
        } else if (status.equals("up")) {
            map.put("current_page", "" + pageSize);
        } else {
            map.put("current_page", "1");
        }
        // An empty id or "all" sends no cate_id. map is a field and position never changes here,
        // so a cate_id once set stays the same for later pages.
        String orderId = mDatas.get(position).getId();
        if (!TextUtils.isEmpty(orderId)) {
            if (!orderId.equals("all")) {
                map.put("cate_id", orderId);
            }
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFY_LIST, map, "default_list", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // A refresh or first load replaces the list and sets the next page to 2. Load more
                // keeps the list, advances the counter and ends the load-more state.
                if (status.equals("down") && test_list_view_frame != null) {
                    test_list_view_frame.refreshComplete();
                    pageSize = 2;
                    list.clear();
                } else if (status.equals("up") && test_list_view_frame != null) {
                    test_list_view_frame.loadMoreComplete(true);
                    pageSize++;
                } else {
                    list.clear();
                    pageSize = 2;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<NineBlockNineClassifyBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // With a total of 50 and 40 per page, page one leaves 40 < 50 and loading
                    // continues; page two brings the count to 50, and loadMoreComplete(false) ends
                    // further loading.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    if (list.size() >= total) {
                        test_list_view_frame.loadMoreComplete(false);
                    }
                    setDatas();
                } catch (JSONException e) {
                    // On a bad response only the frame state is ended; for a refresh the list was
                    // already cleared, and pageSize was already moved before parsing.
                    if (status.equals("down") && test_list_view_frame != null) {
                        test_list_view_frame.refreshComplete();
                    } else if (status.equals("up") && test_list_view_frame != null) {
                        test_list_view_frame.loadMoreComplete(true);
                    }
                    e.printStackTrace();

                }
            }

            @Override
            public void requestError(String e) {
                if (status.equals("down") && test_list_view_frame != null) {
                    test_list_view_frame.refreshComplete();
                } else if (status.equals("up") && test_list_view_frame != null) {
                    test_list_view_frame.loadMoreComplete(true);
                }
                // The toast appears only while the fragment is still added, since the response can
                // arrive after it has left.
                if (TabFragment.this != null && TabFragment.this.isAdded())
                    ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("down") && test_list_view_frame != null) {
                    test_list_view_frame.refreshComplete();
                } else if (status.equals("up") && test_list_view_frame != null) {
                    test_list_view_frame.loadMoreComplete(true);
                }
                if (TabFragment.this != null && TabFragment.this.isAdded())
                    ToastManager.showShort(context, error);
            }
        });
    }

    // 绑定数据
    private TabFragmentAdapter tabFragmentAdapter;

    private void setDatas() {
        // A new adapter is made if none exists or on the first load, since status stays "first"
        // until a pull; afterwards the shared list is only announced as changed.
        if (tabFragmentAdapter == null || status.equals("first")) {
            tabFragmentAdapter = new TabFragmentAdapter(context, list);
            list_view.setAdapter(tabFragmentAdapter);
        } else {
            tabFragmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
