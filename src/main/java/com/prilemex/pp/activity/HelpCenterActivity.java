/*
 * Static help page. getView inflates the help layout and registers the activity with setStack, and
 * onDestroy undoes that with removeStack. onResume and onPause report page start and end to the
 * Umeng analytics agent under the name "HelpCenterActivity".
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {

    private View view;
    @Override
    public String initTitle() {
        return getResources().getString(R.string.htlp_center_title);
    }

    @Override
    public View getView() {
        view= LayoutInflater.from(this).inflate(R.layout.activity_help_center,null);
        setStack(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpCenterActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
