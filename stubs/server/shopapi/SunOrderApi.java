package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sun orders of the shop API stand-in: winners show what they won (INDEX_SUN_ORDER) and others like it once each
 * (INDEX_SUN_ZAN).
 * Tables: sun_orders {id, uid, sp_id (the period won), content, picarr [image urls], time (seconds)}, sun_zans {id,
 * ref_id (sun order), uid, time}, sun_comments {id, ref_id (sun order), uid, content, time}: the likes and comments
 * of a sun order, counted into its zan and pinglun.
 * Codes: "006-1" the user already liked this sun order; and the shared "000-1", "000-2", "001-1".
 */
public final class SunOrderApi {

    private SunOrderApi() {
    }

    static void register(ShopServer server) {
        server.route("share/b_sp_share", SunOrderApi::list);
        server.route("share/a_zan", SunOrderApi::like);
    }

    /** All sun orders, the newest first; with an access_token, is_zan tells whether that user liked each. */
    private static Object list(Call call) throws ApiError {
        String uid = call.params.containsKey("access_token") ? Store.text(call.user(), "id") : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sun : call.store().table("sun_orders")) {
            rows.add(view(call.store(), sun, uid));
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> -LotteryApi.num(row, "time")).thenComparingLong(row -> -LotteryApi.num(row, "id")));
        return call.page(rows);
    }

    /** A sun order as the lists show it (the app's SunSharingBaen), for the user uid (null: a guest). */
    static JsonObject view(Store store, JsonObject sun, String uid) {
        JsonObject view = sun.deepCopy();
        JsonObject period = store.find("periods", "id", Store.text(sun, "sp_id"));
        JsonObject user = store.find("users", "id", Store.text(sun, "uid"));
        String id = Store.text(sun, "id");
        view.addProperty("sp_qishu", Store.text(period, "qishu"));
        view.addProperty("sp_title", Store.text(LotteryApi.goods(store, period), "title"));
        view.addProperty("username", Store.text(user, "username"));
        view.addProperty("img", Store.text(user, "img"));
        view.addProperty("zan", String.valueOf(store.where("sun_zans", "ref_id", id).size()));
        view.addProperty("pinglun", String.valueOf(store.where("sun_comments", "ref_id", id).size()));
        view.addProperty("is_zan", String.valueOf(uid != null && liked(store, id, uid)));
        return view;
    }

    /** type "ok" likes the sun order ref_id; a user likes each once. */
    private static Object like(Call call) throws ApiError {
        JsonObject user = call.user();
        String ref = call.param("ref_id");
        if (!call.param("type").equals("ok")) {
            throw new ApiError(ShopServer.MISSING, "不支持的操作");
        }
        if (call.store().find("sun_orders", "id", ref) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "晒单不存在");
        }
        synchronized (call.store()) {
            if (liked(call.store(), ref, Store.text(user, "id"))) {
                throw new ApiError("006-1", "您已经赞过了");
            }
            JsonObject zan = new JsonObject();
            zan.addProperty("ref_id", ref);
            zan.addProperty("uid", Store.text(user, "id"));
            zan.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            call.store().insert("sun_zans", zan);
        }
        call.message = "点赞成功";
        return null;
    }

    private static boolean liked(Store store, String ref, String uid) {
        for (JsonObject zan : store.where("sun_zans", "ref_id", ref)) {
            if (uid.equals(Store.text(zan, "uid"))) {
                return true;
            }
        }
        return false;
    }
}
