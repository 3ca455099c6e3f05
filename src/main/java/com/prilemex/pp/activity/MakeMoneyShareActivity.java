/*
 * Runs the invite-and-earn screen: a balance summary, four tabs (rules, ranking, commission
 * details, withdrawal records), a share dialog and a withdrawal dialog. onCreate builds the views
 * and loading dialogs, then getDo loads the summary into the top numbers. The summary reloads when
 * a "make" broadcast carries type "success" or a NOTICE_MAKE_MONEY notice arrives. Each share
 * callback first reads the cached share row of type "0" through getShareData. If that row was
 * written under the current formatted time it is used; otherwise shareDo fetches fresh content,
 * stores it and then shares. The ranking, commission and withdrawal tabs fetch their lists again
 * each time they are selected.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.TxRecordAdapter;
import com.prilemex.pp.adapter.TxYongJinAdapter;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.RakingBaen;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.model.TxRecordBaen;
import com.prilemex.pp.model.TxYongjinBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚钱
 */
public class MakeMoneyShareActivity extends Activity implements View.OnClickListener, IListener{
    /**
     * One Gson instance parses every response on this screen: the summary, the three lists and the
     * share content.
     */
    private Gson gson = new Gson();
    private TextView txt_tab1;
    private TextView txt_tab2;
    private TextView txt_tab3;
    private TextView txt_tab4;
    private LinearLayout lin_rule;
    private LinearLayout lin_indicator_records;
    private LinearLayout lin_ranking;
    private Button btn_invitation;
    private Button btn_tx;
    /**
     * Stays null until getDo succeeds. The withdrawal callbacks check it before reading the
     * balance they pass on.
     */
    private InvitationRecordsBaen invitationRecordsBaen;
    private RelativeLayout re_why;
    private RelativeLayout re_money;
    private RelativeLayout re_no;
    private LinearLayout lin_ranke;
    private View rankView;
    /**
     * Rebuilt by addLin on each ranking load. It is only used to produce row views, not attached
     * to a ListView.
     */
    private RankingAdapter adapter;
    /**
     * getDo1 replaces this reference with a new parsed list. RankingAdapter reads the field
     * itself, so it always sees the latest list.
     */
    private List<RakingBaen> list = new ArrayList<RakingBaen>();
    /**
     * Loading dialog shared by getDo, getDo1 and shareDo. Whichever request finishes first
     * dismisses it.
     */
    private Dialog dialog;
    private ImageView img_back;
    private TextView txt_title, txt_tx;
    private TextView txt_ktx, txt_ktx_sm, txt_ljje, txt_yqrs;
    private TextView txt_txje_sm, txt_yqrs_sm;
    private ShareDbHelper shareDbHelper;
    private Share share;
    /**
     * "default" marks a share field that has not been read from the cache. getShareData overwrites
     * these eight fields from the stored row, and the share callbacks test six of them against
     * "default".
     */
    private String url_title = "default";
    private String url_content = "default";
    private String url_img = "default";
    private String url_key = "default";
    private String url_redirect_url = "default";
    private String url_type = "default";
    private String url_time = "default";
    private String url_id = "default";
    /**
     * The withdrawal and commission lists each have their own loading dialog. A list request then
     * never dismisses the dialog of the summary or ranking request.
     */
    private Dialog txDialog, yjDialog;
    private TxRecordAdapter txRecordAdapter;
    private ShareBaen shareBaen;
    /**
     * Owned jointly with txYongJinAdapter, which is built on this instance. getYJDo therefore
     * refills it in place rather than reassigning it.
     */
    private List<TxYongjinBaen> yjList = new ArrayList<>();
    private TxYongJinAdapter txYongJinAdapter;
    /**
     * Request parameters for the commission list. Each call overwrites the same two keys, so the
     * map never grows.
     */
    private Map<String, String> yjMap = new HashMap<>();
    /**
     * Shared with txRecordAdapter the same way yjList is shared with its adapter.
     */
    private List<TxRecordBaen> txList = new ArrayList<>();
    private Map<String, String> txMap = new HashMap<>();
    private View yjmx, txjl;
    private LinearLayout lin_yjmx;
    private LinearLayout lin_txjl;
    private ListView yj_list, tx_list;
    private RelativeLayout re_tx, re_yj;
    private RelativeLayout re_no_yj, re_no_txjl;
    /**
     * Registered in onCreate for action "make" and unregistered in onDestroy. Only a "type" extra
     * of "success" triggers a reload of the summary.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("make")) {
                if (intent.getStringExtra("type").equals("success")) {
                    getDo();
                }
            }
        }
    };
    /**
     * Holds only the key "fx_url", which selects the share content requested by shareDo.
     */
    private Map<String, String> shareMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.getIntanst(this).init();
        setContentView(R.layout.activity_make_money_share);
        initView();
        initListener();
        shareDbHelper = ShareDbHelper.getInstance(this);
        // Colors tab 1 as selected at start. Section visibility is not changed here, so the first
        // visible section comes from the layout.
        txtChange(R.id.txt_tab1);
        share = new Share();
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        yjDialog = DialogUtils.getInstance().showDialogLoad(this);
        txDialog = DialogUtils.getInstance().showDialogLoad(this);
        BaseActivity.setStack(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("make");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        getDo();
        // Lets notifyAllActivity receive app-wide notices. The matching unregister is in
        // onDestroy.
        ListenerManager.getInstance().registerListtener(this);
        // These callbacks receive the platform chosen in the dialog opened by btn_invitation. All
        // five follow one pattern: read the user id, load the cache, then share from the cache or
        // fall back to shareDo with a platform tag.
        DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
            // QQ share. ShareFriendsQQ takes the link second, before the content, unlike the other
            // platforms.
            @Override
            public void clickQQ(String imgUrl) {
                // Falls back to "default" when no id is stored. shareDo treats that value as "not
                // logged in".
                final String user_id = SharedPreferencesUtil.getIntanst().get(MakeMoneyShareActivity.this, "id", "default").toString();
                getShareData();
                // A field still at "default" means the cache row was missing or incomplete, so
                // fresh content is fetched instead.
                if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default")
                        || url_redirect_url.equals("default") || url_content.equals("default")
                        || url_img.equals("default")) {
                    shareDo("QQ", user_id);
                } else {
                    // The cache is reused only if its stored time equals DateUtils.isFormat01 of
                    // now. shareDo stores that same formatter's output when writing, so a match
                    // means the row was written under the same formatted value.
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        // The shared link is redirect_url + "?t=" + type + "&pid=" + user id. For
                        // example, redirect "r", type "1" and user "42" give "r?t=1&pid=42".
                        share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
                    } else {
                        shareDo("QQ", user_id);
                    }
                }
            }

            // QQ Zone share. ShareQQZone takes the content before the link.
            @Override
            public void clickZone(String imgUrl) {
                final String user_id = SharedPreferencesUtil.getIntanst().get(MakeMoneyShareActivity.this, "id", "default").toString();
                getShareData();
                if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default")
                        || url_redirect_url.equals("default") || url_content.equals("default")
                        || url_img.equals("default")) {
                    shareDo("QQ_Zone", user_id);
                } else {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                    } else {
                        shareDo("QQ_Zone", user_id);
                    }
                }
            }

            // WeChat share. ShareWX also needs the activity as its first argument.
            @Override
            public void clickWeChat(String imgUrl) {
                final String user_id = SharedPreferencesUtil.getIntanst().get(MakeMoneyShareActivity.this, "id", "default").toString();
                getShareData();
                if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default")
                        || url_redirect_url.equals("default") || url_content.equals("default")
                        || url_img.equals("default")) {
                    shareDo("Wechat", user_id);
                } else {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        share.ShareWX(MakeMoneyShareActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                    } else {
                        shareDo("Wechat", user_id);
                    }
                }
            }

            // The second WeChat target uses the same argument order as ShareWX, with the tag
            // "Wechat_Firends" for the fallback.
            @Override
            public void clickWeChatFrinds(String imgUrl) {
                final String user_id = SharedPreferencesUtil.getIntanst().get(MakeMoneyShareActivity.this, "id", "default").toString();
                getShareData();
                if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default")
                        || url_redirect_url.equals("default") || url_content.equals("default")
                        || url_img.equals("default")) {
                    shareDo("Wechat_Firends", user_id);
                } else {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        share.ShareFriendsWX(MakeMoneyShareActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                    } else {
                        shareDo("Wechat_Firends", user_id);
                    }
                }
            }

            // ShareSign takes no title, only content, image and link, in that order.
            @Override
            public void clickWbo(String imgUrl) {
                final String user_id = SharedPreferencesUtil.getIntanst().get(MakeMoneyShareActivity.this, "id", "default").toString();
                getShareData();
                if (url_time.equals("default") || url_title.equals("default") || url_type.equals("default")
                        || url_redirect_url.equals("default") || url_content.equals("default")
                        || url_img.equals("default")) {
                    shareDo("sign_wbo", user_id);
                } else {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                    } else {
                        shareDo("sign_wbo", user_id);
                    }
                }
            }
        });

        //设置提现页面监听
        DialogUtils.getInstance().setShareTiXian(new DialogUtils.ShareTiXian() {
            // Each withdrawal option opens its own screen and passes the raw balance string under
            // "money". It only does so once the summary has loaded; before that it shows a toast
            // asking the user to check the network.
            @Override
            public void clickCard() {
                if(invitationRecordsBaen!=null) {
                    Intent intent = new Intent(MakeMoneyShareActivity.this, TxBankCardActivity.class);
                    intent.putExtra("money",invitationRecordsBaen.getMoney());
                    startActivity(intent);
                }else{
                    ToastManager.showShort(MakeMoneyShareActivity.this,"请检查网络");
                }
            }

            @Override
            public void clickAccount() {
                if(invitationRecordsBaen!=null) {
                    Intent intent = new Intent(MakeMoneyShareActivity.this, TxAccountActivity.class);
                    intent.putExtra("money",invitationRecordsBaen.getMoney());
                    startActivity(intent);
                }else{
                    ToastManager.showShort(MakeMoneyShareActivity.this,"请检查网络");
                }
            }

            @Override
            public void clickAliPay() {
                if(invitationRecordsBaen!=null) {
                    Intent intent = new Intent(MakeMoneyShareActivity.this, TxAliPayActivity.class);
                    intent.putExtra("money",invitationRecordsBaen.getMoney());
                    startActivity(intent);
                }else{
                    ToastManager.showShort(MakeMoneyShareActivity.this,"请检查网络");
                }
            }
        });

        // Records one analytics event each time this screen is created.
        Map<String, String> map = new HashMap<>();
        map.put("makemoney", "分享赚钱");
        UMengDataStatistics.getIntanst().DataStatistics(this, "WDShareToMakeMoneyAction", map);
    }

    /**
     * Reads every cached row of type "0". When several rows exist, the last row returned wins.
     * When there are none, the url_ fields keep their previous values, either "default" or what an
     * earlier call loaded. The cursor is closed after the loop.
     */
    private void getShareData() {
        Cursor cursor = shareDbHelper.selectByType("0");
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
     * Only the views registered here reach onClick; lin_indicator_records has no listener.
     */
    private void initListener() {
        txt_tab1.setOnClickListener(this);
        txt_tab2.setOnClickListener(this);
        txt_tab3.setOnClickListener(this);
        btn_invitation.setOnClickListener(this);
        btn_tx.setOnClickListener(this);
        re_why.setOnClickListener(this);
        re_money.setOnClickListener(this);
        re_tx.setOnClickListener(this);
        re_yj.setOnClickListener(this);
        txt_tab4.setOnClickListener(this);
        txt_tx.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * Builds ranking rows directly into lin_ranke instead of a ListView. The old children are
     * removed first so a reload does not append duplicates. An empty list shows the re_no
     * placeholder and hides the ranking view.
     */
    private void addLin() {
        if (lin_ranke.getChildCount() > 0) {
            lin_ranke.removeAllViews();
        }
        if (list.size() > 0) {
            adapter = new RankingAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing a null convertView makes getView inflate a fresh row for every position,
                // so no row is recycled.
                View view = adapter.getView(i, null, null);
                lin_ranke.addView(view, i);
            }
            re_no.setVisibility(View.GONE);
            rankView.setVisibility(View.VISIBLE);
        } else {
            re_no.setVisibility(View.VISIBLE);
            rankView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view used later. onCreate calls this before initListener and txtChange, because
     * both dereference these fields.
     */
    private void initView() {
        txt_tab1 = (TextView) findViewById(R.id.txt_tab1);
        txt_tab2 = (TextView) findViewById(R.id.txt_tab2);
        txt_tab3 = (TextView) findViewById(R.id.txt_tab3);
        txt_tab4 = (TextView) findViewById(R.id.txt_tab4);
        lin_rule = (LinearLayout) findViewById(R.id.lin_rule);
        lin_indicator_records = (LinearLayout) findViewById(R.id.lin_indicator_records);
        lin_ranking = (LinearLayout) findViewById(R.id.lin_ranking);
        lin_ranke = (LinearLayout) findViewById(R.id.lin_ranke);
        btn_invitation = (Button) findViewById(R.id.btn_invitation);
        btn_tx = (Button) findViewById(R.id.btn_tx);
        re_why = (RelativeLayout) findViewById(R.id.re_why);
        re_money = (RelativeLayout) findViewById(R.id.re_money);
        rankView = findViewById(R.id.rank);
        re_no = (RelativeLayout) findViewById(R.id.re_no);
        re_tx = (RelativeLayout) findViewById(R.id.re_tx);
        re_yj = (RelativeLayout) findViewById(R.id.re_yj);
        lin_yjmx = (LinearLayout) findViewById(R.id.lin_yjmx);
        yj_list = (ListView) findViewById(R.id.yj_list);
        yjmx = findViewById(R.id.yjmx);
        re_no_yj = (RelativeLayout) findViewById(R.id.re_no_yj);

        lin_txjl = (LinearLayout) findViewById(R.id.lin_txjl);
        tx_list = (ListView) findViewById(R.id.tx_list);
        txjl = findViewById(R.id.txjl);
        re_no_txjl = (RelativeLayout) findViewById(R.id.re_no_txjl);

        txt_ktx = (TextView) findViewById(R.id.txt_ktx);
        txt_ktx_sm = (TextView) findViewById(R.id.txt_ktx_sm);
        txt_ljje = (TextView) findViewById(R.id.txt_ljje);
        txt_yqrs = (TextView) findViewById(R.id.txt_yqrs);
        txt_txje_sm = (TextView) findViewById(R.id.txt_txje_sm);
        txt_yqrs_sm = (TextView) findViewById(R.id.txt_yqrs_sm);

        txt_tx = (TextView) findViewById(R.id.txt_tx);
        // The title-bar "txt_tx" text is made visible on this screen and opens the same withdrawal
        // dialog as btn_tx.
        txt_tx.setVisibility(View.VISIBLE);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("分享赚钱");

        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        StatusBar.getIntanst(this).setTxtPaint(txt_ktx);
        StatusBar.getIntanst(this).setTxtPaint(txt_ktx_sm);
        StatusBar.getIntanst(this).setTxtPaint(txt_ljje);
        StatusBar.getIntanst(this).setTxtPaint(txt_yqrs);
        StatusBar.getIntanst(this).setTxtPaint(txt_txje_sm);
        StatusBar.getIntanst(this).setTxtPaint(txt_yqrs_sm);

    }

    /**
     * Login-required GET of the invitation summary, tagged "jl". Unlike the list requests, the
     * whole response body is parsed as InvitationRecordsBaen rather than a "result" field. A
     * token-refresh outcome only closes the dialog.
     */
    private void getDo() {
        dialog.show();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, MakeMoneyShareActivity.this, RequestUrl.INVITATION_RECORD, null, "jl", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                invitationRecordsBaen = gson.fromJson(result, InvitationRecordsBaen.class);
                setData();
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(MakeMoneyShareActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(MakeMoneyShareActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Always requests page 1 with 20 records. The list in the response's "result" field replaces
     * txList. The error callbacks only close the dialog, with no toast.
     */
    private void getTxDo() {
        txMap.put("current_page", "" + 1);
        txMap.put("page_size", "" + 20);
        txDialog.show();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, MakeMoneyShareActivity.this, RequestUrl.TX_RECORD, txMap, "tx_record", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                txDialog.dismiss();
                try {
                    String data = new JSONObject(result).getString("result");
                    // The adapter keeps this list, so its rows are replaced in place.
                    txList.clear();
                    // If the JSON lacks "result", getString throws JSONException before the clear,
                    // so the old rows stay in place.
                    txList.addAll(gson.<List<TxRecordBaen>>fromJson(data, new TypeToken<List<TxRecordBaen>>() {
                    }.getType()));
                    setTxData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                txDialog.dismiss();
            }

            @Override
            public void error(String error, String code) {
                txDialog.dismiss();
            }

            @Override
            public void expireRefreshToKen() {
                txDialog.dismiss();
            }
        });
    }

    /**
     * The adapter is created on the first load and afterwards only notified, because it holds
     * txList itself.
     */
    private void setTxData() {
        // An empty result hides the record list and shows the no-record placeholder; records show the list again.
        if (txList.size() < 1) {
            txjl.setVisibility(View.GONE);
            re_no_txjl.setVisibility(View.VISIBLE);
        } else {
            txjl.setVisibility(View.VISIBLE);
            re_no_txjl.setVisibility(View.GONE);
        }
        if (txRecordAdapter == null) {
            txRecordAdapter = new TxRecordAdapter(this, txList);
            tx_list.setAdapter(txRecordAdapter);
        } else {
            txRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Balances arrive as strings. Float.parseFloat followed by an int cast truncates toward zero:
     * "12.99" shows 12 and "-0.5" shows 0. A null or non-numeric value makes parseFloat throw. The
     * user count is shown as received.
     */
    private void setData() {
        if(invitationRecordsBaen!=null) {
            int i_ktx = (int) Float.parseFloat(invitationRecordsBaen.getMoney());
            int commision_money = (int) Float.parseFloat(invitationRecordsBaen.getCommision_money());
            // The formatted string resource txt_money1 receives the truncated balance as its only
            // argument.
            txt_ktx.setText(String.format(getResources().getString(R.string.txt_money1), "" + i_ktx));
            txt_ljje.setText("" + commision_money);
            txt_yqrs.setText(invitationRecordsBaen.getUser_count());
        }
    }

    /**
     * Loads the ranking without the login wrapper and uses the shared dialog. The old list is
     * cleared before parsing, so if the JSON lacks "result" the ranking stays empty and addLin is
     * not called.
     */
    private void getDo1() {
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.RANKING, null, "rank", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                if (list.size() > 0) {
                    list.clear();
                }
                try {
                    String lists = new JSONObject(result).getString("result");
                    // Assigns a new list object. This is safe only because RankingAdapter reads
                    // the field, not a reference captured earlier.
                    list = gson.fromJson(lists, new TypeToken<List<RakingBaen>>() {
                    }.getType());
                    addLin();
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(MakeMoneyShareActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(MakeMoneyShareActivity.this, error);
            }
        });
    }

    /**
     * txtChange runs for every click but only changes colors for the four tab ids. Each tab makes
     * itself unclickable and the others clickable, so tapping the current tab again does not
     * refetch.
     */
    @Override
    public void onClick(View v) {
        txtChange(v.getId());
        switch (v.getId()) {
            case R.id.txt_tab1:
                txt_tab1.setClickable(false);
                txt_tab2.setClickable(true);
                txt_tab3.setClickable(true);
                txt_tab4.setClickable(true);
                lin_rule.setVisibility(View.VISIBLE);
                lin_indicator_records.setVisibility(View.GONE);
                lin_ranking.setVisibility(View.GONE);
                lin_yjmx.setVisibility(View.GONE);
                lin_txjl.setVisibility(View.GONE);
                break;
            case R.id.txt_tab2:
                txt_tab1.setClickable(true);
                txt_tab2.setClickable(false);
                txt_tab3.setClickable(true);
                txt_tab4.setClickable(true);
                lin_rule.setVisibility(View.GONE);
                lin_indicator_records.setVisibility(View.GONE);
                lin_ranking.setVisibility(View.VISIBLE);
                lin_yjmx.setVisibility(View.GONE);
                lin_txjl.setVisibility(View.GONE);
                // The ranking is fetched again on every switch to this tab, and addLin rebuilds
                // the rows.
                getDo1();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_tab3:
                txt_tab1.setClickable(true);
                txt_tab2.setClickable(true);
                txt_tab3.setClickable(false);
                txt_tab4.setClickable(true);
                lin_rule.setVisibility(View.GONE);
                lin_indicator_records.setVisibility(View.GONE);
                lin_ranking.setVisibility(View.GONE);
                lin_yjmx.setVisibility(View.VISIBLE);
                lin_txjl.setVisibility(View.GONE);
                // Commission details are reloaded each time this tab is chosen.
                getYJDo();
                break;
            case R.id.txt_tab4:
                txt_tab1.setClickable(true);
                txt_tab2.setClickable(true);
                txt_tab3.setClickable(true);
                txt_tab4.setClickable(false);
                lin_rule.setVisibility(View.GONE);
                lin_indicator_records.setVisibility(View.GONE);
                lin_ranking.setVisibility(View.GONE);
                lin_yjmx.setVisibility(View.GONE);
                lin_txjl.setVisibility(View.VISIBLE);
                // Withdrawal records are reloaded each time this tab is chosen.
                getTxDo();
                break;
            case R.id.re_tx://提现记录
                // The record screens require login. Without it the login screen opens with
                // FLAG_ACTIVITY_SINGLE_TOP, so an existing login screen at the top is reused.
                if (HttpRequest.getInstance().isLogin(this)) {
                    startActivity(new Intent(MakeMoneyShareActivity.this, TxRecordActivity.class));
                } else {
                    startActivity(new Intent(MakeMoneyShareActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.txt_tx://提现
                // The options picked in this dialog are handled by the ShareTiXian callbacks set
                // in onCreate.
                DialogUtils.getInstance().showTxDialog(this);
                break;
            case R.id.re_yj://佣金明细
                if (HttpRequest.getInstance().isLogin(this)) {
                    startActivity(new Intent(MakeMoneyShareActivity.this, TxYongRecordJinActivity.class));
                } else {
                    startActivity(new Intent(MakeMoneyShareActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.btn_tx://提现
                DialogUtils.getInstance().showTxDialog(this);
                break;
            case R.id.btn_invitation:
                // The platform picked in this dialog reaches the ShareZhuanQian callbacks set in
                // onCreate.
                DialogUtils.getInstance().showDialogShare(this,RequestUrl.SHARE_LOG);
                break;
            case R.id.re_why:
                // Both info links open a web screen with the address passed under the "url" extra.
                Intent intent = new Intent(MakeMoneyShareActivity.this, NoTitleWebViewActivity.class);
                intent.putExtra("url", RequestUrl.RHZQHY);
                startActivity(intent);
                break;
            case R.id.re_money:
                Intent intent1 = new Intent(MakeMoneyShareActivity.this, NoTitleWebViewActivity.class);
                intent1.putExtra("url", RequestUrl.RHZQGDYJ);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Gives the chosen tab the highlight color and the other three the plain color. Ids other than
     * the four tabs leave every color unchanged.
     */
    private void txtChange(int id) {
        switch (id) {
            case R.id.txt_tab1:
                txt_tab1.setTextColor(getResources().getColor(R.color.txt_indian_records));
                txt_tab2.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab3.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab4.setTextColor(getResources().getColor(R.color.txt_consumption));
                break;
            case R.id.txt_tab2:
                txt_tab1.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab2.setTextColor(getResources().getColor(R.color.txt_indian_records));
                txt_tab3.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab4.setTextColor(getResources().getColor(R.color.txt_consumption));
                break;
            case R.id.txt_tab3:
                txt_tab1.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab2.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab3.setTextColor(getResources().getColor(R.color.txt_indian_records));
                txt_tab4.setTextColor(getResources().getColor(R.color.txt_consumption));
                break;
            case R.id.txt_tab4:
                txt_tab1.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab2.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab3.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab4.setTextColor(getResources().getColor(R.color.txt_indian_records));
                break;
        }
    }

    /**
     * Gson fills this from the top-level fields user_count, canyu_user_count, commision_money and
     * money. All are kept as strings, and setData parses the amounts itself.
     */
    class InvitationRecordsBaen implements Serializable {
        private String user_count;
        private String canyu_user_count;
        private String commision_money;
        private String money;

        public void setUser_count(String user_count) {
            this.user_count = user_count;
        }

        public void setCanyu_user_count(String canyu_user_count) {
            this.canyu_user_count = canyu_user_count;
        }

        public void setCommision_money(String commision_money) {
            this.commision_money = commision_money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getUser_count() {
            return user_count;
        }

        public String getCanyu_user_count() {
            return canyu_user_count;
        }

        public String getCommision_money() {
            return commision_money;
        }

        public String getMoney() {
            return money;
        }
    }

    /**
     * Undoes the three registrations made in onCreate: the receiver, the activity stack entry and
     * the notice listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        BaseActivity.removeStack(this);
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * Only NOTICE_MAKE_MONEY triggers a summary reload; other notices are ignored.
     */
    @Override
    public void notifyAllActivity(String notice) {
        if (notice.equals(Collocation.NOTICE_MAKE_MONEY)) {
            getDo();
        }
    }

    /**
     * Asks for page 1 with a page size of 500, so the tab shows at most that many entries and
     * never pages further.
     */
    private void getYJDo() {
        yjMap.put("current_page", "" + 1);
        yjMap.put("page_size", "" + 500);
        yjDialog.show();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, MakeMoneyShareActivity.this, RequestUrl.TX_YONGJIN_RECORD, yjMap, "tx_yongjin", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                yjDialog.dismiss();
                try {
                    String lists = new JSONObject(result).getString("result");
                    // The adapter keeps this list, so its rows are replaced in place.
                    yjList.clear();
                    yjList.addAll(gson.<List<TxYongjinBaen>>fromJson(lists, new TypeToken<List<TxYongjinBaen>>() {
                    }.getType()));
                    setYjData();
                } catch (JSONException e) {
                    yjDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                yjDialog.dismiss();
            }

            @Override
            public void error(String error, String code) {
                yjDialog.dismiss();
            }

            @Override
            public void expireRefreshToKen() {
                yjDialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as setTxData: the placeholder shows when the list is empty, and the adapter is
     * built once and then notified.
     */
    private void setYjData() {
        // An empty result hides the commission list and shows the no-commission placeholder; records show the list again.
        if (yjList.size() < 1) {
            yjmx.setVisibility(View.GONE);
            re_no_yj.setVisibility(View.VISIBLE);
        } else {
            yjmx.setVisibility(View.VISIBLE);
            re_no_yj.setVisibility(View.GONE);
        }
        if (txYongJinAdapter == null) {
            txYongJinAdapter = new TxYongJinAdapter(this, yjList);
            yj_list.setAdapter(txYongJinAdapter);
        } else {
            txYongJinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the row views found at inflation, stored as the row's tag so getView can skip lookups
     * when a row is reused.
     */
    class ViewHodler {
        private TextView icon;
        private TextView txt_invitation_num;
        private TextView txt_byyj;
        private TextView txt_nick;
        private LinearLayout lin_content;
    }

    /**
     * Produces ranking rows from the activity's list field. addLin uses it only to create row
     * views.
     */
    class RankingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so a failed parse yields no rows.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(MakeMoneyShareActivity.this).inflate(R.layout.ranking_list_fragment_item, null);
                viewHodler = new ViewHodler();
                viewHodler.icon = (TextView) convertView.findViewById(R.id.icon);
                viewHodler.txt_invitation_num = (TextView) convertView.findViewById(R.id.txt_invitation_num);
                viewHodler.txt_byyj = (TextView) convertView.findViewById(R.id.txt_byyj);
                viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
                viewHodler.lin_content = (LinearLayout) convertView.findViewById(R.id.lin_content);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Positions 0 to 2 get the champion, runner-up and third-place images. Every later row
            // shows its 1-based rank as text, so position 3 shows "4".
            if (position == 0) {
                viewHodler.icon.setBackgroundResource(R.mipmap.champion_icon);
                viewHodler.txt_nick.setText(list.get(position).getUsername());
                viewHodler.txt_invitation_num.setText(list.get(position).getInvite_num());
                viewHodler.txt_byyj.setText(list.get(position).getInvite_money());
            } else if (position == 1) {
                viewHodler.icon.setBackgroundResource(R.mipmap.runner_up_icon);
                viewHodler.txt_nick.setText(list.get(position).getUsername());
                viewHodler.txt_invitation_num.setText(list.get(position).getInvite_num());
                viewHodler.txt_byyj.setText(list.get(position).getInvite_money());
            } else if (position == 2) {
                viewHodler.icon.setBackgroundResource(R.mipmap.third_icon);
                viewHodler.txt_nick.setText(list.get(position).getUsername());
                viewHodler.txt_invitation_num.setText(list.get(position).getInvite_num());
                viewHodler.txt_byyj.setText(list.get(position).getInvite_money());
            } else {
                viewHodler.icon.setText("" + (position+1));
                viewHodler.txt_nick.setText(list.get(position).getUsername());
                viewHodler.txt_invitation_num.setText(list.get(position).getInvite_num());
                viewHodler.txt_byyj.setText(list.get(position).getInvite_money());
            }

            return convertView;
        }
    }

    /**
     * Starts the analytics page and session for this screen. onPause ends both.
     */
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("MakeMoneyShareActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("MakeMoneyShareActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches share content with the key "fx_url" using the shared dialog. The result is stored as
     * the single cached row of type "0", then sent to the platform named by type. The cache is
     * written even when the user is not logged in.
     */
    private void shareDo(final String type, final String user_id) {
        shareMap.put("key", "fx_url");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    Cursor cursor = shareDbHelper.selectByType("0");
                    // A count of 0 inserts a new row; otherwise the existing row is updated. This
                    // keeps one cache entry instead of adding one per share.
                    int count = cursor.getCount();
                    cursor.close();
                    if (count < 1) {
                        // The stored time is isFormat01 of now, which is the value the share
                        // callbacks compare against to decide whether to reuse the cache.
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(),
                                shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(),
                                shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    }
                    // A user id of "default" opens the login screen instead of sharing. The type
                    // strings must match the five tags sent by the callbacks; any other tag shares
                    // nothing.
                    if (!user_id.equals("default")) {
                        if (type.equals("QQ")) {
                            share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
                        } else if (type.equals("QQ_Zone")) {
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat")) {
                            share.ShareWX(MakeMoneyShareActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat_Firends")) {
                            share.ShareFriendsWX(MakeMoneyShareActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("sign_wbo")) {
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                        }
                    }else{
                        startActivity(new Intent(MakeMoneyShareActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }

                }

            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(MakeMoneyShareActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(MakeMoneyShareActivity.this, error);
            }
        });
    }
}
