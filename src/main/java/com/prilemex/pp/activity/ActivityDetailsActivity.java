/*
 * Shows the activity details screen from a fixed layout with no data or listeners. getView
 * inflates the layout and calls setStack, and onDestroy calls removeStack. onResume and onPause
 * report page start and end to Umeng analytics under the same page name.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Class:  活动详情
 */
public class ActivityDetailsActivity extends BaseActivity {
    private View view;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.activity_details_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_activity_details, null);
        setStack(this);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActivityDetailsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
