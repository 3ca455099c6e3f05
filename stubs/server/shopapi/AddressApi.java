package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Delivery addresses of the shop API stand-in: each user's own list, with at most one default (the first address
 * a user adds becomes it). GET_ADDRESS_LIST, ADD_ADDRESS, EDIT_ADDRESS, DELETE_ADDRESS, SET_DEAULT_ADDRESS; the
 * points mall and the prize screens read the same list.
 * Table: addresses {id, uid, re_name, mobile, sheng, shi, xian, street, zcode, def ("1" the default), time (s)}.
 * Codes: "005-2" an edit that changes nothing; the shared "000-1", "000-2" (no such address of this user) and
 * "001-1".
 */
public final class AddressApi {
    private static final String[] FIELDS = {"re_name", "mobile", "sheng", "shi", "xian", "street"};

    private AddressApi() {
    }

    static void register(ShopServer server) {
        server.route("user_goods/a_receiver_address", AddressApi::list);
        server.route("user_goods/a_creat_raddress", AddressApi::add);
        server.route("user_goods/a_edit_raddress", AddressApi::edit);
        server.route("user_goods/a_del_raddress", AddressApi::delete);
        server.route("user_goods/a_setdefault_raddress", AddressApi::setDefault);
    }

    /** The user's addresses as a bare list: the default first, then the newest first. */
    private static Object list(Call call) throws ApiError {
        List<JsonObject> rows = call.store().where("addresses", "uid", Store.text(call.user(), "id"));
        rows.sort((a, b) -> "1".equals(Store.text(a, "def")) != "1".equals(Store.text(b, "def"))
                ? ("1".equals(Store.text(a, "def")) ? -1 : 1)
                : Long.compare(Long.parseLong(Store.text(b, "id")), Long.parseLong(Store.text(a, "id"))));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    private static Object add(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        for (String field : FIELDS) {
            row.addProperty(field, call.param(field));
        }
        row.addProperty("zcode", call.opt("zcode", ""));
        row.addProperty("def", call.store().where("addresses", "uid", uid).isEmpty() ? "1" : "0");
        row.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        call.store().insert("addresses", row);
        call.message = "添加成功";
        return null;
    }

    private static Object edit(Call call) throws ApiError {
        JsonObject row = own(call);
        boolean changed = false;
        for (String field : FIELDS) {
            String value = call.param(field);
            changed |= !value.equals(Store.text(row, field));
            row.addProperty(field, value);
        }
        if (!changed) {
            throw new ApiError("005-2", "地址未修改");
        }
        call.message = "修改成功";
        return null;
    }

    /** Deleting the default leaves the user without one until another is set. */
    private static Object delete(Call call) throws ApiError {
        call.store().table("addresses").remove(own(call));
        call.message = "删除成功";
        return null;
    }

    private static Object setDefault(Call call) throws ApiError {
        JsonObject chosen = own(call);
        for (JsonObject row : call.store().where("addresses", "uid", Store.text(chosen, "uid"))) {
            row.addProperty("def", row == chosen ? "1" : "0");
        }
        call.message = "设置成功";
        return null;
    }

    /** The address named by id, if it is the logged-in user's. */
    private static JsonObject own(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        JsonObject row = call.store().find("addresses", "id", call.param("id"));
        if (row == null || !uid.equals(Store.text(row, "uid"))) {
            throw new ApiError(ShopServer.NOT_FOUND, "地址不存在");
        }
        return row;
    }
}
