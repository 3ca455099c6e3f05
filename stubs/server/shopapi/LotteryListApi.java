package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The lottery's goods outside the lottery tab, on the shop API stand-in: the goods search (GOODS_SEARCH) and its hot
 * words (HOT_GUNJIANZI), the goods modules such as the buying tips (INDIANA_MIJI), and the check of the local cart
 * against the periods on sale (CHECK_GOODS). Each reads LotteryApi's goods and periods; a product shows through its
 * period on sale (t_status "0"), as the goods lists show it (id is the period's, sid the product's).
 * <p>
 * Tables: search_words {id, key, hits}: each search by a key counts one hit, the hot words are the most searched;
 * goods_modules {id, type (e.g. "dbmj" the buying tips), sid (goods id), a_title, a_description, a_key, pos (order)}.
 * Codes: the shared "000-1".
 */
public final class LotteryListApi {
    static final int HOT_WORDS = 10;

    private LotteryListApi() {
    }

    static void register(ShopServer server) {
        server.route("search/hot_search", LotteryListApi::hotWords);
        server.route("search/b_search_action", LotteryListApi::search);
        server.route("goods_module/get_list", LotteryListApi::modules);
        server.route("order/valid_cart", LotteryListApi::checkCart);
    }

    /** HOT_GUNJIANZI: the most searched words, a bare list of {id, key}. */
    private static Object hotWords(Call call) {
        List<JsonObject> words = new ArrayList<>(call.store().table("search_words"));
        words.sort(Comparator.comparingLong((JsonObject row) -> -LotteryApi.num(row, "hits"))
                .thenComparingLong(row -> LotteryApi.num(row, "id")));
        JsonArray hot = new JsonArray();
        for (JsonObject word : words.subList(0, Math.min(HOT_WORDS, words.size()))) {
            JsonObject view = new JsonObject();
            view.addProperty("id", Store.text(word, "id"));
            view.addProperty("key", Store.text(word, "key"));
            hot.add(view);
        }
        return hot;
    }

    /**
     * GOODS_SEARCH: the products on sale whose title holds key (any case) and, with cate_id, of that category; the
     * nearest to sold out first. A key counts as a hit of its search word (any case).
     */
    private static Object search(Call call) {
        String key = call.opt("key", "").trim();
        String cate = call.opt("cate_id", "");
        if (!key.isEmpty()) {
            synchronized (call.store()) {
                JsonObject word = null;
                for (JsonObject row : call.store().table("search_words")) {
                    word = key.equalsIgnoreCase(Store.text(row, "key")) ? row : word;
                }
                if (word == null) {
                    word = new JsonObject();
                    word.addProperty("key", key);
                    word.addProperty("hits", "0");
                    call.store().insert("search_words", word);
                }
                word.addProperty("hits", String.valueOf(LotteryApi.num(word, "hits") + 1));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject period : onSale(call.store())) {
            JsonObject goods = LotteryApi.goods(call.store(), period);
            if (Store.text(goods, "title").toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))
                    && (cate.isEmpty() || cate.equals(Store.text(goods, "cateid")))) {
                rows.add(view(call.store(), period));
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject row) -> -(double) LotteryApi.num(row, "canyurenshu")
                / LotteryApi.num(row, "zongrenshu")).thenComparingLong(row -> LotteryApi.num(row, "id")));
        return call.page(rows);
    }

    /** INDIANA_MIJI: the modules of a type in their order, each with its product's period on sale. */
    private static Object modules(Call call) throws ApiError {
        String type = call.param("type");
        List<JsonObject> modules = call.store().where("goods_modules", "type", type);
        modules.sort(Comparator.comparingLong(row -> LotteryApi.num(row, "pos")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject module : modules) {
            JsonObject period = onSale(call.store(), Store.text(module, "sid"));
            if (period != null) {
                JsonObject view = view(call.store(), period);
                for (String field : new String[]{"a_title", "a_description", "a_key", "pos"}) {
                    view.addProperty(field, Store.text(module, field));
                }
                rows.add(view);
            }
        }
        return call.page(rows);
    }

    /**
     * CHECK_GOODS: for the products of the local cart (sids, comma separated), each one's period on sale with the
     * shares left, a bare list; a product with no period on sale is left out.
     */
    private static Object checkCart(Call call) throws ApiError {
        JsonArray valid = new JsonArray();
        for (String sid : call.param("sids").split(",")) {
            JsonObject period = onSale(call.store(), sid.trim());
            if (period != null) {
                valid.add(view(call.store(), period));
            }
        }
        return valid;
    }

    /** The periods on sale, brought up to date. */
    private static List<JsonObject> onSale(Store store) {
        List<JsonObject> periods = new ArrayList<>();
        for (JsonObject period : LotteryApi.periods(store)) {
            if ("0".equals(Store.text(period, "t_status")) && LotteryApi.goods(store, period) != null) {
                periods.add(period);
            }
        }
        return periods;
    }

    /** A product's period on sale, or null. */
    private static JsonObject onSale(Store store, String sid) {
        for (JsonObject period : onSale(store)) {
            if (sid.equals(Store.text(period, "sid"))) {
                return period;
            }
        }
        return null;
    }

    /** A period as the goods lists show it, with the category and brand under the names these screens read. */
    private static JsonObject view(Store store, JsonObject period) {
        JsonObject view = LotteryApi.periodView(store, period);
        view.addProperty("cate_id", Store.text(view, "cateid"));
        view.addProperty("brand_id", Store.text(view, "brandid"));
        return view;
    }
}
