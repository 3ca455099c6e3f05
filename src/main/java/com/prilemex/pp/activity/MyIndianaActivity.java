/*
 * Menu screen with three entries: raffle records, winning records and the user's own posted
 * orders. A click on each entry first checks the login state through HttpRequest. A logged-in user
 * is sent to the matching screen; otherwise the login screen opens. Every launch uses
 * FLAG_ACTIVITY_SINGLE_TOP, and the activity registers itself on the shared stack in getView and
 * removes itself in onDestroy.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;

/**
 *
 * 我的夺宝页面
 */
public class MyIndianaActivity extends BaseActivity implements View.OnClickListener {

    private View view;

    private TextView txt_indiana_record,txt_win_record,txt_my_sun_order;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.my_indiana_title);
    }

    @Override
    public View getView() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_my_indiana,null);
        
        initView();

        setStack(this);
        
        return view;
    }

    private void initView() {

        txt_indiana_record = (TextView) view.findViewById(R.id.txt_indiana_record);
        txt_win_record = (TextView) view.findViewById(R.id.txt_win_record);
        txt_my_sun_order = (TextView) view.findViewById(R.id.txt_my_sun_order);

        txt_indiana_record.setOnClickListener(this);
        txt_win_record.setOnClickListener(this);
        txt_my_sun_order.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.txt_indiana_record://夺宝记录

                // The login state is checked at click time, so logging in elsewhere takes effect
                // without rebuilding this screen.
                if (HttpRequest.getInstance().isLogin(this)){
                    startActivity(new Intent(this, IndianaRecordsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }else {
                    startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }


                break;
            case R.id.txt_win_record://中奖记录

                if (HttpRequest.getInstance().isLogin(this)){
                    startActivity(new Intent(this, WinningRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }else {
                    startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }

                break;
            case R.id.txt_my_sun_order://我的晒单
                if (HttpRequest.getInstance().isLogin(this)){
                    Intent intent = new Intent(this, TheSunActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The status value "person" is passed to the orders screen for the personal
                    // posts entry.
                    intent.putExtra("status","person");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added by setStack in getView.
        removeStack(this);
    }

}
