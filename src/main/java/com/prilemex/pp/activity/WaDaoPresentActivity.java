/*
 * Shows the present screen through BaseActivity's title and view hooks, reports page start and end
 * to analytics, and keeps itself on the shared activity stack while alive.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

public class WaDaoPresentActivity extends BaseActivity{
    private View view;
    @Override
    public String initTitle() {
        return getResources().getString(R.string.wadao_present);
    }

    @Override
    public View getView() {
        // The view is inflated without a parent, and the stack entry added here is removed in
        // onDestroy.
        view = LayoutInflater.from(this).inflate(R.layout.activity_wa_dao_present,null);
        BaseActivity.setStack(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WaDaoPresentActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WaDaoPresentActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeStack(this);
    }
}
