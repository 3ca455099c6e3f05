/*
 * Converts the user's points into a currency amount at 100 points per unit. getView reads the
 * point balance from the "fufen" intent extra, shows it, and pre-fills the largest whole amount
 * the balance covers. The confirm button checks the entered amount against that limit and sends it
 * as "money" through a login-requiring GET request. On success it notifies the personal center and
 * closes both this screen and MyBlessingActivity.
 */
package com.prilemex.pp.activity;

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
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 祝福兑换
 */
public class BlessingExchangeActivity  extends BaseActivity{

    private View view;
    private TextView txt_ff,txt_ok;
    private EditText et_money;
    /**
     * Reused for each attempt; only "money" is ever set.
     */
    private Map<String,String>map = new HashMap<>();//网络请求的数据
    /**
     * Point balance parsed from the intent; each unit of currency costs 100 of these.
     */
    private int fufen=0;//积分

    @Override
    public String initTitle() {
        return getResources().getString(R.string.blessing_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_blessing_exchange, null);
        txt_ff = (TextView) view.findViewById(R.id.txt_ff);
        txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        et_money = (EditText) view.findViewById(R.id.et_money);//输入框
        // Parsed with parseInt, so the extra must be a decimal integer string.
        fufen = Integer.parseInt(getIntent().getStringExtra("fufen"));
        txt_ff.setText(""+fufen);
        //确定兑换
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getDo();
            }
        });
        // Whole units the balance covers: for example, 250 points gives 2, and under 100 points
        // the field is left empty.
        int ff = fufen/100;
        if(ff>0){
            et_money.setText(""+fufen/100);//设置默认，输入金额
            et_money.setSelection(et_money.getText().length());//让光标自动定位到文字后面
        }
        setStack(this);
        return view;
    }
    //确定兑换
    private void getDo() {
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            ToastManager.showShort(BlessingExchangeActivity.this, "请输入兑换泡优币的数量");
        }else{
            // A number too long for an int is more than any balance, so it gets the same message.
            int wabi;
            try {
                wabi = Integer.parseInt(et_money.getText().toString());
            } catch (NumberFormatException e) {
                wabi = Integer.MAX_VALUE;
            }
            // With 250 points, entering 3 fails because 3 > 2, entering 0 fails, and entering 2
            // sends money "2".
            if(wabi>(fufen/100)||wabi==0){
                ToastManager.showShort(BlessingExchangeActivity.this, "您的积分不足");
            }else{
                map.put("money", "" + wabi);
                // Request errors and server error codes are only shown as toasts, and the screen
                // stays open so the user can try again.
                HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.WABI_DUIHUAN, map,"wabi_dh", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        //给个人中心里的积分，发个通知
                        ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                        finish();
                        // Also closes the blessing screen through its static reference, so both
                        // screens close together.
                        MyBlessingActivity.myBlessingActivity.finish();
                    }
                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(BlessingExchangeActivity.this,e);
                    }
                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(BlessingExchangeActivity.this,error);
                    }

                    @Override
                    public void expireRefreshToKen() {

                    }
                });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BlessingExchangeActivity"); //统计页面
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BlessingExchangeActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
