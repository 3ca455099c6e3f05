/*
 * Shows account details: the balance passed in the "wabi" intent extra, consumption and recharge
 * totals formatted as 0.00, and two tabs that swap XiaoFeiRecordsFragment and
 * ChongZhiRecordsFragment into lin_content. An indicator image half the screen wide slides under
 * the chosen tab by changing its left margin. txtChangeColor highlights the chosen tab and
 * disables clicks on it. The recharge button opens UserRechargeActivity. While the activity is
 * alive, it is reachable through the static accountDetailActivity field.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.ChongZhiRecordsFragment;
import com.prilemex.pp.fragment.XiaoFeiRecordsFragment;
import com.prilemex.pp.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Class:  账户明细
 */
public class AccountDetailActivity extends BaseActivity implements android.view.View.OnClickListener {

    private View view;
    private LinearLayout lin_tab1, lin_tab2;
    private TextView txt_tab1, txt_tab2, txt_consumption, txt_recharge, txt_balance;
    private ImageView img_indicator;
    /**
     * Half the screen width, set by the posted runnable. It stays 0 until that runnable runs, and
     * tab 2 uses it as the indicator's left margin.
     */
    private int width;
    private String money;
    private Button btn_recharge;
    /**
     * Set in getView and cleared in onDestroy only when it still points at this instance, so a
     * newer instance's reference survives an older one's teardown.
     */
    public static AccountDetailActivity accountDetailActivity;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.account_detail_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_account_detail, null);
        initView();
        initListener();
        accountDetailActivity = this;
        money = getIntent().getStringExtra("wabi");
        txt_balance.setText(money);
        // The layout text serves as the format string, so it needs a specifier such as %s; a text
        // of "%s" would become "0.00".
        String sFromt = String.format(txt_consumption.getText().toString(), "0.00");
        txt_consumption.setText(sFromt);
        String sFromt1 = String.format(txt_recharge.getText().toString(), "0.00");
        txt_recharge.setText(sFromt1);
        // Indicator spans half the screen width, one tab each
        img_indicator.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_indicator.getLayoutParams();
                width = ScreenUtil.getInstance(AccountDetailActivity.this).getScreenWidth() / 2;
                params.width = width;
                img_indicator.setLayoutParams(params);
            }
        });

        // Starts on tab 1, which is highlighted, not clickable and showing its fragment.
        txtChangeColor(R.id.lin_tab1);
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of the change being lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.lin_content, new XiaoFeiRecordsFragment()).commitAllowingStateLoss();
        setStack(this);
        return view;
    }

    private void initView() {
        lin_tab1 = (LinearLayout) view.findViewById(R.id.lin_tab1);
        lin_tab2 = (LinearLayout) view.findViewById(R.id.lin_tab2);
        txt_tab1 = (TextView) view.findViewById(R.id.txt_tab1);
        txt_tab2 = (TextView) view.findViewById(R.id.txt_tab2);
        txt_consumption = (TextView) view.findViewById(R.id.txt_consumption);
        txt_recharge = (TextView) view.findViewById(R.id.txt_recharge);
        img_indicator = (ImageView) view.findViewById(R.id.img_indicator);
        txt_balance = (TextView) view.findViewById(R.id.txt_balance);
        btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
    }

    private void initListener() {
        lin_tab1.setOnClickListener(this);
        lin_tab2.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click. The recharge button matches no case in txtChangeColor, so the tabs
        // stay unchanged.
        txtChangeColor(v.getId());
        switch (v.getId()) {
            case R.id.lin_tab1:
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_indicator.getLayoutParams();
                params.leftMargin = 0;
                img_indicator.setLayoutParams(params);
                getFragmentManager().beginTransaction().replace(R.id.lin_content, new XiaoFeiRecordsFragment()).commitAllowingStateLoss();
                break;
            case R.id.lin_tab2:
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) img_indicator.getLayoutParams();
                // Example: on a 1080-pixel-wide screen width is 540, so the indicator moves 540
                // pixels right, under tab 2.
                params1.leftMargin = width;
                img_indicator.setLayoutParams(params1);
                getFragmentManager().beginTransaction().replace(R.id.lin_content, new ChongZhiRecordsFragment()).commitAllowingStateLoss();
                break;
            case R.id.btn_recharge:
                Intent intent = new Intent(this, UserRechargeActivity.class);
                intent.putExtra("type", "account_details");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Colors the selected tab with txt_indian_records and the other with txt_consumption. It
     * leaves only the other tab clickable, so tapping the current tab again does not reload its
     * fragment.
     */
    private void txtChangeColor(int id) {
        switch (id) {
            case R.id.lin_tab1:
                lin_tab1.setClickable(false);
                lin_tab2.setClickable(true);
                txt_tab1.setTextColor(getResources().getColor(R.color.txt_indian_records));
                txt_tab2.setTextColor(getResources().getColor(R.color.txt_consumption));
                break;

            case R.id.lin_tab2:
                lin_tab1.setClickable(true);
                lin_tab2.setClickable(false);
                txt_tab1.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_tab2.setTextColor(getResources().getColor(R.color.txt_indian_records));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccountDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountDetailActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStack pairs with the setStack call in getView.
        removeStack(this);
        if (accountDetailActivity == this) {
            accountDetailActivity = null;
        }
    }
}
