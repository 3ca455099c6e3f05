package shopapi;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Steps of the shop API stand-in: the step counter's uploads, today's walk with its daily award, and the ranking
 * among friends with its award. Days are yyyy-MM-dd on this machine's clock, as the app's counter writes them.
 * UPDATE_STEP {step, day} keeps the count sent for that day (the latest upload wins). RUN_QINGKUANG gives today's
 * {step, day, enable_award}: "1" below the goal of 10000 steps, "2" reached and not claimed, "3" claimed; RINKING_JL
 * claims it once a day for 10 points on the user's score. The ranking is the user and their friends by today's
 * steps (most first, then by id): RINKING_LIST_DETAILS {friends_num, mingci (the user's place), enable_award
 * ("true" while the user leads at least one friend with some steps and has not claimed today)}; FRIEND_RINKING_LIST
 * pages it as [{username, img, step, mc (the place)}]; RINKING_LIST_LJ claims the lead once a day for 20 points.
 * A user's friends are those they invited through their share link and the one who invited them (users.pid, the
 * inviter, as the share-to-earn area keeps it). Tables: steps {id, uid, day, step}, step_awards {id, uid, day, kind
 * ("walk" or "rank"), points}. Codes: "030-1" the goal is not reached, "030-2" already claimed
 * today, "030-3" not in the lead; the shared "000-1" and "001-1".
 */
public final class SportApi {
    static final int GOAL = 10000;

    private SportApi() {
    }

    static void register(ShopServer server) {
        server.route("sport/a_update_step", SportApi::update);
        server.route("sport/a_sport_info", SportApi::info);
        server.route("sport/a_award", call -> claim(call, "walk"));
        server.route("sport/a_rank_info", SportApi::rankInfo);
        server.route("sport/a_rank", call -> call.page(ranking(call.store(), Store.text(call.user(), "id"))));
        server.route("sport/a_frieds_award", call -> claim(call, "rank"));
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static JsonObject stepRow(Store store, String uid, String day) {
        for (JsonObject row : store.where("steps", "uid", uid)) {
            if (day.equals(Store.text(row, "day"))) {
                return row;
            }
        }
        return null;
    }

    private static int steps(Store store, String uid) {
        JsonObject row = stepRow(store, uid, today());
        return row == null ? 0 : Integer.parseInt(Store.text(row, "step"));
    }

    private static boolean claimed(Store store, String uid, String kind) {
        for (JsonObject award : store.where("step_awards", "uid", uid)) {
            if (kind.equals(Store.text(award, "kind")) && today().equals(Store.text(award, "day"))) {
                return true;
            }
        }
        return false;
    }

    private static Object update(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        String day = call.param("day");
        int step = Integer.parseInt(call.param("step"));
        JsonObject row = stepRow(call.store(), uid, day);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("day", day);
            call.store().insert("steps", row);
        }
        row.addProperty("step", String.valueOf(step));
        return null;
    }

    private static Object info(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        int step = steps(call.store(), uid);
        JsonObject answer = new JsonObject();
        answer.addProperty("step", String.valueOf(step));
        answer.addProperty("day", today());
        answer.addProperty("enable_award", claimed(call.store(), uid, "walk") ? "3" : step < GOAL ? "1" : "2");
        return answer;
    }

    /** The user and their friends, most steps today first: {uid, username, img, step, mc}. */
    private static List<JsonObject> ranking(Store store, String uid) {
        JsonObject me = store.find("users", "id", uid);
        List<JsonObject> people = new ArrayList<>(store.where("users", "pid", uid));
        people.add(me);
        JsonObject inviter = store.find("users", "id", String.valueOf(Store.text(me, "pid")));
        if (inviter != null) {
            people.add(inviter);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : people) {
            String id = Store.text(user, "id");
            JsonObject row = new JsonObject();
            row.addProperty("uid", id);
            row.addProperty("username", Store.text(user, "username"));
            row.addProperty("img", Store.text(user, "img"));
            row.addProperty("step", String.valueOf(steps(store, id)));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> -Integer.parseInt(Store.text(row, "step")))
                .thenComparingLong(row -> Long.parseLong(Store.text(row, "uid"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("mc", String.valueOf(i + 1));
        }
        return rows;
    }

    private static int place(List<JsonObject> ranking, String uid) {
        for (JsonObject row : ranking) {
            if (uid.equals(Store.text(row, "uid"))) {
                return Integer.parseInt(Store.text(row, "mc"));
            }
        }
        return 0;
    }

    private static boolean leads(Store store, String uid, List<JsonObject> ranking) {
        return ranking.size() > 1 && place(ranking, uid) == 1 && steps(store, uid) > 0;
    }

    private static Object rankInfo(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        List<JsonObject> ranking = ranking(call.store(), uid);
        JsonObject answer = new JsonObject();
        answer.addProperty("friends_num", String.valueOf(ranking.size() - 1));
        answer.addProperty("mingci", String.valueOf(place(ranking, uid)));
        answer.addProperty("enable_award", String.valueOf(leads(call.store(), uid, ranking) && !claimed(call.store(), uid, "rank")));
        return answer;
    }

    /** The walk award needs today's goal, the rank award the lead; each once a day. */
    private static Object claim(Call call, String kind) throws ApiError {
        JsonObject user = call.user();
        String uid = Store.text(user, "id");
        if (claimed(call.store(), uid, kind)) {
            throw new ApiError("030-2", "今日奖励已领取");
        }
        if (kind.equals("walk") && steps(call.store(), uid) < GOAL) {
            throw new ApiError("030-1", "今日步数未达到" + GOAL + "步");
        }
        if (kind.equals("rank") && !leads(call.store(), uid, ranking(call.store(), uid))) {
            throw new ApiError("030-3", "好友排行第一才能领取奖励");
        }
        int points = kind.equals("walk") ? 10 : 20;
        JsonObject award = new JsonObject();
        award.addProperty("uid", uid);
        award.addProperty("day", today());
        award.addProperty("kind", kind);
        award.addProperty("points", String.valueOf(points));
        call.store().insert("step_awards", award);
        user.addProperty("score", String.valueOf(Long.parseLong(Store.text(user, "score")) + points));
        call.message = "领取成功，获得" + points + "积分";
        return null;
    }
}
