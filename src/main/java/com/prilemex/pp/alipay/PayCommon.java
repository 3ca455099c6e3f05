package com.prilemex.pp.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 * Hands the order string that the server built to the Alipay SDK off the main thread, and reports
 * the answer through OnAliPayStatus on the main thread, so a listener set just after pay() is
 * called still hears it.
 */
public class PayCommon {
    private Activity activity;
    private OnAliPayStatus onAliPayStatus;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param proNum the number of products paid for, 0 for a recharge; the callers use it
     *               themselves, the payment does not depend on it
     */
    public PayCommon(Activity activity, int proNum) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onAliPayStatus == null) {
                            return;
                        }
                        if (PayTask.PAID.equals(result)) {
                            onAliPayStatus.aliPaySuccess();
                        } else {
                            onAliPayStatus.aliPayFiail("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    public void setOnAliPayStatus(OnAliPayStatus onAliPayStatus) {
        this.onAliPayStatus = onAliPayStatus;
    }

    public interface OnAliPayStatus {
        void aliPaySuccess();

        void aliPayFiail(String error);
    }
}
