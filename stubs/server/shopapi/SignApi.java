package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Daily sign-in of the shop API stand-in. SIGN_LIST gives the month around time (milliseconds, as HttpRequest's
 * getTimeStamp sends it): {sign_in_time: the streak (days in a row up to today, or up to yesterday while today is
 * not signed), sign_in_time_all: every sign-in, sign_in_date: the latest, s_time and e_time: the month's first and
 * last day, list: [{sign_in_date}] of that month}, dates as yyyy-MM-dd. SIGN signs today once and credits the points
 * the sign-in screen offers for the streak so far (0 days 1, 1 day 3, 2 days 5, 3 days 8, longer 10) to the user's
 * score. Days follow this machine's time zone, as the app's calendar does. Table: sign_ins {id, uid, sign_in_date,
 * points}. Codes: "005-1" already signed today; the shared "000-1" and "001-1".
 */
public final class SignApi {

    private SignApi() {
    }

    static void register(ShopServer server) {
        server.route("score/a_sign_list", SignApi::list);
        server.route("score/a_sign", SignApi::sign);
    }

    private static Set<LocalDate> days(Call call, String uid) {
        Set<LocalDate> days = new HashSet<>();
        for (JsonObject row : call.store().where("sign_ins", "uid", uid)) {
            days.add(LocalDate.parse(Store.text(row, "sign_in_date")));
        }
        return days;
    }

    /** Days signed in a row ending on the given day. */
    private static int streak(Set<LocalDate> days, LocalDate last) {
        int streak = 0;
        for (LocalDate day = last; days.contains(day); day = day.minusDays(1)) {
            streak++;
        }
        return streak;
    }

    private static int points(int streak) {
        int[] points = {1, 3, 5, 8};
        return streak < points.length ? points[streak] : 10;
    }

    private static Object list(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        LocalDate month = Instant.ofEpochMilli(Long.parseLong(call.param("time"))).atZone(ZoneId.systemDefault())
                .toLocalDate().withDayOfMonth(1);
        Set<LocalDate> days = days(call, uid);
        LocalDate today = LocalDate.now();
        List<LocalDate> inMonth = new ArrayList<>();
        LocalDate latest = null;
        for (LocalDate day : days) {
            if (day.withDayOfMonth(1).equals(month)) {
                inMonth.add(day);
            }
            latest = latest == null || day.isAfter(latest) ? day : latest;
        }
        inMonth.sort(null);
        JsonArray list = new JsonArray();
        for (LocalDate day : inMonth) {
            JsonObject row = new JsonObject();
            row.addProperty("sign_in_date", day.toString());
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sign_in_time", String.valueOf(streak(days, days.contains(today) ? today : today.minusDays(1))));
        answer.addProperty("sign_in_time_all", String.valueOf(days.size()));
        answer.addProperty("sign_in_date", latest == null ? "" : latest.toString());
        answer.addProperty("s_time", month.toString());
        answer.addProperty("e_time", month.withDayOfMonth(month.lengthOfMonth()).toString());
        answer.add("list", list);
        return answer;
    }

    private static Object sign(Call call) throws ApiError {
        JsonObject user = call.user();
        String uid = Store.text(user, "id");
        Set<LocalDate> days = days(call, uid);
        LocalDate today = LocalDate.now();
        if (days.contains(today)) {
            throw new ApiError("005-1", "今日已签到");
        }
        int points = points(streak(days, today.minusDays(1)));
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("sign_in_date", today.toString());
        row.addProperty("points", String.valueOf(points));
        call.store().insert("sign_ins", row);
        user.addProperty("score", String.valueOf(Long.parseLong(Store.text(user, "score")) + points));
        call.message = "签到成功，获得" + points + "积分";
        return null;
    }
}
