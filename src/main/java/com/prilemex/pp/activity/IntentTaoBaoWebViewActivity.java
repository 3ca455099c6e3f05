/*
 * Hosts one WebView in which the Alibc trade SDK opens one of three page kinds, chosen by the
 * "type" extra. These are an item detail page by item id, a page at a given URL, or the user's
 * order list filtered by a status code. All three build the same show and taoke parameters and
 * pass the same kind of trade callback. After a trade, that callback reopens this activity on the
 * order list: the to-send tab if any order was paid, the to-pay tab otherwise. onActivityResult
 * forwards results to the SDK's CallbackContext, and onDestroy shuts the SDK down before leaving
 * the activity stack.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.prilemex.pp.R;

public class IntentTaoBaoWebViewActivity extends BaseActivity {

    private View view;
    /**
     * Values of the "type" extra that getView switches on; launching intents set type to one of
     * these.
     */
    public static String NINE_BACK_NINE = "nine_back_nine";
    private String itemId;
    private WebView web_view;
    public static String COUPON_PRODUCT_DETAILS = "coupon_product_details";
    public static String MY_ORDER = "my_order";
    public static String NOTICE_INFO = "notice_info";
    private String type;
    private String url;
    private int status;
    private String title;
    /**
     * Taoke pid passed into every AlibcTaokeParams built here.
     */
    private String PID = "YOUR_TAOKE_PID";
    /**
     * Order-list status codes carried as strings in the "status" extra and parsed to int for
     * AlibcMyOrdersPage; the trade callbacks reopen this screen with WAIT_SEND or WAIT_PAY.
     */
    public static String ALL_ORDER = "0";//全部
    public static String WAIT_PAY = "1";//待付款
    public static String WAIT_SEND = "2";//待发货
    public static String WAIT_CONFIRM = "3";//待确认
    public static String WAIT_RATE = "4";//待评价

    @Override
    public String initTitle() {
        // The title comes from the launching intent; the trade callbacks set it for the order list
        // screens they open.
        title = getIntent().getStringExtra("title");
        return title;
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_intent_tao_bao_web_view, null);
        setStack(this);
        web_view = (WebView) view.findViewById(R.id.web_view);
        type = getIntent().getStringExtra("type");
        // Which extra is read depends on type: itemId for NINE_BACK_NINE, url for the coupon and
        // notice kinds, status for MY_ORDER. A type matching none leaves the WebView unloaded.
        if (type.equals(NINE_BACK_NINE)) {
            itemId = getIntent().getStringExtra("itemId");
            initWebView(itemId);
        } else if (type.equals(COUPON_PRODUCT_DETAILS)) {
            // The appended part starts with '&', so coupon urls are expected to already carry a
            // query; notice urls are opened as given.
            url = getIntent().getStringExtra("url") + "&nowake=1";
            initCouponPage(url);
        } else if (type.equals(MY_ORDER)) {
            // The status extra must be a numeric string such as WAIT_PAY's "1"; parseInt turns it
            // into the int the order page takes.
            status = Integer.parseInt(getIntent().getStringExtra("status"));
            initMyOrderPage(status);
        } else if (type.equals(NOTICE_INFO)) {
            url = getIntent().getStringExtra("url");
            initCouponPage(url);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down and the content view swapped for an empty layout before
        // super.onDestroy, so the WebView is detached from the window first.
        AlibcTradeSDK.destory();
        setContentView(R.layout.view_null);
        super.onDestroy();
        removeStack(this);
    }

    private void initWebView(String itemId) {
        // 商品id
        AlibcBasePage detailPage = new AlibcDetailPage(itemId);
        /**
         * 配置打开页面方式
         */
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // All three page kinds use H5 open type with push enabled; only the back URL differs
        // between the detail page and the other two.
        alibcShowParams.setBackUrl("https://h5.m.taobao.com");
        alibcShowParams.setOpenType(OpenType.H5);
        alibcShowParams.setNeedPush(true);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", "");
        // The page loads into web_view with fresh default clients. onFailure does nothing, so on
        // failure the page stays as it is.
        AlibcTrade.show(IntentTaoBaoWebViewActivity.this, web_view, new WebViewClient(), new WebChromeClient(), detailPage, alibcShowParams, alibcTaokeParams, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                // Any paid order leads to the order list at WAIT_SEND, and an unpaid trade leads
                // to WAIT_PAY. Either way a new instance of this activity opens with type
                // MY_ORDER, so initMyOrderPage runs there.
                if (tradeResult.payResult.paySuccessOrders.size() > 0) {
                    Intent intent = new Intent(IntentTaoBaoWebViewActivity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", "我的订单");
                    intent.putExtra("type", MY_ORDER);
                    intent.putExtra("status", WAIT_SEND);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IntentTaoBaoWebViewActivity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", "我的订单");
                    intent.putExtra("type", MY_ORDER);
                    intent.putExtra("status", WAIT_PAY);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    /**
     * 使用传入url打开页面
     */
    private void initCouponPage(String url) {
        // Used by both the coupon and notice types, with the same show and taoke setup as the
        // detail page.
        AlibcBasePage urlPage = new AlibcPage(url);
        /**
         * 配置打开页面方式
         */
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setBackUrl("tbopenYOUR_APP_KEY:https://h5.m.taobao.com");
        alibcShowParams.setOpenType(OpenType.H5);
        alibcShowParams.setNeedPush(true);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", "");
        AlibcTrade.show(IntentTaoBaoWebViewActivity.this, web_view, new WebViewClient(), new WebChromeClient(), urlPage, alibcShowParams, alibcTaokeParams, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                // Same routing as the detail page callback: paid orders go to WAIT_SEND, otherwise
                // WAIT_PAY.
                if (tradeResult.payResult.paySuccessOrders.size() > 0) {
                    Intent intent = new Intent(IntentTaoBaoWebViewActivity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", "我的订单");
                    intent.putExtra("type", MY_ORDER);
                    intent.putExtra("status", WAIT_SEND);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IntentTaoBaoWebViewActivity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", "我的订单");
                    intent.putExtra("type", MY_ORDER);
                    intent.putExtra("status", WAIT_PAY);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 我的订单
     */
    private void initMyOrderPage(int status) {
        // The order page gets the same trade callback, so a trade finished from within the order
        // list opens yet another order-list instance on top.
        AlibcBasePage myOrdersPage = new AlibcMyOrdersPage(status, false);
        /**
         * 配置打开页面方式
         */
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setBackUrl("tbopenYOUR_APP_KEY:https://h5.m.taobao.com");
        alibcShowParams.setOpenType(OpenType.H5);
        alibcShowParams.setNeedPush(true);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", "");
        AlibcTrade.show(IntentTaoBaoWebViewActivity.this, web_view, new WebViewClient(), new WebChromeClient(), myOrdersPage, alibcShowParams, alibcTaokeParams, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                if (tradeResult.payResult.paySuccessOrders.size() > 0) {
                    Intent intent = new Intent(IntentTaoBaoWebViewActivity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", "我的订单");
                    intent.putExtra("type", MY_ORDER);
                    intent.putExtra("status", WAIT_SEND);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IntentTaoBaoWebViewActivity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", "我的订单");
                    intent.putExtra("type", MY_ORDER);
                    intent.putExtra("status", WAIT_PAY);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    /**
     * Hands activity results to the SDK's CallbackContext, so flows the SDK launched from this
     * activity receive their results.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }


}
