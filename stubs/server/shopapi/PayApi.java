package shopapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Money area of the shop API stand-in: recharges (RECHARGER), the records of money moves (USER_RECORDS) and the
 * payments that WeChat and Alipay confirm.
 * <p>
 * A payment: RECHARGER (and any other area through {@link #pay}) stores an unpaid row in payments and answers
 * {pay_type, order_info}; the app hands order_info to the payment SDK. The SDK stand-ins (stubs/java) answer unpaid,
 * and then nothing changes here. Only after a test's own setPaid(true) do they confirm the payment the way the
 * platforms do: Alipay's notifies the notify_url that order_info carries (the route pay/notify, with out_trade_no,
 * total_fee and trade_status); WeChat's confirms the prepay id at the WeChat platform stand-in, the host
 * pay.weixin.example registered here (GET /confirm?prepay_id=...), which settles the payment as WeChat's notice
 * would. A payment settles once: its purpose's {@link Settle} runs (a recharge adds the money to the user's balance
 * and records it), and later notices change nothing.
 * <p>
 * Tables: payments {id, uid, purpose, ref, way, money, trade_no, prepay_id, state (unpaid, paid), time},
 * money_records {id, uid, type, pay, num, tag, content, time}: one row per move of a user's money balance
 * (users.money), pay "1" in and "-1" out, tag the way of payment (weixin, alipay) or "", time in seconds. Record
 * types: "1" spent on lottery orders, "2" recharge, "3" commission moved to the balance; an area adds its own.
 * Codes: "004-1" the amount is not a positive sum up to 10000, "004-2" no such way of payment, "004-3" the notice
 * does not match the payment; and the shared "000-1", "000-2", "001-1".
 */
public final class PayApi {
    public static final String NOTIFY_URL = "http://" + ShopServer.API_HOST + "/api/pay/notify";
    public static final String WEIXIN_HOST = "pay.weixin.example";
    private static final BigDecimal MAX = new BigDecimal("10000");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Settle> SETTLES = new HashMap<>();

    /** What a paid payment of one purpose does; an area registers its own with {@link #onPaid}. */
    public interface Settle {
        void paid(Store store, JsonObject payment) throws ApiError;
    }

    private PayApi() {
    }

    static void register(ShopServer server) {
        server.route("recharger/a_to_account", PayApi::recharge);
        server.route("user/a_money_recordlist", PayApi::records);
        server.route("pay/notify", PayApi::alipayNotify);
        server.host(WEIXIN_HOST, exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            Matcher prepay = Pattern.compile("prepay_id=(\\w+)").matcher(query);
            JsonObject payment = exchange.getRequestURI().getPath().equals("/confirm") && prepay.find()
                    ? server.store.find("payments", "prepay_id", prepay.group(1)) : null;
            boolean done = false;
            if (payment != null) {
                try {
                    settle(server.store, payment);
                    done = true;
                } catch (ApiError e) {
                    // the payment stays unpaid
                }
            }
            byte[] answer = (done ? "SUCCESS" : "FAIL").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(done ? 200 : 404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        onPaid("recharge", (store, payment) -> {
            JsonObject user = store.find("users", "id", Store.text(payment, "uid"));
            BigDecimal money = amount(Store.text(payment, "money"));
            add(user, "money", money);
            record(store, Store.text(user, "id"), "2", "1", money, Store.text(payment, "way"), "账户充值");
        });
    }

    public static void onPaid(String purpose, Settle settle) {
        SETTLES.put(purpose, settle);
    }

    /** The money parameter of a recharge: a positive sum up to 10000. */
    private static Object recharge(Call call) throws ApiError {
        JsonObject user = call.user();
        BigDecimal money;
        try {
            money = amount(call.param("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0 || money.compareTo(MAX) > 0) {
            throw new ApiError("004-1", "充值金额不正确");
        }
        return pay(call.store(), Store.text(user, "id"), "recharge", "", call.param("type"), money);
    }

    /**
     * Opens an unpaid payment of money by way (weixin or alipay) for a purpose registered with onPaid; ref names the
     * area's own row. Answers {pay_type, order_info} as the app's payment screens read it.
     */
    public static JsonObject pay(Store store, String uid, String purpose, String ref, String way, BigDecimal money)
            throws ApiError {
        if (!way.equals("weixin") && !way.equals("alipay")) {
            throw new ApiError("004-2", "不支持的支付方式");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("uid", uid);
        payment.addProperty("purpose", purpose);
        payment.addProperty("ref", ref);
        payment.addProperty("way", way);
        payment.addProperty("money", text(money));
        payment.addProperty("trade_no", String.format("P%d%06d", System.currentTimeMillis(), RANDOM.nextInt(1000000)));
        payment.addProperty("prepay_id", way.equals("weixin") ? String.format("wx%016x", RANDOM.nextLong()) : "");
        payment.addProperty("state", "unpaid");
        payment.addProperty("time", now());
        store.insert("payments", payment);
        JsonObject answer = new JsonObject();
        answer.addProperty("pay_type", way);
        if (way.equals("alipay")) {
            answer.addProperty("order_info", "out_trade_no=\"" + Store.text(payment, "trade_no") + "\"&subject=\""
                    + (purpose.equals("recharge") ? "账户充值" : "订单支付") + "\"&total_fee=\"" + text(money)
                    + "\"&notify_url=\"" + NOTIFY_URL + "\"");
        } else {
            JsonObject order = new JsonObject();
            order.addProperty("appid", "wx_shop_app");
            order.addProperty("partnerid", "shop_partner");
            order.addProperty("prepayid", Store.text(payment, "prepay_id"));
            order.addProperty("noncestr", String.format("%016x", RANDOM.nextLong()));
            order.addProperty("timestamp", String.valueOf(now()));
            order.addProperty("package", "Sign=WXPay");
            order.addProperty("sign", String.format("%016x", RANDOM.nextLong()));
            answer.addProperty("order_info", order.toString());
        }
        return answer;
    }

    /** Alipay's notice of a payment: the trade number and sum must match an open payment. */
    private static Object alipayNotify(Call call) throws ApiError {
        JsonObject payment = call.store().find("payments", "trade_no", call.param("out_trade_no"));
        if (payment == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这笔支付");
        }
        try {
            if (amount(call.param("total_fee")).compareTo(amount(Store.text(payment, "money"))) != 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new ApiError("004-3", "支付金额不符");
        }
        if (call.param("trade_status").equals("TRADE_SUCCESS")) {
            settle(call.store(), payment);
        }
        call.message = "success";
        return null;
    }

    private static void settle(Store store, JsonObject payment) throws ApiError {
        synchronized (store) {
            if (!"paid".equals(Store.text(payment, "state"))) {
                SETTLES.get(Store.text(payment, "purpose")).paid(store, payment);
                payment.addProperty("state", "paid");
            }
        }
    }

    /** The user's money records, newest first; type and pay filter them when sent. */
    private static Object records(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        String type = call.opt("type", null);
        String pay = call.opt("pay", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : call.store().where("money_records", "uid", uid)) {
            if ((type == null || type.equals(Store.text(row, "type")))
                    && (pay == null || pay.equals(Store.text(row, "pay")))) {
                rows.add(row);
            }
        }
        return call.page(newestFirst(rows));
    }

    /** Rows by time, newest first, and by id among the same time. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(Store.text(row, "time")))
                .thenComparing(row -> Long.parseLong(Store.text(row, "id"))).reversed());
        return rows;
    }

    /** Writes one move of a user's money balance. */
    public static void record(Store store, String uid, String type, String pay, BigDecimal num, String tag,
                              String content) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("type", type);
        row.addProperty("pay", pay);
        row.addProperty("num", text(num));
        row.addProperty("tag", tag);
        row.addProperty("content", content);
        row.addProperty("time", now());
        store.insert("money_records", row);
    }

    /** Adds delta (negative to take) to a money field of a row, kept as text with two decimals. */
    public static void add(JsonObject row, String field, BigDecimal delta) {
        String old = Store.text(row, field);
        row.addProperty(field, text((old == null ? BigDecimal.ZERO : amount(old)).add(delta)));
    }

    /** A sum as sent or stored; NumberFormatException when it is not a number. */
    public static BigDecimal amount(String text) {
        return new BigDecimal(text.trim());
    }

    public static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
