/*
 * Shows a paged list of SunSharingBaen records loaded from the server, and lets the user share any
 * item through several channels. getDo1 builds the page request from sheetStatus: "first" on
 * creation, "down" on pull-to-refresh and "up" on load-more. Its callback clears or appends to
 * sheetList, moves the sheetPageSize page counter and passes the list to setSheetSunOrder. A share
 * tap opens a dialog whose channel callbacks read the stored type "2" share row through
 * getShareData. They either reuse that row or call shareDo, which fetches fresh share info, writes
 * it to the database and then sends it.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.SheetSunAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's load-more listener, set in onCreateView, and as the adapter's share
 * callback, set in setSheetSunOrder.
 */
public class SheetSunFragment extends Fragment implements PullableLazyListView.OnLoadListener, SheetSunAdapter.ClickZanOrShare {

    private View view;
    /**
     * The adapter is built on this same list instance, so every load clears or appends to it in
     * place instead of replacing it.
     */
    private List<SunSharingBaen> sheetList = new ArrayList<SunSharingBaen>();
    private PullableLazyListView list_view;
    private SheetSunAdapter sheetSunAdapter;
    /**
     * Picks both the page parameters in getDo1 and which loading indicator the callbacks end: the
     * dialog for "first", the refresh layout for "down", the list footer for "up".
     */
    private String sheetStatus = "first";
    private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
    private PullableLazyListView pullableLazyListView1;
    private Map<String, String> sheetMap = new HashMap<String, String>();
    /**
     * Holds only the page parsed from the latest response before it is appended to sheetList.
     */
    private List<SunSharingBaen> sheetDatas;
    /**
     * Next page number to ask for on load-more, not a size: set to 2 once page 1 has loaded and
     * raised by one after each appended page.
     */
    private int sheetPageSize;
    private Dialog dialog;
    private Gson gson = new Gson();
    private Context context;
    /**
     * These sun_* fields start as the "default" marker; the share callbacks treat any of six of
     * them still holding it as nothing cached and fetch fresh share info.
     */
    private String sun_id = "default";
    private String sun_title = "default";
    private String sun_content = "default";
    private String sun_img = "default";
    private String sun_key = "default";
    private String sun_type = "default";
    private String sun_time = "default";
    private String sun_redirect_url = "default";
    private Share share;
    private Map<String, String> shareMap = new HashMap<String, String>();
    private ShareBaen shareBaen;
    private ShareDbHelper shareDbHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the activity from attach until detach; the adapter, the database helper, toasts
        // and the Wechat shares all use it.
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_sun_order_fragment, null);
        shareDbHelper = ShareDbHelper.getInstance(context);
        share = new Share();
        // Must run before setOnLoadListener, because list_view is assigned inside initView.
        initView();
        list_view.setOnLoadListener(this);
        // Created before the first getDo1, because the "first" branch there calls dialog.show().
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        PullToRefreshLayoutLazy refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        // 刷新监听
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Runs after a 500 ms delay and keeps the layout so the response callbacks
                        // can end its refresh animation.
                        pullToRefreshLayoutLazy1 = pullToRefreshLayout;
                        sheetStatus = "down";
                        getDo1();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });
        // Initial load, made while sheetStatus still holds "first".
        getDo1();
        return view;
    }

    private void initView() {
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
    }

    private void getDo1() {
        sheetDatas = new ArrayList<SunSharingBaen>();
        // Every mode asks for 40 rows; only "up" asks for the stored sheetPageSize, the other
        // modes restart at page 1.
        if (sheetStatus.equals("up")) {
            sheetMap.put("current_page", "" + sheetPageSize);
            sheetMap.put("page_size", "40");
        } else if (sheetStatus.equals("down")) {
            sheetMap.put("current_page", "1");
            sheetMap.put("page_size", "40");
        } else {
            dialog.show();
            sheetMap.put("current_page", "1");
            sheetMap.put("page_size", "40");
        }

        // The last argument handles four outcomes, and every one of them ends the indicator that
        // matches the current sheetStatus.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, getActivity(), RequestUrl.CENTER_SHEET_SUN_ORDER, sheetMap, "sheet_order", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                if (sheetStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                    // Worked example: the first load succeeds and sets the counter to 2; load-more
                    // asks for page 2, and on success the counter becomes 3 for the next request.
                    sheetPageSize += 1;
                } else if (sheetStatus.equals("down")) {
                    // A refresh replaces the list rather than adding to it, so old rows are
                    // dropped before the new page 1 is appended.
                    if (sheetList != null && sheetList.size() > 0) {
                        sheetList.clear();
                    }
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(0);
                    }
                    // The end-of-refresh code is 0 on success here and 1 on every failure path
                    // below.
                    sheetPageSize = 2;
                } else {
                    dialog.dismiss();
                    if (sheetList != null && sheetList.size() > 0) {
                        sheetList.clear();
                    }
                    sheetPageSize = 2;
                }
                // The state changes above run before parsing starts, so a parse failure in a
                // "down" or "first" load leaves the list already cleared and the counter already
                // at 2.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // The response must carry a "result" array, which Gson turns into a list of
                    // SunSharingBaen and appends.
                    String lists = jsonObject.getString("result");
                    sheetDatas = gson.fromJson(lists, new TypeToken<List<SunSharingBaen>>() {
                    }.getType());
                    sheetList.addAll(sheetDatas);
                    // Passes the running row count to the list view, which also receives the
                    // server total below.
                    list_view.setNum(sheetList.size());
                    // The total is read only on the first load; later refreshes and appends keep
                    // the value set then.
                    if (sheetStatus.equals("first")) {
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setSheetSunOrder();
                } catch (JSONException e) {
                    // A response that is not valid JSON, or has no "result", only ends the loading
                    // indicator; nothing is shown to the user.
                    if (sheetStatus.equals("up")) {
                        if (pullableLazyListView1 != null) {
                            pullableLazyListView1.finishLoading();
                        }
                    } else if (sheetStatus.equals("down")) {
                        if (pullToRefreshLayoutLazy1 != null) {
                            pullToRefreshLayoutLazy1.refreshFinish(1);
                        }
                    } else {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                // A request error ends the same indicator as a parse failure and also shows the
                // error text in a toast.
                if (sheetStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                } else if (sheetStatus.equals("down")) {
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    }
                } else {
                    dialog.dismiss();
                }
                ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {
                // This failure path carries a code as well, but only the message reaches the
                // toast.
                if (sheetStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                } else if (sheetStatus.equals("down")) {
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    }
                } else {
                    dialog.dismiss();
                }
                ToastManager.showShort(getActivity(), error);
            }

            @Override
            public void expireRefreshToKen() {
                // An expired token ends the loading indicator with no toast.
                if (sheetStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                } else if (sheetStatus.equals("down")) {
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void setSheetSunOrder() {
        // The adapter is created once over sheetList and registers this fragment for share clicks;
        // later loads only notify it that the shared list changed.
        if (sheetSunAdapter == null) {
            sheetSunAdapter = new SheetSunAdapter(context,sheetList);
            list_view.setAdapter(sheetSunAdapter);
            sheetSunAdapter.setClickZanOrShare(this);
        } else {
            sheetSunAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {
        // 加载更多
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pullableLazyListView1 = pullableLazyListView;
                sheetStatus = "up";
                getDo1();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * type chooses the channel and id goes into the share URL; this is the fetch path used
     * whenever the stored share info is missing or out of date.
     */
    private void shareDo(final String type, final String id) {
        // The request always carries this fixed key, and shareMap keeps no other entries.
        shareMap.put("key", "fx_shaidan");

        // The dialog is shown until the request succeeds or fails; the success path dismisses it
        // before parsing.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // The whole response body is parsed as a single ShareBaen.
                shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    // The database is kept at one type "2" row, inserted the first time and
                    // updated after that. It is stamped with the current time as formatted by
                    // DateUtils.isFormat01, and this stamp is what the freshness check in
                    // clickShare compares.
                    Cursor cursor = shareDbHelper.selectByType("2");
                    if (cursor.getCount() < 1) {
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(""+System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(""+System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    }
                    cursor.close();
                    // These type strings must match the ones the dialog callbacks pass in; any
                    // other string stores the info but shares nothing.
                    if (type.equals("QQ")) {
                        share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
                    } else if (type.equals("QQ_Zone")) {
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else if (type.equals("Wechat")) {
                        share.ShareWX(context, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else if (type.equals("Wechat_Firends")) {
                        share.ShareFriendsWX(context, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else if (type.equals("sign_wbo")) {
                        share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen, id));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(context, e);

            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(context, error);
            }
        });
    }

    /**
     * 再次分享，从数据库读取上一次保存的信息
     */
    private void getShareData() {
        // If several rows match, the last one read wins; if none match, the fields keep their
        // earlier values, at first "default".
        Cursor cursor = shareDbHelper.selectByType("2");
        while (cursor.moveToNext()) {
            sun_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            sun_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            sun_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            sun_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            sun_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            sun_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            sun_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            sun_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }

    @Override
    public void clickShare(String imgUrl, final String id) {
        // Shows the share dialog for this item and then registers the per-channel callbacks; id is
        // captured so each one can build the share URL for this item.
        DialogUtils.getInstance().showDialogShare(getActivity(), imgUrl);
        DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
            @Override
            public void clickQQ(String imgUrl) {
                getShareData();
                // Fetches when any of the six checked fields is still "default". The stored row is
                // reused only when its time string equals the current time formatted the same way;
                // otherwise shareDo fetches again, which also rewrites the stored row.
                if (sun_time.equals("default")||sun_title.equals("default")||sun_type.equals("default")||sun_redirect_url.equals("default")
                        ||sun_content.equals("default")||sun_img.equals("default")){
                    shareDo("QQ", id);
                }else{
                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        // The rebuilt ShareBaen holds only the five fields set here, no id or key,
                        // before it is passed to getShareUrl together with the item id.
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(sun_title);
                        shareBaen.setType(sun_type);
                        shareBaen.setRedirect_url(sun_redirect_url);
                        shareBaen.setContent(sun_content);
                        shareBaen.setImg(sun_img);
                        share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
                    } else {
                        shareDo("QQ", id);
                    }
                }
            }

            @Override
            public void clickZone(String imgUrl) {
                // Same cache-or-fetch choice as clickQQ, sending to the "QQ_Zone" channel.
                getShareData();
                if (sun_time.equals("default")||sun_title.equals("default")||sun_type.equals("default")||sun_redirect_url.equals("default")
                        ||sun_content.equals("default")||sun_img.equals("default")){
                    shareDo("QQ_Zone", id);
                }else{
                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(sun_title);
                        shareBaen.setType(sun_type);
                        shareBaen.setRedirect_url(sun_redirect_url);
                        shareBaen.setContent(sun_content);
                        shareBaen.setImg(sun_img);
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else {
                        shareDo("QQ_Zone", id);
                    }
                }
            }

            @Override
            public void clickWeChat(String imgUrl) {
                // Same cache-or-fetch choice as clickQQ, sending through ShareWX, which also takes
                // the context.
                getShareData();
                if (sun_time.equals("default")||sun_title.equals("default")||sun_type.equals("default")||sun_redirect_url.equals("default")
                        ||sun_content.equals("default")||sun_img.equals("default")){
                    shareDo("Wechat", id);
                }else{
                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(sun_title);
                        shareBaen.setType(sun_type);
                        shareBaen.setRedirect_url(sun_redirect_url);
                        shareBaen.setContent(sun_content);
                        shareBaen.setImg(sun_img);
                        share.ShareWX(context, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else {
                        shareDo("Wechat", id);
                    }
                }
            }

            @Override
            public void clickWeChatFrinds(String imgUrl) {
                // Same cache-or-fetch choice as clickQQ, sending through ShareFriendsWX, which
                // also takes the context.
                getShareData();
                if (sun_time.equals("default")||sun_title.equals("default")||sun_type.equals("default")||sun_redirect_url.equals("default")
                        ||sun_content.equals("default")||sun_img.equals("default")){
                    shareDo("Wechat_Firends", id);
                }else{
                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(sun_title);
                        shareBaen.setType(sun_type);
                        shareBaen.setRedirect_url(sun_redirect_url);
                        shareBaen.setContent(sun_content);
                        shareBaen.setImg(sun_img);
                        share.ShareFriendsWX(context, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else {
                        shareDo("Wechat_Firends", id);
                    }
                }
            }

            @Override
            public void clickWbo(String imgUrl) {
                // Same cache-or-fetch choice as clickQQ; ShareSign takes no title, only content,
                // image and share URL.
                getShareData();
                if (sun_time.equals("default")||sun_title.equals("default")||sun_type.equals("default")||sun_redirect_url.equals("default")
                        ||sun_content.equals("default")||sun_img.equals("default")){
                    shareDo("sign_wbo", id);
                }else{
                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(sun_title);
                        shareBaen.setType(sun_type);
                        shareBaen.setRedirect_url(sun_redirect_url);
                        shareBaen.setContent(sun_content);
                        shareBaen.setImg(sun_img);
                        share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen, id));
                    } else {
                        shareDo("sign_wbo", id);
                    }
                }
            }
        });
    }
}
