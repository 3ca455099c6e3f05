package shopapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Station masters (小站) of the shop API stand-in: the station's figures, its promoted users, the commission
 * rankings, withdrawals of the commission (checked with an SMS code that AccountApi sent), the PID a station master's
 * affiliate ad zone gives (COMMIT_PID, which makes user_state "2"), the campaign a station has joined, and the
 * coupon goods' details (dg_goods/b_info) with, for a station master with a PID, the token of the item under it
 * from the affiliate stand-in (AlimamaApi) and whether the goods' campaign is still to be applied for.
 * Tables: stations {id, uid, pid (the affiliate PID), money (earned), to_cash_money (withdrawn), less_money
 * (withdrawable), create_time}, station_fans {id, station_uid, uid, time}, station_cash {id, uid, money, really_name,
 * account, mobile, type, status ("0" waiting, "1" paid, "2" refused), error_msg, time}, station_plans {id, uid,
 * jihua_link_id}, coupon_goods {id, goods_id (the Taobao item), title, pic, picarr, price, c_price, commission,
 * quan_*, jihua_link (the campaign), ...}. Times are seconds. Codes: "020-1" not a station master, "020-2" more than
 * the withdrawable amount, "020-3" not an amount of at least 1, "020-4" not a PID; the shared "000-1", "000-2",
 * "001-1" and AccountApi's "003-4" (wrong SMS code).
 */
public final class StationApi {
    static final String APPLY_REASON = "【泡泡优惠券】申请贵店推广计划，望通过，祝合作愉快！谢谢！";

    private StationApi() {
    }

    static void register(ShopServer server) {
        server.route("user/a_commit_pid", StationApi::commitPid);
        server.route("xiaozhan/a_info", StationApi::info);
        server.route("xiaozhan/a_tg_user_list", StationApi::fans);
        server.route("xiaozhan/a_hero_rank", StationApi::heroes);
        server.route("xiaozhan/yj_rank_list", call -> call.page(ranking(call.store())));
        server.route("xiaozhan/a_to_cash_list", StationApi::cashList);
        server.route("xiaozhan/a_to_cash", StationApi::toCash);
        server.route("xiaozhan/a_up_link", StationApi::joinPlan);
        server.route("dg_goods/b_info", StationApi::goods);
    }

    /** The logged-in user's station row; "020-1" when the user is no station master. */
    private static JsonObject station(Call call) throws ApiError {
        JsonObject station = call.store().find("stations", "uid", Store.text(call.user(), "id"));
        if (station == null) {
            throw new ApiError("020-1", "您还不是站长");
        }
        return station;
    }

    private static Object commitPid(Call call) throws ApiError {
        JsonObject station = station(call);
        String pid = call.param("pid");
        if (!pid.matches("mm_\\d+_\\d+_\\d+")) {
            throw new ApiError("020-4", "PID格式不正确");
        }
        station.addProperty("pid", pid);
        call.user().addProperty("user_state", "2");
        call.message = "PID已保存";
        return null;
    }

    private static Object info(Call call) throws ApiError {
        JsonObject station = station(call);
        JsonObject info = new JsonObject();
        info.addProperty("money", Store.text(station, "money"));
        info.addProperty("less_money", Store.text(station, "less_money"));
        info.addProperty("tg_count", String.valueOf(call.store().where("station_fans", "station_uid", Store.text(station, "uid")).size()));
        return info;
    }

    /** The users the station brought in, newest first. */
    private static Object fans(Call call) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject fan : call.store().where("station_fans", "station_uid", Store.text(station(call), "uid"))) {
            JsonObject user = call.store().find("users", "id", Store.text(fan, "uid"));
            if (user != null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", Store.text(user, "id"));
                row.addProperty("username", Store.text(user, "username"));
                row.addProperty("img", Store.text(user, "img"));
                row.addProperty("time", Store.text(fan, "time"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(Store.text(row, "time"))).reversed());
        return call.page(rows);
    }

    /** Every station master by commission earned, most first: {uid, username, name, money}. */
    private static List<JsonObject> ranking(Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject station : store.table("stations")) {
            JsonObject user = store.find("users", "id", Store.text(station, "uid"));
            if (user != null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", Store.text(user, "id"));
                row.addProperty("username", Store.text(user, "username"));
                row.addProperty("name", Store.text(user, "username"));
                row.addProperty("money", Store.text(station, "money"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> new BigDecimal(Store.text(row, "money"))).reversed());
        return rows;
    }

    /** A page of the ranking and the user's own place in it. */
    private static Object heroes(Call call) throws ApiError {
        String uid = Store.text(station(call), "uid");
        List<JsonObject> rows = ranking(call.store());
        JsonObject answer = call.page(rows);
        for (int i = 0; i < rows.size(); i++) {
            if (uid.equals(Store.text(rows.get(i), "uid"))) {
                answer.addProperty("rank", String.valueOf(i + 1));
            }
        }
        return answer;
    }

    private static Object cashList(Call call) throws ApiError {
        List<JsonObject> rows = call.store().where("station_cash", "uid", Store.text(station(call), "uid"));
        rows.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(Store.text(row, "time")))
                .thenComparing(row -> Long.parseLong(Store.text(row, "id"))).reversed());
        return call.page(rows);
    }

    /** A withdrawal of at least 1 and at most the withdrawable amount, with the SMS code sent to the mobile. */
    private static Object toCash(Call call) throws ApiError {
        JsonObject station = station(call);
        BigDecimal money;
        try {
            money = new BigDecimal(call.param("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.compareTo(BigDecimal.ONE) < 0) {
            throw new ApiError("020-3", "提现金额不能小于1元");
        }
        BigDecimal less = new BigDecimal(Store.text(station, "less_money"));
        if (money.compareTo(less) > 0) {
            throw new ApiError("020-2", "提现金额超过可提现金额");
        }
        String mobile = call.param("mobile");
        useCode(call.store(), mobile, call.param("mobile_code"));
        station.addProperty("less_money", less.subtract(money).setScale(2).toPlainString());
        station.addProperty("to_cash_money", new BigDecimal(Store.text(station, "to_cash_money")).add(money).setScale(2).toPlainString());
        JsonObject cash = new JsonObject();
        cash.addProperty("uid", Store.text(station, "uid"));
        cash.addProperty("money", money.setScale(2).toPlainString());
        cash.addProperty("really_name", call.param("really_name"));
        cash.addProperty("account", call.param("account"));
        cash.addProperty("mobile", mobile);
        cash.addProperty("type", call.opt("type", "0"));
        cash.addProperty("status", "0");
        cash.addProperty("error_msg", "");
        cash.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        call.store().insert("station_cash", cash);
        call.message = "提现申请已提交";
        return null;
    }

    /** The latest "normal" SMS code sent to the mobile must match and be fresh (AccountApi's rule); it is used up. */
    private static void useCode(Store store, String mobile, String code) throws ApiError {
        JsonObject latest = null;
        for (JsonObject sent : store.where("sms_codes", "mobile", mobile)) {
            latest = "normal".equals(Store.text(sent, "type")) ? sent : latest;
        }
        if (latest == null || !code.equals(Store.text(latest, "code"))
                || System.currentTimeMillis() - latest.get("sent_at").getAsLong() > AccountApi.CODE_TTL) {
            throw new ApiError("003-4", "验证码错误或已过期");
        }
        store.table("sms_codes").remove(latest);
    }

    /** Records that the station has joined the affiliate campaign, once. */
    private static Object joinPlan(Call call) throws ApiError {
        String uid = Store.text(station(call), "uid");
        String campaign = call.param("jihua_link_id");
        if (call.store().find("alimama_campaigns", "campaignId", campaign) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个计划");
        }
        if (joined(call.store(), uid, campaign)) {
            return null;
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("uid", uid);
        plan.addProperty("jihua_link_id", campaign);
        call.store().insert("station_plans", plan);
        return null;
    }

    private static boolean joined(Store store, String uid, String campaign) {
        for (JsonObject plan : store.where("station_plans", "uid", uid)) {
            if (campaign.equals(Store.text(plan, "jihua_link_id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A coupon goods row; with an access_token is_collection tells whether it is the user's favourite (FavouriteApi's
     * table), and a station master with a PID gets xz_info and the item's short link under that PID as dl_url.
     */
    private static Object goods(Call call) throws ApiError {
        JsonObject row = call.store().find("coupon_goods", "id", call.param("goods_id"));
        if (row == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这件商品");
        }
        JsonObject goods = row.deepCopy();
        goods.addProperty("is_collection", "0");
        JsonObject user = call.params.containsKey("access_token") ? call.user() : null;
        if (user == null) {
            return goods;
        }
        for (JsonObject favourite : call.store().where("favourites", "uid", Store.text(user, "id"))) {
            if ("0".equals(Store.text(favourite, "type")) && Store.text(row, "id").equals(Store.text(favourite, "ref_id"))) {
                goods.addProperty("is_collection", "1");
            }
        }
        JsonObject station = call.store().find("stations", "uid", Store.text(user, "id"));
        String pid = station == null ? null : Store.text(station, "pid");
        if (pid == null) {
            return goods;
        }
        JsonObject xz = new JsonObject();
        String campaignId = Store.text(row, "jihua_link");
        JsonObject campaign = campaignId == null ? null : call.store().find("alimama_campaigns", "campaignId", campaignId);
        xz.addProperty("need_apply", String.valueOf(campaign != null && !joined(call.store(), Store.text(user, "id"), campaignId)));
        xz.addProperty("apply_url", AlimamaApi.APPLY_URL);
        xz.addProperty("apply_reason", APPLY_REASON);
        if (campaign != null) {
            JsonObject params = new JsonObject();
            params.addProperty("campId", campaignId);
            params.addProperty("keeperid", Store.text(campaign, "shopKeeperId"));
            xz.add("params", params);
        }
        JsonObject code = AlimamaApi.code(call.store(), pid, Store.text(row, "goods_id"));
        xz.addProperty("goods_kouling", code == null ? Store.text(row, "taokouling") : first(code, "couponLinkTaoToken", "taoToken"));
        if (code != null) {
            goods.addProperty("dl_url", first(code, "couponShortLinkUrl", "shortLinkUrl"));
        }
        goods.add("xz_info", xz);
        return goods;
    }

    private static String first(JsonObject row, String field, String fallback) {
        return Store.text(row, field) != null ? Store.text(row, field) : Store.text(row, fallback);
    }
}
