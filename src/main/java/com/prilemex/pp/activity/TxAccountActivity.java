/*
 * Submits a withdrawal of a whole amount of commission. The balance arrives as the "money" intent
 * extra and is shown in txt_yongjin. On tap, a logged-in user's input is checked against that
 * balance and posted to RequestUrl.RECHARGE_WADAO, and success broadcasts two refresh notices and
 * closes the screen.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/*
 * 提交提现申请
 * */
public class TxAccountActivity extends BaseActivity {
    private View view;
    private EditText et_money;
    private TextView txt_yongjin, txt_ok;
    private Dialog dialog;
    /**
     * The raw balance string from the intent. It is shown with the 元 suffix and parsed again on
     * each submit.
     */
    private String qian;
    /**
     * Reused across submits. The single "money" entry is overwritten each time.
     */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.tx_account);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_tx_account, null);
        et_money = (EditText) view.findViewById(R.id.et_money);
        txt_yongjin = (TextView) view.findViewById(R.id.txt_yongjin);
        txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        qian = getIntent().getStringExtra("money");
        txt_yongjin.setText(qian + "元");
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the request is never built, and the login screen opens instead.
                if(HttpRequest.getInstance().isLogin(TxAccountActivity.this)){
                    getDo();
                }else{
                    startActivity(new Intent(TxAccountActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }

            }
        });
        setStack(this);
        return view;
    }

    private void getDo() {
        // Disabled against double submits. Every early return and both failure callbacks turn it
        // back on, while success finishes the activity instead.
        txt_ok.setClickable(false);
        String money = et_money.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastManager.showShort(this, "金额不能为空");
            txt_ok.setClickable(true);
            return;
        }
        int yue;
        try {
            // Out-of-range input such as "99999999999" also throws here and gets the
            // integer-amount message. "-5" parses and is rejected by the next check.
            yue = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            ToastManager.showShort(this, "请输入整数金额");
            txt_ok.setClickable(true);
            return;
        }
        if (yue < 1) {
            ToastManager.showShort(this, "您输入的金额必须大于0");
            txt_ok.setClickable(true);
            return;
        }
        // 余额先转成float再强制转成int, 小数部分会被舍去
        int w_yue = (int) Float.parseFloat(qian);
        // Example: a balance of "12.8" gives 12, so an input of 13 is refused and 12 goes through.
        if (w_yue < yue) {
            ToastManager.showShort(this, "您的佣金不足");
            txt_ok.setClickable(true);
            return;
        }
        dialog.show();
        // Sends the parsed value rather than the raw text, so "007" is sent as "7".
        map.put("money", ""+yue);
        HttpRequest.getInstance().requestByLogin(false,HttpRequest.POST, this, RequestUrl.RECHARGE_WADAO, map, "cz",new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // Tells listeners of PERSONAL_CENTER and NOTICE_MAKE_MONEY to refresh before this
                // screen closes.
                ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_MAKE_MONEY);
                ToastManager.showShort(TxAccountActivity.this, "提现成功");
                finish();
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                txt_ok.setClickable(true);
                ToastManager.showShort(TxAccountActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                txt_ok.setClickable(true);
                ToastManager.showShort(TxAccountActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {
                dialog.dismiss();
                txt_ok.setClickable(true);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TxAccountActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TxAccountActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the setStack call made in getView.
        removeStack(this);
    }
}
