/*
 * Shows the friend ranking screen: it asks the server for the user's own rank summary and for the
 * friends' ranking list page by page. It fills the header views and an appended list, claims a
 * reward, shows an explanation dialog, and shares an invite link to five targets. Paging state
 * lives in status, pageSize and the reused map, and status moves from "first" to "up" on the first
 * load-more. Share data is read from the local row of type "0" into the url_* fields. It is used
 * only when complete and stamped with the current formatted time; otherwise shareDo fetches it,
 * stores it and then shares.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.RunRinkingAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑马榜
 */
public class RunRankingActivity extends Activity implements View.OnClickListener, PullableLazyListView.OnLoadListener, DialogUtils.ShareZhuanQian {

    private TextView txt_mc, txt_status, txt_pm, txt_yj;
    private ImageView img_back, img_sm;
    private PullableLazyListView list_view;
    /**
     * Rows parsed from the most recent page response; friendsRinking replaces it before every
     * request.
     */
    private List<RunRankingBaen> datas;
    /**
     * Every row received so far. It is the single list object handed to the adapter, so pages are
     * appended to it rather than replacing it.
     */
    private List<RunRankingBaen> list = new ArrayList<RunRankingBaen>();
    private RunRinkingAdapter runRinkingAdapter;
    private Gson gson = new Gson();
    /**
     * "first" until onLoad sets it to "up", and it is never set back. It decides whether the
     * loading dialog or the list's load-more indicator is shown and dismissed, and how the page
     * number is chosen.
     */
    private String status = "first";
    /**
     * Reused for every ranking request, so the "page_size" of "20" stored on the first call is
     * still sent with each later page.
     */
    private Map<String, String> map = new HashMap<>();
    private Dialog dialog;
    private PullToRefreshLayoutLazy refresh_view;
    /**
     * Next page to request for load-more. It is set to 2 after page 1 succeeds and grows by one
     * after each later success, so a failed load asks for the same page again.
     */
    private int pageSize;
    /**
     * Set only in onLoad and used only on the "up" paths, which run after onLoad has stored it.
     */
    private PullableLazyListView pullableLazyListView;

    private Share share;
    private ShareBaen shareBaen;
    private ShareDbHelper shareDbHelper;
    /**
     * "default" marks a share field that has not been read. getShareData overwrites these fields
     * but never resets them, so values read earlier stay in place when no row is found.
     */
    private String url_id = "default";
    private String url_title = "default";
    private String url_content = "default";
    private String url_img = "default";
    private String url_key = "default";
    private String url_type = "default";
    private String url_time = "default";
    private String url_redirect_url = "default";
    /**
     * Query parameters for the share info request; shareDo always puts "key" = "fx_url".
     */
    private Map<String, String> shareMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_ranking);
        // 沉浸状态栏
        StatusBar.getIntanst ( this ).rankingInit ( );
        shareDbHelper = ShareDbHelper.getInstance(this);
        // friendsRinking, run just below, shows whatever Dialog this field holds, so the field
        // must be set before that call.
        this.dialog = DialogUtils.getInstance().showDialogLoad(this);
        initView();
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        share = new Share ( );

        // Both requests start here without waiting on each other, so the header and the list fill
        // in whichever order the responses arrive.
        rinkingDetails ( );
        friendsRinking ( );

        // Registers this activity with BaseActivity; onDestroy removes it again.
        BaseActivity.setStack(RunRankingActivity.this);

    }

    /**
     * 初始化view
     */
    private void initView() {
        txt_mc = (TextView) findViewById(R.id.txt_mc);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_pm = (TextView) findViewById(R.id.txt_pm);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_yj = (TextView) findViewById(R.id.txt_yj);
        img_sm = (ImageView) findViewById(R.id.img_sm);
        refresh_view = (PullToRefreshLayoutLazy) findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) findViewById(R.id.list_view);
        list_view.setScrDown(false);
        // Pulling up at the end of the list calls onLoad, which fetches the next page.
        list_view.setOnLoadListener(this);
        txt_status.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txt_yj.setOnClickListener(this);
        img_sm.setOnClickListener(this);
        // Registers this activity as the ShareZhuanQian listener of the DialogUtils singleton, the
        // interface that the click methods below implement.
        DialogUtils.getInstance().setShareZhuanQian(this);
    }

    /**
     * 跑马榜
     */
    private void rinkingDetails() {
        // Every failure callback is empty, so on an error the header keeps whatever text the
        // layout gave it.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.RINKING_LIST_DETAILS, null, "rinking_details", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                //获取数据成功的操作
                try {
                    // All three keys must be present. If any one is missing, getString throws, the
                    // catch only logs it, and addData is never called.
                    JSONObject jsonObject = new JSONObject(result);
                    String friends_num = jsonObject.getString("friends_num");//好友人数
                    String mingci = jsonObject.getString("mingci");//名次
                    String enable_award = jsonObject.getString("enable_award");//是否是领取奖励状态
                    addData(mingci, friends_num, enable_award);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
            }

            @Override
            public void error(String error, String code) {
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }


    /**
     * 设置列表排行内容
     *
     * @param mingci
     * @param friends_num
     */
    private void addData(String mingci, String friends_num, String enable_award) {
        // For example, mingci "3" and friends_num "12" give "第3名" and "共12个好友".
        txt_mc.setText("第" + mingci + "名");
        txt_pm.setText("共" + friends_num + "个好友");
        // Only the exact string "true" enables the claim button; "True", "1" or anything else
        // shows 继续加油 and makes the text unclickable.
        if (enable_award.equals("true")) {
            txt_status.setText("领取奖励");
            txt_status.setClickable(true);
        } else {
            txt_status.setText("继续加油");
            txt_status.setClickable(false);
        }
    }

    /**
     * 领取奖励
     */
    private void getDo() {
        // Reached only through onClick, which fires only while addData or a previous claim has
        // left txt_status clickable.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.RINKING_LIST_LJ, null, "rinking_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                //获取数据成功的操作
                ToastManager.showShort(RunRankingActivity.this, "领取奖励成功");
                // Locks the button on success so the same reward cannot be claimed twice from this
                // screen.
                txt_status.setText("继续加油");
                txt_status.setClickable(false);
                // Broadcasts an intent whose action is LoginActivit01's class name, with KEY set
                // to "run_ranking", so any receiver registered for that action learns a reward was
                // claimed.
                Intent intent = new Intent(LoginActivit01.class.getName().toString());
                intent.putExtra(LoginActivit01.KEY, "run_ranking");
                sendBroadcast(intent);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showLong(RunRankingActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showLong(RunRankingActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * 好友排行列表
     */
    private void friendsRinking() {
        datas = new ArrayList<>();
        // The first load asks for page 1 of 20 rows; each load-more asks for the next page, which
        // pageSize counts.
        map.put("current_page", "1");
        if (status.equals("first")) {
            map.put("page_size", "20");
            // The loading dialog is used only for the first page; later pages rely on the list's
            // own load-more indicator.
            dialog.show();
        } else {
            map.put("current_page", pageSize + "");
        }
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.FRIEND_RINKING_LIST, map, "friends_rinking", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                //获取数据成功的操作
                if (status.equals("first")) {
                    // Page 1 has just arrived, so the next load-more asks for page 2.
                    pageSize = 2;
                    dialog.dismiss();
                } else {
                    pullableLazyListView.finishLoading();
                    pageSize += 1;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // Gson maps the "result" array onto RunRankingBaen rows through field names,
                    // so the JSON keys must be username, img, step and mc.
                    datas = gson.fromJson(lists, new TypeToken<List<RunRankingBaen>>() {
                    }.getType());
                    // Hands the list view the number of rows on this page, not the running total.
                    list_view.setNum(datas.size());
                    // Appending keeps earlier pages on screen. For example, two pages of 20 rows
                    // leave 40 rows in list.
                    list.addAll(datas);
                    setData();
                } catch (JSONException e) {
                    // A parse failure still ends whichever loading state this request started, so
                    // the dialog or the indicator is not left showing.
                    if (status.equals("first")) {
                        dialog.dismiss();
                    } else {
                        pullableLazyListView.finishLoading();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                // The three failure callbacks below all do the same cleanup and leave pageSize
                // unchanged.
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView.finishLoading();
                }
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView.finishLoading();
                }
            }

            @Override
            public void expireRefreshToKen() {
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView.finishLoading();
                }
            }
        });
    }


    /**
     * 设置列表排行
     */
    private void setData() {
        // The adapter is built once around list. Later pages only mutate that same list, so a
        // change notification is enough for them to show.
        if (runRinkingAdapter == null) {
            runRinkingAdapter = new RunRinkingAdapter(RunRankingActivity.this, list);
            list_view.setAdapter(runRinkingAdapter);
        } else {
            runRinkingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // onClick fires only while txt_status is clickable, which addData and getDo switch on
            // and off.
            case R.id.txt_status:
                getDo();
                break;
            case R.id.img_sm:
                showDialog();
                break;
            case R.id.txt_yj:
                // 分享
                DialogUtils.getInstance().showDialogShare(RunRankingActivity.this, RequestUrl.SHARE_LOG);
                break;
        }
    }

    /**
     * 获取分享的数据
     */
    private void getShareData() {
        // Only rows of type "0" are read. If there are several, the loop leaves the fields holding
        // the last row's values; if there are none, the fields keep their previous values.
        Cursor cursor = shareDbHelper.selectByType("0");
        while (cursor.moveToNext()) {
            // SHARE_ID and SHARE_KEY are read here, but the click methods do not check them before
            // using the cache.
            url_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            url_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            url_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT)); // 分享content
            url_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL)); // 分享网址redirect_url
            url_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG)); // 分享图片IMG
            url_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME)); // 分享存储的时间
            url_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE)); // 分享TITLE
            url_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE)); // 分享url标签
        }
        cursor.close();
    }

    /**
     * 排行榜上拉加载
     *
     * @param pullableLazyListView
     */
    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        status = "up";
        this.pullableLazyListView = pullableLazyListView;
        friendsRinking();
    }

    //QQ分享
    @Override
    public void clickQQ(String imgUrl) {
        // The stored user id, or "default" when none is saved. It becomes the pid parameter of the
        // shared link.
        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        // The cached share data is used only for a user with a stored id, when all six fields have
        // been read from a stored row and its stored time matches the current time formatted the
        // same way shareDo stored it. Otherwise it is fetched again, and shareDo sends a user
        // with no id to log in.
        if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // The link is redirect_url + "?t=" + type + "&pid=" + user id. For example,
                // redirect "R", type "t1" and id "42" give "R?t=t1&pid=42".
                share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
            } else {
                shareDo("QQ", user_id);
            }
        } else {
            shareDo("QQ", user_id);
        }
    }

    //QQ空间
    @Override
    public void clickZone(String imgUrl) {
        // Same cache test as clickQQ, but a fetch goes through shareDo with "QQ_Zone".
        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // ShareQQZone takes title, content, link, image, while ShareFriendsQQ takes title,
                // link, content, image, so the argument order differs between the two.
                share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("QQ_Zone", user_id);
            }
        } else {
            shareDo("QQ_Zone", user_id);
        }
    }

    //微信好友
    @Override
    public void clickWeChat(String imgUrl) {
        // Same cache test as clickQQ, but a fetch goes through shareDo with "Wechat".
        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // ShareWX also needs this activity as its first argument, unlike the QQ calls.
                share.ShareWX(RunRankingActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("Wechat", user_id);
            }
        } else {
            shareDo("Wechat", user_id);
        }
    }

    //微信朋友圈
    @Override
    public void clickWeChatFrinds(String imgUrl) {
        // Same cache test as clickQQ, but a fetch goes through shareDo with "Wechat_Firends",
        // spelled exactly as shareDo matches it.
        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareFriendsWX(RunRankingActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("Wechat_Firends", user_id);
            }
        } else {
            shareDo("Wechat_Firends", user_id);
        }
    }

    //微博好友
    @Override
    public void clickWbo(String imgUrl) {
        // Same cache test as clickQQ, but a fetch goes through shareDo with "sign_wbo".
        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // ShareSign gets no title: it takes content, image and then the built link.
                share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
            } else {
                shareDo("sign_wbo", user_id);
            }
        } else {
            shareDo("sign_wbo", user_id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One ranking row, filled by Gson from the "result" array that friendsRinking receives and
     * shown by RunRinkingAdapter. It is an inner class, so each row instance belongs to an
     * instance of this activity.
     */
    public class RunRankingBaen implements Serializable {
        private String username;
        private String img;
        private String step;
        private String mc;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public String getUsername() {
            return username;
        }

        public String getImg() {
            return img;
        }

        public String getStep() {
            return step;
        }

        public String getMc() {
            return mc;
        }
    }

    /**
     * 排行榜说明
     */
    private void showDialog() {
        // Builds a fresh explanation dialog each time. It is a local variable, so it does not
        // replace the loading dialog held in the field.
        final View view = LayoutInflater.from(this).inflate(R.layout.run_ranking_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        // Lets back or an outside tap close the dialog, since the layout code here attaches no
        // close button.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 分享
     *
     * @param type
     */
    private void shareDo(final String type, final String user_id) {
        // The share text and link are requested with "key" = "fx_url" from an endpoint called
        // without the login wrapper used by the ranking requests.
        shareMap.put("key", "fx_url");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // Gson returns null for an empty body; in that case the dialog has already closed
                // and nothing is stored or shared.
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    // Inserts when no row of type "0" exists and updates it otherwise, so the
                    // click methods find a single row. It is stamped with the current time
                    // formatted by isFormat01, which is what the click methods compare against.
                    Cursor cursor = shareDbHelper.selectByType("0");
                    if (cursor.getCount() < 1) {
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    }
                    cursor.close();
                    // The fetched data is cached even for a user with no stored id; only the
                    // sharing itself needs the id.
                    if (!user_id.equals("default")) {
                        // These strings must match the ones the click methods pass. An unknown
                        // type stores the data but shares nothing.
                        if (type.equals("QQ")) {
                            share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
                        } else if (type.equals("QQ_Zone")) {
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat")) {
                            share.ShareWX(RunRankingActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat_Firends")) {
                            share.ShareFriendsWX(RunRankingActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("sign_wbo")) {
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                        }
                    } else {
                        // SINGLE_TOP reuses a login screen that is already on top instead of
                        // stacking a second one.
                        startActivity(new Intent(RunRankingActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // Both failure callbacks close the dialog and show the message briefly, and
                // nothing is written to the database.
                dialog.dismiss();
                ToastManager.showShort(RunRankingActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(RunRankingActivity.this, error);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics counts the time
        // this screen is visible.
        MobclickAgent.onPageStart("RunRankingActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RunRankingActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        BaseActivity.removeStack(RunRankingActivity.this);
    }
}
