package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Newbie tasks of the shop API stand-in (NEW_HAND_TASK): each task with the points it gives and, per user, the time
 * it was done ("" while it is not). The profile task is done once the user's row holds every field the profile
 * screen saves (username, sex, birth_day, now_address, home_address): the next read records it and credits its
 * points to the user, once.
 * Tables: tasks {id, key, name, score}, task_done {id, uid, key, time}. Codes: the shared "001-1".
 */
public final class TaskApi {
    static final String PROFILE = "task_edit_info";
    private static final String[] PROFILE_FIELDS = {"username", "sex", "birth_day", "now_address", "home_address"};

    private TaskApi() {
    }

    static void register(ShopServer server) {
        server.route("task/a_get_list", TaskApi::list);
    }

    private static Object list(Call call) throws ApiError {
        JsonObject user = call.user();
        String uid = Store.text(user, "id");
        if (done(call.store(), uid, PROFILE) == null && profileComplete(user)) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("key", PROFILE);
            row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            call.store().insert("task_done", row);
            JsonObject task = call.store().find("tasks", "key", PROFILE);
            user.addProperty("score", String.valueOf(Integer.parseInt(Store.text(user, "score"))
                    + Integer.parseInt(Store.text(task, "score"))));
        }
        JsonArray result = new JsonArray();
        for (JsonObject task : call.store().table("tasks")) {
            JsonObject row = done(call.store(), uid, Store.text(task, "key"));
            JsonObject item = new JsonObject();
            item.addProperty("key", Store.text(task, "key"));
            item.addProperty("name", Store.text(task, "name"));
            item.addProperty("score", Store.text(task, "score"));
            item.addProperty("time", row == null ? "" : Store.text(row, "time"));
            result.add(item);
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "username", "money", "score"}) {
            info.addProperty(field, Store.text(user, field));
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.add("userinfo", info);
        return answer;
    }

    private static JsonObject done(Store store, String uid, String key) {
        for (JsonObject row : store.where("task_done", "uid", uid)) {
            if (key.equals(Store.text(row, "key"))) {
                return row;
            }
        }
        return null;
    }

    private static boolean profileComplete(JsonObject user) {
        for (String field : PROFILE_FIELDS) {
            String value = Store.text(user, field);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
