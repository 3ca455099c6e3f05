/*
 * Static page of important clauses. getView inflates the layout and calls setStack, and onDestroy
 * calls removeStack. onResume and onPause send paired page start and end events named
 * "ImportantClauseActivity" to the Umeng analytics agent.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 重要条款
 */
public class ImportantClauseActivity extends BaseActivity {
    private View view;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.important_clause_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_important_clause, null);
        setStack(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImportantClauseActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImportantClauseActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
