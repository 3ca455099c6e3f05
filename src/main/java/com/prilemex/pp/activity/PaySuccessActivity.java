/*
 * Shows the confirmation page after a payment. getView inflates the layout, binds both buttons to
 * this activity and fills the count text from the "proNum" extra. It also registers the page
 * through setStack, which onDestroy undoes with removeStack. Both buttons first finish any open
 * PayDetailsActivity and UserRechargeActivity found through getMapActivity and broadcast
 * PERSONAL_CENTER. One button then opens the records page, or the login page; the other resets the
 * main activity to its default page. onResume and onPause bracket the page for MobclickAgent
 * analytics.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.umeng.analytics.MobclickAgent;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private TextView txt_num;
    private Button btn_chakan, btn_jixu;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.pay_success);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_pay_success, null);
        initView();
        initListener();
        // The extra is read without a default, so a caller that omits "proNum" passes null into
        // the format call below.
        String num = getIntent().getStringExtra("proNum");
        txt_num.setText(String.format(getResources().getString(R.string.pay_num), num));
        // Registering here lets other pages reach this one through the shared stack; removeStack
        // in onDestroy keeps that registry from holding finished pages.
        setStack(this);
        return view;
    }

    private void initView() {

        txt_num = (TextView) view.findViewById(R.id.txt_num);
        btn_chakan = (Button) view.findViewById(R.id.btn_chakan);
        btn_jixu = (Button) view.findViewById(R.id.btn_jixu);
    }

    private void initListener() {

        btn_jixu.setOnClickListener(this);
        btn_chakan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chakan:
                //查看记录页面
                if (getMapActivity(PayDetailsActivity.class.getName()) != null) {
                    //如果详情页面已经存在的话，将其销毁
                    getMapActivity(PayDetailsActivity.class.getName()).finish();
                }
                // getMapActivity is looked up twice, once to test and once to finish. Finishing
                // the pages that led here keeps Back from returning to a completed payment.
                if (getMapActivity(UserRechargeActivity.class.getName()) != null) {
                    getMapActivity(UserRechargeActivity.class.getName()).finish();
                }
                //购买成功,需要更改个人中心数据
                ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                //进行页面跳转时需要进行登录状态的判断
                if (HttpRequest.getInstance().isLogin(this)) {
                    // FLAG_ACTIVITY_SINGLE_TOP reuses the records page if it is already on top,
                    // instead of stacking a second copy.
                    startActivity(new Intent(this, IndianaRecordsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    //将自己销毁
                    finish();
                } else {
                    // This page is not finished on this branch, so it stays under the login screen
                    // and is visible again when the user backs out of login.
                    startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.btn_jixu:
                //继续参与
                if (getMapActivity(PayDetailsActivity.class.getName()) != null) {
                    getMapActivity(PayDetailsActivity.class.getName()).finish();
                }
                if (getMapActivity(UserRechargeActivity.class.getName()) != null) {
                    getMapActivity(UserRechargeActivity.class.getName()).finish();
                }
                //购买成功,需要更改个人中心数据
                ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                //返回主页面并将自己销毁
                MyApplication.getInstance().getMainActivity().setDefaultPage();
                // setDefaultPage runs on the main activity before this page finishes, so that page
                // is already reset when it shows again.
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaySuccessActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaySuccessActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setStack in getView.
        removeStack(this);
    }
}
