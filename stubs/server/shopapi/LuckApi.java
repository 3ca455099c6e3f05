package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lucky wheel area of the shop API stand-in (LUCK_GET_USER, LUCK_START): the wheel, the user's draws left and points,
 * and a draw that is either free (type "num", uses one of the user's draws) or paid with points (type "score", costs
 * the wheel's score). The prize is drawn at random, weighted by the prizes' odds, credited to the users row (points
 * or money) and recorded.
 * Tables: lottery {id, key, title, img, score (points a draw costs)}, lottery_prizes {id (its slot on the wheel,
 * counted from 1), lottery_id, title, kind (score, money or none), amount, odds}, lottery_records {id, uid,
 * lottery_id, prize_id, title, type, time}; users rows carry lottery_num (draws left) beside score and money.
 * Codes: "004-1" no draws left, "004-2" not enough points; and the shared "000-1", "000-2", "001-1".
 */
public final class LuckApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LuckApi() {
    }

    static void register(ShopServer server) {
        server.route("lottery/a_info", LuckApi::info);
        server.route("lottery/a_action", LuckApi::draw);
    }

    private static Object info(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject lottery = call.store().find("lottery", "key", call.param("key"));
        if (lottery == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个抽奖活动");
        }
        JsonArray prizes = new JsonArray();
        for (JsonObject prize : call.store().where("lottery_prizes", "lottery_id", Store.text(lottery, "id"))) {
            prizes.add(brief(prize));
        }
        JsonObject answer = new JsonObject();
        answer.add("lottery_info", lottery);
        answer.add("user", userInfo(user));
        answer.add("lottery_prize_list", prizes);
        return answer;
    }

    private static Object draw(Call call) throws ApiError {
        JsonObject user = call.user();
        String type = call.param("type");
        JsonObject lottery = call.store().find("lottery", "id", call.param("lottery_id"));
        if (lottery == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个抽奖活动");
        }
        int draws = number(user, "lottery_num");
        int score = number(user, "score");
        int cost = number(lottery, "score");
        if (type.equals("num")) {
            if (draws < 1) {
                throw new ApiError("004-1", "您的抽奖次数已用完");
            }
            user.addProperty("lottery_num", String.valueOf(draws - 1));
        } else if (type.equals("score")) {
            if (score < cost) {
                throw new ApiError("004-2", "福分不足" + cost + "，暂时不能抽奖");
            }
            user.addProperty("score", String.valueOf(score - cost));
        } else {
            throw new ApiError(ShopServer.MISSING, "抽奖方式不正确");
        }
        JsonObject prize = pick(call.store().where("lottery_prizes", "lottery_id", Store.text(lottery, "id")));
        String kind = Store.text(prize, "kind");
        if ("score".equals(kind)) {
            user.addProperty("score", String.valueOf(number(user, "score") + number(prize, "amount")));
        } else if ("money".equals(kind)) {
            user.addProperty("money", new BigDecimal(Store.text(user, "money")).add(new BigDecimal(Store.text(prize, "amount")))
                    .setScale(2).toPlainString());
        }
        JsonObject record = new JsonObject();
        record.addProperty("uid", Store.text(user, "id"));
        record.addProperty("lottery_id", Store.text(lottery, "id"));
        record.addProperty("prize_id", Store.text(prize, "id"));
        record.addProperty("title", Store.text(prize, "title"));
        record.addProperty("type", type);
        record.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        call.store().insert("lottery_records", record);
        JsonObject answer = new JsonObject();
        answer.add("prize", brief(prize));
        answer.add("user", userInfo(user));
        return answer;
    }

    /** One prize at random, each as likely as its odds against the sum of all odds. */
    private static JsonObject pick(List<JsonObject> prizes) {
        int total = 0;
        for (JsonObject prize : prizes) {
            total += number(prize, "odds");
        }
        int ticket = RANDOM.nextInt(total);
        for (JsonObject prize : prizes) {
            ticket -= number(prize, "odds");
            if (ticket < 0) {
                return prize;
            }
        }
        throw new IllegalStateException("no prize drawn");
    }

    private static JsonObject brief(JsonObject prize) {
        JsonObject brief = new JsonObject();
        brief.addProperty("id", Store.text(prize, "id"));
        brief.addProperty("title", Store.text(prize, "title"));
        return brief;
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", Store.text(user, "id"));
        info.addProperty("score", String.valueOf(number(user, "score")));
        info.addProperty("lottery_num", number(user, "lottery_num"));
        return info;
    }

    private static int number(JsonObject row, String field) {
        String value = Store.text(row, field);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
