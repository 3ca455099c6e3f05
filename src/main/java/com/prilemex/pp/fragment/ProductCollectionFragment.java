/*
 * Fetches a paged product list from COUPON_PRODUCT_SC_LIST, 40 rows per request, into one shared
 * list that backs a swipe list adapter, and shows an empty-state panel once no rows remain. The
 * status field sets the request mode: "first" and "down" ask for page 1, "down" also replaces the
 * list, and "up" asks for currentPage and appends. Pull-down, load-more and the NOTICE_PRODUCT_SC
 * notice all run through getDo. A delete goes from the adapter to onDeleteItem, then productCancel
 * (POST to CANCEL_SC), then refreshData, so the list changes only after the server succeeds.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.activity.MyCollectionActivity;
import com.prilemex.pp.adapter.ProductCollectionAdapter;
import com.prilemex.pp.customview.ShoppingCarListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ProductCollectionBean;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCollectionFragment extends BaseFragment implements MyCollectionActivity.OnCancelList, ProductCollectionAdapter.OnDeleteItem, IListener {
    private View view;
    private ShoppingCarListView shopping_cart;
    private PtrClassicFrameLayout test_list_view_frame;
    private LinearLayout lin_no_data;
    private TextView txt_ok;
    private ProductCollectionAdapter productCollectionAdapter;
    /**
     * Holds only the page parsed by the latest response and is replaced on every request.
     */
    private ArrayList<ProductCollectionBean> datas;
    /**
     * Rows gathered across all loaded pages; the adapter is built on this same instance, so it is
     * changed in place and never reassigned.
     */
    private ArrayList<ProductCollectionBean> list = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Query parameters reused by every getDo call; each call overwrites current_page.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> scMap = new HashMap<>();
    private String status = "first";
    private Context context;
    /**
     * Next page for load-more; it becomes 2 after page 1 loads and then goes up by one per
     * load-more.
     */
    private int currentPage;
    private int clickPosition;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for HTTP calls, toasts and adapter creation, all of which run after attach.
        this.context = activity;
    }

    @Override
    void refreshClick() {
    }

    @Override
    public View addView(Activity activity, LayoutInflater inflater) {
        view = inflater.inflate(R.layout.product_collection_fragment, null);
        test_list_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        shopping_cart = (ShoppingCarListView) view.findViewById(R.id.shopping_cart);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every activity in BaseActivity's stack, then sets MainActivity to its
                // default page.
                for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                    BaseActivity.getStack().get(i).finish();
                }
                MainActivity.mainActivity.setDefaultPage();
            }
        });
        initListener();
        // status is still "first" here, so the first page loads as soon as the view is built.
        getDo();
        return view;
    }

    /**
     * The cast of getActivity() throws ClassCastException unless the host is a
     * MyCollectionActivity, which this fragment needs for onCancelProductList.
     */
    private void initListener() {
        test_list_view_frame.setLoadMoreEnable(true);
        test_list_view_frame.setPullToRefresh(true);

        /** 注册通知监听 **/
        ListenerManager.getInstance().registerListtener(this);
        ((MyCollectionActivity) getActivity()).setOnCancelList(this);
        // Each handler sets status before calling getDo, because getDo reads it to choose the page
        // and the merge rule.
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

    private void getDo() {
        // Example: on the first load and on a pull-down current_page is 1; with currentPage at 3,
        // a load-more asks for page 3.
        map.put("page_size", 40 + "");
        if (status.equals("first")) {
            map.put("current_page", 1 + "");
        } else if (status.equals("down")) {
            map.put("current_page", 1 + "");
        } else {
            map.put("current_page", currentPage + "");
        }
        datas = new ArrayList<>();
        // A refresh or load-more can change status before this response arrives, so the callbacks
        // branch on this copy.
        final String requestStatus = status;
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, context, RequestUrl.COUPON_PRODUCT_SC_LIST, map, "coupon_sc_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // total is the server's count across all pages and is compared with the size
                    // of the merged list, not with one page.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<ArrayList<ProductCollectionBean>>() {
                    }.getType());
                    // After page 1 the next load-more asks for page 2; a pull-down also stops the
                    // refresh indicator and clears old rows so page 1 replaces them.
                    if (requestStatus.equals("first")) {
                        currentPage = 2;
                    } else if (requestStatus.equals("down")) {
                        currentPage = 2;
                        test_list_view_frame.refreshComplete();
                        if (list.size() > 0) {
                            list.clear();
                        }
                    } else {
                        currentPage++;
                        test_list_view_frame.loadMoreComplete(true);
                    }
                    // Appended after any clear, so a pull-down leaves only the new page in the
                    // list.
                    list.addAll(datas);
                    // Example with total 85: 40 and then 80 rows keep load-more on, and the third
                    // page adds 5, giving 85, which turns load-more off.
                    if (list.size() >= total) {
                        test_list_view_frame.loadMoreComplete(false);
                    }
                    setDatas();
                    finishLoading(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (requestStatus.equals("down")) {
                        test_list_view_frame.refreshComplete();
                    } else if (requestStatus.equals("up")) {
                        test_list_view_frame.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // Both error callbacks report the message and stop the indicator this request
                // started, so a failed pull or load-more does not keep spinning.
                finishLoading(false);
                ToastManager.showShort(context, e);
                if (requestStatus.equals("down")) {
                    test_list_view_frame.refreshComplete();
                } else if (requestStatus.equals("up")) {
                    test_list_view_frame.loadMoreComplete(true);
                }
            }

            @Override
            public void error(String error, String code) {
                finishLoading(false);
                ToastManager.showShort(context, error);
                if (requestStatus.equals("down")) {
                    test_list_view_frame.refreshComplete();
                } else if (requestStatus.equals("up")) {
                    test_list_view_frame.loadMoreComplete(true);
                }
            }

            @Override
            public void expireRefreshToKen() {
                finishLoading(false);
            }
        });
    }

    /**
     * The adapter is created once and keeps a reference to list, so later loads only need
     * notifyDataSetChanged.
     */
    private void setDatas() {
        if (list.size() > 0) {
            if (productCollectionAdapter == null) {
                productCollectionAdapter = new ProductCollectionAdapter(context, list, shopping_cart.getRightViewWidth());
                shopping_cart.setAdapter(productCollectionAdapter);
                productCollectionAdapter.setOnDeleteItem(this);
            } else {
                productCollectionAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty result hides the pull frame and shows the no-data panel instead.
            test_list_view_frame.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelProductList() {
        // Clears the local rows without a server call, and only when there are rows and an adapter
        // already exists.
        if ((list != null && list.size() > 0)) {
            if (productCollectionAdapter != null) {
                list.clear();
                productCollectionAdapter.notifyDataSetChanged();
                test_list_view_frame.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancelExpressList() {
    }

    @Override
    public void onDeleteItem(String id, int position) {
        // refreshData drops this row from list once the server confirms the cancel.
        productCancel(id, list.get(position));
    }

    @Override
    public void onClickItem(int position) {
        clickPosition = position;
    }

    //点击后取消收藏商品
    private void productCancel(String id, final ProductCollectionBean item) {
        // scMap is reused across deletes; each call overwrites ref_id with the tapped row's id.
        scMap.put("ref_id", id);
        scMap.put("type", "0");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, context, RequestUrl.CANCEL_SC, scMap, "product_delete", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // item was captured when the row was tapped, so the success path removes that bean
                // even if the list changed in the meantime.
                refreshData(item);
            }

            @Override
            public void requestError(String e) {
                // On failure the row stays, and the user only sees the message.
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private void refreshData(ProductCollectionBean item) {
        // If the list was emptied before the cancel response arrived, for example by
        // onCancelProductList, nothing is removed.
        if (list.size() >= 1) {
            // Removes the row onDeleteItem was tapped on, wherever earlier deletes have moved it.
            list.remove(item);
            // An adapter created on this path does not get setOnDeleteItem, unlike the one created
            // in setDatas.
            if (productCollectionAdapter == null) {
                productCollectionAdapter = new ProductCollectionAdapter(context, list, shopping_cart.getRightViewWidth());
                shopping_cart.setAdapter(productCollectionAdapter);
            } else {
                productCollectionAdapter.notifyDataSetChanged();
            }
            shopping_cart.hiddenRight(shopping_cart.getView());
            // Removing the last row switches to the no-data panel, as an empty first load does.
            if (list.size() < 1) {
                test_list_view_frame.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyAllActivity(String notice) {
        // Any other notice is ignored; this one reloads as a pull-down, resetting to page 1 and
        // replacing the list.
        if (notice.equals(Collocation.NOTICE_PRODUCT_SC)) {
            status = "down";
            getDo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener, so the manager stops sending notices to a
        // destroyed fragment.
        ListenerManager.getInstance().unRegisterListener(this);
    }

}
