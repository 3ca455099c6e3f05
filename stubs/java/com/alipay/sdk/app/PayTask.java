// Stand-in for the Alipay SDK's pay call (not served here): every order answers unpaid, unless a
// test has called setPaid(true). A paid order is then notified, as Alipay's server does, to the
// notify_url that the order string carries (out_trade_no, total_fee, trade_status=TRADE_SUCCESS),
// so the shop's server learns of the payment; an unpaid one sends nothing.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * Pays the order that orderInfo describes (key="value" pairs joined by &amp;) and answers PAID
     * or UNPAID. Like the real call it blocks, so it is called off the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        if (!paid) {
            return UNPAID;
        }
        Map<String, String> order = new HashMap<String, String>();
        Matcher field = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
        while (field.find()) {
            order.put(field.group(1), field.group(2));
        }
        try {
            String notice = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(notice.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // the payment stands; the shop's server missed the notice
        }
        return PAID;
    }
}
