/*
 * Loads the page whose address arrives in the url extra into a WebView, under the title from
 * initTitle, and reports page start and end to analytics.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 线上检查更新
 */
public class CheckVersionActivity extends BaseActivity {
    private View view;
    private String url;
    private ProgressBar pro_bar;
    private WebView web_view;

    @Override
    public String initTitle() {
        return "版本更新";
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_check_version,null);

        url = getIntent().getStringExtra("url");

        pro_bar = (ProgressBar) view.findViewById(R.id.pro_bar);
        web_view = (WebView) view.findViewById(R.id.web_view);

        // Loading starts as soon as the view is built in getView.
        web_view.loadUrl(url);

        // Registered with the shared activity stack here and removed in onDestroy.
        setStack(this);

        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CheckVersionActivity"); //统计页面
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckVersionActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }


}
