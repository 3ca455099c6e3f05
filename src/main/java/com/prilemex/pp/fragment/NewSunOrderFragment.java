/*
 * Shows a paged list of posts loaded from INDEX_SUN_ORDER, with pull-to-refresh, load-more,
 * liking, commenting and sharing. isDo picks getDo1 when logged in (requestByLogin) and getDo
 * otherwise (getStringRequest). Both read the shared status field ("first", "down" or "up") to
 * choose current_page, and on success fill list and call setDatas, which builds the adapter once
 * and afterwards only notifies it. Sharing first reads cached share text from ShareDbHelper rows
 * of type "2"; if the cache is incomplete or its stamp differs from the current formatted time,
 * shareDo fetches SHARE_INFO, stores it and then shares. The fragment registers with
 * ListenerManager in onCreateView and unregisters in onDestroy, and a NOTICE_NEW_SUN_ORDER notice
 * reloads from page 1.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CommentPageActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.TheSunActivity;
import com.prilemex.pp.adapter.NewSunOrderAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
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
 * Acts as its own click listener for img_my_sun_order, as the load-more listener of list_view and
 * as a ListenerManager listener, so all three kinds of event land in this one object and share its
 * paging state.
 */
public class NewSunOrderFragment extends Fragment implements View.OnClickListener,
        PullableLazyListView.OnLoadListener, IListener {
    private View view;
    private PullToRefreshLayoutLazy refresh_view;
    private PullableLazyListView list_view;
    /**
     * The one list the adapter is built around. Reloads clear and refill it in place rather than
     * replacing it, so the adapter keeps seeing the same object and notifyDataSetChanged is
     * enough.
     */
    private List<SunSharingBaen> list = new ArrayList<>();
    /**
     * Holds the last parsed page. It is reset to an empty list before each request and replaced by
     * the Gson result on success.
     */
    private List<SunSharingBaen> datas;
    private NewSunOrderAdapter newSunOrderAdapter;
    /**
     * Request mode read when a request is built and again by its callbacks: "first" for the
     * initial or notice-driven load, "down" for pull-to-refresh and "up" for load-more.
     */
    private String status = "first";
    /**
     * Reused for every list request, with page_size and current_page overwritten each time.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Activity activity;
    /**
     * Next page number to ask for on load-more. For example, a first load of page 1 sets it to 2;
     * a load-more then sends current_page=2 and, on success, raises it to 3.
     */
    private int pageSize;
    private Gson gson = new Gson();
    private Dialog dialog;
    private View load_fail_view;
    public static String KEY = "new_order";
    public static String KEY_VALUE = "new_order";
    /**
     * Like row from the most recent clickZan. getZan's expireRefreshToKen makes this row clickable
     * again, not the row passed to that call.
     */
    private LinearLayout lin_zan1;
    private TextView txt_comment1;
    private TextView txt_load;
    private ShareDbHelper shareDbHelper;
    /**
     * Carries only the key "fx_shaidan" for the SHARE_INFO request.
     */
    private Map<String, String> shareMap = new HashMap<String, String>();
    private ShareBaen shareBaen;
    private Share share;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Cached share fields are filled from the database by getShareData. The text "default" means
     * no value has been loaded yet, and the share handlers test for it.
     */
    private String sun_id = "default";
    private String sun_title = "default";
    private String sun_content = "default";
    private String sun_img = "default";
    private String sun_key = "default";
    private String sun_type = "default";
    private String sun_time = "default";
    private String sun_redirect_url = "default";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the result is kept in view for initView's
        // lookups.
        view = inflater.inflate(R.layout.new_sun_order_fragment, null);
        initView();
        share = new Share();
        // The single dialog that shareDo shows before its request and dismisses in each of its
        // callbacks.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        shareDbHelper = ShareDbHelper.getInstance(getActivity());
        // Status is still "first" here, so the first request asks for page 1 and records the
        // total.
        isDo();
        // This registration is paired with the unregister call in onDestroy.
        ListenerManager.getInstance().registerListtener(this);
        return view;
    }

    private void initView() {
        refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setOnLoadListener(this);
        load_fail_view = view.findViewById(R.id.load_fail_view);
        txt_load = (TextView) view.findViewById(R.id.txt_load);
        // The retry text on the failure view rebuilds the whole fragment instead of re-sending a
        // request.
        txt_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFragment();
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                // "down" makes the callbacks close the refresh header with refreshFinish(0) on
                // success or refreshFinish(1) on failure.
                status = "down";
                isDo();
            }
        });
    }

    private void getShareData() {
        // Reads every row of type "2". When there are several rows the last one read wins, and
        // when there are none the sun_* fields keep their earlier values, which may still be
        // "default".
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

    /**
     * Logged-in variant of the list request, sent through requestByLogin with the shared map. Each
     * response callback branches on the status the request was sent with.
     */
    private void getDo1() {
        // datas is cleared up front, so it never holds a page from an earlier request while this
        // one is pending.
        datas = new ArrayList<>();
        map.put("page_size", "40");
        if (status.equals("up")) {
            // Load-more asks for the page held in pageSize, while both other modes ask for page 1.
            map.put("current_page", pageSize + "");
        } else if (status.equals("down")) {
            map.put("current_page", 1 + "");
        } else {
            map.put("current_page", "1");
        }
        final String requestStatus = status;
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, activity,
                RequestUrl.INDEX_SUN_ORDER, map, "iszan", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // List state changes only after the body is parsed. If parsing throws a
                        // JSONException, list and pageSize are left as they were.
                        if (requestStatus.equals("up")) {
                            list_view.finishLoading();
                        } else if (requestStatus.equals("down")) {
                            refresh_view.refreshFinish(0);
                        }
                        // A successful reply swaps the list back in if an earlier requestError had
                        // replaced it with load_fail_view.
                        if (refresh_view.getVisibility() == View.GONE) {
                            refresh_view.setVisibility(View.VISIBLE);
                            load_fail_view.setVisibility(View.GONE);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String lists = jsonObject.getString("result");
                            datas = gson.fromJson(lists, new TypeToken<List<SunSharingBaen>>() {
                            }.getType());
                            // The total is read only on the first load, so a "down" refresh keeps
                            // the total set earlier.
                            if (requestStatus.equals("first")) {
                                int total = Integer.parseInt(jsonObject.getString
                                        ("total"));
                                list_view.setTotal(total);
                            }
                            // Load-more appends the page and moves to the next one. Any other mode
                            // replaces the list, and pageSize becomes 2 because page 1 was just
                            // loaded.
                            if (requestStatus.equals("up")) {
                                pageSize++;
                            } else {
                                if (list != null && list.size() > 0) {
                                    list.clear();
                                }
                                pageSize = 2;
                            }
                            list.addAll(datas);
                            // Passes the number of rows now loaded to list_view, next to the total
                            // given by setTotal.
                            list_view.setNum(list.size());
                            //通知页面设置数据
                            setDatas();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(getActivity(), e);
                        if (requestStatus.equals("up")) {
                            list_view.finishLoading();
                        } else if (requestStatus.equals("down")) {
                            refresh_view.refreshFinish(1);
                        }
                        if (load_fail_view.getVisibility() == View.GONE) {
                            load_fail_view.setVisibility(View.VISIBLE);
                            refresh_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void error(String error, String code) {
                        if (requestStatus.equals("up")) {
                            list_view.finishLoading();
                        } else if (requestStatus.equals("down")) {
                            refresh_view.refreshFinish(1);
                        }
                    }

                    @Override
                    public void expireRefreshToKen() {
                        getDo();
                    }
                });
    }

    private void getDo() {
        // The local copy shadows the field and is what every callback below reads, so a change to
        // this.status while the request is pending does not affect it.
        final String status = this.status;
        datas = new ArrayList<>();
        map.put("page_size", "40");
        if (status.equals("up")) {
            map.put("current_page", pageSize + "");
        } else if (status.equals("down")) {
            map.put("current_page", 1 + "");
        } else {
            map.put("current_page", "1");
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_SUN_ORDER, map, "sun_order",
                new RequstStringListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // Here the list is cleared and pageSize is updated before the body is
                        // parsed, while getDo1 parses first.
                        if (status.equals("up")) {
                            list_view.finishLoading();
                            pageSize++;
                        } else if (status.equals("down")) {
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            refresh_view.refreshFinish(0);
                            pageSize = 2;
                        } else {
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            pageSize = 2;
                        }
                        if (refresh_view.getVisibility() == View.GONE) {
                            refresh_view.setVisibility(View.VISIBLE);
                            load_fail_view.setVisibility(View.GONE);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String lists = jsonObject.getString("result");
                            datas = gson.fromJson(lists, new TypeToken<List<SunSharingBaen>>() {
                            }.getType());
                            list.addAll(datas);
                            // As in getDo1, only the first load sets the total. Here the rows are
                            // appended before the total is read.
                            if (status.equals("first")) {
                                int total = Integer.parseInt(jsonObject.getString
                                        ("total"));
                                list_view.setTotal(total);
                            }
                            list_view.setNum(list.size());
                            //通知页面设置数据
                            setDatas();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(getActivity(), e);
                        if (status.equals("up")) {
                            list_view.finishLoading();
                        } else if (status.equals("down")) {
                            refresh_view.refreshFinish(1);
                        }
                        if (load_fail_view.getVisibility() == View.GONE) {
                            load_fail_view.setVisibility(View.VISIBLE);
                            refresh_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void error(String error, String code) {
                        if (status.equals("up")) {
                            list_view.finishLoading();
                        } else if (status.equals("down")) {
                            refresh_view.refreshFinish(1);
                        }
                    }
                });
    }


    private void setDatas() {
        // Skips the update when the fragment is no longer attached, for example when a reply
        // arrives after the fragment was removed.
        if (NewSunOrderFragment.this.getActivity() != null) {
            // The adapter and its click callbacks are created only once for list. Every later call
            // just notifies the adapter, until refreshFragment clears newSunOrderAdapter.
            if (newSunOrderAdapter == null) {
                newSunOrderAdapter = new NewSunOrderAdapter(NewSunOrderFragment.this.getActivity(), list);
                // 控制列表的点赞,分享
                list_view.setAdapter(newSunOrderAdapter);
                newSunOrderAdapter.setClickZanOrShare(new NewSunOrderAdapter.ClickZanOrShare() {
                    @Override
                    public void clickZan(String ref_id, String isStatus, int position, ImageView img_zan, TextView txt_zan_num, LinearLayout lin_zan) {
                        lin_zan1 = lin_zan;
                        // A logged-in user's tap sends a like only when the item is not already
                        // liked (isStatus is not "true"), so repeat taps send nothing. A
                        // logged-out tap makes the row clickable again and opens login.
                        if (HttpRequest.getInstance().isLogin(getActivity())) {
                            if (!isStatus.equals("true")) {
                                getZan(ref_id, "ok", position, img_zan, txt_zan_num, lin_zan);
                            }
                        } else {
                            lin_zan1.setClickable(true);
                            startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent
                                    .FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }

                    @Override
                    public void clickShare(String imgUrl, final String id) {
                        DialogUtils.getInstance().showDialogShare(NewSunOrderFragment.this.getActivity(), imgUrl);
                        DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
                            @Override
                            public void clickQQ(String imgUrl) {
                                // The database is read again on every tap, so a row stored by an
                                // earlier shareDo is picked up.
                                getShareData();
                                if (sun_time.equals("default") || sun_title.equals("default") ||
                                        sun_type.equals("default") || sun_redirect_url.equals("default")
                                        || sun_content.equals("default") || sun_img.equals("default")) {
                                    shareDo("QQ", id);
                                } else {
                                    // shareDo stamps rows with the same DateUtils.isFormat01 call
                                    // on the current time, so the cache is used only while
                                    // formatting now gives that same text.
                                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                                        shareBaen = new ShareBaen();
                                        shareBaen.setTitle(sun_title);
                                        shareBaen.setType(sun_type);
                                        shareBaen.setRedirect_url(sun_redirect_url);
                                        shareBaen.setContent(sun_content);
                                        shareBaen.setImg(sun_img);

                                        // ShareFriendsQQ takes the URL before the content, while
                                        // ShareQQZone and the ShareWX methods take the content
                                        // first.
                                        share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id),
                                                shareBaen.getContent(), shareBaen.getImg());
                                    } else {
                                        shareDo("QQ", id);
                                    }
                                }
                            }

                            @Override
                            public void clickZone(String imgUrl) {
                                getShareData();
                                if (sun_time.equals("default") || sun_title.equals("default") ||
                                        sun_type.equals("default") || sun_redirect_url.equals("default")
                                        || sun_content.equals("default") || sun_img.equals("default")) {
                                    shareDo("QQ_Zone", id);
                                } else {
                                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                                        shareBaen = new ShareBaen();
                                        shareBaen.setTitle(sun_title);
                                        shareBaen.setType(sun_type);
                                        shareBaen.setRedirect_url(sun_redirect_url);
                                        shareBaen.setContent(sun_content);
                                        shareBaen.setImg(sun_img);
                                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id),
                                                shareBaen.getImg());
                                    } else {
                                        shareDo("QQ_Zone", id);
                                    }
                                }
                            }

                            @Override
                            public void clickWeChat(String imgUrl) {
                                getShareData();
                                if (sun_time.equals("default") || sun_title.equals("default") ||
                                        sun_type.equals("default") || sun_redirect_url.equals("default")
                                        || sun_content.equals("default") || sun_img.equals("default")) {
                                    shareDo("Wechat", id);
                                } else {
                                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                                        shareBaen = new ShareBaen();
                                        shareBaen.setTitle(sun_title);
                                        shareBaen.setType(sun_type);
                                        shareBaen.setRedirect_url(sun_redirect_url);
                                        shareBaen.setContent(sun_content);
                                        shareBaen.setImg(sun_img);
                                        share.ShareWX(NewSunOrderFragment.this.getActivity(), shareBaen.getTitle(),
                                                shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id),
                                                shareBaen.getImg());
                                    } else {
                                        shareDo("Wechat", id);
                                    }
                                }
                            }

                            @Override
                            public void clickWeChatFrinds(String imgUrl) {
                                getShareData();
                                if (sun_time.equals("default") || sun_title.equals("default") ||
                                        sun_type.equals("default") || sun_redirect_url.equals("default")
                                        || sun_content.equals("default") || sun_img.equals("default")) {
                                    shareDo("Wechat_Firends", id);
                                } else {
                                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                                        shareBaen = new ShareBaen();
                                        shareBaen.setTitle(sun_title);
                                        shareBaen.setType(sun_type);
                                        shareBaen.setRedirect_url(sun_redirect_url);
                                        shareBaen.setContent(sun_content);
                                        shareBaen.setImg(sun_img);
                                        share.ShareFriendsWX(NewSunOrderFragment.this.getActivity(), shareBaen.getTitle(),
                                                shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id),
                                                shareBaen.getImg());
                                    } else {
                                        shareDo("Wechat_Firends", id);
                                    }
                                }
                            }

                            @Override
                            public void clickWbo(String imgUrl) {
                                getShareData();
                                if (sun_time.equals("default") || sun_title.equals("default") ||
                                        sun_type.equals("default") || sun_redirect_url.equals("default")
                                        || sun_content.equals("default") || sun_img.equals("default")) {
                                    shareDo("sign_wbo", id);
                                } else {
                                    if (sun_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                                        shareBaen = new ShareBaen();
                                        shareBaen.setTitle(sun_title);
                                        shareBaen.setType(sun_type);
                                        shareBaen.setRedirect_url(sun_redirect_url);
                                        shareBaen.setContent(sun_content);
                                        shareBaen.setImg(sun_img);
                                        // This target gets only the content, the image and the
                                        // URL, with no title.
                                        share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen, id));
                                    } else {
                                        shareDo("sign_wbo", id);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void clickComment(String ref_id, TextView txt_comment) {
                        // The comment page receives only the item's ref_id.
                        Intent intent = new Intent(NewSunOrderFragment.this.getActivity(), CommentPageActivity.class);
                        intent.putExtra("ref_id", ref_id);
                        startActivity(intent);
                        txt_comment1 = txt_comment;
                    }
                });
            } else {
                newSunOrderAdapter.notifyDataSetChanged();
            }
        }

    }

    private void getZan(String ref_id, final String type, final int position, final ImageView img_zan,
                        final TextView txt_zan_num, final LinearLayout lin_zan) {
        // A new map per call keeps like requests apart from the list request's shared map.
        Map<String, String> zanMap = new HashMap();
        zanMap.put("type", type);
        zanMap.put("ref_id", ref_id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, getActivity(),
                RequestUrl.INDEX_SUN_ZAN, zanMap, "zan", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // Every callback makes the like row clickable again. expireRefreshToKen
                        // does this through lin_zan1 instead of lin_zan.
                        lin_zan.setClickable(true);
                        // Only type "ok" changes state: the item is marked liked and both the
                        // model count and the shown count go up by one, for example "12" becomes
                        // "13". The two counts are parsed separately, the first from the model and
                        // the second from the TextView.
                        if (type.equals("ok")) {
                            list.get(position).setIs_zan("true");
                            int zan = Integer.parseInt(list.get(position).getZan()) + 1;
                            list.get(position).setZan("" + zan);
                            img_zan.setBackgroundResource(R.mipmap.zan);
                            int num = Integer.parseInt(txt_zan_num.getText().toString()) + 1;
                            txt_zan_num.setText(num + "");
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(getActivity(), e);
                        lin_zan.setClickable(true);
                    }

                    @Override
                    public void error(String error, String code) {
                        lin_zan.setClickable(true);
                        ToastManager.showShort(getActivity(), error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                        lin_zan1.setClickable(true);
                        startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent
                                .FLAG_ACTIVITY_SINGLE_TOP));
                    }
                });
    }


    /**
     * 根据登录状态选择请求方式
     */
    private void isDo() {
        if (HttpRequest.getInstance().isLogin(getActivity())) {
            getDo1();
        } else {
            getDo();
        }
    }

    @Override
    public void onClick(View v) {
        // Only img_my_sun_order is handled. It opens TheSunActivity with status "person" when
        // logged in and the login screen otherwise.
        switch (v.getId()) {
            case R.id.img_my_sun_order:
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), TheSunActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.putExtra("status", "person");
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags
                            (Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
        }
    }

    private void shareDo(final String type, final String id) {
        shareMap.put("key", "fx_shaidan");
        // Every callback dismisses this dialog, so each request shows it exactly once.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do",
                new RequstStringListener() {
                    @Override
                    public void requestSuccess(String result) {
                        dialog.dismiss();
                        // The whole response body is parsed as a ShareBaen, not a "result" field.
                        // A null result skips both the cache write and the share.
                        shareBaen = gson.fromJson(result, ShareBaen.class);
                        if (shareBaen != null) {
                            Cursor cursor = shareDbHelper.selectByType("2");
                            // Inserts when no row of type "2" exists and updates it otherwise.
                            // Either way it stamps the row with the formatted current time that
                            // the share handlers compare against.
                            if (cursor.getCount() < 1) {
                                shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(),
                                        shareBaen.getImg(), shareBaen.getRedirect_url(),
                                        DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(),
                                        shareBaen.getType());
                            } else {
                                shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(),
                                        shareBaen.getImg(), shareBaen.getRedirect_url(),
                                        DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(),
                                        shareBaen.getType());
                            }
                            cursor.close();

                            // The type is one of the five names the share handlers pass in. Any
                            // other value stores the data but shares nothing.
                            if (type.equals("QQ")) {
                                share.ShareFriendsQQ(shareBaen.getTitle(),
                                        RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
                            } else if (type.equals("QQ_Zone")) {
                                share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(),
                                        RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                            } else if (type.equals("Wechat")) {
                                share.ShareWX(getActivity(), shareBaen.getTitle(), shareBaen.getContent(),
                                        RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                            } else if (type.equals("Wechat_Firends")) {
                                share.ShareFriendsWX(getActivity(), shareBaen.getTitle(),
                                        shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                            } else if (type.equals("sign_wbo")) {
                                share.ShareSign(shareBaen.getContent(), shareBaen.getImg(),
                                        RequestUrl.getShareUrl(shareBaen, id));
                            }
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        dialog.dismiss();
                        ToastManager.showShort(getActivity(), e);
                    }

                    @Override
                    public void error(String error, String code) {
                        dialog.dismiss();
                        ToastManager.showShort(getActivity(), error);
                    }
                });
    }

    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        // "up" makes the next request ask for page pageSize and append its rows.
        status = "up";
        isDo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void notifyAllActivity(String notice) {
        // Other notices are ignored. This one reloads page 1 and resets the total.
        if (notice.equals(Collocation.NOTICE_NEW_SUN_ORDER)) {
            status = "first";
            isDo();
        }
    }

    /**
     * 实现Fragment的刷新
     */
    private void refreshFragment() {
        // The container id is read before removal, so the fragment can be added back to the same
        // place.
        int id = this.getId();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Handler handler = new Handler();
        // The add is posted to the main thread's queue, so the removal committed just above runs
        // first, and re-adding the fragment creates its view again through onCreateView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ft.add(id, NewSunOrderFragment.this).commitAllowingStateLoss();
            }
        });
        // Clearing the adapter makes the next setDatas build a new one and attach it to the new
        // list_view.
        if (newSunOrderAdapter != null) {
            newSunOrderAdapter = null;
        }
        // The rebuilt view starts with a first load.
        status = "first";
    }
}
