package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Red packets of the shop API stand-in: a user's packets by tab (RED_RECORD) and packets claimed with a password
 * (COMMAND_RED). LotteryApi's ORDER_SUBMIT offers the usable ones and ORDER_PAY spends one on an order whose total
 * reaches its limit_money.
 * <p>
 * Tables (times in seconds, amounts as text):
 * <ul>
 * <li>red_packets {id, uid, title, money, limit_money (the order total it needs), use_stime, use_etime (valid
 * from, to), is_use ("1" spent), time (given), type (how it came: "1" the shop's gift, "2" the new-user reward,
 * "3" a password), ref_id (the red_commands row of a password packet)}.</li>
 * <li>red_commands {id, command, title, money, limit_money, use_stime, use_etime}: a password and the packet it
 * gives, each user once, until use_etime.</li>
 * </ul>
 * RED_RECORD type "on": not spent and not past use_etime (a packet not yet started shows there with its dates);
 * "end": spent or past use_etime. Both newest first.
 * Codes: "009-1" no such password or it has run out, "009-2" this user has claimed it already; the shared "000-1",
 * "001-1".
 */
public final class RedPacketApi {
    static final String BY_COMMAND = "3";

    private RedPacketApi() {
    }

    static void register(ShopServer server) {
        server.route("packet/a_packet_list", RedPacketApi::list);
        server.route("packet/a_pass_command", RedPacketApi::command);
    }

    private static Object list(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        boolean on = call.param("type").equals("on");
        long now = PayApi.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject packet : call.store().where("red_packets", "uid", uid)) {
            boolean ended = "1".equals(Store.text(packet, "is_use")) || Long.parseLong(Store.text(packet, "use_etime")) < now;
            if (on != ended) {
                rows.add(packet);
            }
        }
        return call.page(PayApi.newestFirst(rows));
    }

    /** command: a password; its packet is added to the user's once. */
    private static Object command(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        Store store = call.store();
        synchronized (store) {
            JsonObject command = store.find("red_commands", "command", call.param("command").trim());
            if (command == null || Long.parseLong(Store.text(command, "use_etime")) < PayApi.now()) {
                throw new ApiError("009-1", "口令不存在或已过期");
            }
            for (JsonObject packet : store.where("red_packets", "uid", uid)) {
                if (BY_COMMAND.equals(Store.text(packet, "type")) && Store.text(command, "id").equals(Store.text(packet, "ref_id"))) {
                    throw new ApiError("009-2", "您已领取过该红包");
                }
            }
            JsonObject packet = new JsonObject();
            packet.addProperty("uid", uid);
            for (String field : new String[]{"title", "money", "limit_money", "use_stime", "use_etime"}) {
                packet.addProperty(field, Store.text(command, field));
            }
            packet.addProperty("is_use", "0");
            packet.addProperty("time", String.valueOf(PayApi.now()));
            packet.addProperty("type", BY_COMMAND);
            packet.addProperty("ref_id", Store.text(command, "id"));
            store.insert("red_packets", packet);
        }
        call.message = "领取成功";
        return null;
    }
}
