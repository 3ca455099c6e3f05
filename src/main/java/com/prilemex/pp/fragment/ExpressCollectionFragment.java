/*
 * Shows a paged list of collected entries from the server, 40 rows per request, gathered in list,
 * which the adapter shares. Pull-down and load-more set status before calling getDo, and each
 * response handler branches on that status to reset or advance currentPage and stop the matching
 * indicator. Tapping a row stores its index in position and opens a bottom dialog. Cancelling
 * there posts to the server and then removes that entry. Sharing goes through DialogUtils, whose
 * callbacks build a link from the entry at position. The host activity can also clear every row
 * through onCancelExpressList.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.ExpressNewActivity;
import com.prilemex.pp.activity.MyCollectionActivity;
import com.prilemex.pp.adapter.ExpressCollectionAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ExpressCollectionBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressCollectionFragment extends BaseFragment implements ExpressCollectionAdapter.OnClickExpressItem, MyCollectionActivity.OnCancelList, DialogUtils.ShareZhuanQian {

    private View view;
    private Activity activity;
    private PtrClassicFrameLayout test_list_view_frame;
    private ExpressCollectionAdapter expressCollectionAdapter;
    /**
     * Rows shown by the adapter. The adapter is built over this same instance, so the list is only
     * cleared, appended to or trimmed in place and never reassigned.
     */
    private ArrayList<ExpressCollectionBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Page to request on the next load-more. It is set to 2 after page 1 loads and goes up by one
     * after each successful load-more.
     */
    private int currentPage;
    private ArrayList<ExpressCollectionBaen> datas;
    /**
     * Query parameters reused by every list request. getDo overwrites both keys each time, so
     * nothing stale carries over.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> scMap = new HashMap<>();
    /**
     * Kind of the latest list request: "first" for the initial load, "down" for pull-to-refresh,
     * "up" for load-more.
     */
    private String status = "first";
    private ListView express_list;
    private LinearLayout lin_no_data;
    private TextView txt_ok;
    /**
     * Index of the item whose dialog was last opened. Its cancel hands that entry to refreshData,
     * and every share callback reads its fields.
     */
    private int position = 0;
    private final String PATH = "/app/article/";
    private Share share;


    @Override
    void refreshClick() {

    }

    @Override
    public View addView(final Activity activity, LayoutInflater inflater) {
        view = inflater.inflate(R.layout.express_collection_fragment, null);
        test_list_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        express_list = (ListView) view.findViewById(R.id.express_list);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        share = new Share();
        // Finishes every activity on the BaseActivity stack, then starts ExpressNewActivity from
        // the activity passed in.
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                    BaseActivity.getStack().get(i).finish();
                }
                startActivity(new Intent(activity, ExpressNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        // This must be assigned before getDo, which passes the field to the request and to its
        // toasts.
        this.activity = activity;
        initListener();
        getDo();
        return view;
    }

    private void initListener() {
        /**
         * 上下拉刷新
         */
        test_list_view_frame.setLoadMoreEnable(true);
        test_list_view_frame.setPullToRefresh(true);
        ((MyCollectionActivity) getActivity()).setOnCancelList(this);
        // Makes this fragment the receiver of the share choices, so the click callbacks below run
        // when the share dialog is used.
        DialogUtils.getInstance().setShareZhuanQian(this);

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

    /**
     * 显示取消收藏的dialog
     *
     * @param id
     */
    private void showDialog(final String id) {
        // The dialog is shown before its content is set. Its buttons are looked up on the window
        // after setContentView.
        final Dialog dialog = new Dialog(activity, R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.express_collection_fragment_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the bottom sheet to the full screen width.
        lp.width = ScreenUtil.getInstance(activity).getScreenWidth();
        dialog.getWindow().setAttributes(lp);
        TextView txt_cancel_sc = (TextView) dialog.getWindow().findViewById(R.id.txt_cancel_sc);
        TextView txt_share = (TextView) dialog.getWindow().findViewById(R.id.txt_share);
        TextView txt_cancel = (TextView) dialog.getWindow().findViewById(R.id.txt_cancel);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txt_cancel_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The entry is looked up when the button is tapped, by which time
                // onClickExpressItem has set position.
                productCancel(id, list.get(position));
            }
        });
        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (list.size() >= 0) {
                    DialogUtils.getInstance().showDialogShare(activity, "");
                }
            }
        });
    }

    @Override
    public void onClickExpressItem(String id, int position) {
        showDialog(id);
        // This is assigned after showDialog returns but before any dialog button can be tapped, so
        // the button handlers read this index.
        this.position = position;
    }

    /**
     * 收藏
     */
    private void getDo() {
        // Example: the first load and every pull-down ask for page 1 and leave currentPage at 2.
        // Load-mores then ask for page 2, 3 and so on.
        map.put("page_size", "40");
        if (status.equals("first")) {
            map.put("current_page", "1");
        } else if (status.equals("down")) {
            map.put("current_page", "1");
        } else {
            map.put("current_page", currentPage + "");
        }
        datas = new ArrayList<>();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, activity, RequestUrl.EXPRESS_SC_LIST, map, "express_sc_list", new RequstStringByLoginListener() {
            // Snapshot of status when the request starts, so a later pull or load-more that
            // changes the field does not change how this response is handled.
            private final String status = ExpressCollectionFragment.this.status;

            @Override
            public void requestSuccess(String result) {
                try {
                    // First and pull-down loads both fetched page 1, so the next load-more must
                    // ask for page 2.
                    if (status.equals("first")) {
                        currentPage = 2;
                    } else if (status.equals("down")) {
                        currentPage = 2;
                        test_list_view_frame.refreshComplete();
                        // Old rows are cleared only once a refresh succeeds, so a failed pull-down
                        // keeps the list as it was.
                        if (list.size() > 0) {
                            list.clear();
                        }
                    } else {
                        currentPage++;
                        test_list_view_frame.loadMoreComplete(true);
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<ArrayList<ExpressCollectionBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // Example: with total 90 and 40 rows per page, the lists hold 40, 80 and then
                    // 90 rows. At 90 the frame gets loadMoreComplete(false).
                    if (list.size() >= total) {
                        test_list_view_frame.loadMoreComplete(false);
                    }
                    setDatas();
                    finishLoading(true);
                } catch (JSONException e) {
                    // On malformed JSON, only the indicator of a pull-down or load-more is
                    // stopped, and the rows stay unchanged.
                    e.printStackTrace();
                    if (status.equals("down")) {
                        test_list_view_frame.refreshComplete();
                    } else if (status.equals("up")) {
                        test_list_view_frame.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // Both failure callbacks toast the message and stop the indicator of whichever
                // gesture started the request. A first load has no indicator to stop.
                finishLoading(false);
                ToastManager.showShort(activity, e);
                if (status.equals("down")) {
                    test_list_view_frame.refreshComplete();
                } else if (status.equals("up")) {
                    test_list_view_frame.loadMoreComplete(true);
                }
            }

            @Override
            public void error(String error, String code) {
                finishLoading(false);
                ToastManager.showShort(activity, error);
                if (status.equals("down")) {
                    test_list_view_frame.refreshComplete();
                } else if (status.equals("up")) {
                    test_list_view_frame.loadMoreComplete(true);
                }
            }

            @Override
            public void expireRefreshToKen() {
                // When the login token expires, only the loading state is ended, with no toast.
                finishLoading(false);
            }
        });
    }

    /**
     * 设置数据
     */
    private void setDatas() {
        if (list.size() > 0) {
            // The adapter is created and bound once. Later loads only notify it, because it shares
            // list.
            if (expressCollectionAdapter == null) {
                expressCollectionAdapter = new ExpressCollectionAdapter(activity, list);
                express_list.setAdapter(expressCollectionAdapter);
                expressCollectionAdapter.setOnClickExpressItem(this);
            } else {
                expressCollectionAdapter.notifyDataSetChanged();
            }
        } else {
            // With no rows, the list frame is hidden and the no-data view is shown.
            test_list_view_frame.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelProductList() {

    }

    @Override
    public void onCancelExpressList() {
        // Clears only the local rows and switches to the no-data view. No request is sent from
        // here. Nothing happens before the first rows are bound.
        if (list != null && list.size() > 0) {
            if (expressCollectionAdapter != null) {
                list.clear();
                expressCollectionAdapter.notifyDataSetChanged();
                test_list_view_frame.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param id
     */
    private void productCancel(String id, final ExpressCollectionBaen item) {
        // scMap is reused for each cancel, so both keys are overwritten every time. The type is
        // always "1" here.
        scMap.put("ref_id", id);
        scMap.put("type", "1");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, activity, RequestUrl.CANCEL_SC, scMap, "product_delete", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The item captured when the cancel started is removed, not list.get(position),
                // because position may have changed while the request was in flight.
                refreshData(item);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(activity, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(activity, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private void refreshData(ExpressCollectionBaen item) {
        // Does nothing on an empty list.
        if (list.size() >= 1) {
            // Removes the row whose dialog cancelled it, wherever later taps have moved position.
            // Removing the last row switches to the no-data view.
            list.remove(item);
            if (expressCollectionAdapter == null) {
                expressCollectionAdapter = new ExpressCollectionAdapter(activity, list);
                express_list.setAdapter(expressCollectionAdapter);
            } else {
                expressCollectionAdapter.notifyDataSetChanged();
            }

            if (list.size() < 1) {
                test_list_view_frame.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void clickQQ(String imgUrl) {
        // The link is NOTICE_SHARE_URL followed by "/article/detail/" and the entry's ref_id. For
        // example, ref_id "57" gives NOTICE_SHARE_URL + "/article/detail/57". The QQ friend share
        // takes the link before the summary.
        share.ShareFriendsQQ(list.get(position).getTitle(),
                RequestUrl.NOTICE_SHARE_URL + "/article/detail/" + list.get(position).getRef_id(),
                list.get(position).getSummary(),
                list.get(position).getThumb());
    }

    @Override
    public void clickZone(String imgUrl) {
        // QQ Zone takes the summary before the link, unlike the QQ friend share above.
        share.ShareQQZone(list.get(position).getTitle(),
                list.get(position).getSummary(),
                RequestUrl.NOTICE_SHARE_URL + "/article/detail/" + list.get(position).getRef_id(),
                list.get(position).getThumb());
    }

    @Override
    public void clickWeChat(String imgUrl) {
        // Both WeChat shares take the activity first, then title, summary, link and thumbnail.
        share.ShareWX(activity,
                list.get(position).getTitle(),
                list.get(position).getSummary(),
                RequestUrl.NOTICE_SHARE_URL + "/article/detail/" + list.get(position).getRef_id(),
                list.get(position).getThumb());
    }

    @Override
    public void clickWeChatFrinds(String imgUrl) {
        share.ShareFriendsWX(activity,
                list.get(position).getTitle(),
                list.get(position).getSummary(),
                RequestUrl.NOTICE_SHARE_URL + "/article/detail/" + list.get(position).getRef_id(),
                list.get(position).getThumb());
    }

    @Override
    public void clickWbo(String imgUrl) {
        // The Weibo share gets no title. It receives the summary, the thumbnail and the link in
        // that order.
        share.ShareSign(
                list.get(position).getSummary(),
                list.get(position).getThumb(),
                RequestUrl.NOTICE_SHARE_URL + "/article/detail/" + list.get(position).getRef_id());
    }
}
