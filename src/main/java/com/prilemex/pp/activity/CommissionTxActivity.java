/*
 * Collects a withdrawal request (amount, account, nickname, phone number and SMS code) and posts
 * it to the server. The send-code button starts a request for a code and a 60-second countdown. A
 * background Timer posts each remaining second to a main-thread Handler, which relabels the
 * button. The shared timer field is cancelled by the Handler at zero, by the code request's
 * failure callbacks and in onDestroy. The submit button copies the inputs into fields, validates
 * them, and only then calls getDo, which reads those fields.
 */
package com.prilemex.pp.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestListener;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.VerificationCodeCreate;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CommissionTxActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private TextView txt_sure_tx_money, txt_send_verification_code, txt_ok;
    private EditText et_tx_je, et_commission_account_number, et_account_number_nick, et_phone_number, et_verification_code;
    /**
     * Copies of the form inputs, taken in the submit branch of onClick before validation and read
     * later by getDo.
     */
    private String money, account, really_name, mobile, mobile_code;
    /**
     * Reused for every code request; each put overwrites the previous mobile and type values.
     */
    private Map<String,String> mapCode = new HashMap<>();
    private Map<String,String> map = new HashMap<>();
    /**
     * Sent unchanged as the "type" parameter; nothing shown here reassigns it.
     */
    private String type = "0";

    @Override
    public String initTitle() {
        return getResources().getString(R.string.commission_tx_title);
    }

    @Override
    public View getView() {
        // initView must run before initListener and the setText below, since both use the views it
        // binds.
        view = LayoutInflater.from(this).inflate(R.layout.activity_commission_tx, null);
        initView();
        initListener();
        tx_je = getIntent().getStringExtra("money");
        txt_sure_tx_money.setText(String.format(getResources().getString(R.string.txt_money1),tx_je));
        return view;
    }

    private String tx_je;

    private void initView() {
        txt_sure_tx_money = (TextView) view.findViewById(R.id.txt_sure_tx_money);
        txt_send_verification_code = (TextView) view.findViewById(R.id.txt_send_verification_code);
        txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        et_tx_je = (EditText) view.findViewById(R.id.et_tx_je);
        et_commission_account_number = (EditText) view.findViewById(R.id.et_commission_account_number);
        et_account_number_nick = (EditText) view.findViewById(R.id.et_account_number_nick);
        et_phone_number = (EditText) view.findViewById(R.id.et_phone_number);
        et_verification_code = (EditText) view.findViewById(R.id.et_verification_code);
    }

    private void initListener() {
        txt_send_verification_code.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_send_verification_code:
                // This branch trims the number before checking it, while the submit branch checks
                // the text as typed.
                String mob=et_phone_number.getText().toString().trim();
                if(TextUtils.isEmpty(mob)){
                    ToastManager.showShort(this,"手机号不能为空");
                    return;
                }
                if (!VerificationCodeCreate.getIntanst().checkMobli(mob)) {
                    ToastManager.showShort(this, "您输入手机号格式不正确");
                    return;
                }
                getCode();
                break;
            case R.id.txt_ok:
                // Checks run in order: all five fields non-empty, then the phone format, then the
                // amount. For example, "0.5" parses to 0.5 and is rejected as under 1, "abc" fails
                // parsing and shows the same message as an empty amount, and "1" passes.
                money = et_tx_je.getText().toString();
                account = et_commission_account_number.getText().toString();
                really_name = et_account_number_nick.getText().toString();
                mobile = et_phone_number.getText().toString();
                mobile_code = et_verification_code.getText().toString();
                if(TextUtils.isEmpty(money)){
                    ToastManager.showShort(this,"请输入提现金额");
                    return;
                }
                if(TextUtils.isEmpty(account)){
                    ToastManager.showShort(this,"请输入微信账号");
                    return;
                }
                if(TextUtils.isEmpty(really_name)){
                    ToastManager.showShort(this,"请输入微信昵称");
                    return;
                }
                if(TextUtils.isEmpty(mobile)){
                    ToastManager.showShort(this,"请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(mobile_code)){
                    ToastManager.showShort(this,"请输入验证码");
                    return;
                }
                if (!VerificationCodeCreate.getIntanst().checkMobli(mobile)) {
                    ToastManager.showShort(this, "您输入手机号格式不正确");
                    return;
                }
                float amount;
                try {
                    amount = Float.parseFloat(money);
                } catch (NumberFormatException e) {
                    ToastManager.showShort(this, "请输入提现金额");
                    return;
                }
                if (amount < 1) {
                    ToastManager.showShort(this, "提现金额不能小于1元");
                    return;
                }
                // The amount is sent as the typed string held in money, not the parsed float.
                getDo();
                break;
            default:
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Disabling the button first keeps repeated taps from starting a second overlapping Timer
        // while the countdown runs.
        txt_send_verification_code.setBackgroundResource(R.drawable.txt_send_code);
        txt_send_verification_code.setClickable(false);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // The counter lives in the task. Each run posts the current value and then decrements
            // it. The first tick fires at once with 60, and the 61st tick, one minute later, posts
            // 0, which the Handler treats as the end.
            int seconds = 60;

            @Override
            public void run() {
                // Views may only be touched on the main thread, so the Timer thread hands the
                // count to the Handler instead of updating the button itself.
                Message message = new Message();
                message.what = seconds--;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 0, 1000);
        mapCode.put("mobile", et_phone_number.getText().toString().trim());
        mapCode.put("type","normal");

        HttpRequest.getInstance().getJsonObject(RequestUrl.GET_CODE_URL, mapCode, "get_code", new RequestListener() {
            @Override
            public void requestSuccess(JSONObject json, String msg) {

            }

            @Override
            public void requestError(String e) {
                timer.cancel();
                txt_send_verification_code.setText("重新发送");
                txt_send_verification_code.setClickable(true);
                txt_send_verification_code.setBackgroundResource(R.drawable.btn_recharge_bg);
            }

            @Override
            public void error(String error, String code) {
                // With code "10000" the countdown keeps running. Any other code shows the error,
                // stops the Timer and restores the button with the "获取验证码" label, unlike
                // requestError, which uses "重新发送".
                if (!code.equals("10000")) {
                    ToastManager.showShort(CommissionTxActivity.this, error);
                    timer.cancel();
                    txt_send_verification_code.setText("获取验证码");
                    txt_send_verification_code.setClickable(true);
                    txt_send_verification_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                }
            }

            @Override
            public void successNullData(String msg) {
                ToastManager.showShort(CommissionTxActivity.this, msg);
            }
        });
    }

    /**
     * 确认提交
     */
    private void getDo(){
        // The map is a field reused for every submission; all six keys are overwritten each time.
        map.put("money",money);
        map.put("really_name",really_name);
        map.put("account",account);
        map.put("mobile",mobile);
        map.put("mobile_code",mobile_code);
        map.put("type",type);
        // Tagged "stationmaster_tx" so that onDestroy can cancel a submission still pending when
        // the screen closes.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.STATIONMASTER_TX, map, "stationmaster_tx", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(CommissionTxActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(CommissionTxActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }


    private Timer timer;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * A value of 0 ends the countdown and re-enables the button. Any other value is shown as
     * seconds left, e.g. 42 becomes "42s".
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Without this cancel, the task would go on posting -1, -2 and so on, each shown
                // as a negative second count.
                timer.cancel();
                txt_send_verification_code.setText("重新发送");
                txt_send_verification_code.setClickable(true);
                txt_send_verification_code.setBackgroundResource(R.drawable.btn_recharge_bg);

            } else {
                txt_send_verification_code.setText(msg.what + "s");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getRequestQueue().cancelAll("stationmaster_tx");
        // The timer is null if no code was ever requested. Cancelling it stops further ticks from
        // reaching views of a destroyed screen.
        if (timer != null) timer.cancel();
    }
}
