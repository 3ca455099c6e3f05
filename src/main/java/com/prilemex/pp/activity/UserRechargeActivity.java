/*
 * Runs the top-up screen. The user picks one of five preset amounts or types an amount (capped at
 * 10000), and picks WeChat or Alipay; the amount and channel are then posted to the recharge
 * endpoint, and the returned order goes to the Alipay helper or the WeChat SDK. Selection state
 * lives in two flag lists, statuList for the presets and listWay for the channels. clickMoney,
 * onClickWay, cleanStatus and the text watcher keep those flags in step with the tile colours and
 * checkboxes. onClick sends every tap through clickMoney before its own switch, and the submit
 * branch reads both lists to build the request in getDo. After a paid Alipay order, the screen
 * broadcasts refresh notices and routes according to the "type" extra it was opened with.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.alipay.PayCommon;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRechargeActivity extends Activity implements View.OnClickListener {
    /**
     * One flag per preset tile, in the order 30, 50, 100, 200, 500, and the shown code keeps at
     * most one of them true. All false means the typed amount is used instead. onCreate seeds
     * index 0 as true, so 30 is the default.
     */
    private List<Boolean> statuList = new ArrayList<Boolean>();
    /**
     * Two flags, index 0 for WeChat and index 1 for Alipay. At most one is true, and if both are
     * false the submit stops with a prompt.
     */
    private List<Boolean> listWay = new ArrayList<Boolean>();
    private TextView txt_sanshi, txt_wushi, txt_yibai, txt_erbai, txt_wubai, txt_title, txt_recharge_record;
    private EditText et_other;
    private CheckBox ck_wechat, ck_alipay;
    private ImageView img_back;
    /**
     * Amount string sent to the server, set on each submit from either the selected preset or the
     * typed text.
     */
    private String money;
    /**
     * True while a preset may still be selected. The first non-empty edit of the custom field
     * clears the presets and sets this false. Any preset tap sets it true again, so the next
     * typing clears the presets again.
     */
    private boolean status = true;
    /**
     * Channel chosen on submit, either "wechat" or "alipay". The submit code maps it to the
     * server's "weixin" or "alipay" when it calls getDo.
     */
    private String way;
    /**
     * Request parameters reused across submits; getDo overwrites the same two keys on every call.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Loading dialog built once in onCreate, shown by getDo and dismissed in each request
     * callback.
     */
    private Dialog dialog;
    /**
     * Set to the instance being created in onCreate.
     */
    public static UserRechargeActivity userRechargeActivity;
    /**
     * Static, so it outlives this screen. It starts as "alipay" and is switched to "weixin" only
     * when the server answers with a WeChat order. WXPayEntryActivity sets it back on the answer.
     */
    public static String payWay = "alipay";
    /**
     * 微信支付
     */
    private IWXAPI api;
    private Button btn_ok_recharge;
    /**
     * The "type" extra from the opening intent. It is read only after a successful Alipay payment,
     * to choose where to go next.
     */
    private String rechargeType;

    private LinearLayout lin_wechat_recharge, lin_alipay_recharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recharge);
        StatusBar.getIntanst(this).init();
        // initView must run before initListener and everything below, because they all use the
        // view fields it fills.
        initView();
        initListener();
        userRechargeActivity = this;
        et_other.setFocusable(true);
        et_other.setFocusableInTouchMode(true);
        // Created here but shown only when a request starts in getDo.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        txt_title.setText(getResources().getString(R.string.user_recharge_title));
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        txt_recharge_record.setVisibility(View.VISIBLE);
        txt_recharge_record.setText(getResources().getString(R.string.txt_czjl));
        BaseActivity.setMapActivity(this,UserRechargeActivity.class.getName());
        rechargeType = getIntent().getStringExtra("type");
        // Seeds the five preset flags with only the first (30) selected. The submit loop and
        // cleanStatus rely on the list holding exactly five entries in tile order.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                statuList.add(true);
            } else {
                statuList.add(false);
            }
        }
        // WeChat starts selected, and its checkbox is ticked to match the flag.
        listWay.add(true);
        listWay.add(false);
        ck_wechat.setChecked(listWay.get(0));
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, such as the clear done by clickMoney after a preset tap.
                // Resetting the field therefore never deselects the preset just chosen.
                if (!TextUtils.isEmpty(s.toString())) {
                    // Caps the typed amount. For "12000", the field is rewritten to "10000". That
                    // rewrite calls this watcher again with a value no longer above the cap, and
                    // the caret is then moved to the end of the new text.
                    if (Integer.parseInt(s.toString()) > 10000) {
                        et_other.setText("10000");
                        if (s instanceof Spannable) {
                            Spannable text = et_other.getText();
                            Selection.setSelection(text, text.length());
                        }
                    }
                    // Only the first non-empty edit after a preset tap clears the presets; later
                    // keystrokes skip the loop because status is now false.
                    if (status) {
                        cleanStatus();
                    }
                    status = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Adds this screen to the BaseActivity stack. onDestroy removes it, and the Alipay success
        // path can finish every entry on that stack.
        BaseActivity.setStack(this);
    }

    /**
     * Deselects whichever preset is flagged and restores that tile's unselected background and
     * text colour. The typed text is left as it is.
     */
    private void cleanStatus() {
        for (int i = 0; i < statuList.size(); i++) {
            if (statuList.get(i)) {
                statuList.set(i, false);
                if (i == 0) {
                    txt_sanshi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_sanshi.setTextColor(getResources().getColor(R.color.common_title));
                } else if (i == 1) {
                    txt_wushi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wushi.setTextColor(getResources().getColor(R.color.common_title));
                } else if (i == 2) {
                    txt_yibai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_yibai.setTextColor(getResources().getColor(R.color.common_title));
                } else if (i == 3) {
                    txt_erbai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_erbai.setTextColor(getResources().getColor(R.color.common_title));
                } else if (i == 4) {
                    txt_wubai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wubai.setTextColor(getResources().getColor(R.color.common_title));
                }
            }
        }
    }

    /**
     * All five tiles, both channel rows, the submit button, back and the record link share onClick
     * as their handler.
     */
    private void initListener() {
        txt_sanshi.setOnClickListener(this);
        txt_wushi.setOnClickListener(this);
        txt_yibai.setOnClickListener(this);
        txt_erbai.setOnClickListener(this);
        txt_wubai.setOnClickListener(this);
        lin_wechat_recharge.setOnClickListener(this);
        lin_alipay_recharge.setOnClickListener(this);
        btn_ok_recharge.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txt_recharge_record.setOnClickListener(this);
    }

    private void initView() {
        txt_sanshi = (TextView) findViewById(R.id.txt_sanshi);
        txt_wushi = (TextView) findViewById(R.id.txt_wushi);
        txt_yibai = (TextView) findViewById(R.id.txt_yibai);
        txt_erbai = (TextView) findViewById(R.id.txt_erbai);
        txt_wubai = (TextView) findViewById(R.id.txt_wubai);
        et_other = (EditText) findViewById(R.id.et_other);
        ck_wechat = (CheckBox) findViewById(R.id.ck_wechat);
        ck_alipay = (CheckBox) findViewById(R.id.ck_alipay);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_recharge_record = (TextView) findViewById(R.id.txt_recharge_record);
        lin_wechat_recharge = (LinearLayout) findViewById(R.id.lin_wechat_recharge);
        lin_alipay_recharge = (LinearLayout) findViewById(R.id.lin_alipay_recharge);
        btn_ok_recharge = (Button) findViewById(R.id.btn_ok_recharge);
    }


    /**
     * clickMoney runs first for every tap and ignores ids that are not preset tiles, so the switch
     * below handles only the other controls.
     */
    @Override
    public void onClick(View v) {
        clickMoney(v.getId());
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_wechat_recharge:
                onClickWay(0);
                break;
            case R.id.lin_alipay_recharge:
                onClickWay(1);
                break;
            case R.id.btn_ok_recharge:
                // count tallies unselected presets and way_count tallies unselected channels;
                // totals of five and two mean nothing was chosen. Example: with the 100 tile
                // selected, money becomes "100" and count ends at 4.
                int count = 0;
                int way_count = 0;
                for (int i = 0; i < statuList.size(); i++) {
                    if (statuList.get(i)) {
                        if (i == 0) {
                            money = "30";
                        } else if (i == 1) {
                            money = "50";
                        } else if (i == 2) {
                            money = "100";
                        } else if (i == 3) {
                            money = "200";
                        } else if (i == 4) {
                            money = "500";
                        }
                    } else {
                        count++;
                    }
                }
                for (int j = 0; j < listWay.size(); j++) {
                    if (listWay.get(j)) {
                        if (j == 0) {
                            way = "wechat";
                        } else if (j == 1) {
                            way = "alipay";
                        }
                    } else {
                        way_count++;
                    }
                }
                // No preset is selected, so the typed amount is used; with "250" typed, money
                // becomes "250". Blank input stops here with a toast and sends nothing.
                if (count == 5) {
                    if (TextUtils.isEmpty(et_other.getText().toString().trim())) {
                        ToastManager.showShort(UserRechargeActivity.this, "金额不能为空");
                        return;
                    }
                    money = et_other.getText().toString().trim();
                }
                // Both channels are off when the selected one was tapped again in onClickWay.
                if (way_count == 2) {
                    ToastManager.showShort(UserRechargeActivity.this, "请选择支付方式");
                    return;
                }
                // The local name "wechat" is sent to the server as "weixin".
                if (way.equals("wechat")) {
                    getDo("weixin", money);
                } else if (way.equals("alipay")) {
                    getDo("alipay", money);
                }

                break;

            case R.id.txt_recharge_record:

                // Opens the recharge history, tagged with type "czjl".
                Intent intent = new Intent(this, RechargeRecordActivity.class);
                intent.putExtra("type", "czjl");
                startActivity(intent);

                break;
        }
    }

    /**
     * Toggles channel i (0 for WeChat, 1 for Alipay). Tapping the selected channel turns it off
     * and leaves none selected. Tapping the other one selects it and clears its partner, so at
     * most one flag and one checkbox are on.
     */
    private void onClickWay(int i) {

        if (listWay.get(i)) {
            listWay.set(i, false);
            if (i == 0) {
                ck_wechat.setChecked(false);
            } else if (i == 1) {
                ck_alipay.setChecked(false);
            }
        } else {
            listWay.set(i, true);
            if (i == 0) {
                listWay.set(1, false);
                ck_wechat.setChecked(true);
                ck_alipay.setChecked(false);
            } else if (i == 1) {
                listWay.set(0, false);
                ck_wechat.setChecked(false);
                ck_alipay.setChecked(true);
            }
        }

    }

    /**
     * Shows the loader, fills the shared map with money and type, and posts it to
     * RequestUrl.RECHARGER through requestByLogin. The reply carries pay_type and order_info, and
     * the success callback starts the matching payment path. Every callback dismisses the loader.
     */
    private void getDo(String type, String money) {
        dialog.show();
        map.put("money", money);
        map.put("type", type);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.RECHARGER, map, "chongzhi", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                try {
                    // A reply missing either key throws JSONException, which lands in the catch
                    // below and shows the user no message.
                    JSONObject jsonObject = new JSONObject(result);
                    String pay_type = jsonObject.getString("pay_type");
                    String order_info = jsonObject.getString("order_info");
                    // pay_type picks the path. Any value other than "alipay" or "weixin" does
                    // nothing beyond closing the loader.
                    if (pay_type.equals("alipay")) {
                        // order_info is passed to PayCommon unchanged, and the outcome comes back
                        // through the listener set just after.
                        PayCommon payCommon = new PayCommon(UserRechargeActivity.this, 0);
                        payCommon.pay(order_info);
                        payCommon.setOnAliPayStatus(new PayCommon.OnAliPayStatus() {
                            @Override
                            public void aliPaySuccess() {
                                // Logs a WDRechargeAction analytics event naming the channel, then
                                // tells the personal centre to refresh before routing by
                                // rechargeType.
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("recharge","支付宝充值");
                                UMengDataStatistics.getIntanst().DataStatistics(UserRechargeActivity.this,"WDRechargeAction",map);
                                ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                                // "luck" also notifies the luck screen. "account_details" finishes
                                // every stacked activity and switches the main activity to its
                                // personal page. "activity_url" only switches to the personal
                                // page.
                                if (rechargeType.equals("luck")) {
                                    ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_LUCK);
                                }else if (rechargeType.equals("account_details")){
                                    for(int i=0;i<BaseActivity.getStack().size();i++) {
                                        BaseActivity.getStack().get(i).finish();
                                    }
                                    MyApplication.getInstance().getMainActivity().setPerSonal();
                                } else if (rechargeType.equals("activity_url")){
                                    MyApplication.getInstance().getMainActivity().setPerSonal();
                                }else if (rechargeType.equals("activity_url")){
                                    MyApplication.getInstance().getMainActivity().setPerSonal();
                                    for (int i=0;i<BaseActivity.getStack().size();i++){
                                        BaseActivity.getStack().get(i).finish();
                                    }
                                }
                                // Closes this screen once the payment has succeeded, whatever
                                // rechargeType was.
                                finish();
                            }

                            @Override
                            public void aliPayFiail(String error) {
                                // A failure only shows the helper's message; the screen stays open
                                // so the user can try again.
                                ToastManager.showShort(UserRechargeActivity.this, error);
                            }
                        });

                    } else if (pay_type.equals("weixin")) {
                        // Set before the request is handed to WeChat.
                        payWay = "weixin";
                        api = WXAPIFactory.createWXAPI(UserRechargeActivity.this, "YOUR_WECHAT_APP_ID");
                        // For WeChat, order_info is itself a JSON string holding seven signed
                        // fields, which are copied one to one into the PayReq. sendReq then hands
                        // the request to the WeChat app.
                        JSONObject jsonObject1 = new JSONObject(order_info);
                        String appid = jsonObject1.getString("appid");
                        String noncestr = jsonObject1.getString("noncestr");
                        String partnerid = jsonObject1.getString("partnerid");
                        String prepayid = jsonObject1.getString("prepayid");
                        String sign = jsonObject1.getString("sign");
                        String timestamp = jsonObject1.getString("timestamp");
                        String packageValue = jsonObject1.getString("package");
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestamp;
                        req.packageValue = packageValue;
                        req.sign = sign;
                        api.sendReq(req);
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(UserRechargeActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(UserRechargeActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {
                dialog.dismiss();
            }
        });

    }

    /**
     * Toggles the preset tile with the given id. Tapping a selected tile deselects it and leaves
     * no preset, so submit falls back to the typed amount. Tapping an unselected tile makes it the
     * only true flag, highlights it and restores the other four tiles. It also clears the custom
     * field and hides the keyboard. Example: with 30 selected, tapping 50 gives the flags [false,
     * true, false, false, false].
     */
    private void clickMoney(int id) {
        switch (id) {
            case R.id.txt_sanshi:
                // Set before the field is cleared below, so the next typed digit deselects this
                // tile again.
                status = true;
                et_other.setFocusable(true);
                et_other.setFocusableInTouchMode(true);
                if (statuList.get(0)) {
                    statuList.set(0, false);
                    txt_sanshi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_sanshi.setTextColor(getResources().getColor(R.color.common_title));
                } else {
                    statuList.set(0, true);
                    statuList.set(1, false);
                    statuList.set(2, false);
                    statuList.set(3, false);
                    statuList.set(4, false);
                    txt_sanshi.setBackgroundResource(R.drawable.btn_recharge_bg);
                    txt_sanshi.setTextColor(Color.WHITE);
                    txt_wushi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wushi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_yibai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_yibai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_erbai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_erbai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wubai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wubai.setTextColor(getResources().getColor(R.color.common_title));
                    // Clearing the field fires the watcher with empty text, which the watcher
                    // skips, so this tile stays selected.
                    et_other.setText("");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                }
                break;
            case R.id.txt_wushi:
                status = true;
                et_other.setFocusable(true);
                et_other.setFocusableInTouchMode(true);
                if (statuList.get(1)) {
                    statuList.set(1, false);
                    txt_wushi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wushi.setTextColor(getResources().getColor(R.color.common_title));
                } else {
                    statuList.set(0, false);
                    statuList.set(1, true);
                    statuList.set(2, false);
                    statuList.set(3, false);
                    statuList.set(4, false);
                    txt_sanshi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_sanshi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wushi.setBackgroundResource(R.drawable.btn_recharge_bg);
                    txt_wushi.setTextColor(Color.WHITE);
                    txt_yibai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_yibai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_erbai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_erbai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wubai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wubai.setTextColor(getResources().getColor(R.color.common_title));
                    et_other.setText("");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                }
                break;
            case R.id.txt_yibai:
                status = true;
                if (statuList.get(2)) {
                    statuList.set(2, false);
                    txt_yibai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_yibai.setTextColor(getResources().getColor(R.color.common_title));
                } else {
                    statuList.set(0, false);
                    statuList.set(1, false);
                    statuList.set(2, true);
                    statuList.set(3, false);
                    statuList.set(4, false);
                    txt_sanshi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_sanshi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wushi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wushi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_yibai.setBackgroundResource(R.drawable.btn_recharge_bg);
                    txt_yibai.setTextColor(Color.WHITE);
                    txt_erbai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_erbai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wubai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wubai.setTextColor(getResources().getColor(R.color.common_title));
                    et_other.setText("");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                }
                break;
            case R.id.txt_erbai:
                status = true;
                if (statuList.get(3)) {
                    statuList.set(3, false);
                    txt_erbai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_erbai.setTextColor(getResources().getColor(R.color.common_title));
                } else {
                    statuList.set(0, false);
                    statuList.set(1, false);
                    statuList.set(2, false);
                    statuList.set(3, true);
                    statuList.set(4, false);
                    txt_sanshi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_sanshi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wushi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wushi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_yibai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_yibai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_erbai.setBackgroundResource(R.drawable.btn_recharge_bg);
                    txt_erbai.setTextColor(Color.WHITE);
                    txt_wubai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wubai.setTextColor(getResources().getColor(R.color.common_title));
                    et_other.setText("");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                }
                break;
            case R.id.txt_wubai:
                status = true;
                et_other.setFocusable(true);
                et_other.setFocusableInTouchMode(true);
                if (statuList.get(4)) {
                    statuList.set(4, false);
                    txt_wubai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wubai.setTextColor(getResources().getColor(R.color.common_title));
                } else {
                    statuList.set(0, false);
                    statuList.set(1, false);
                    statuList.set(2, false);
                    statuList.set(3, false);
                    statuList.set(4, true);
                    txt_sanshi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_sanshi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wushi.setBackgroundResource(R.drawable.select_money_bg);
                    txt_wushi.setTextColor(getResources().getColor(R.color.common_title));
                    txt_yibai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_yibai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_erbai.setBackgroundResource(R.drawable.select_money_bg);
                    txt_erbai.setTextColor(getResources().getColor(R.color.common_title));
                    txt_wubai.setBackgroundResource(R.drawable.btn_recharge_bg);
                    txt_wubai.setTextColor(Color.WHITE);
                    et_other.setText("");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause form a pair for analytics page tracking.
        MobclickAgent.onPageStart("UserRechargeActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserRechargeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the setStack call made in onCreate.
        BaseActivity.removeStack(this);
    }
}
