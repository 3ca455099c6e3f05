/*
 * Shows HTML text passed in the "content" extra in a WebView under the common title bar.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.prilemex.pp.R;

/**
 * 图文详情: the product's rich-text description, handed in as the "content" extra, shown in a
 * WebView.
 */
public class GraphicDetailsActivity extends BaseActivity {

    @Override
    public String initTitle() {
        return getResources().getString(R.string.graphic_details_title);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(this).inflate(R.layout.screen_web_view, null);
        WebView web_view = (WebView) view.findViewById(R.id.web_view);
        String content = getIntent().getStringExtra("content");
        // With a null base URL the string is loaded as HTML data; a missing extra shows an empty
        // page.
        web_view.loadDataWithBaseURL(null, content != null ? content : "", "text/html", "utf-8", null);
        return view;
    }
}
