package shopapi;

import com.google.gson.JsonObject;

/**
 * Push of the shop API stand-in: BIND_CID {cid} binds an install's GeTui client id (sent without a login, as the
 * app's push service gets it), once per id; the time of the latest binding is kept. Table: push_clients {id, cid,
 * bound_at (ms)}. Codes: the shared "000-1".
 */
public final class PushApi {

    private PushApi() {
    }

    static void register(ShopServer server) {
        server.route("getui/bind_cid", PushApi::bind);
    }

    private static Object bind(Call call) throws ApiError {
        String cid = call.param("cid");
        JsonObject client = call.store().find("push_clients", "cid", cid);
        if (client == null) {
            client = new JsonObject();
            client.addProperty("cid", cid);
            call.store().insert("push_clients", client);
        }
        client.addProperty("bound_at", System.currentTimeMillis());
        return null;
    }
}
