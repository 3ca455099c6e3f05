// Stand-in for the Alibaba Baichuan trade SDK's page opener (not served here): it loads the page's
// URL on the shop stand-in host into the given WebView; no trade can be paid, so it answers with a
// failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    /** Returned by show when the page was loaded. */
    public static final int SHOW_OK = 0;
    /** Passed to onFailure: the page was shown but no order was paid. */
    public static final int NO_TRADE = 1;

    /**
     * Loads page's URL into webView with the given clients, then reports that no trade was paid.
     */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           AlibcTradeCallback callback) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(page.getUrl());
        if (callback != null) {
            callback.onFailure(NO_TRADE, "no order was paid");
        }
        return SHOW_OK;
    }
}
