package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The user's messages in the shop API stand-in: the message centre (MESSAGE_CENTER, newest first), one message
 * (WINNING_DETAILS), marking it read (READ_MSG) and the unread count the home tab's dot shows (GET_NO_READ_INFO,
 * {"count": n}). Each user sees only their own messages. Table: messages {id, uid, name (the kind, e.g. 中奖通知),
 * title, content (HTML), time (seconds), is_read ("0" unread, "1" read)}. Codes: the shared "000-1", "000-2" (no
 * such message of this user) and "001-1".
 */
public final class MessageApi {

    private MessageApi() {
    }

    static void register(ShopServer server) {
        server.route("msg/a_get_list", MessageApi::list);
        server.route("msg/a_info", call -> mine(call).deepCopy());
        server.route("msg/a_read_msg", MessageApi::read);
        server.route("msg/a_get_noread_count", MessageApi::unread);
    }

    private static Object list(Call call) throws ApiError {
        List<JsonObject> rows = new ArrayList<>(call.store().where("messages", "uid", Store.text(call.user(), "id")));
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "time"))).reversed());
        return call.page(rows);
    }

    /** The logged-in user's message named by the id parameter. */
    private static JsonObject mine(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        JsonObject message = call.store().find("messages", "id", call.param("id"));
        if (message == null || !uid.equals(Store.text(message, "uid"))) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这条消息");
        }
        return message;
    }

    private static Object read(Call call) throws ApiError {
        mine(call).addProperty("is_read", "1");
        return null;
    }

    private static Object unread(Call call) throws ApiError {
        int count = 0;
        for (JsonObject message : call.store().where("messages", "uid", Store.text(call.user(), "id"))) {
            count += "0".equals(Store.text(message, "is_read")) ? 1 : 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        return answer;
    }
}
