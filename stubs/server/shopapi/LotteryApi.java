package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * The one-yuan lottery of the shop API stand-in: goods raffled period after period, buyers with lucky codes, orders
 * and their payment, and the draw.
 * <p>
 * Tables (times in seconds unless said otherwise; amounts as text with two decimals):
 * <ul>
 * <li>goods {id, cateid, brandid, title, thumb, picarr [image urls], content (html), money (price), yuanjia (list
 * price), yunjiage (price of one share: "1.00", or "10.00" in the ten-yuan area), zongrenshu (shares a period
 * sells), maxqishu (periods it runs), youxuan ("1": in the preferred area)}: a product.</li>
 * <li>periods {id (the app's sp_id), sid (goods id), qishu, canyurenshu (shares sold), shenyurenshu (shares left),
 * t_status ("0" selling, "1" sold out and counting down, "2" announced), time (opened), sold_time (the sell-out
 * purchase's time, "seconds.millis"), q_end_time (announced at), q_user_code (winning code), q_counttime (the sum A
 * below), q_uid (winner)}: one period of a product; the draw fills the q_ fields.</li>
 * <li>buy_records {id, uid, sp_id, gonumber (shares), first_code, time ("seconds.millis"), buy_ip, buy_address,
 * order_id}: a paid purchase of shares in a period; its lucky codes run from first_code to first_code + gonumber - 1.</li>
 * <li>orders {id, uid, cart [{id (period), buy_num}], total_money, status ("unpaid", "paying": sent to WeChat or
 * Alipay, "paid"), time, use_money, use_packet_id, pay_type, pay_money}: ORDER_SUBMIT writes one, ORDER_PAY pays
 * the user's latest unpaid order for the same periods.</li>
 * <li>red_packets {id, uid, title, money, limit_money, use_stime, use_etime, is_use ("0"/"1"), time, type, ref_id}
 * (RedPacketApi's table): ORDER_SUBMIT lists a user's usable ones, ORDER_PAY uses one.</li>
 * <li>users.money (AccountApi's table): the balance an order is paid from; each use is written to money_records
 * (PayApi's table) as type "1", pay "-1".</li>
 * </ul>
 * Lucky codes of a period run from 10000001 in the order the shares are paid. The draw, as the app explains it
 * (SelectSumDetailsActivity): when a period's last share is paid, take the last 100 purchase records of the whole
 * site up to that moment, write each record's time of day as the number HHmmssSSS (China time, {@link #ZONE}) and sum
 * them into A; the winning code is A mod zongrenshu + 10000001. The period counts down DRAW_DELAY seconds and is
 * then announced; the next period opens at once while qishu < maxqishu. Sold-out periods of the seed are drawn the
 * same way when first read.
 * <p>
 * Codes: "004-1" the period is no longer selling, "004-2" more shares than remain, "004-3" no unpaid order for
 * these goods, "004-4" the amounts do not add up to the order's total, "004-5" the balance is short, "004-6" the
 * red packet can't be used; and the shared "000-1", "000-2", "001-1".
 */
public final class LotteryApi {
    static final long DRAW_DELAY = 180;
    static final long FIRST_CODE = 10000001L;
    private static final int DRAW_RECORDS = 100;
    /** The shop's time zone, in which a purchase time is read as HHmmssSSS. */
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    private LotteryApi() {
    }

    static void register(ShopServer server) {
        server.route("goods/get_list", LotteryApi::list);
        server.route("goods/new_lottery", LotteryApi::latest);
        server.route("goods/history", LotteryApi::history);
        server.route("goods/info", LotteryApi::info);
        server.route("goods/buy_records", LotteryApi::buyRecords);
        server.route("goods/buy_count_record", LotteryApi::drawRecords);
        server.route("order/a_pay", LotteryApi::submit);
        server.route("order/a_pay_submit_105", LotteryApi::pay);
        PayApi.onPaid("lottery", (store, payment) -> settle(store, store.find("orders", "id", Store.text(payment, "ref"))));
    }

    /** INDEX_GRIDVIEW: the selling periods; type hot (nearest to sold out), new, price_high, price_low, ten, youxuan. */
    private static Object list(Call call) {
        String type = call.opt("type", "hot");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject period : periods(call.store())) {
            JsonObject goods = goods(call.store(), period);
            boolean in = type.equals("ten") ? amount(goods, "yunjiage").compareTo(BigDecimal.TEN) == 0
                    : !type.equals("youxuan") || "1".equals(Store.text(goods, "youxuan"));
            if ("0".equals(Store.text(period, "t_status")) && in) {
                rows.add(periodView(call.store(), period));
            }
        }
        Comparator<JsonObject> order;
        if (type.equals("price_high") || type.equals("price_low")) {
            order = Comparator.comparing(row -> amount(row, "money"));
            order = type.equals("price_high") ? order.reversed() : order;
        } else if (type.equals("hot")) {
            order = Comparator.comparingDouble(row -> -(double) num(row, "canyurenshu") / num(row, "zongrenshu"));
        } else {
            order = Comparator.comparingLong(row -> -num(call.store().find("periods", "id", Store.text(row, "id")), "time"));
        }
        rows.sort(order.thenComparingLong(row -> num(row, "id")));
        return call.page(rows);
    }

    /** LATEST_ANNOUNCEENT: sold-out periods, the latest announcement first, with the server time s_time. */
    private static Object latest(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject period : periods(call.store())) {
            if (!"0".equals(Store.text(period, "t_status"))) {
                rows.add(drawView(call.store(), period));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> -num(row, "q_end_time")).thenComparingLong(row -> num(row, "id")));
        JsonObject page = call.page(rows);
        page.addProperty("s_time", String.valueOf(System.currentTimeMillis() / 1000));
        return page;
    }

    /** PAST_ANNOUNCED: the announced periods of one product (sid), the newest first. */
    private static Object history(Call call) throws ApiError {
        String sid = call.param("sid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject period : periods(call.store())) {
            if (sid.equals(Store.text(period, "sid")) && "2".equals(Store.text(period, "t_status"))) {
                rows.add(drawView(call.store(), period));
            }
        }
        rows.sort(Comparator.comparingLong(row -> -num(row, "qishu")));
        JsonObject page = call.page(rows);
        page.addProperty("s_time", String.valueOf(System.currentTimeMillis() / 1000));
        return page;
    }

    /** PRODUCT_DETAIL_01: a period with its product, top buyers, the newest period and, once drawn, the draw. */
    private static Object info(Call call) throws ApiError {
        Store store = call.store();
        JsonObject period = period(store, call.param("sp_id"));
        JsonObject goods = goods(store, period);
        JsonObject info = periodView(store, period);
        info.addProperty("sp_id", Store.text(period, "id"));
        info.addProperty("cate_id", Store.text(goods, "cateid"));
        info.addProperty("brand_id", Store.text(goods, "brandid"));
        info.add("picarr", goods.get("picarr"));
        info.addProperty("content", Store.text(goods, "content"));
        info.addProperty("t_status", Store.text(period, "t_status"));
        info.addProperty("s_time", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject newest = period;
        for (JsonObject other : store.where("periods", "sid", Store.text(period, "sid"))) {
            newest = num(other, "qishu") > num(newest, "qishu") ? other : newest;
        }
        if (newest != period) {
            info.addProperty("sp_new_qishu", Store.text(newest, "qishu"));
            info.addProperty("sp_new_qishu_id", Store.text(newest, "id"));
        }
        List<JsonObject> records = records(store, period);
        JsonObject ranking = new JsonObject();
        if (!records.isEmpty()) {
            JsonObject top = null;
            for (JsonObject buyer : buyers(store, period)) {
                top = top == null || num(buyer, "gonumber") > num(top, "gonumber") ? buyer : top;
            }
            ranking.add("th_user", top);
            ranking.add("sf_user", buyer(store, records.get(0), Store.text(records.get(0), "gonumber")));
            if (num(period, "shenyurenshu") == 0) {
                JsonObject last = records.get(records.size() - 1);
                ranking.add("sw_user", buyer(store, last, Store.text(last, "gonumber")));
            }
        }
        info.add("ranking", ranking);
        if (!"0".equals(Store.text(period, "t_status"))) {
            JsonObject draw = new JsonObject();
            draw.addProperty("q_end_time", Store.text(period, "q_end_time"));
            if ("2".equals(Store.text(period, "t_status"))) {
                JsonObject winner = store.find("users", "id", Store.text(period, "q_uid"));
                JsonObject record = winningRecord(store, period);
                draw.addProperty("q_uid", Store.text(period, "q_uid"));
                draw.addProperty("q_user", Store.text(winner, "username"));
                draw.addProperty("q_user_img", Store.text(winner, "img"));
                draw.addProperty("q_user_code", Store.text(period, "q_user_code"));
                draw.addProperty("q_counttime", Store.text(period, "q_counttime"));
                draw.addProperty("q_buy_ip", Store.text(record, "buy_ip"));
                draw.addProperty("q_buy_address", Store.text(record, "buy_address"));
                draw.addProperty("q_user_canyu", String.valueOf(shares(store, period, Store.text(period, "q_uid"))));
            }
            info.add("kj_info", draw);
        }
        return info;
    }

    /** PRODUCT_DETAIL_02: the purchases of a period, the latest first. */
    private static Object buyRecords(Call call) throws ApiError {
        JsonObject period = period(call.store(), call.param("sp_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records(call.store(), period)) {
            rows.add(0, recordView(call.store(), record));
        }
        return call.page(rows);
    }

    /** SUM_TIME: the purchases whose times were summed in a period's draw (none before it sells out). */
    private static Object drawRecords(Call call) throws ApiError {
        JsonObject period = period(call.store(), call.param("sp_id"));
        List<JsonObject> rows = new ArrayList<>();
        if (Store.text(period, "q_user_code") != null) {
            for (JsonObject record : drawnRecords(call.store(), millis(Store.text(period, "sold_time")))) {
                rows.add(recordView(call.store(), record));
            }
        }
        return call.page(rows);
    }

    /**
     * ORDER_SUBMIT: an unpaid order for cart_list [{id, buy_num}], each period selling and with the shares left;
     * answers what PayDetailsActivity needs: total_money, the balance money, score and the usable red packets.
     */
    private static Object submit(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray cart = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        synchronized (call.store()) {
            for (JsonElement element : cart(call)) {
                JsonObject item = element.getAsJsonObject();
                JsonObject period = period(call.store(), Store.text(item, "id"));
                long count = count(item);
                available(period, count);
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(period, "id"));
                line.addProperty("buy_num", String.valueOf(count));
                cart.add(line);
                total = total.add(amount(goods(call.store(), period), "yunjiage").multiply(BigDecimal.valueOf(count)));
            }
            JsonObject order = new JsonObject();
            order.addProperty("uid", Store.text(user, "id"));
            order.add("cart", cart);
            order.addProperty("total_money", total.setScale(2).toPlainString());
            order.addProperty("status", "unpaid");
            order.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            call.store().insert("orders", order);
        }
        JsonArray packets = new JsonArray();
        for (JsonObject packet : call.store().where("red_packets", "uid", Store.text(user, "id"))) {
            if (usable(packet)) {
                packets.add(packet);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_money", total.setScale(2).toPlainString());
        answer.addProperty("money", Store.text(user, "money"));
        answer.addProperty("score", Store.text(user, "score"));
        answer.addProperty("packet_count", String.valueOf(packets.size()));
        answer.add("packet_list", packets);
        return answer;
    }

    /**
     * ORDER_PAY: pays the user's latest unpaid order for the periods and buy_num of cart_list. use_money from the
     * balance, plus the red packet use_packet_id, plus pay_money through pay_type must make total_money. Without
     * pay_money the order is paid at once (pay_type "default"); else a payment of pay_money is opened with PayApi
     * (purpose "lottery"), and the order is paid, balance and red packet included, when WeChat or Alipay confirm it.
     */
    private static Object pay(Call call) throws ApiError {
        JsonObject user = call.user();
        Store store = call.store();
        synchronized (store) {
            JsonObject order = unpaidOrder(call, user);
            BigDecimal total = amount(order, "total_money");
            BigDecimal useMoney = new BigDecimal(call.opt("use_money", "0"));
            BigDecimal payMoney = new BigDecimal(call.opt("pay_money", "0"));
            JsonObject packet = call.opt("use_packet_id", "").isEmpty() ? null : store.find("red_packets", "id", call.opt("use_packet_id", ""));
            if (!call.opt("use_packet_id", "").isEmpty() && (packet == null || !Store.text(user, "id").equals(Store.text(packet, "uid")))) {
                throw new ApiError("004-6", "红包不可用");
            }
            BigDecimal packetMoney = packet == null ? BigDecimal.ZERO : amount(packet, "money");
            if (new BigDecimal(call.opt("total_money", "0")).compareTo(total) != 0 || useMoney.signum() < 0 || payMoney.signum() < 0
                    || useMoney.add(payMoney).add(packetMoney).compareTo(total) != 0) {
                throw new ApiError("004-4", "支付金额与订单不符");
            }
            order.addProperty("use_money", useMoney.setScale(2).toPlainString());
            order.addProperty("use_packet_id", packet == null ? "" : Store.text(packet, "id"));
            order.addProperty("pay_money", payMoney.setScale(2).toPlainString());
            check(store, order);
            if (payMoney.signum() == 0) {
                order.addProperty("pay_type", "default");
                settle(store, order);
                JsonObject answer = new JsonObject();
                answer.addProperty("pay_type", "default");
                call.message = "支付成功";
                return answer;
            }
            String payType = call.param("pay_type");
            if (!payType.equals("weixin") && !payType.equals("alipay")) {
                throw new ApiError(ShopServer.MISSING, "不支持的支付方式");
            }
            order.addProperty("pay_type", payType);
            order.addProperty("status", "paying");
            return PayApi.pay(store, Store.text(user, "id"), "lottery", Store.text(order, "id"), payType, payMoney);
        }
    }

    /**
     * An order can be paid: not paid yet, each period still sells the shares, the balance covers use_money, the red
     * packet is usable.
     */
    private static void check(Store store, JsonObject order) throws ApiError {
        if ("paid".equals(Store.text(order, "status"))) {
            throw new ApiError("004-3", "订单不存在或已支付");
        }
        for (JsonElement line : order.getAsJsonArray("cart")) {
            available(period(store, Store.text(line.getAsJsonObject(), "id")), count(line.getAsJsonObject()));
        }
        if (amount(order, "use_money").compareTo(amount(store.find("users", "id", Store.text(order, "uid")), "money")) > 0) {
            throw new ApiError("004-5", "余额不足");
        }
        JsonObject packet = store.find("red_packets", "id", Store.text(order, "use_packet_id"));
        if (packet != null && (!usable(packet) || amount(packet, "limit_money").compareTo(amount(order, "total_money")) > 0)) {
            throw new ApiError("004-6", "红包不可用");
        }
    }

    /**
     * Pays an order once it has been checked: the balance and red packet are taken, each period's shares are given to
     * the buyer as lucky codes, and a period whose last share this was is drawn.
     */
    static void settle(Store store, JsonObject order) throws ApiError {
        check(store, order);
        JsonObject user = store.find("users", "id", Store.text(order, "uid"));
        if (amount(order, "use_money").signum() > 0) {
            PayApi.add(user, "money", amount(order, "use_money").negate());
            PayApi.record(store, Store.text(user, "id"), "1", "-1", amount(order, "use_money"), "", "参与夺宝");
        }
        JsonObject packet = store.find("red_packets", "id", Store.text(order, "use_packet_id"));
        if (packet != null) {
            packet.addProperty("is_use", "1");
        }
        order.addProperty("status", "paid");
        for (JsonElement element : order.getAsJsonArray("cart")) {
            JsonObject period = store.find("periods", "id", Store.text(element.getAsJsonObject(), "id"));
            long count = count(element.getAsJsonObject());
            long sold = num(period, "canyurenshu");
            long now = System.currentTimeMillis();
            for (JsonObject other : store.table("buy_records")) {
                now = Math.max(now, millis(Store.text(other, "time")) + 1);
            }
            JsonObject record = new JsonObject();
            record.addProperty("uid", Store.text(user, "id"));
            record.addProperty("sp_id", Store.text(period, "id"));
            record.addProperty("gonumber", String.valueOf(count));
            record.addProperty("first_code", String.valueOf(FIRST_CODE + sold));
            record.addProperty("time", String.format("%d.%03d", now / 1000, now % 1000));
            // The stand-in listens on the loopback address only, so every buyer comes from this machine.
            record.addProperty("buy_ip", "127.0.0.1");
            record.addProperty("buy_address", "本机");
            record.addProperty("order_id", Store.text(order, "id"));
            store.insert("buy_records", record);
            period.addProperty("canyurenshu", String.valueOf(sold + count));
            period.addProperty("shenyurenshu", String.valueOf(num(period, "shenyurenshu") - count));
            if (num(period, "shenyurenshu") == 0) {
                period.addProperty("sold_time", Store.text(record, "time"));
                draw(store, period);
            }
        }
    }

    /** The draw of a sold-out period (see the top), and the product's next period. */
    static void draw(Store store, JsonObject period) {
        long sum = 0;
        for (JsonObject record : drawnRecords(store, millis(Store.text(period, "sold_time")))) {
            Calendar time = Calendar.getInstance(ZONE);
            time.setTimeInMillis(millis(Store.text(record, "time")));
            sum += time.get(Calendar.HOUR_OF_DAY) * 10000000L + time.get(Calendar.MINUTE) * 100000L
                    + time.get(Calendar.SECOND) * 1000L + time.get(Calendar.MILLISECOND);
        }
        String code = String.valueOf(FIRST_CODE + sum % num(goods(store, period), "zongrenshu"));
        period.addProperty("q_counttime", String.valueOf(sum));
        period.addProperty("q_user_code", code);
        period.addProperty("t_status", "1");
        period.addProperty("q_end_time", String.valueOf(millis(Store.text(period, "sold_time")) / 1000 + DRAW_DELAY));
        period.addProperty("q_uid", Store.text(winningRecord(store, period), "uid"));
        JsonObject goods = goods(store, period);
        long next = num(period, "qishu") + 1;
        boolean opened = false;
        for (JsonObject other : store.where("periods", "sid", Store.text(period, "sid"))) {
            opened |= num(other, "qishu") == next;
        }
        if (next <= num(goods, "maxqishu") && !opened) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("sid", Store.text(period, "sid"));
            fresh.addProperty("qishu", String.valueOf(next));
            fresh.addProperty("canyurenshu", "0");
            fresh.addProperty("shenyurenshu", Store.text(goods, "zongrenshu"));
            fresh.addProperty("t_status", "0");
            fresh.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            store.insert("periods", fresh);
        }
    }

    /**
     * All periods, brought up to date first: a sold-out period not yet drawn (from the seed) is drawn, and one whose
     * countdown has passed is announced. Other areas read periods through this too.
     */
    static List<JsonObject> periods(Store store) {
        synchronized (store) {
            long now = System.currentTimeMillis();
            for (JsonObject period : new ArrayList<>(store.table("periods"))) {
                if (num(period, "shenyurenshu") == 0 && Store.text(period, "q_user_code") == null) {
                    draw(store, period);
                }
                if ("1".equals(Store.text(period, "t_status")) && now >= num(period, "q_end_time") * 1000) {
                    period.addProperty("t_status", "2");
                }
            }
            return new ArrayList<>(store.table("periods"));
        }
    }

    /** A period by id, brought up to date; "000-2" when there is none. */
    static JsonObject period(Store store, String id) throws ApiError {
        periods(store);
        JsonObject period = id == null ? null : store.find("periods", "id", id);
        if (period == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这一期商品");
        }
        return period;
    }

    static JsonObject goods(Store store, JsonObject period) {
        return store.find("goods", "id", Store.text(period, "sid"));
    }

    /** A period as the goods lists show it (the app's ProductDetailsBaen): its product's fields and its own. */
    static JsonObject periodView(Store store, JsonObject period) {
        JsonObject goods = goods(store, period);
        JsonObject view = new JsonObject();
        view.addProperty("id", Store.text(period, "id"));
        view.addProperty("sid", Store.text(period, "sid"));
        for (String field : new String[]{"cateid", "brandid", "title", "thumb", "money", "yuanjia", "yunjiage", "zongrenshu", "maxqishu"}) {
            view.addProperty(field, Store.text(goods, field));
        }
        for (String field : new String[]{"canyurenshu", "shenyurenshu", "qishu"}) {
            view.addProperty(field, Store.text(period, field));
        }
        return view;
    }

    /** A sold-out period with its draw (the app's LatestAnnouncementBaen, PastAnnouncedBaen); the winner shows once announced. */
    private static JsonObject drawView(Store store, JsonObject period) {
        JsonObject view = periodView(store, period);
        boolean announced = "2".equals(Store.text(period, "t_status"));
        String uid = announced ? Store.text(period, "q_uid") : "";
        JsonObject winner = store.find("users", "id", uid);
        view.addProperty("q_end_time", Store.text(period, "q_end_time"));
        view.addProperty("k_status", announced ? "1" : "2");
        view.addProperty("q_uid", uid);
        view.addProperty("q_user", winner == null ? "" : Store.text(winner, "username"));
        view.addProperty("q_user_code", announced ? Store.text(period, "q_user_code") : "");
        view.addProperty("gonumber", announced ? String.valueOf(shares(store, period, uid)) : "");
        return view;
    }

    /** A purchase as the record lists show it (the app's ProductDetailsRecordsBaen). */
    private static JsonObject recordView(Store store, JsonObject record) {
        JsonObject user = store.find("users", "id", Store.text(record, "uid"));
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "uid", "sp_id", "gonumber", "time", "buy_ip", "buy_address"}) {
            view.addProperty(field, Store.text(record, field));
        }
        view.addProperty("username", Store.text(user, "username"));
        view.addProperty("img", Store.text(user, "img"));
        return view;
    }

    /** A period's purchases in the order they were paid. */
    static List<JsonObject> records(Store store, JsonObject period) {
        List<JsonObject> records = store.where("buy_records", "sp_id", Store.text(period, "id"));
        records.sort(Comparator.comparingLong(record -> millis(Store.text(record, "time"))));
        return records;
    }

    /** The last DRAW_RECORDS purchases of the whole site up to a moment (ms), the latest first. */
    private static List<JsonObject> drawnRecords(Store store, long until) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.table("buy_records")) {
            if (millis(Store.text(record, "time")) <= until) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparingLong((JsonObject record) -> -millis(Store.text(record, "time"))));
        return records.subList(0, Math.min(DRAW_RECORDS, records.size()));
    }

    /** The purchase that holds a drawn period's winning code. */
    private static JsonObject winningRecord(Store store, JsonObject period) {
        long code = num(period, "q_user_code");
        for (JsonObject record : records(store, period)) {
            if (num(record, "first_code") <= code && code < num(record, "first_code") + num(record, "gonumber")) {
                return record;
            }
        }
        throw new IllegalStateException("no purchase holds the winning code of period " + Store.text(period, "id"));
    }

    /** Each buyer of a period once, with the shares they hold ({uid, username, img, gonumber}). */
    private static List<JsonObject> buyers(Store store, JsonObject period) {
        List<JsonObject> buyers = new ArrayList<>();
        for (JsonObject record : records(store, period)) {
            String uid = Store.text(record, "uid");
            if (buyers.stream().noneMatch(buyer -> uid.equals(Store.text(buyer, "uid")))) {
                buyers.add(buyer(store, record, String.valueOf(shares(store, period, uid))));
            }
        }
        return buyers;
    }

    private static JsonObject buyer(Store store, JsonObject record, String gonumber) {
        JsonObject user = store.find("users", "id", Store.text(record, "uid"));
        JsonObject buyer = new JsonObject();
        buyer.addProperty("uid", Store.text(record, "uid"));
        buyer.addProperty("username", Store.text(user, "username"));
        buyer.addProperty("img", Store.text(user, "img"));
        buyer.addProperty("gonumber", gonumber);
        return buyer;
    }

    /** The shares a user holds in a period. */
    static long shares(Store store, JsonObject period, String uid) {
        long shares = 0;
        for (JsonObject record : records(store, period)) {
            shares += String.valueOf(uid).equals(Store.text(record, "uid")) ? num(record, "gonumber") : 0;
        }
        return shares;
    }

    private static JsonArray cart(Call call) throws ApiError {
        try {
            JsonArray cart = JsonParser.parseString(call.param("cart_list")).getAsJsonArray();
            if (cart.size() > 0) {
                return cart;
            }
        } catch (RuntimeException e) {
            // not a list: refused below like an empty one
        }
        throw new ApiError(ShopServer.MISSING, "购物车为空");
    }

    /** A cart line's buy_num, a whole number from 1 ("000-1" otherwise). */
    private static long count(JsonObject line) throws ApiError {
        try {
            long count = Long.parseLong(String.valueOf(Store.text(line, "buy_num")));
            if (count > 0) {
                return count;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError(ShopServer.MISSING, "购买人次不正确");
    }

    /** A period must still be selling and have the shares left. */
    private static void available(JsonObject period, long count) throws ApiError {
        if (!"0".equals(Store.text(period, "t_status"))) {
            throw new ApiError("004-1", "第" + Store.text(period, "qishu") + "期已满员，请参与最新一期");
        }
        if (count > num(period, "shenyurenshu")) {
            throw new ApiError("004-2", "本期仅剩" + Store.text(period, "shenyurenshu") + "人次");
        }
    }

    /**
     * The user's latest order not paid yet (also one sent to WeChat or Alipay but unpaid) for the periods and buy_num of
     * cart_list.
     */
    private static JsonObject unpaidOrder(Call call, JsonObject user) throws ApiError {
        List<String> ids = new ArrayList<>();
        for (JsonElement line : cart(call)) {
            ids.add(Store.text(line.getAsJsonObject(), "id") + ":" + Store.text(line.getAsJsonObject(), "buy_num"));
        }
        List<JsonObject> orders = call.store().where("orders", "uid", Store.text(user, "id"));
        for (int i = orders.size() - 1; i >= 0; i--) {
            List<String> ordered = new ArrayList<>();
            for (JsonElement line : orders.get(i).getAsJsonArray("cart")) {
                ordered.add(Store.text(line.getAsJsonObject(), "id") + ":" + Store.text(line.getAsJsonObject(), "buy_num"));
            }
            if (!"paid".equals(Store.text(orders.get(i), "status")) && ordered.equals(ids)) {
                return orders.get(i);
            }
        }
        throw new ApiError("004-3", "订单不存在或已支付");
    }

    /** A red packet not used yet and within its dates (seconds). */
    private static boolean usable(JsonObject packet) {
        long now = System.currentTimeMillis() / 1000;
        return "0".equals(Store.text(packet, "is_use")) && num(packet, "use_stime") <= now && now <= num(packet, "use_etime");
    }

    /** "seconds.millis" as milliseconds. */
    static long millis(String time) {
        return new BigDecimal(time).movePointRight(3).longValue();
    }

    static long num(JsonObject row, String field) {
        String text = row == null ? null : Store.text(row, field);
        return text == null || text.isEmpty() ? 0 : Long.parseLong(text);
    }

    static BigDecimal amount(JsonObject row, String field) {
        String text = row == null ? null : Store.text(row, field);
        return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
