package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilemex.pp.R;

/**
 * A web page under the common title bar: the title comes in the "title" extra, the page in "url".
 * Links followed on the page open in the same WebView.
 */
public class TitleWebViewActivity extends BaseActivity {

    @Override
    public String initTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(this).inflate(R.layout.screen_web_view, null);
        WebView web_view = (WebView) view.findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
        return view;
    }
}
