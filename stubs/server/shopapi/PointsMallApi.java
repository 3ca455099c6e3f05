package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The points mall of the shop API stand-in: goods bought with points (INTEGRAL_PRODUCT_LIST), the exchange
 * (INTEGRAL_DH_PRODUCT) and the user's exchange records (INTEGRAL_DH_RECORD_LIST, INTEGRAL_DH_RECORD_DETAILS).
 * <p>
 * Tables (times in seconds):
 * <ul>
 * <li>exchange_goods {id, title, desc (html), pic, price (list price), score (points it costs), quantity (left),
 * exchange_quantity (exchanged), time, sort (higher first), status ("1" on sale), product_code}.</li>
 * <li>exchange_records {id, uid, product_id, quantity, use_score, status, time}: status as the record list reads
 * it, a bit each: 1 waiting to be sent, 2 sent, 4 cancelled.</li>
 * <li>exchange_addresses {id, uid, ep_id (the record), re_name, mobile, sheng, shi, xian, street, zcode, time}: the
 * user's address (AddressApi's table) as it was when the exchange was made.</li>
 * <li>exchange_sends {id, uid, ep_id, freight_company, freight_code, time}: the parcel, once the shop sends it.</li>
 * </ul>
 * An exchange takes the goods' points from users.score (a points record with PointsApi) and one from its quantity.
 * Codes: "008-2" too few points, "008-3" the goods are sold out or off sale; the shared "000-1", "000-2" (no such
 * goods, address or record of this user) and "001-1".
 */
public final class PointsMallApi {

    private PointsMallApi() {
    }

    static void register(ShopServer server) {
        server.route("exchange/getlist", PointsMallApi::list);
        server.route("exchange/a_exchange_product", PointsMallApi::exchange);
        server.route("user_goods/a_exchange_list", PointsMallApi::records);
        server.route("user_goods/a_exchange_info", PointsMallApi::details);
    }

    /** The goods on sale: higher sort first, then the newest. */
    private static Object list(Call call) {
        List<JsonObject> rows = new ArrayList<>(call.store().where("exchange_goods", "status", "1"));
        rows.sort((a, b) -> Long.parseLong(Store.text(a, "sort")) != Long.parseLong(Store.text(b, "sort"))
                ? Long.compare(Long.parseLong(Store.text(b, "sort")), Long.parseLong(Store.text(a, "sort")))
                : Long.compare(Long.parseLong(Store.text(b, "id")), Long.parseLong(Store.text(a, "id"))));
        return call.page(rows);
    }

    /** goods_id to the address address_id of this user: one piece, paid with the goods' points. */
    private static Object exchange(Call call) throws ApiError {
        JsonObject user = call.user();
        String uid = Store.text(user, "id");
        Store store = call.store();
        synchronized (store) {
            JsonObject goods = store.find("exchange_goods", "id", call.param("goods_id"));
            JsonObject address = store.find("addresses", "id", call.param("address_id"));
            if (goods == null || address == null || !uid.equals(Store.text(address, "uid"))) {
                throw new ApiError(ShopServer.NOT_FOUND, goods == null ? "没有这件商品" : "没有这个收货地址");
            }
            int left = Integer.parseInt(Store.text(goods, "quantity"));
            if (left < 1 || !"1".equals(Store.text(goods, "status"))) {
                throw new ApiError("008-3", "商品已兑完");
            }
            int score = Integer.parseInt(Store.text(goods, "score"));
            PointsApi.take(store, user, score, "兑换" + Store.text(goods, "title"));
            goods.addProperty("quantity", String.valueOf(left - 1));
            goods.addProperty("exchange_quantity",
                    String.valueOf(Integer.parseInt(Store.text(goods, "exchange_quantity")) + 1));
            String now = String.valueOf(PayApi.now());
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("product_id", Store.text(goods, "id"));
            record.addProperty("quantity", "1");
            record.addProperty("use_score", String.valueOf(score));
            record.addProperty("status", "1");
            record.addProperty("time", now);
            store.insert("exchange_records", record);
            JsonObject copy = address.deepCopy();
            copy.remove("id");
            copy.remove("def");
            copy.addProperty("ep_id", Store.text(record, "id"));
            copy.addProperty("time", now);
            store.insert("exchange_addresses", copy);
        }
        call.message = "兑换成功";
        return null;
    }

    /** The user's exchanges, newest first: {id, title, pic, time, status}. */
    private static Object records(Call call) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : call.store().where("exchange_records", "uid", Store.text(call.user(), "id"))) {
            JsonObject goods = call.store().find("exchange_goods", "id", Store.text(record, "product_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.text(record, "id"));
            row.addProperty("title", Store.text(goods, "title"));
            row.addProperty("pic", Store.text(goods, "pic"));
            row.addProperty("time", Store.text(record, "time"));
            row.addProperty("status", Store.text(record, "status"));
            rows.add(row);
        }
        return call.page(PayApi.newestFirst(rows));
    }

    /** ep_id: {exchange_record, exchange_product, receiver_address, send (null until sent)}. */
    private static Object details(Call call) throws ApiError {
        JsonObject record = call.store().find("exchange_records", "id", call.param("ep_id"));
        if (record == null || !Store.text(call.user(), "id").equals(Store.text(record, "uid"))) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这条兑换记录");
        }
        String id = Store.text(record, "id");
        JsonObject answer = new JsonObject();
        answer.add("exchange_record", record);
        answer.add("exchange_product", call.store().find("exchange_goods", "id", Store.text(record, "product_id")));
        answer.add("receiver_address", call.store().find("exchange_addresses", "ep_id", id));
        answer.add("send", call.store().find("exchange_sends", "ep_id", id));
        return answer;
    }
}
