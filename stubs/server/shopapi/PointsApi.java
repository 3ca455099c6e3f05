package shopapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Points (福分, users.score, whole numbers) of the shop API stand-in: their records (FUFEN_RECORDS) and their
 * exchange into coins (WABI_DUIHUAN). Coins (泡优币/娃币) are the money balance, users.money: the coin screen and
 * the payment screen show it, and one coin is 1.00 of it. WABI_DUIHUAN's money is the coins wanted, 100 points each.
 * <p>
 * Table: score_records {id, uid, pay ("1" in, "-1" out), num (points), content, time (s)}: one row per move of a
 * user's points that this area or the points mall makes ({@link #record}). FUFEN_RECORDS' type "1" asks for the
 * points records, the only kind kept here; another type answers an empty page. An exchange also writes a
 * money_records row of type "4" (PayApi's table).
 * Codes: "008-1" the coins asked for are not a whole number above 0, "008-2" too few points; the shared "000-1",
 * "001-1".
 */
public final class PointsApi {
    static final int POINTS_PER_COIN = 100;

    private PointsApi() {
    }

    static void register(ShopServer server) {
        server.route("user/a_recordlist", PointsApi::records);
        server.route("user/a_score_to_money", PointsApi::toCoins);
    }

    /** The user's points records, newest first, in pages. */
    private static Object records(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        if (call.opt("type", "1").equals("1")) {
            rows.addAll(call.store().where("score_records", "uid", uid));
        }
        return call.page(PayApi.newestFirst(rows));
    }

    /** money: the coins wanted; 100 points each leave the score, the coins join the money balance. */
    private static Object toCoins(Call call) throws ApiError {
        JsonObject user = call.user();
        long coins;
        try {
            coins = Long.parseLong(call.param("money").trim());
        } catch (NumberFormatException e) {
            coins = 0;
        }
        if (coins <= 0 || coins > Integer.MAX_VALUE) {
            throw new ApiError("008-1", "兑换数量不正确");
        }
        Store store = call.store();
        synchronized (store) {
            String uid = Store.text(user, "id");
            take(store, user, coins * POINTS_PER_COIN, "兑换泡优币" + coins + "个");
            PayApi.add(user, "money", new BigDecimal(coins));
            PayApi.record(store, uid, "4", "1", new BigDecimal(coins), "", "福分兑换");
        }
        call.message = "兑换成功";
        return null;
    }

    /** Takes points from a user and records it; "008-2" when the score is short. */
    static void take(Store store, JsonObject user, long points, String content) throws ApiError {
        long score = Long.parseLong(Store.text(user, "score"));
        if (score < points) {
            throw new ApiError("008-2", "您的积分不足");
        }
        user.addProperty("score", String.valueOf(score - points));
        record(store, Store.text(user, "id"), "-1", points, content);
    }

    /** Writes one move of a user's points. */
    public static void record(Store store, String uid, String pay, long points, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("pay", pay);
        row.addProperty("num", String.valueOf(points));
        row.addProperty("content", content);
        row.addProperty("time", String.valueOf(PayApi.now()));
        store.insert("score_records", row);
    }
}
