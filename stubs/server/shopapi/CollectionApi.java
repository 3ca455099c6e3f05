package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The favourites screens' lists of the shop API stand-in: the user's collected coupon goods (COUPON_PRODUCT_SC_LIST)
 * and news articles (EXPRESS_SC_LIST), the latest collected first, paged. Both read FavouriteApi's table favourites
 * {id, uid, type, ref_id, time} joined with coupon_goods or articles; a favourite whose goods or article is gone is
 * left out. Codes: the shared "001-1".
 */
public final class CollectionApi {

    private CollectionApi() {
    }

    static void register(ShopServer server) {
        server.route("shoucang/a_goods_list", call -> call.page(list(call, FavouriteApi.GOODS, "coupon_goods",
                "title", "volume", "price", "c_price", "quan_price", "commission", "pic")));
        server.route("shoucang/a_content_list", call -> call.page(list(call, FavouriteApi.NEWS, "articles",
                "title", "summary", "time", "click", "thumb", "cate")));
    }

    /** The user's favourites of a kind as rows {ref_id, fields of the collected row}. */
    private static List<JsonObject> list(Call call, String type, String table, String... fields) throws ApiError {
        String uid = Store.text(call.user(), "id");
        List<JsonObject> favourites = new ArrayList<>();
        for (JsonObject row : call.store().where("favourites", "uid", uid)) {
            if (type.equals(Store.text(row, "type"))) {
                favourites.add(row);
            }
        }
        favourites.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "time")))
                .thenComparingLong(row -> Long.parseLong(Store.text(row, "id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject favourite : favourites) {
            JsonObject ref = call.store().find(table, "id", Store.text(favourite, "ref_id"));
            if (ref != null) {
                JsonObject view = new JsonObject();
                view.addProperty("ref_id", Store.text(favourite, "ref_id"));
                for (String field : fields) {
                    view.addProperty(field, Store.text(ref, field));
                }
                rows.add(view);
            }
        }
        return rows;
    }
}
