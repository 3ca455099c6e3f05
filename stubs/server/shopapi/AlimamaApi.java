package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Taobao affiliate platform, which can't be had: the JSON calls the app makes on pub.alimama.com
 * (item search, the member's media and ad zones with their PIDs, shop campaigns and the application for one, the
 * token and short link of an item under an ad zone) and the login page on login.taobao.com that gives the cookie.
 * <p>
 * Login: GET /member/login.jhtml is a form; POSTing TPL_username and TPL_password of a member opens a session, sets
 * the cookies cookie2 (the session) and _tb_token_ for .alimama.com and redirects to the platform's index page.
 * Every call but the item search and a shop's campaigns needs the cookie2 of a live session in the Cookie header;
 * without it the answer is {"info": {"ok": false, "message": "nologin"}, "data": null}, and so it is when a call
 * sends a _tb_token_ other than its session's. Answers are {"data": ..., "info": {"ok": true, "message": null}};
 * a refused call has ok false and the reason in message, e.g. "计划不符合申请的条件" (no such open campaign of that
 * keeper; properties "3" marks a closed one) or "您已经在申请该计划或您已经申请过该掌柜计划!!" (applied before).
 * PIDs are mm_MEMBER_SITE_ADZONE. Tables: alimama_members {id, nick, password}, alimama_sessions {id, member_id,
 * cookie2, tb_token}, alimama_items {id (auctionId), title, pictUrl, sellerId, zkPrice, couponAmount, couponInfo,
 * tkRate}, alimama_campaigns {id, campaignId, campaignName, sellerId, shopKeeperId, properties, tkRate},
 * alimama_applications {id, member_id, campaignId, keeperid, applyreason}, alimama_sites {id, member_id, name,
 * category_id, account1, account2}, alimama_adzones {id, member_id, site_id, name, pid}, alimama_codes {id, pid,
 * auctionId, taoToken, couponLinkTaoToken, shortLinkUrl, couponShortLinkUrl}.
 */
public final class AlimamaApi {
    static final String APPLY_URL = "http://pub.alimama.com/pubauc/applyForCommonCampaign.json";
    static final String NOT_OPEN = "计划不符合申请的条件";
    static final String APPLIED = "您已经在申请该计划或您已经申请过该掌柜计划!!";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern ITEM_ID = Pattern.compile("[?&](?:id|itemId)=(\\d+)");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    /** A call's work: the data, or a Refusal. */
    private interface Work {
        JsonElement run(Store store, JsonObject member, Map<String, String> params) throws Refusal;
    }

    private static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private AlimamaApi() {
    }

    static void register(ShopServer server) {
        Map<String, Work> member = new HashMap<>();
        member.put("/common/adzone/newSelfAdzone2.json", AlimamaApi::sites);
        member.put("/common/adzone/adzoneManage.json", AlimamaApi::adzones);
        member.put("/common/site/generalize/guideAdd.json", AlimamaApi::addSite);
        member.put("/common/adzone/selfAdzoneCreate.json", AlimamaApi::addAdzone);
        member.put("/pubauc/applyForCommonCampaign.json", AlimamaApi::apply);
        member.put("/common/code/getAuctionCode.json", AlimamaApi::auctionCode);
        Map<String, Work> open = new HashMap<>();
        open.put("/items/search.json", AlimamaApi::search);
        open.put("/shopdetail/campaigns.json", AlimamaApi::campaigns);
        server.host("pub.alimama.com", exchange -> {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            Work work = open.containsKey(path) ? open.get(path) : member.get(path);
            JsonObject session = session(server.store, exchange.getRequestHeaders().getFirst("Cookie"));
            String token = params.get("_tb_token_");
            if (work == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such page " + path);
            } else if (!open.containsKey(path) && (session == null || token != null && !token.equals(Store.text(session, "tb_token")))) {
                send(exchange, 200, "application/json; charset=utf-8", answer(JsonNull.INSTANCE, "nologin"));
            } else {
                JsonObject who = session == null ? null : server.store.find("alimama_members", "id", Store.text(session, "member_id"));
                String body;
                try {
                    body = answer(work.run(server.store, who, params), null);
                } catch (Refusal refusal) {
                    body = answer(JsonNull.INSTANCE, refusal.getMessage());
                }
                send(exchange, 200, "application/json; charset=utf-8", body);
            }
        });
        server.host("login.taobao.com", exchange -> login(server.store, exchange));
    }

    /** The form, or after a right POST the session's cookies and a redirect to the platform. */
    private static void login(Store store, HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String error = "";
        if (exchange.getRequestMethod().equals("POST")) {
            JsonObject member = store.find("alimama_members", "nick", String.valueOf(params.get("TPL_username")));
            if (member != null && Store.text(member, "password").equals(params.get("TPL_password"))) {
                JsonObject session = new JsonObject();
                session.addProperty("member_id", Store.text(member, "id"));
                session.addProperty("cookie2", String.format("%016x", RANDOM.nextLong()));
                session.addProperty("tb_token", String.format("%012x", RANDOM.nextLong() & 0xffffffffffffL));
                store.insert("alimama_sessions", session);
                exchange.getResponseHeaders().add("Set-Cookie", "cookie2=" + Store.text(session, "cookie2") + "; Domain=.alimama.com; Path=/");
                exchange.getResponseHeaders().add("Set-Cookie", "_tb_token_=" + Store.text(session, "tb_token") + "; Domain=.alimama.com; Path=/");
                exchange.getResponseHeaders().set("Location", "https://www.alimama.com/index.htm");
                send(exchange, 302, "text/plain; charset=utf-8", "");
                return;
            }
            error = "<p>账户名或密码错误</p>";
        }
        send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>淘宝联盟登录</title>"
                + "</head><body>" + error + "<form method=\"post\" action=\"/member/login.jhtml\">"
                + "<input name=\"TPL_username\" placeholder=\"账户名\"><input name=\"TPL_password\" type=\"password\">"
                + "<button>登录</button></form></body></html>");
    }

    private static JsonObject session(Store store, String cookie) {
        Matcher session = Pattern.compile("(?:^|;)\\s*cookie2=([^;]+)").matcher(String.valueOf(cookie));
        return session.find() ? store.find("alimama_sessions", "cookie2", session.group(1).trim()) : null;
    }

    /** Items whose id a pasted item link names, or whose title holds the words. */
    private static JsonElement search(Store store, JsonObject member, Map<String, String> params) throws Refusal {
        String q = need(params, "q");
        Matcher id = ITEM_ID.matcher(q);
        JsonArray found = new JsonArray();
        for (JsonObject item : store.table("alimama_items")) {
            if (id.find(0) ? id.group(1).equals(Store.text(item, "id")) : Store.text(item, "title").contains(q.trim())) {
                JsonObject row = item.deepCopy();
                row.remove("id");
                row.addProperty("auctionId", Store.text(item, "id"));
                JsonObject rates = new JsonObject();
                for (JsonObject campaign : store.where("alimama_campaigns", "sellerId", Store.text(item, "sellerId"))) {
                    if (!"0".equals(Store.text(campaign, "campaignId"))) {
                        rates.addProperty(Store.text(campaign, "campaignId"), Store.text(campaign, "tkRate"));
                    }
                }
                row.add("tkSpecialCampaignIdRateMap", rates.size() == 0 ? JsonNull.INSTANCE : rates);
                found.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("pageList", found.size() == 0 ? JsonNull.INSTANCE : found);
        return data;
    }

    private static JsonElement campaigns(Store store, JsonObject member, Map<String, String> params) throws Refusal {
        JsonArray list = new JsonArray();
        for (JsonObject campaign : store.where("alimama_campaigns", "sellerId", need(params, "oriMemberId"))) {
            JsonObject row = campaign.deepCopy();
            row.remove("id");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("campaignList", list);
        return data;
    }

    /** The member's media, each with its ad zones as sub (null when none); otherAdzones is null without media. */
    private static JsonElement sites(Store store, JsonObject member, Map<String, String> params) {
        JsonArray sites = new JsonArray();
        for (JsonObject site : store.where("alimama_sites", "member_id", Store.text(member, "id"))) {
            JsonArray sub = new JsonArray();
            for (JsonObject adzone : store.where("alimama_adzones", "site_id", Store.text(site, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.text(adzone, "id"));
                row.addProperty("name", Store.text(adzone, "name"));
                sub.add(row);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.text(site, "id"));
            row.addProperty("name", Store.text(site, "name"));
            row.add("sub", sub.size() == 0 ? JsonNull.INSTANCE : sub);
            sites.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("otherAdzones", sites.size() == 0 ? JsonNull.INSTANCE : sites);
        return data;
    }

    /** The member's ad zones with their PIDs; pagelist is null without any. */
    private static JsonElement adzones(Store store, JsonObject member, Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonObject adzone : store.where("alimama_adzones", "member_id", Store.text(member, "id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("adzoneId", Store.text(adzone, "id"));
            row.addProperty("adzonePid", Store.text(adzone, "pid"));
            row.addProperty("name", Store.text(adzone, "name"));
            row.addProperty("siteId", Store.text(adzone, "site_id"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("pagelist", list.size() == 0 ? JsonNull.INSTANCE : list);
        return data;
    }

    private static JsonElement addSite(Store store, JsonObject member, Map<String, String> params) throws Refusal {
        JsonObject site = new JsonObject();
        site.addProperty("member_id", Store.text(member, "id"));
        site.addProperty("name", need(params, "name"));
        site.addProperty("category_id", need(params, "categoryId"));
        site.addProperty("account1", params.get("account1"));
        site.addProperty("account2", params.get("account2"));
        store.insert("alimama_sites", site);
        JsonObject data = new JsonObject();
        data.addProperty("guideID", Store.text(site, "id"));
        return data;
    }

    private static JsonElement addAdzone(Store store, JsonObject member, Map<String, String> params) throws Refusal {
        JsonObject site = store.find("alimama_sites", "id", need(params, "siteid"));
        if (site == null || !Store.text(site, "member_id").equals(Store.text(member, "id"))) {
            throw new Refusal("媒体不存在");
        }
        JsonObject adzone = new JsonObject();
        adzone.addProperty("member_id", Store.text(member, "id"));
        adzone.addProperty("site_id", Store.text(site, "id"));
        adzone.addProperty("name", need(params, "newadzonename"));
        store.insert("alimama_adzones", adzone);
        adzone.addProperty("pid", "mm_" + Store.text(member, "id") + "_" + Store.text(site, "id") + "_" + Store.text(adzone, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("adzoneId", Store.text(adzone, "id"));
        data.addProperty("siteId", Store.text(site, "id"));
        return data;
    }

    /** One application per member and campaign, to an open campaign of that shop keeper. */
    private static JsonElement apply(Store store, JsonObject member, Map<String, String> params) throws Refusal {
        String campId = need(params, "campId");
        JsonObject campaign = store.find("alimama_campaigns", "campaignId", campId);
        if (campaign == null || campId.equals("0") || "3".equals(Store.text(campaign, "properties"))
                || !Store.text(campaign, "shopKeeperId").equals(params.get("keeperid"))) {
            throw new Refusal(NOT_OPEN);
        }
        for (JsonObject applied : store.where("alimama_applications", "member_id", Store.text(member, "id"))) {
            if (campId.equals(Store.text(applied, "campaignId"))) {
                throw new Refusal(APPLIED);
            }
        }
        JsonObject application = new JsonObject();
        application.addProperty("member_id", Store.text(member, "id"));
        application.addProperty("campaignId", campId);
        application.addProperty("keeperid", params.get("keeperid"));
        application.addProperty("applyreason", params.get("applyreason"));
        store.insert("alimama_applications", application);
        return JsonNull.INSTANCE;
    }

    /** The item's token and short link under one of the member's ad zones. */
    private static JsonElement auctionCode(Store store, JsonObject member, Map<String, String> params) throws Refusal {
        JsonObject adzone = store.find("alimama_adzones", "id", need(params, "adzoneid"));
        if (adzone == null || !Store.text(adzone, "member_id").equals(Store.text(member, "id"))
                || !Store.text(adzone, "site_id").equals(params.get("siteid"))) {
            throw new Refusal("推广位不存在");
        }
        JsonObject code = code(store, Store.text(adzone, "pid"), need(params, "auctionid"));
        if (code == null) {
            throw new Refusal("商品不存在");
        }
        JsonObject data = code.deepCopy();
        data.remove("id");
        data.remove("pid");
        return data;
    }

    /**
     * The token and short links of an item under a PID, made on first asking and the same afterwards; null when there
     * is no such item. The coupon ones are null for an item without a coupon.
     */
    static JsonObject code(Store store, String pid, String auctionId) {
        JsonObject item = store.find("alimama_items", "id", auctionId);
        if (item == null) {
            return null;
        }
        for (JsonObject code : store.where("alimama_codes", "pid", pid)) {
            if (auctionId.equals(Store.text(code, "auctionId"))) {
                return code;
            }
        }
        boolean coupon = Double.parseDouble(Store.text(item, "couponAmount")) > 0;
        JsonObject code = new JsonObject();
        code.addProperty("pid", pid);
        code.addProperty("auctionId", auctionId);
        code.addProperty("taoToken", "￥" + random(11) + "￥");
        code.addProperty("couponLinkTaoToken", coupon ? "￥" + random(11) + "￥" : null);
        code.addProperty("shortLinkUrl", "https://s.click.taobao.com/" + random(7));
        code.addProperty("couponShortLinkUrl", coupon ? "https://s.click.taobao.com/" + random(7) : null);
        return store.insert("alimama_codes", code);
    }

    private static String random(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return text.toString();
    }

    private static String need(Map<String, String> params, String name) throws Refusal {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal("缺少参数 " + name);
        }
        return value;
    }

    private static String answer(JsonElement data, String refusal) {
        JsonObject info = new JsonObject();
        info.addProperty("message", refusal);
        info.addProperty("ok", refusal == null);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("info", info);
        answer.addProperty("ok", refusal == null);
        return GSON.toJson(answer);
    }

    /** The query string and a form body together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        ShopServer.form(exchange.getRequestURI().getRawQuery(), params);
        ShopServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        ShopServer.send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
