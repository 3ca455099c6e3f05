package com.prilemex.pp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.ClipboardManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.List;

public class TaoBaoUtils {

    private static TaoBaoUtils taoBaoUtils;

    private String PID = "YOUR_TAOKE_PID";

    public static TaoBaoUtils getIntence() {
        if (taoBaoUtils == null) {
            taoBaoUtils = new TaoBaoUtils();
        }

        return taoBaoUtils;

    }


    /**
     * 打开商品详情页
     *
     * @param activity  当前页面
     * @param goods_id  商品的id
     */
    public void intentTaoBaoDetails(Activity activity, String goods_id) {


    }

    /**
     * 打开淘宝口令
     */
    public void intentTaoKeToKen(Activity activity, String toKen) {
        // CheckAPPIsInstall decides availability; when it reports false, only a toast is shown and
        // the clipboard is left untouched.
        if (CheckAPPIsInstall.isTaoBaoClientAvailable(activity)) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(toKen);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("taobao://");
            intent.setData(content_url);
            activity.startActivity(intent);
        }else{
            ToastManager.showShort(activity, "您还没有安装淘宝客户端");
        }

    }


    /**
     * 启动淘宝客户端
     */
    private void runTaoBaoClient(Activity activity) {
        try {
            // Throws NameNotFoundException when the package is absent, and the catch below only
            // prints it.
            PackageInfo pi = activity.getPackageManager().getPackageInfo("com.taobao.taobao",
                    0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);

            // Lists the activities of that package that answer ACTION_MAIN; only the first one is
            // used.
            List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);

            // An empty list makes next() throw NoSuchElementException, which the catch does not
            // cover.
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent();
                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                intent.setAction("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK starts the found activity in its own task; the action is
                // VIEW even though the lookup used MAIN.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化优惠券页面
     *
     * @param activity
     * @param url
     * @param web_view
     */
    private int initCouponPage(Activity activity, String url, WebView web_view) {
        AlibcBasePage urlPage = new AlibcPage(url);
        AlibcShowParams params = new AlibcShowParams();
        params.setBackUrl("tbopenYOUR_APP_KEY:https://h5.m.taobao.com");
        // OpenType.H5 has AlibcTrade render the page as web content inside web_view, using the
        // clients passed below.
        params.setOpenType(OpenType.H5);
        params.setNeedPush(true);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams(PID, "", "");

        int showCode = AlibcTrade.show(activity, web_view, new WebViewClient() {
                                           // Each URL passed here is loaded into the same
                                           // web_view, and returning false also lets the WebView
                                           // handle the URL itself.
                                           @Override
                                           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                               web_view.loadUrl(url);
                                               return false;
                                           }
                                       }, new WebChromeClient(), urlPage, params, taokeParams, null, new AlibcTradeCallback() {
                                           @Override
                                           public void onTradeSuccess(TradeResult tradeResult) {

                                           }

                                           @Override
                                           public void onFailure(int i, String s) {

                                           }
                                       }
        );
        // The code from AlibcTrade.show is returned unchanged, without interpretation here.
        return showCode;
    }


}
