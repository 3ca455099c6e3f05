package shopapi;

import com.google.gson.JsonObject;

/**
 * Share templates of the shop API stand-in (SHARE_INFO): each share sheet asks for the template of its key
 * (fx_url, fx_shangpin, fx_shaidan, fx_qiandao, fx_yhq) and builds its link as redirect_url?t=type; the app caches
 * each template by its type (fx_url "0", fx_shangpin "1", fx_shaidan "2", fx_yhq "3", fx_qiandao "5").
 * Table: share {id, key, title, content, img, redirect_url, type}. Codes: the shared "000-1" and "000-2".
 */
public final class ShareApi {

    private ShareApi() {
    }

    static void register(ShopServer server) {
        server.route("fenxiang/info", ShareApi::info);
    }

    private static Object info(Call call) throws ApiError {
        JsonObject share = call.store().find("share", "key", call.param("key"));
        if (share == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个分享");
        }
        return share;
    }
}
