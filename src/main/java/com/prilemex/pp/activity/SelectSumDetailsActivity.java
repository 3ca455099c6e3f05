/*
 * Shows a fixed results-detail page: BaseActivity takes the title from initTitle and the inflated
 * layout from getView. The screen joins BaseActivity's stack when its view is built and leaves it
 * in onDestroy. Only analytics page start and end are recorded, in onResume and onPause.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 挑选结果详情
 */
public class SelectSumDetailsActivity extends BaseActivity {

    private View view;
    @Override
    public String initTitle() {
        return getResources().getString(R.string.sum_jieguo_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_select_sum_details,null);
        setStack(this);
        return view;
    }

    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelectSumDetailsActivity");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelectSumDetailsActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
