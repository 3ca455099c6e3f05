// Stand-in for the Alipay SDK's pay call (not served here): every order answers unpaid, unless a
// test has called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The answer for a paid order. */
    public static final String PAID = "paid";
    /** The answer for an order that was not paid. */
    public static final String UNPAID = "unpaid";

    private static boolean paid;

    /**
     * For tests only: whether orders are answered as paid. Nothing else may call it.
     */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order that orderInfo describes and answers PAID or UNPAID. Like the real call it
     * may block, so it is called off the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return paid ? PAID : UNPAID;
    }
}
