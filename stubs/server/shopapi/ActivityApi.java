package shopapi;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Campaigns of the shop API stand-in (ACTIVITY_LIST): the campaigns still running, in their sort order, each with
 * its picture and its page on m.shop.example, paged as {result, total}.
 * Table: activities {id, title, remark, icon, path, sort, end_time ("yyyy-MM-dd HH:mm:ss")}. Codes: none of its own.
 */
public final class ActivityApi {

    private ActivityApi() {
    }

    static void register(ShopServer server) {
        server.route("activity/get_list", ActivityApi::list);
    }

    private static Object list(Call call) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JsonObject> running = new ArrayList<>();
        for (JsonObject row : call.store().table("activities")) {
            if (Store.text(row, "end_time").compareTo(now) > 0) {
                running.add(row);
            }
        }
        running.sort(Store.BY_SORT);
        return call.page(running);
    }
}
