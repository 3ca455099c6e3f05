package shopapi;

import com.google.gson.JsonObject;

/**
 * Another user's page on the shop API stand-in, open to guests: who they are (TA_DATA), the periods they took part
 * in (TA_CY_RECORD_105), what they won (TA_ZJ_RECORD) and their sun orders (TA_SD_RECORD; with an access_token,
 * is_zan tells whether that viewer liked each). Reads AccountApi's users, LotteryApi's periods and buy_records,
 * WinningApi's wins and SunOrderApi's sun_orders; writes nothing.
 * Codes: the shared "000-1", "000-2" (no such user), "001-1" (an access_token that is given but expired).
 */
public final class CenterApi {

    private CenterApi() {
    }

    static void register(ShopServer server) {
        server.route("center/userinfo", CenterApi::user);
        server.route("center/dblist_105", call -> call.page(WinningApi.records(call.store(), uid(call))));
        server.route("center/zjlist", call -> call.page(WinningApi.views(call.store(), uid(call))));
        server.route("center/b_share", CenterApi::sunOrders);
    }

    /** TA_DATA: the user's public profile. */
    private static Object user(Call call) throws ApiError {
        JsonObject user = call.store().find("users", "id", uid(call));
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"id", "username", "img"}) {
            profile.addProperty(field, Store.text(user, field));
        }
        return profile;
    }

    private static Object sunOrders(Call call) throws ApiError {
        String viewer = call.params.containsKey("access_token") ? Store.text(call.user(), "id") : null;
        return call.page(MySunOrderApi.of(call.store(), uid(call), viewer));
    }

    /** The uid asked about, which must be a user. */
    private static String uid(Call call) throws ApiError {
        String uid = call.param("uid");
        if (call.store().find("users", "id", uid) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "用户不存在");
        }
        return uid;
    }
}
