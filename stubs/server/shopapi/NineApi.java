package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The 9.9 goods of the shop API stand-in: their categories (NINE_BLOCK_NINE_CLASSIFY, in sort order, a bare list of
 * {id, name, icon}) and one page of the goods (NINE_BLOCK_NINE_LIST: all, or those of cate_id; order_by volume_desc,
 * volume_asc, c_price_desc or c_price_asc, else newest listed first; {result, total}). Ties keep the newest first.
 * Tables: nine_categories {id, name, icon, sort}, nine_goods {id, goods_id (the Taobao item), cate_id, title, pic,
 * picarr (one comma-separated string), desc, source ("1" Taobao, "2" Tmall), price, c_price, commission,
 * quan_price, volume, taokouling, time (seconds)}. Codes: the shared "000-2" (no such category).
 */
public final class NineApi {

    private NineApi() {
    }

    static void register(ShopServer server) {
        server.route("dg_goods/nine_cate_list", NineApi::categories);
        server.route("dg_goods/nine_list", NineApi::goods);
    }

    private static Object categories(Call call) {
        return Store.bySort(call.store().table("nine_categories"));
    }

    private static Object goods(Call call) throws ApiError {
        String category = call.opt("cate_id", null);
        if (category != null && call.store().find("nine_categories", "id", category) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个分类");
        }
        List<JsonObject> rows = category == null ? new ArrayList<>(call.store().table("nine_goods"))
                : call.store().where("nine_goods", "cate_id", category);
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "time")))
                .thenComparingLong(row -> Long.parseLong(Store.text(row, "id"))).reversed();
        String order = call.opt("order_by", "");
        if (order.startsWith("volume_") || order.startsWith("c_price_")) {
            String field = order.substring(0, order.lastIndexOf('_'));
            Comparator<JsonObject> by = Comparator.comparingDouble(row -> Double.parseDouble(Store.text(row, field)));
            rows.sort((order.endsWith("_desc") ? by.reversed() : by).thenComparing(newest));
        } else {
            rows.sort(newest);
        }
        return call.page(rows);
    }
}
