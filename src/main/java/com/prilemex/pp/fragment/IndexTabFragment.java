/*
 * Shows one category's paged item list. A host builds it with newInstance, and the chosen entry of
 * the category list supplies the cate_id sent with every request. getDo sends a request for page 1
 * on "first" and "down", or for the next page on "up". On success it appends the parsed page to
 * list, moves currentPage on and redraws through setDatas. The views handed in by setView are kept
 * in step with the last visible item and the server total by the scroll listener and
 * setUserVisibleHint. The layout is inflated and the first request sent only on the first
 * onCreateView.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayoutIndex;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.RecyclerAdapterWithHF;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.IndexRecyclerViewAdapter;
import com.prilemex.pp.customview.CustomLinearLayoutManager;
import com.prilemex.pp.customview.SpaceItemDecoration01;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexTabFragment extends Fragment implements IListener {

    private Activity activity;
    private View load_more;
    private PtrClassicFrameLayout test_recycler_view_frame;

    private View view;
    private RecyclerView test_recycler_view;
    private CustomLinearLayoutManager customLinearLayoutManager;

    /**
     * Query parameters reused by every getDo; page_size and current_page are rewritten each call,
     * while a cate_id once put stays in the map.
     */
    private Map<String, String> map = new HashMap<>();
    private Gson gson = new Gson();
    /**
     * Every row loaded so far, shared with the adapter built in setDatas; a "down" load clears it
     * before the new page 1 is appended.
     */
    private List<NineBlockNineClassifyBaen> list = new ArrayList<>();
    /**
     * Category list from the arguments; the entry at position gives the id sent as cate_id.
     */
    private List<NineBlockNineBaen> mDatas;
    private List<NineBlockNineClassifyBaen> datas;
    /**
     * Makes later onCreateView calls return the same view without inflating again or sending
     * another first request.
     */
    private boolean isFirst = true;
    /**
     * Kind of load the next getDo performs: "first" on creation, "up" from load-more, "down" from
     * downRefresh.
     */
    private String status = "first";
    /**
     * currentPage is the next page for "up"; a first or down load sets it to 2, so after page 1 of
     * 40 items the next load-more asks for page 2. position indexes mDatas.
     */
    private int position, currentPage = 0;
    /**
     * Item count reported by the server in the last good response; shown in txt_total and compared
     * with list.size() to drop the footer.
     */
    private int total = 0;
    /**
     * Last visible item position plus one, updated on every scroll; above 10 the scroll-to-top
     * image replaces the counter.
     */
    private int currentSize = 0;
    private RelativeLayout re_scroll_top;
    private TextView txt_current_size, txt_total;
    private ImageView img_scroll_top;
    private LinearLayout lin_scroll_count;
    private IndexRecyclerViewAdapter indexRecyclerViewAdapter;
    private RecyclerAdapterWithHF mAdapter;

    private PtrClassicFrameLayoutIndex refreshView;

    /**
     * Called by the host with its own refresh view, which is stored so the response can call
     * refreshComplete on it; reloads from page 1.
     */
    public void downRefresh(PtrClassicFrameLayoutIndex refreshView) {
        this.refreshView = refreshView;
        status = "down";
        getDo();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    /**
     * Takes views from outside this fragment; until it is called those fields stay null and the
     * null checks elsewhere skip them. A click smooth-scrolls this list to item 0 and swaps the
     * image back to the counter.
     */
    public void setView(RelativeLayout re_scroll_top, TextView txt_total, TextView txt_current_size, final ImageView img_scroll_top, final LinearLayout lin_scroll_count) {
        this.re_scroll_top = re_scroll_top;
        this.txt_current_size = txt_current_size;
        this.txt_total = txt_total;
        this.img_scroll_top = img_scroll_top;
        this.lin_scroll_count = lin_scroll_count;
        this.re_scroll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customLinearLayoutManager != null && test_recycler_view != null) {
                    customLinearLayoutManager.smoothScrollToPosition(test_recycler_view, null, 0);
                }
                img_scroll_top.setVisibility(View.GONE);
                lin_scroll_count.setVisibility(view.VISIBLE);

            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must be present, as newInstance puts them; position travels as a string and is
        // parsed back to an int.
        mDatas = (List<NineBlockNineBaen>) getArguments().getSerializable("data");
        position = Integer.parseInt(getArguments().getString("position"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isFirst) {
            isFirst = false;
            view = inflater.inflate(R.layout.index_tab_fragment_item, null);
            load_more = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_default_footer, null);
            test_recycler_view = (RecyclerView) view.findViewById(R.id.test_recycler_view);
            customLinearLayoutManager = new CustomLinearLayoutManager(getActivity(), 2);
            test_recycler_view.setLayoutManager(customLinearLayoutManager);
            test_recycler_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_recycler_view_frame);

            test_recycler_view.addItemDecoration(new SpaceItemDecoration01());
            initListener();
            // Sends the "first" request, which starts at page 1.
            getDo();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible, its own total, position and button state are written
        // back into the views from setView.
        if (getUserVisibleHint()) {
            if (total != 0 && txt_total != null) {
                txt_total.setText(total + "");
            }
            // currentPage stays 0 until a load has succeeded, so the position is written only once
            // data has arrived.
            if (currentPage != 0 && txt_current_size != null) {
                txt_current_size.setText(currentSize + "");
            }
            // For example, with currentSize 15 the image shows and the area is clickable; with 8
            // the counter shows and clicks are off.
            if (currentSize > 10 && img_scroll_top != null && lin_scroll_count != null) {
                img_scroll_top.setVisibility(View.VISIBLE);
                lin_scroll_count.setVisibility(View.GONE);
                re_scroll_top.setClickable(true);
            } else {
                if (img_scroll_top != null && lin_scroll_count != null) {
                    img_scroll_top.setVisibility(View.GONE);
                    lin_scroll_count.setVisibility(View.VISIBLE);
                    re_scroll_top.setClickable(false);

                }
            }
        }
    }

    /**
     * The frame's own pull-down is disabled and its handler is empty, so refreshing comes only
     * through downRefresh; load-more fires on its own at the end of the list.
     */
    private void initListener() {
        test_recycler_view_frame.setLoadMoreEnable(true);
        test_recycler_view_frame.setAutoLoadMoreEnable(true);
        test_recycler_view_frame.setEnabled(false);
        test_recycler_view_frame.setRatioOfHeaderHeightToRefresh(1.0f);
        // Registers for notifyAllActivity, which redraws the list on NOTICE_INDEX, until onDestroy.
        ListenerManager.getInstance().registerListtener(this);

        test_recycler_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        test_recycler_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                status = "up";
                getDo();
            }
        });
        test_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition is zero-based, so with items 0 to 11 visible this
                // gives 12.
                int lastVisableItemPosition = customLinearLayoutManager.findLastVisibleItemPosition() + 1;
                if (txt_current_size != null) {
                    txt_current_size.setText(lastVisableItemPosition + "");
                }
                currentSize = lastVisableItemPosition;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // idle: show the scroll-to-top button; dragging: show the item counter
                if (newState == 0) {
                    if (img_scroll_top != null && img_scroll_top.getVisibility() == View.GONE && currentSize > 10) {
                        img_scroll_top.setVisibility(View.VISIBLE);
                        lin_scroll_count.setVisibility(View.GONE);
                        re_scroll_top.setClickable(true);


                    }
                } else if (newState == 1) {
                    if (img_scroll_top != null && img_scroll_top.getVisibility() == View.VISIBLE) {
                        img_scroll_top.setVisibility(View.GONE);
                        lin_scroll_count.setVisibility(View.VISIBLE);
                        re_scroll_top.setClickable(false);

                    }
                }
            }
        });
    }

    /**
     * Sends one request of 40 items with tag "default_list"; the anonymous listener below updates
     * paging, list and total from the response.
     */
    private void getDo() {


        datas = new ArrayList<>();
        map.put("page_size", 40 + "");
        if (status.equals("first")) {
            map.put("current_page", 1 + "");
        } else if (status.equals("up")) {
            map.put("current_page", currentPage + "");

        } else if (status.equals("down")) {
            map.put("current_page", 1 + "");
        }
        // position is fixed for this fragment, so the same id is read on each call; an empty id or
        // "all" sends no cate_id.
        String orderId = mDatas.get(position).getId();
        if (!TextUtils.isEmpty(orderId)) {
            if (!orderId.equals("all")) {
                map.put("cate_id", orderId);
            }
        }
        final String requestStatus = status;
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFY_LIST, map, "default_list", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // status is taken when the request is sent, not when the response arrives.
                try {
                    // First load: page 1 arrived, so the next load-more asks for page 2.
                    if (requestStatus.equals("first")) {
                        currentPage = 2;
                    } else if (requestStatus.equals("up")) {
                        test_recycler_view_frame.loadMoreComplete(true);
                        currentPage += 1;

                    } else if (requestStatus.equals("down")) {
                        // Reload: the old rows are cleared here, so after the append the list
                        // holds only the new page 1.
                        refreshView.refreshComplete();
                        currentPage = 2;
                        list.clear();

                    }

                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // The TypeToken keeps the List's element type, which Gson needs to build
                    // NineBlockNineClassifyBaen objects.
                    datas = gson.fromJson(lists, new TypeToken<List<NineBlockNineClassifyBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // The total arrives in the "total" field as a string and is parsed to an int.
                    total = Integer.parseInt(jsonObject.getString("total"));
                    if (txt_total != null) {
                        txt_total.setText(total + "");
                    }
                    setDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (requestStatus.equals("down")) {
                        refreshView.refreshComplete();
                    } else if (requestStatus.equals("up")) {
                        test_recycler_view_frame.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // Network failure: stops the matching spinner and shows a short toast.
                if (requestStatus.equals("down")) {
                    refreshView.refreshComplete();
                } else if (requestStatus.equals("up")) {
                    test_recycler_view_frame.loadMoreComplete(true);
                }
                ToastManager.showShort(activity, "请检查网络");
            }

            @Override
            public void error(String error, String code) {
                // Error reported by the server: stops the matching spinner without a message.
                if (requestStatus.equals("down")) {
                    refreshView.refreshComplete();
                } else if (requestStatus.equals("up")) {
                    test_recycler_view_frame.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     * First call builds the adapter over list, wraps it to carry the load_more footer and turns
     * scrolling on; later calls only notify. It can also be reached from notifyAllActivity before
     * any load.
     */
    private void setDatas() {

        if (indexRecyclerViewAdapter == null) {
            indexRecyclerViewAdapter = new IndexRecyclerViewAdapter(getActivity(), list);
            mAdapter = new RecyclerAdapterWithHF(indexRecyclerViewAdapter);
            test_recycler_view.setAdapter(mAdapter);
            mAdapter.addFooter(load_more, customLinearLayoutManager, "grid");
            customLinearLayoutManager.setScrollEnabled(true);
        } else {
            // The whole list is notified, so the grid takes in the items just appended.
            mAdapter.notifyDataSetChanged();
        }

        // everything loaded: drop the load-more footer
        if (list.size() >= total && mAdapter != null) {
            mAdapter.removeFooter(load_more);
        }
    }

    /**
     * The list is cast to Serializable for the bundle, so the runtime list must implement it;
     * position is stored as a string and parsed in onCreate.
     */
    public static final Fragment newInstance(int position, List<NineBlockNineBaen> mDatas) {
        Fragment fragment = new IndexTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) mDatas);
        bundle.putString("position", position + "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void notifyAllActivity(String str) {
        // Any other notice string is ignored.
        if (str.equals(Collocation.NOTICE_INDEX)) {
            setDatas();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unRegisterListener(this);
        // A goods page answered after this would be shown without an activity.
        MyApplication.getInstance().cancelRequest("default_list");
    }

}
