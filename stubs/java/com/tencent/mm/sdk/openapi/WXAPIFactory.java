// Stand-in for the WeChat SDK (not served here). A pay request is answered as WeChat answers it:
// the app's wxapi.WXPayEntryActivity is started with the answer, which its handleIntent gives to
// onResp. The answer is "unpaid" unless a test has called setPaid(true); then the request is paid at
// the WeChat platform stand-in (http://pay.weixin.example/confirm?prepay_id=..., served by the shop's
// server stand-in, which settles the payment as WeChat's notice does) and answered paid when the
// platform confirms it. An unpaid request sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "wx_resp_err_str";
    private static final String CONFIRM_URL = "http://pay.weixin.example/confirm?prepay_id=";

    private static boolean paid;

    /**
     * For tests only: whether pay requests are answered as paid. Nothing else may call it.
     */
    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        /**
         * The stand-in answers any app, so registering always succeeds.
         */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(final BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            if (!paid) {
                answer(req, false);
                return true;
            }
            // The payment is confirmed off the main thread, then answered on it.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean confirmed = false;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(CONFIRM_URL
                                + URLEncoder.encode(((PayReq) req).prepayId, "UTF-8")).openConnection();
                        confirmed = connection.getResponseCode() == 200;
                        connection.disconnect();
                    } catch (IOException e) {
                        // the platform is out of reach: not paid
                    }
                    final boolean answer = confirmed;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer(req, answer);
                        }
                    });
                }
            }).start();
            return true;
        }

        private void answer(BaseReq req, boolean paid) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -1);
            intent.putExtra(EXTRA_ERR_STR, paid ? "" : "unpaid");
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0),
                    intent.getIntExtra(EXTRA_ERR_CODE, -1), intent.getStringExtra(EXTRA_ERR_STR)));
            return true;
        }
    }
}
