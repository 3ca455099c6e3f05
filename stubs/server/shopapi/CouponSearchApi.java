package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Coupon search of the shop API stand-in: the hot search words (COUPON_HOT_GOODS_SEARCH, the most searched first,
 * a bare list of {id, key}), the child categories of a coupon category (COUPON_CLASSIFIY_SEARCH_DATA by c_id, in
 * sort order, a bare list of {id, name, icon}; the categories themselves are HomeApi's COUPON_CLASSIFY), and the
 * search page on m.shop.example (/app/search?q=WORD, COUPON_PRODUCT_H5_URL): the coupon goods whose title holds the
 * word, best selling first, each linking toyun://coupon_detail?ID (the details) and toyun://coupon_goods_id?GOODS_ID
 * (the Taobao item), and toyun://back_to_coupon. Each search with a word counts as a hit of that word, so the hot
 * words follow what is searched. Tables: coupon_hot_words {id, key, hits}, coupon_subcategories {id, c_id, name,
 * icon, sort}; coupon_goods as StationApi and HomeApi read it. Codes: the shared "000-1" and "000-2".
 */
public final class CouponSearchApi {
    static final int HOT_WORDS = 10;

    private CouponSearchApi() {
    }

    static void register(ShopServer server) {
        server.route("dg_goods/hot_search", CouponSearchApi::hotWords);
        server.route("dg_goods/get_cate_child", CouponSearchApi::children);
        server.page("/app/search", path -> page(server.store, path));
    }

    private static Object hotWords(Call call) {
        List<JsonObject> rows = new ArrayList<>(call.store().table("coupon_hot_words"));
        rows.sort(Comparator.comparingLong((JsonObject row) -> -Long.parseLong(Store.text(row, "hits")))
                .thenComparingLong(row -> Long.parseLong(Store.text(row, "id"))));
        JsonArray result = new JsonArray();
        rows.stream().limit(HOT_WORDS).forEach(result::add);
        return result;
    }

    private static Object children(Call call) throws ApiError {
        String category = call.param("c_id");
        if (call.store().find("coupon_categories", "id", category) == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个分类");
        }
        return Store.bySort(call.store().where("coupon_subcategories", "c_id", category));
    }

    /** The result page for the word in q (all goods for no word). */
    private static String page(Store store, String path) {
        String word = "";
        int query = path.indexOf('?');
        for (String pair : query < 0 ? new String[0] : path.substring(query + 1).split("&")) {
            if (pair.startsWith("q=")) {
                word = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8).trim();
            }
        }
        if (!word.isEmpty()) {
            JsonObject hot = store.find("coupon_hot_words", "key", word);
            if (hot == null) {
                hot = new JsonObject();
                hot.addProperty("key", word);
                hot.addProperty("hits", "0");
                store.insert("coupon_hot_words", hot);
            }
            hot.addProperty("hits", String.valueOf(Long.parseLong(Store.text(hot, "hits")) + 1));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : store.table("coupon_goods")) {
            if (Store.text(goods, "title").toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                found.add(goods);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject row) -> -Long.parseLong(Store.text(row, "volume"))));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(word)).append("</title></head><body><p><a href=\"toyun://back_to_coupon\">返回</a> ")
                .append(escape(word)).append("：").append(found.size()).append("件</p>");
        if (found.isEmpty()) {
            html.append("<p>没有找到相关的优惠券商品</p>");
        }
        for (JsonObject goods : found) {
            html.append("<div class=\"goods\"><a href=\"toyun://coupon_detail?").append(Store.text(goods, "id"))
                    .append("\"><img src=\"").append(escape(Store.text(goods, "pic"))).append("\"><p>")
                    .append(escape(Store.text(goods, "title"))).append("</p><p>券后￥").append(Store.text(goods, "c_price"))
                    .append(" 原价￥").append(Store.text(goods, "price")).append(" 已售").append(Store.text(goods, "volume"))
                    .append("</p></a><a href=\"toyun://coupon_goods_id?").append(Store.text(goods, "goods_id"))
                    .append("\">去淘宝</a></div>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
