package shopapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My lottery on the shop API stand-in: the periods a user takes part in (INDEANA_RECORDS_105), a user's lucky codes in
 * a period (SELECT_CODE), and the prizes a user wins, step by step (WINNING_RECORD, DELIVER_DETAILS and
 * OK_PRODUCT_DETAILS, OK_ADDRESS, OK_SHOUHUO, PRODUCT_DUIHUAN_WABI, PRODUCT_CZ_HUAFEI).
 * <p>
 * Table wins {id, uid (the winner), sp_id (the period won), status, order_code, time (announced, s), address {re_name,
 * mobile, sheng, shi, xian, street, zcode} (copied from the winner's addresses when confirmed), send {freight_company,
 * freight_code, time} (the shop's shipment), claim ("wb" coins, "cz" phone top-up), claim_mobile}: one row per
 * announced period, made with status 2 for its winner the first time it is read. status is a set of bits, each step
 * adding its own: 2 won, 4 address confirmed, 8 shipped, 16 received, 32 shared (a sun order written about it).
 * A prize's kind comes from its goods: goods.type "1" is a virtual prize worth goods.to_money yuan, claimed once as
 * that many coins (users.money) or as a top-up of that much to a phone, which completes it at once (status 30);
 * other goods are sent to the confirmed address and received by the winner.
 * Codes: "008-1" the prize is not at the step this call takes it from, "008-2" the prize is of the other kind; and
 * the shared "000-1" (also a mobile that is not 11 digits from 1), "000-2" (no such prize or address of this user),
 * "001-1".
 */
public final class WinningApi {
    static final int WON = 2;
    static final int ADDRESSED = 4;
    static final int SHIPPED = 8;
    static final int RECEIVED = 16;
    static final int SHARED = 32;

    private WinningApi() {
    }

    static void register(ShopServer server) {
        server.route("user_goods/a_dblist_105", WinningApi::records);
        server.route("goods/get_codes", WinningApi::codes);
        server.route("user_goods/a_zjlist", WinningApi::list);
        server.route("user_goods/a_zjinfo", WinningApi::details);
        server.route("user_goods/a_simple_zjinfo", WinningApi::details);
        server.route("user_goods/a_zj_address", WinningApi::confirmAddress);
        server.route("user_goods/a_zj_receiver", WinningApi::receive);
        server.route("user_goods/a_sp_to_money", WinningApi::toCoins);
        server.route("user_goods/a_sp_to_usermobile", WinningApi::toTopUp);
    }

    /** INDEANA_RECORDS_105: the user's periods, type "on" those still selling, "end" the others; with the server time s_time. */
    private static Object records(Call call) throws ApiError {
        boolean on = call.param("type").equals("on");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : records(call.store(), Store.text(call.user(), "id"))) {
            if (on == "1".equals(Store.text(row, "k_status"))) {
                rows.add(row);
            }
        }
        JsonObject page = call.page(rows);
        page.addProperty("s_time", String.valueOf(System.currentTimeMillis() / 1000));
        return page;
    }

    /**
     * Each period a user bought shares in, the latest purchase first (the app's JxzBaen and YjxBaen): the period's
     * fields, gonumber (the user's shares), k_status ("1" selling, "2" counting down to the draw, "3" announced) and,
     * once sold out, the draw: q_end_time, and when announced q_uid, q_user, q_user_code, q_gonumber (the winner's shares).
     */
    static List<JsonObject> records(Store store, String uid) {
        Map<String, JsonObject> periods = new LinkedHashMap<>();
        LotteryApi.periods(store);
        List<JsonObject> bought = store.where("buy_records", "uid", uid);
        bought.sort(Comparator.comparingLong(record -> -LotteryApi.millis(Store.text(record, "time"))));
        for (JsonObject record : bought) {
            periods.putIfAbsent(Store.text(record, "sp_id"), store.find("periods", "id", Store.text(record, "sp_id")));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject period : periods.values()) {
            JsonObject row = LotteryApi.periodView(store, period);
            String status = Store.text(period, "t_status");
            row.addProperty("sp_id", Store.text(period, "id"));
            row.addProperty("gonumber", String.valueOf(LotteryApi.shares(store, period, uid)));
            row.addProperty("k_status", "0".equals(status) ? "1" : "1".equals(status) ? "2" : "3");
            row.addProperty("q_end_time", Store.text(period, "q_end_time"));
            if ("2".equals(status)) {
                String winner = Store.text(period, "q_uid");
                row.addProperty("q_uid", winner);
                row.addProperty("q_user", Store.text(store.find("users", "id", winner), "username"));
                row.addProperty("q_user_code", Store.text(period, "q_user_code"));
                row.addProperty("q_gonumber", String.valueOf(LotteryApi.shares(store, period, winner)));
            }
            rows.add(row);
        }
        return rows;
    }

    /** SELECT_CODE: the lucky codes user uid holds in period sp_id, in one comma-separated text. */
    private static Object codes(Call call) throws ApiError {
        JsonObject period = LotteryApi.period(call.store(), call.param("sp_id"));
        String uid = call.param("uid");
        StringBuilder codes = new StringBuilder();
        for (JsonObject record : LotteryApi.records(call.store(), period)) {
            if (uid.equals(Store.text(record, "uid"))) {
                long first = LotteryApi.num(record, "first_code");
                for (long code = first; code < first + LotteryApi.num(record, "gonumber"); code++) {
                    codes.append(codes.length() == 0 ? "" : ",").append(code);
                }
            }
        }
        if (codes.length() == 0) {
            throw new ApiError(ShopServer.NOT_FOUND, "您未参与本期夺宝");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("qishu", Store.text(period, "qishu"));
        answer.addProperty("title", Store.text(LotteryApi.goods(call.store(), period), "title"));
        answer.addProperty("code", codes.toString());
        answer.addProperty("q_user_code", "2".equals(Store.text(period, "t_status")) ? Store.text(period, "q_user_code") : "");
        answer.addProperty("is_luck", String.valueOf(uid.equals(Store.text(period, "q_uid")) && "2".equals(Store.text(period, "t_status"))));
        return answer;
    }

    /** WINNING_RECORD: the user's prizes, the latest announced first. */
    private static Object list(Call call) throws ApiError {
        return call.page(views(call.store(), Store.text(call.user(), "id")));
    }

    /** The prizes of a user as the lists show them, the latest announced first. */
    static List<JsonObject> views(Store store, String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject win : wins(store)) {
            if (uid.equals(Store.text(win, "uid"))) {
                rows.add(view(store, win));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> -LotteryApi.num(row, "q_end_time")).thenComparingLong(row -> -LotteryApi.num(row, "id")));
        return rows;
    }

    /**
     * A prize as the lists show it (the app's WinningRecordBaen, NoSunOrderBaen, TaCyRecordBaen): the win's id, status
     * and order_code, the period and its goods, the draw, gonumber (the winner's shares), type and to_money.
     */
    static JsonObject view(Store store, JsonObject win) {
        JsonObject period = store.find("periods", "id", Store.text(win, "sp_id"));
        JsonObject goods = LotteryApi.goods(store, period);
        JsonObject view = LotteryApi.periodView(store, period);
        view.addProperty("id", Store.text(win, "id"));
        view.addProperty("sp_id", Store.text(period, "id"));
        view.addProperty("order_id", Store.text(win, "id"));
        view.addProperty("order_code", Store.text(win, "order_code"));
        view.addProperty("status", Store.text(win, "status"));
        view.addProperty("gonumber", String.valueOf(LotteryApi.shares(store, period, Store.text(win, "uid"))));
        view.addProperty("q_uid", Store.text(win, "uid"));
        view.addProperty("q_user", Store.text(store.find("users", "id", Store.text(win, "uid")), "username"));
        view.addProperty("q_user_code", Store.text(period, "q_user_code"));
        view.addProperty("q_end_time", Store.text(period, "q_end_time"));
        view.addProperty("k_status", "3");
        view.addProperty("type", virtual(goods) ? "1" : "0");
        view.addProperty("to_money", virtual(goods) ? Store.text(goods, "to_money") : "");
        return view;
    }

    /** DELIVER_DETAILS and OK_PRODUCT_DETAILS: one prize of the user with its period, order, shipment and address. */
    private static Object details(Call call) throws ApiError {
        JsonObject win = win(call);
        JsonObject view = view(call.store(), win);
        JsonObject period = call.store().find("periods", "id", Store.text(win, "sp_id"));
        JsonObject goods = LotteryApi.goods(call.store(), period);
        JsonObject info = view.deepCopy();
        info.addProperty("id", Store.text(period, "id"));
        info.addProperty("cate_id", Store.text(goods, "cateid"));
        info.addProperty("brand_id", Store.text(goods, "brandid"));
        info.addProperty("q_counttime", Store.text(period, "q_counttime"));
        info.addProperty("time", Store.text(period, "q_end_time"));
        info.remove("status");
        JsonObject order = new JsonObject();
        order.addProperty("id", Store.text(win, "id"));
        order.addProperty("uid", Store.text(win, "uid"));
        order.addProperty("order_id", Store.text(win, "id"));
        order.addProperty("order_code", Store.text(win, "order_code"));
        order.addProperty("sp_id", Store.text(period, "id"));
        order.addProperty("sp_title", Store.text(goods, "title"));
        order.addProperty("sp_qishu", Store.text(period, "qishu"));
        order.addProperty("sp_price", Store.text(goods, "money"));
        order.addProperty("gonumber", Store.text(view, "gonumber"));
        order.addProperty("status", Store.text(win, "status"));
        order.addProperty("time", Store.text(win, "time"));
        JsonObject answer = new JsonObject();
        answer.add("sp_info", info);
        answer.add("order_details_info", order);
        answer.add("sp_send", win.get("send"));
        answer.add("sp_receiver_address", win.get("address"));
        return answer;
    }

    /** OK_ADDRESS: the winner of goods to be sent picks one of their addresses (address_id); the prize waits to be sent. */
    private static Object confirmAddress(Call call) throws ApiError {
        synchronized (call.store()) {
            JsonObject win = win(call);
            kind(call.store(), win, false);
            step(win, WON, ADDRESSED);
            JsonObject address = call.store().find("addresses", "id", call.param("address_id"));
            if (address == null || !Store.text(win, "uid").equals(Store.text(address, "uid"))) {
                throw new ApiError(ShopServer.NOT_FOUND, "收货地址不存在");
            }
            JsonObject copy = new JsonObject();
            for (String field : new String[]{"re_name", "mobile", "sheng", "shi", "xian", "street", "zcode"}) {
                copy.addProperty(field, Store.text(address, field));
            }
            win.add("address", copy);
            win.addProperty("status", String.valueOf(status(win) | ADDRESSED));
        }
        call.message = "确认成功";
        return null;
    }

    /** OK_SHOUHUO: the winner confirms that the goods sent have arrived. */
    private static Object receive(Call call) throws ApiError {
        synchronized (call.store()) {
            JsonObject win = win(call);
            step(win, SHIPPED, RECEIVED);
            win.addProperty("status", String.valueOf(status(win) | RECEIVED));
        }
        call.message = "收货成功";
        return null;
    }

    /** PRODUCT_DUIHUAN_WABI: a virtual prize becomes to_money coins on the winner's balance. */
    private static Object toCoins(Call call) throws ApiError {
        synchronized (call.store()) {
            JsonObject win = claim(call, "wb");
            JsonObject user = call.store().find("users", "id", Store.text(win, "uid"));
            BigDecimal coins = LotteryApi.amount(LotteryApi.goods(call.store(), call.store().find("periods", "id", Store.text(win, "sp_id"))), "to_money");
            user.addProperty("money", LotteryApi.amount(user, "money").add(coins).setScale(2).toPlainString());
        }
        call.message = "兑换成功";
        return null;
    }

    /** PRODUCT_CZ_HUAFEI: a virtual prize becomes a top-up of to_money yuan to the phone mobile. */
    private static Object toTopUp(Call call) throws ApiError {
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ShopServer.MISSING, "请输入正确的手机号");
        }
        synchronized (call.store()) {
            claim(call, "cz").addProperty("claim_mobile", mobile);
        }
        call.message = "充值成功";
        return null;
    }

    /** A virtual prize not claimed yet is claimed the given way and so completed. */
    private static JsonObject claim(Call call, String how) throws ApiError {
        JsonObject win = win(call);
        kind(call.store(), win, true);
        step(win, WON, ADDRESSED);
        win.addProperty("claim", how);
        win.addProperty("status", String.valueOf(status(win) | ADDRESSED | SHIPPED | RECEIVED));
        return win;
    }

    /** The prize zj_id of the logged-in user; "000-2" when there is none. */
    private static JsonObject win(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        String id = call.param("zj_id");
        for (JsonObject win : wins(call.store())) {
            if (id.equals(Store.text(win, "id")) && uid.equals(Store.text(win, "uid"))) {
                return win;
            }
        }
        throw new ApiError(ShopServer.NOT_FOUND, "中奖记录不存在");
    }

    /** A step from the status that has bit done to the one that adds bit next. */
    static void step(JsonObject win, int done, int next) throws ApiError {
        if ((status(win) & done) == 0 || (status(win) & next) != 0) {
            throw new ApiError("008-1", (status(win) & next) != 0 ? "该奖品已处理" : "该奖品尚未到这一步");
        }
    }

    private static void kind(Store store, JsonObject win, boolean virtual) throws ApiError {
        if (virtual != virtual(LotteryApi.goods(store, store.find("periods", "id", Store.text(win, "sp_id"))))) {
            throw new ApiError("008-2", virtual ? "该奖品为实物，请确认收货地址" : "该奖品为虚拟商品，请兑换领取");
        }
    }

    static int status(JsonObject win) {
        return Integer.parseInt(Store.text(win, "status"));
    }

    private static boolean virtual(JsonObject goods) {
        return "1".equals(Store.text(goods, "type"));
    }

    /** All prizes, after the draws are brought up to date: an announced period without one gets it for its winner. */
    static List<JsonObject> wins(Store store) {
        synchronized (store) {
            for (JsonObject period : LotteryApi.periods(store)) {
                if ("2".equals(Store.text(period, "t_status")) && store.find("wins", "sp_id", Store.text(period, "id")) == null) {
                    JsonObject win = new JsonObject();
                    win.addProperty("uid", Store.text(period, "q_uid"));
                    win.addProperty("sp_id", Store.text(period, "id"));
                    win.addProperty("status", String.valueOf(WON));
                    win.addProperty("order_code", String.format("ZJ%08d", LotteryApi.num(period, "id")));
                    win.addProperty("time", Store.text(period, "q_end_time"));
                    store.insert("wins", win);
                }
            }
            return new ArrayList<>(store.table("wins"));
        }
    }
}
