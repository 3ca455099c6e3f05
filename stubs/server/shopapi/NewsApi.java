package shopapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * News articles of the shop API stand-in: the list (EXPRESS_NEWS_LIST, newest first), an article's counts and the
 * reader's own like and favourite (EXPRESS_COUNT), comments (EXPRESS_COMMENTS_LIST, newest first; posting
 * EXPRESS_SEND_COMMENTS), likes (EXPRESS_ZAN), and the article page on m.shop.example (/app/article/ID, shared as
 * /article/detail/ID), whose hidden summary and picture fields the app reads for sharing; each page view counts as a
 * click. Tables: articles {id, title, alias, thumb, summary, cate ("106" guide, "107" feature), link_cate, state,
 * content (HTML), sort, time and pubtime (seconds), click}, article_comments {id, ref_id, uid, content, time},
 * article_likes {id, ref_id, uid}. Codes: "006-1" already liked; the shared "000-1", "000-2" and "001-1".
 */
public final class NewsApi {

    private NewsApi() {
    }

    static void register(ShopServer server) {
        server.route("dg_article/get_list", call -> call.page(newestFirst(call.store().table("articles"))));
        server.route("dg_article/b_info", NewsApi::counts);
        server.route("dg_article/pl_list", NewsApi::comments);
        server.route("dg_article/a_pinglun", NewsApi::comment);
        server.route("dg_article/a_zan", NewsApi::like);
        server.page("/app/article/", path -> page(server.store, path));
        server.page("/article/detail/", path -> page(server.store, path));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "time")))
                .thenComparingLong(row -> Long.parseLong(Store.text(row, "id"))).reversed());
        return sorted;
    }

    private static JsonObject article(Call call, String field) throws ApiError {
        JsonObject article = call.store().find("articles", "id", call.param(field));
        if (article == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这篇快报");
        }
        return article;
    }

    private static List<JsonObject> byArticle(Store store, String table, String id) {
        return store.where(table, "ref_id", id);
    }

    /** The article with zan, pinglun, and for a logged-in reader is_zan ("true"/"false") and is_collection ("1"/"0"). */
    private static Object counts(Call call) throws ApiError {
        JsonObject article = article(call, "id").deepCopy();
        String id = Store.text(article, "id");
        String uid = call.params.containsKey("access_token") ? Store.text(call.user(), "id") : null;
        boolean liked = false;
        for (JsonObject like : byArticle(call.store(), "article_likes", id)) {
            liked |= Store.text(like, "uid").equals(uid);
        }
        article.addProperty("zan", String.valueOf(byArticle(call.store(), "article_likes", id).size()));
        article.addProperty("pinglun", String.valueOf(byArticle(call.store(), "article_comments", id).size()));
        article.addProperty("is_zan", String.valueOf(liked));
        article.addProperty("is_collection",
                uid != null && FavouriteApi.find(call.store(), uid, FavouriteApi.NEWS, id) != null ? "1" : "0");
        return article;
    }

    /** One page of an article's comments, each with its writer's username and img. */
    private static Object comments(Call call) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : newestFirst(byArticle(call.store(), "article_comments", call.param("ref_id")))) {
            JsonObject row = comment.deepCopy();
            JsonObject writer = call.store().find("users", "id", Store.text(comment, "uid"));
            row.addProperty("username", writer == null ? "" : Store.text(writer, "username"));
            row.addProperty("img", writer == null ? "" : Store.text(writer, "img"));
            rows.add(row);
        }
        return call.page(rows);
    }

    private static Object comment(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        JsonObject article = article(call, "ref_id");
        JsonObject row = new JsonObject();
        row.addProperty("ref_id", Store.text(article, "id"));
        row.addProperty("uid", uid);
        row.addProperty("content", call.param("content"));
        row.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        call.store().insert("article_comments", row);
        call.message = "评论成功";
        return null;
    }

    /** type "ok" likes the article once per reader; any other type takes the reader's like back. */
    private static Object like(Call call) throws ApiError {
        String uid = Store.text(call.user(), "id");
        String id = Store.text(article(call, "ref_id"), "id");
        JsonObject mine = null;
        for (JsonObject like : byArticle(call.store(), "article_likes", id)) {
            mine = uid.equals(Store.text(like, "uid")) ? like : mine;
        }
        if (!call.param("type").equals("ok")) {
            if (mine == null) {
                throw new ApiError(ShopServer.NOT_FOUND, "还没有赞过");
            }
            call.store().table("article_likes").remove(mine);
            return null;
        }
        if (mine != null) {
            throw new ApiError("006-1", "已经赞过了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("ref_id", id);
        row.addProperty("uid", uid);
        call.store().insert("article_likes", row);
        call.message = "点赞成功";
        return null;
    }

    private static String page(Store store, String path) {
        JsonObject article = store.find("articles", "id", path.substring(path.lastIndexOf('/') + 1));
        if (article == null) {
            return null;
        }
        article.addProperty("click", String.valueOf(Long.parseLong(Store.text(article, "click")) + 1));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(Store.text(article, "title"))
                + "</title></head><body><input type=\"hidden\" id=\"summary\" value=\""
                + escape(Store.text(article, "summary")) + "\"><input type=\"hidden\" id=\"picture\" value=\""
                + escape(Store.text(article, "thumb")) + "\"><h1>" + escape(Store.text(article, "title")) + "</h1><img src=\""
                + escape(Store.text(article, "thumb")) + "\">" + Store.text(article, "content") + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
