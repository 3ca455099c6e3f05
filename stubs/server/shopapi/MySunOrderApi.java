package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A winner's sun orders on the shop API stand-in: the ones written (CENTER_SHEET_SUN_ORDER), the prizes received but not
 * shown yet (CENTER_NO_SUN_ORDER), writing one with its photos (ADD_SUN_ORDER), and a sun order's page with its
 * comments (INDEX_SUN_DETAILS, INDEX_SUN_COMMENT_LIST, INDEX_SUN_COMMENT).
 * Tables: SunOrderApi's sun_orders (a new one also keeps order_details_id, the prize it shows) and sun_comments;
 * WinningApi's wins, whose status gains the bit SHARED when its sun order is written. Photos are kept with
 * {@link Store#saveFile} and served back by the image host.
 * Codes: "008-1" the prize has not been received or has its sun order already; the shared "000-1" (also a text
 * outside 15 to 300 characters, or not 1 to 3 photos), "000-2", "001-1".
 */
public final class MySunOrderApi {

    private MySunOrderApi() {
    }

    static void register(ShopServer server) {
        server.route("user_goods/a_share", MySunOrderApi::written);
        server.route("user_goods/a_not_share", MySunOrderApi::notWritten);
        server.route("user_goods/a_add_share", MySunOrderApi::add);
        server.route("share/info", MySunOrderApi::details);
        server.route("share/pl_list", MySunOrderApi::comments);
        server.route("share/a_pinglun", MySunOrderApi::comment);
    }

    /** CENTER_SHEET_SUN_ORDER: the user's sun orders, the newest first. */
    private static Object written(Call call) throws ApiError {
        return call.page(of(call.store(), Store.text(call.user(), "id"), Store.text(call.user(), "id")));
    }

    /** The sun orders of user uid, the newest first, as the viewer (null: a guest) sees them. */
    static List<JsonObject> of(Store store, String uid, String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sun : store.where("sun_orders", "uid", uid)) {
            rows.add(SunOrderApi.view(store, sun, viewer));
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> -LotteryApi.num(row, "time")).thenComparingLong(row -> -LotteryApi.num(row, "id")));
        return rows;
    }

    /** CENTER_NO_SUN_ORDER: the user's prizes received and without a sun order, the latest announced first. */
    private static Object notWritten(Call call) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject win : WinningApi.views(call.store(), Store.text(call.user(), "id"))) {
            int status = WinningApi.status(win);
            if ((status & WinningApi.RECEIVED) != 0 && (status & WinningApi.SHARED) == 0) {
                rows.add(win);
            }
        }
        return call.page(rows);
    }

    /** ADD_SUN_ORDER: the sun order of the received prize ref_id, with content and the photos sent as files. */
    private static Object add(Call call) throws ApiError {
        JsonObject user = call.user();
        String content = call.param("content").trim();
        if (content.length() < 15 || content.length() > 300) {
            throw new ApiError(ShopServer.MISSING, "晒单内容需15到300字");
        }
        Map<String, byte[]> photos = new TreeMap<>(call.files);
        if (photos.isEmpty() || photos.size() > 3) {
            throw new ApiError(ShopServer.MISSING, "请上传1到3张图片");
        }
        synchronized (call.store()) {
            JsonObject win = null;
            for (JsonObject row : WinningApi.wins(call.store())) {
                win = call.param("ref_id").equals(Store.text(row, "id")) && Store.text(user, "id").equals(Store.text(row, "uid")) ? row : win;
            }
            if (win == null) {
                throw new ApiError(ShopServer.NOT_FOUND, "中奖记录不存在");
            }
            WinningApi.step(win, WinningApi.RECEIVED, WinningApi.SHARED);
            JsonArray picarr = new JsonArray();
            for (byte[] photo : photos.values()) {
                picarr.add(call.store().saveFile("sun", photo));
            }
            JsonObject sun = new JsonObject();
            sun.addProperty("uid", Store.text(user, "id"));
            sun.addProperty("sp_id", Store.text(win, "sp_id"));
            sun.addProperty("order_details_id", Store.text(win, "id"));
            sun.addProperty("content", content);
            sun.add("picarr", picarr);
            sun.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            call.store().insert("sun_orders", sun);
            win.addProperty("status", String.valueOf(WinningApi.status(win) | WinningApi.SHARED));
        }
        call.message = "晒单成功";
        return null;
    }

    /** INDEX_SUN_DETAILS: a sun order (ref_id) with the draw of its period, and its writer. */
    private static Object details(Call call) throws ApiError {
        JsonObject sun = sun(call);
        JsonObject period = LotteryApi.period(call.store(), Store.text(sun, "sp_id"));
        JsonObject info = SunOrderApi.view(call.store(), sun, null);
        info.addProperty("gonumber", String.valueOf(LotteryApi.shares(call.store(), period, Store.text(sun, "uid"))));
        info.addProperty("q_user_code", Store.text(period, "q_user_code"));
        info.addProperty("q_end_time", Store.text(period, "q_end_time"));
        JsonObject writer = new JsonObject();
        writer.addProperty("uid", Store.text(sun, "uid"));
        writer.addProperty("username", Store.text(info, "username"));
        writer.addProperty("img", Store.text(info, "img"));
        JsonObject answer = new JsonObject();
        answer.add("sd_info", info);
        answer.add("user_info", writer);
        return answer;
    }

    /** INDEX_SUN_COMMENT_LIST: the comments of a sun order (ref_id), the newest first, each with its writer's name and picture. */
    private static Object comments(Call call) throws ApiError {
        String ref = Store.text(sun(call), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : call.store().where("sun_comments", "ref_id", ref)) {
            JsonObject row = comment.deepCopy();
            JsonObject user = call.store().find("users", "id", Store.text(comment, "uid"));
            row.addProperty("username", Store.text(user, "username"));
            row.addProperty("img", Store.text(user, "img"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> -LotteryApi.num(row, "time")).thenComparingLong(row -> -LotteryApi.num(row, "id")));
        return call.page(rows);
    }

    /** INDEX_SUN_COMMENT: the user comments on a sun order (ref_id); answers the comment and its writer. */
    private static Object comment(Call call) throws ApiError {
        JsonObject user = call.user();
        String ref = Store.text(sun(call), "id");
        if (call.param("content").trim().isEmpty()) {
            throw new ApiError(ShopServer.MISSING, "请输入评论内容");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("ref_id", ref);
        comment.addProperty("uid", Store.text(user, "id"));
        comment.addProperty("content", call.param("content"));
        comment.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        call.store().insert("sun_comments", comment);
        JsonObject writer = new JsonObject();
        writer.addProperty("uid", Store.text(user, "id"));
        writer.addProperty("username", Store.text(user, "username"));
        writer.addProperty("img", Store.text(user, "img"));
        JsonObject answer = new JsonObject();
        answer.add("user_info", writer);
        answer.add("pl_info", comment);
        call.message = "评论成功";
        return answer;
    }

    private static JsonObject sun(Call call) throws ApiError {
        JsonObject sun = call.store().find("sun_orders", "id", call.param("ref_id"));
        if (sun == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "晒单不存在");
        }
        return sun;
    }
}
