/*
 * Loads the points-exchange records page by page into a list that supports pull-down refresh and
 * pull-up loading, and lets each row be shared to one of five targets. getView builds the screen
 * and sends the first page request. onRefresh and onLoad set status and call getDo, whose
 * callbacks stop the matching indicator, rebuild or extend the shared list, and pass it to the
 * adapter through setDatas. A row's share button opens a DialogUtils dialog. Each click method
 * reads the cached share config through getShareData and either shares from it at once or calls
 * shareDo, which fetches the config, stores it and then shares. The url_* fields and the type-"1"
 * database row are the state these two paths share.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.IntegralDhRecordAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.IntegralDhRecordBaen;
import com.prilemex.pp.model.ShareBaen;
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
 * 积分兑换记录
 */
public class IntegralDhRecordActivity extends BaseActivity implements PullableLazyListView.OnLoadListener, PullToRefreshLayoutLazy.OnRefreshListener, IntegralDhRecordAdapter.OnShareClick, DialogUtils.ShareZhuanQian {
    private View view;
    private PullableLazyListView list_view;
    private PullToRefreshLayoutLazy refresh_view;
    private IntegralDhRecordAdapter integralDhRecordAdapter;
    /**
     * Rows shown in the list. This field is never reassigned, only cleared and extended, so after
     * the first call setDatas can refresh the existing adapter with notifyDataSetChanged.
     */
    private List<IntegralDhRecordBaen> list = new ArrayList<IntegralDhRecordBaen>();
    /**
     * Page parsed from the latest response. It is replaced with an empty list at the start of each
     * getDo.
     */
    private List<IntegralDhRecordBaen> datas;
    /**
     * Query parameters reused by every page request. current_page is overwritten on each call, and
     * page_size is always 20.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Gson gson = new Gson();

    /**
     * The callbacks in getDo use the value this field held when the request was sent. They use
     * it to decide which indicator to stop and whether to replace or append rows.
     */
    private String status = "first";// first:第一次 down:下拉 up:上拉
    /**
     * Stays 0 until the first successful load sets it to 2. Each successful pull-up then adds one.
     */
    private int pageSize;//下一次要加载的页码
    private Share share;
    private Dialog dialog;

    /**
     * Cached share config rows of type "1" are read into the url_* fields below. "default" marks a
     * field not yet filled from the cache, and the click methods fetch fresh config while any
     * field they check still holds it.
     */
    private ShareDbHelper shareDbHelper;
    private ShareBaen shareBaen;
    private String url_id = "default";
    private String url_title = "default";
    private String url_content = "default";
    private String url_img = "default";
    private String url_key = "default";
    private String url_type = "default";
    private String url_time = "default";
    private String url_redirect_url = "default";

    /**
     * Parameters for the share config request; only key=fx_url is ever put.
     */
    private Map<String, String> shareMap = new HashMap<String, String>();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.integral_dh_record_title);
    }

    /**
     * The order matters: views must be found before listeners are attached, and the loading dialog
     * must exist before getDo, which shows it while status is still "first".
     */
    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_integral_dh_record, null);
        // Paired with removeStack in onDestroy.
        setStack(this);
        shareDbHelper = new ShareDbHelper(this);
        share = new Share();
        initView();
        initListener();
        dialog = DialogUtils.getInstance().showDialogLoad(IntegralDhRecordActivity.this);
        getDo(null, null);
        return view;
    }

    private void initView() {
        refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
    }

    /**
     * Registers this activity as the DialogUtils singleton's ShareZhuanQian listener, so taps in
     * the share dialog opened by shareClick reach the click methods below.
     */
    private void initListener() {
        list_view.setOnLoadListener(IntegralDhRecordActivity.this);
        refresh_view.setOnRefreshListener(IntegralDhRecordActivity.this);
        DialogUtils.getInstance().setShareZhuanQian(IntegralDhRecordActivity.this);
    }

    /**
     * Pull-up: requests page number pageSize and appends the result.
     */
    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        status = "up";
        getDo(pullableLazyListView, null);
    }

    /**
     * Pull-down: requests page 1 and replaces all rows.
     */
    @Override
    public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
        status = "down";
        getDo(null, pullToRefreshLayoutLazy);
    }

    /**
     * Builds the page parameters from status and sends the request. Each callback stops one
     * indicator chosen by status: the refresh header for "down", the load footer for "up",
     * otherwise the dialog. "down" or "up" is chosen only when the matching view argument is
     * non-null. Example: the first load sets pageSize to 2; a pull-up sends current_page=2 and on
     * success moves pageSize to 3; a later pull-down sends page 1 and resets pageSize to 2.
     */
    private void getDo(final PullableLazyListView pullableLazyListView, final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
        datas = new ArrayList<IntegralDhRecordBaen>();
        if (status.equals("up")) {
            map.put("current_page", pageSize + "");
        } else if (status.equals("down")) {
            map.put("current_page", "1");
        } else {
            map.put("current_page", "1");
            // Only the first load shows the blocking dialog; pulls rely on the layout's own
            // indicators.
            dialog.show();
        }
        map.put("page_size", "20");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.INTEGRAL_DH_RECORD_LIST, map, "integral_dh_record", new RequstStringByLoginListener() {
            // The status this request was sent with.
            private final String status = IntegralDhRecordActivity.this.status;

            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The rows are the JSON under "result", parsed into beans by Gson. A missing
                    // "result" key throws JSONException, which the catch below handles.
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<IntegralDhRecordBaen>>() {
                    }.getType());
                    // Rows are cleared only after a response is parsed, so a failed request
                    // leaves the current rows on screen.
                    if (status.equals("down") && pullToRefreshLayoutLazy != null) {
                        // Success passes 0 to refreshFinish, while the failure paths pass 1.
                        pullToRefreshLayoutLazy.refreshFinish(0);
                        pageSize = 2;
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                    } else {
                        if (status.equals("up") && pullableLazyListView != null) {
                            pullableLazyListView.finishLoading();
                            pageSize++;
                        } else {
                            dialog.dismiss();
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            pageSize = 2;
                        }
                    }
                    // Because the list was cleared above, a refresh or first load shows only the
                    // new page, while a pull-up adds the new page below the existing rows.
                    list.addAll(datas);
                    list_view.setNum(list.size());
                    // The total is set only on the first load; later refreshes keep the total from
                    // that response.
                    if (status.equals("first")) {
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setDatas();
                } catch (JSONException e) {
                    if (status.equals("down") && pullToRefreshLayoutLazy != null) {
                        pullToRefreshLayoutLazy.refreshFinish(1);
                    } else {
                        if (status.equals("up") && pullableLazyListView != null) {
                            pullableLazyListView.finishLoading();
                        } else {
                            dialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }

            // Only the first-load branch shows the message as a toast; a failed pull just stops
            // its indicator.
            @Override
            public void requestError(String e) {
                if (status.equals("down") && pullToRefreshLayoutLazy != null) {
                    pullToRefreshLayoutLazy.refreshFinish(1);
                } else {
                    if (status.equals("up") && pullableLazyListView != null) {
                        pullableLazyListView.finishLoading();
                    } else {
                        dialog.dismiss();
                        ToastManager.showShort(IntegralDhRecordActivity.this, e);
                    }
                }
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("down") && pullToRefreshLayoutLazy != null) {
                    pullToRefreshLayoutLazy.refreshFinish(1);
                } else {
                    if (status.equals("up") && pullableLazyListView != null) {
                        pullableLazyListView.finishLoading();
                    } else {
                        dialog.dismiss();
                        ToastManager.showShort(IntegralDhRecordActivity.this, error);
                    }
                }
            }

            // Token expiry stops the indicator without a message.
            @Override
            public void expireRefreshToKen() {
                if (status.equals("down") && pullToRefreshLayoutLazy != null) {
                    pullToRefreshLayoutLazy.refreshFinish(1);
                } else {
                    if (status.equals("up") && pullableLazyListView != null) {
                        pullableLazyListView.finishLoading();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The first call creates the adapter, attaches it and registers this activity for its share
     * clicks. Later calls only notify it that list changed.
     */
    private void setDatas() {
        if (integralDhRecordAdapter == null) {
            integralDhRecordAdapter = new IntegralDhRecordAdapter(this, list);
            list_view.setAdapter(integralDhRecordAdapter);
            integralDhRecordAdapter.setOnShareClick(this);
        } else {
            integralDhRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The row position is ignored; only the row's image URL is passed to the share dialog.
     */
    @Override
    public void shareClick(int position, String imgUrl) {
        DialogUtils.getInstance().showDialogShare(IntegralDhRecordActivity.this, imgUrl);
    }

    /**
     * All five click methods follow the same flow. They reload the cache, then call shareDo when
     * time, title, type, redirect URL, content or image is still "default". They share straight
     * from the cache when the stored time equals DateUtils.isFormat01 of the current time, and
     * otherwise fetch again. The shared image is the imgUrl argument, not the cached one.
     */
    @Override
    public void clickQQ(String imgUrl) {
        getShareData();
        if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default") || url_redirect_url.equals("default") || url_content.equals("default") || url_img.equals("default")) {
            // The type string must match one of the branches in shareDo.
            shareDo("QQ", imgUrl);
        } else {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // ShareFriendsQQ takes the share URL before the content, whereas ShareQQZone and
                // the WeChat methods take content first. shareDo passes arguments in the same
                // orders.
                share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, ""), shareBaen.getContent(), imgUrl);
            } else {
                shareDo("QQ", imgUrl);
            }
        }
    }

    /**
     * Same flow as clickQQ, with type "QQ_Zone".
     */
    @Override
    public void clickZone(String imgUrl) {
        getShareData();
        if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default") || url_redirect_url.equals("default") || url_content.equals("default") || url_img.equals("default")) {
            shareDo("QQ_Zone", imgUrl);
        } else {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, ""), imgUrl);
            } else {
                shareDo("QQ_Zone", imgUrl);
            }
        }
    }

    /**
     * Same flow with type "Wechat"; the WeChat calls also take this activity.
     */
    @Override
    public void clickWeChat(String imgUrl) {
        getShareData();
        if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default") || url_redirect_url.equals("default") || url_content.equals("default") || url_img.equals("default")) {
            shareDo("Wechat", imgUrl);
        } else {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareWX(this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, ""), imgUrl);
            } else {
                shareDo("Wechat", imgUrl);
            }
        }
    }

    /**
     * Same flow with type "Wechat_Firends", spelled exactly as shareDo matches it.
     */
    @Override
    public void clickWeChatFrinds(String imgUrl) {
        getShareData();
        if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default") || url_redirect_url.equals("default") || url_content.equals("default") || url_img.equals("default")) {
            shareDo("Wechat_Firends", imgUrl);
        } else {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareFriendsWX(this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, ""), imgUrl);
            } else {
                shareDo("Wechat_Firends", imgUrl);
            }
        }
    }

    /**
     * Same flow with type "sign_wbo"; ShareSign takes content, image and URL, with no title.
     */
    @Override
    public void clickWbo(String imgUrl) {
        getShareData();
        if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default") || url_redirect_url.equals("default") || url_content.equals("default") || url_img.equals("default")) {
            shareDo("sign_wbo", imgUrl);
        } else {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareSign(shareBaen.getContent(), imgUrl, RequestUrl.getShareUrl(shareBaen, ""));
            } else {
                shareDo("sign_wbo", imgUrl);
            }
        }
    }

    /**
     * 获取分享配置
     */
    private void getShareData() {
        // Rows are read in order and each overwrites the fields, so with several rows the last one
        // wins. With no rows the fields keep their earlier values, which are "default" until
        // something has been read.
        Cursor cursor = shareDbHelper.selectByType("1");
        while (cursor.moveToNext()) {
            url_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            url_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            url_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            url_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            url_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            url_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            url_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            url_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }

    /**
     * 根据type分享
     *
     * @param type
     * @param imgUrl
     */
    private void shareDo(final String type, final String imgUrl) {
        // Fetches the share config and writes it to the type-"1" cache row with the clicked image
        // and the current isFormat01 time, then shares to the target named by type. A type that
        // matches no branch stores the config but shares nothing.
        shareMap.put("key", "fx_url");
        // The dialog stays up until one of the callbacks below dismisses it.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // Unlike getDo, this parses the whole response body as one ShareBaen; the local
                // shadows the shareBaen field.
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    // The row count decides insert or update, so a row is inserted only when none
                    // of type "1" exists yet.
                    Cursor cursor = shareDbHelper.selectByType("1");
                    int count = cursor.getCount();
                    cursor.close();
                    if (count < 1) {
                        // This saved time is what the click methods compare with the current
                        // isFormat01 value to decide whether the cache can be used.
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), imgUrl, shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), imgUrl, shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    }
                    if (type.equals("QQ")) {
                        share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, ""), shareBaen.getContent(), imgUrl);
                    } else if (type.equals("QQ_Zone")) {
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, ""), imgUrl);
                    } else if (type.equals("Wechat")) {
                        share.ShareWX(IntegralDhRecordActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, ""), imgUrl);
                    } else if (type.equals("Wechat_Firends")) {
                        share.ShareFriendsWX(IntegralDhRecordActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, ""), imgUrl);
                    } else if (type.equals("sign_wbo")) {
                        share.ShareSign(shareBaen.getContent(), imgUrl, RequestUrl.getShareUrl(shareBaen, ""));
                    }
                }
            }

            // Both failure callbacks close the dialog and show a toast; nothing is cached.
            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(IntegralDhRecordActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(IntegralDhRecordActivity.this, error);
            }
        });
    }

    /**
     * Unregisters what setStack registered in getView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }

}
