/*
 * Opens the Taobao cart inside this fragment's WebView through the Alibc trade SDK, as an H5 page
 * with the taoke PID. The WebViewClient passed to the SDK sends product-detail and
 * order-submission links to IntentTaoBaoWebViewActivity with a matching title, and lets the
 * WebView load any other link itself. All of this runs once, from onCreateView.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.util.StatusBar;

public class TaoBaoShoppingCartFragment extends Fragment {

    private Context context;

    // 淘客 pid
    private String PID = "YOUR_TAOKE_PID";
    private View view;
    private WebView webView;
    private TextView txt_title;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tao_bao_shopping_cart_fragment, null);
        webView = (WebView) view.findViewById(R.id.web_view);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("淘宝购物车");
        txt_title.setVisibility(View.VISIBLE);
        // context is the attaching Activity set in onAttach, which runs before onCreateView, so
        // the Activity casts here and in IntentTaoBaoCart hold.
        StatusBar.getIntanst((Activity) context).setTxtPaint(txt_title);
        // 打开淘宝购物车页面
        IntentTaoBaoCart();
        return view;
    }

    // 打开淘宝购物车页面
    private void IntentTaoBaoCart() {
        //构造一个需要展示的page:
        AlibcBasePage alibcMyCartsPage = new AlibcMyCartsPage();

        //构造一个sdk窗口需要的show参数对象：
        AlibcShowParams params = new AlibcShowParams();
        params.setBackUrl("https://h5.m.taobao.com");
        //设置页面打开方式为h5
        params.setOpenType(OpenType.H5);
        params.setNeedPush(true);
        // Only the pid is filled in; the two remaining taoke values are sent empty.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(PID, "", "");

        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(context, IntentTaoBaoWebViewActivity.class);
                intent.putExtra("type", IntentTaoBaoWebViewActivity.COUPON_PRODUCT_DETAILS);
                intent.putExtra("url", url);
                if (url.startsWith("https://a.m.taobao.com/")) {
                    intent.putExtra("title", "商品详情");
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("https://h5.m.taobao.com/")) {
                    intent.putExtra("title", "提交订单");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        };
        webChromeClient = new WebChromeClient();

        // The SDK renders the cart into webView using the two clients built above, so link
        // handling depends on webViewClient; the trade callbacks leave the screen unchanged.
        AlibcTrade.show((Activity) context, webView, webViewClient, webChromeClient, alibcMyCartsPage, params, taokeParams, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

}
