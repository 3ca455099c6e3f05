package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab and the coupon goods catalogue of the shop API stand-in: the news ticker (INDEX_NOTICE, the five
 * newest articles of NewsApi's table, newest first, as a bare list), the coupon goods categories (COUPON_CLASSIFY,
 * a bare list in sort order) and one page of coupon goods (COUPON_CLASSIFY_LIST: all goods, or those of cate_id,
 * newest listed first, i.e. by id descending; {result, total}; in a list picarr is one comma-separated string). A
 * goods' details (COUPON_PRODUCT_DETAILS) are StationApi's. Tables: coupon_categories {id, name, icon, sort};
 * coupon_goods (StationApi's fields, plus cate_id and android_uland_url, the coupon's landing page). Codes: the
 * shared "000-2" (no such category).
 */
public final class HomeApi {
    static final int TICKER_SIZE = 5;

    private HomeApi() {
    }

    static void register(ShopServer server) {
        server.route("dg_article/kuaibao", HomeApi::ticker);
        server.route("dg_goods/get_cate", HomeApi::categories);
        server.route("dg_goods/get_list", HomeApi::goods);
    }

    private static Object ticker(Call call) {
        List<JsonObject> rows = new ArrayList<>(call.store().table("articles"));
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "pubtime"))).reversed());
        JsonArray result = new JsonArray();
        rows.stream().limit(TICKER_SIZE).forEach(result::add);
        return result;
    }

    private static Object categories(Call call) {
        return Store.bySort(call.store().table("coupon_categories"));
    }

    private static Object goods(Call call) throws ApiError {
        String category = call.opt("cate_id", null);
        if (category != null && call.store().find("coupon_categories", "id", category) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个分类");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : call.store().table("coupon_goods")) {
            if (category == null || category.equals(Store.text(row, "cate_id"))) {
                JsonObject item = row.deepCopy();
                List<String> pictures = new ArrayList<>();
                for (JsonElement picture : row.getAsJsonArray("picarr")) {
                    pictures.add(picture.getAsString());
                }
                item.addProperty("picarr", String.join(",", pictures));
                rows.add(item);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "id"))).reversed());
        return call.page(rows);
    }
}
