package shopapi;

import com.google.gson.JsonObject;

/**
 * Favourites of the shop API stand-in (SC, CANCEL_SC): one table for every kind the app collects, told apart by
 * type: "0" coupon goods (ref_id a goods id), "1" news articles (ref_id an article id). A user holds a ref once per
 * type; cancelling ref_id "0" clears all of the user's favourites of that type (the favourites screen's clear).
 * Table: favourites {id, uid, type, ref_id, time (seconds)}. Codes: "004-1" no such kind, "004-2" already
 * collected; the shared "000-1", "000-2" (no such article, or no such favourite to cancel) and "001-1".
 */
public final class FavouriteApi {
    static final String GOODS = "0";
    static final String NEWS = "1";

    private FavouriteApi() {
    }

    static void register(ShopServer server) {
        server.route("shoucang/a_sc_add", FavouriteApi::add);
        server.route("shoucang/a_sc_del", FavouriteApi::cancel);
    }

    /** The user's favourite of this kind and ref, or null. */
    static JsonObject find(Store store, String uid, String type, String ref) {
        for (JsonObject row : store.where("favourites", "uid", uid)) {
            if (type.equals(Store.text(row, "type")) && ref.equals(Store.text(row, "ref_id"))) {
                return row;
            }
        }
        return null;
    }

    private static String kind(Call call) throws ApiError {
        String type = call.param("type");
        if (!type.equals(GOODS) && !type.equals(NEWS)) {
            throw new ApiError("004-1", "不支持的收藏类型");
        }
        return type;
    }

    private static Object add(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        String type = kind(call);
        String ref = call.param("ref_id");
        if (type.equals(NEWS) && call.store().find("articles", "id", ref) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这篇快报");
        }
        if (find(call.store(), uid, type, ref) != null) {
            throw new ApiError("004-2", "已经收藏过了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("type", type);
        row.addProperty("ref_id", ref);
        row.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        call.store().insert("favourites", row);
        call.message = "收藏成功";
        return null;
    }

    private static Object cancel(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        String type = kind(call);
        String ref = call.param("ref_id");
        if (ref.equals("0")) {
            call.store().table("favourites").removeIf(row -> uid.equals(Store.text(row, "uid"))
                    && type.equals(Store.text(row, "type")));
        } else {
            JsonObject row = find(call.store(), uid, type, ref);
            if (row == null) {
                throw new ApiError(ShopServer.NOT_FOUND, "没有这个收藏");
            }
            call.store().table("favourites").remove(row);
        }
        call.message = "已取消收藏";
        return null;
    }
}
