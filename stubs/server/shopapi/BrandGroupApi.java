package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Brand groups (shop windows of coupon goods) of the shop API stand-in: the list (BRAND_GROUP_LIST, approved groups
 * only, highest sort first, then newest; {result, total}), a group (BRAND_GROUP_DETAILS by id: info, next_one (the
 * group after it in the list, or null for the last), rm_list (its best sellers) and sx_list (its newest goods), each
 * list SECTION long), and the rest of its goods (BRAND_GROUP_DETAILS_NEW by id: those not in sx_list, best selling
 * first; {result, total}). Goods are coupon goods, with picarr as one comma-separated string. Tables: brand_groups
 * {id, uid, logo, title, des, type, type_name, thum, wx_hao, wx_qr, status ("1" approved, "0" waiting), msg,
 * auth_success_time, time, sort, pos}, brand_group_goods {id, group_id, goods_id (a coupon_goods id), time (when it
 * joined the group)}. Codes: the shared "000-1", and "000-2" for no such approved group.
 */
public final class BrandGroupApi {
    static final int SECTION = 4;

    private BrandGroupApi() {
    }

    static void register(ShopServer server) {
        server.route("chuchuang/cc_list", call -> call.page(groups(call.store())));
        server.route("chuchuang/cc_info", BrandGroupApi::details);
        server.route("chuchuang/new_goods_list", call -> {
            List<JsonObject> rows = bestSelling(goods(call.store(), group(call)));
            rows.removeAll(newest(goods(call.store(), group(call))));
            return call.page(rows);
        });
    }

    /** The approved groups in list order. */
    private static List<JsonObject> groups(Store store) {
        List<JsonObject> rows = store.where("brand_groups", "status", "1");
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "sort")))
                .thenComparingLong(row -> Long.parseLong(Store.text(row, "time"))).reversed());
        return rows;
    }

    private static JsonObject group(Call call) throws ApiError {
        String id = call.param("id");
        for (JsonObject group : groups(call.store())) {
            if (id.equals(Store.text(group, "id"))) {
                return group;
            }
        }
        throw new ApiError(ShopServer.NOT_FOUND, "没有这个品牌团");
    }

    private static Object details(Call call) throws ApiError {
        JsonObject group = group(call);
        List<JsonObject> groups = groups(call.store());
        int at = groups.indexOf(group);
        List<JsonObject> goods = goods(call.store(), group);
        JsonObject answer = new JsonObject();
        answer.add("info", group);
        answer.add("next_one", at + 1 < groups.size() ? groups.get(at + 1) : null);
        answer.add("rm_list", list(bestSelling(goods)));
        answer.add("sx_list", list(newest(goods)));
        return answer;
    }

    /** The group's coupon goods as list rows, newest in the group first. */
    private static List<JsonObject> goods(Store store, JsonObject group) {
        List<JsonObject> links = store.where("brand_group_goods", "group_id", Store.text(group, "id"));
        links.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "time"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : links) {
            JsonObject goods = store.find("coupon_goods", "id", Store.text(link, "goods_id"));
            if (goods != null) {
                JsonObject row = goods.deepCopy();
                List<String> pictures = new ArrayList<>();
                for (JsonElement picture : goods.getAsJsonArray("picarr")) {
                    pictures.add(picture.getAsString());
                }
                row.addProperty("picarr", String.join(",", pictures));
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<JsonObject> newest(List<JsonObject> goods) {
        return new ArrayList<>(goods.subList(0, Math.min(SECTION, goods.size())));
    }

    private static List<JsonObject> bestSelling(List<JsonObject> goods) {
        List<JsonObject> rows = new ArrayList<>(goods);
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "volume"))).reversed());
        return rows;
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray result = new JsonArray();
        rows.stream().limit(SECTION).forEach(result::add);
        return result;
    }
}
