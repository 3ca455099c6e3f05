package shopapi;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

/**
 * Account area of the shop API stand-in: SMS codes (kept in the store, never sent), register, login, token refresh,
 * log out, forgotten password, binding a QQ/WeChat login to a mobile, and the user's info.
 * Tables: users {id, mobile, password, username, img, money, score, user_state, ...}, sms_codes {id, mobile, type,
 * code, sent_at}, tokens {id, uid, access_token, refresh_token, access_expires, refresh_expires} (times in ms),
 * binds {id, bind_id, uid} (a QQ/WeChat login and the user it is bound to).
 * Codes: "10000" a code went to this mobile less than a minute ago, "002-1" wrong account or password, "003-1" not
 * a mobile number, "003-2" the mobile is already registered, "003-3" the mobile is not registered, "003-4" wrong or
 * expired SMS code, "003-5" the QQ/WeChat login is bound to another mobile; and the shared "001-1"/"001-2" of the
 * tokens.
 */
public final class AccountApi {
    static final long ACCESS_TTL = 2 * 3600 * 1000L;
    static final long REFRESH_TTL = 30 * 24 * 3600 * 1000L;
    static final long CODE_TTL = 10 * 60 * 1000L;
    static final long RESEND = 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(ShopServer server) {
        server.route("mobile/send_code", AccountApi::sendCode);
        server.route("user/register", AccountApi::signUp);
        server.route("user/f_update_password", AccountApi::resetPassword);
        server.route("user/login", call -> login(call.store(), call.param("account"), call.param("password")));
        server.route("user/refresh_access_token", AccountApi::refresh);
        server.route("user/a_login_out_215", AccountApi::logout);
        server.route("user/a_info", call -> info(call.user()));
        server.route("outh2/bind_mobile", AccountApi::bind);
    }

    /** type "register" needs a new mobile, "update_pwd" a registered one, any other type either. */
    private static Object sendCode(Call call) throws ApiError {
        String mobile = call.param("mobile");
        String type = call.opt("type", "normal");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("003-1", "手机号码格式不正确");
        }
        boolean known = call.store().find("users", "mobile", mobile) != null;
        if (type.equals("register") && known) {
            throw new ApiError("003-2", "该手机号已注册");
        }
        if (type.equals("update_pwd") && !known) {
            throw new ApiError("003-3", "该手机号未注册");
        }
        for (JsonObject sent : call.store().where("sms_codes", "mobile", mobile)) {
            if (System.currentTimeMillis() - sent.get("sent_at").getAsLong() < RESEND) {
                throw new ApiError("10000", "验证码已发送，请稍后再试");
            }
        }
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("type", type);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.addProperty("sent_at", System.currentTimeMillis());
        call.store().insert("sms_codes", code);
        call.message = "验证码已发送";
        return null;
    }

    /** The latest code sent to the mobile for this type must match and be fresh; it is used up. */
    private static void useCode(Call call, String mobile, String type) throws ApiError {
        JsonObject latest = null;
        for (JsonObject sent : call.store().where("sms_codes", "mobile", mobile)) {
            if (type.equals(Store.text(sent, "type"))) {
                latest = sent;
            }
        }
        if (latest == null || !call.param("code").equals(Store.text(latest, "code"))
                || System.currentTimeMillis() - latest.get("sent_at").getAsLong() > CODE_TTL) {
            throw new ApiError("003-4", "验证码错误或已过期");
        }
        call.store().table("sms_codes").remove(latest);
    }

    private static Object signUp(Call call) throws ApiError {
        String mobile = call.param("mobile");
        String password = call.param("password");
        if (call.store().find("users", "mobile", mobile) != null) {
            throw new ApiError("003-2", "该手机号已注册");
        }
        useCode(call, mobile, "register");
        JsonObject user = newUser(call.store(), mobile, password, "", "");
        user.addProperty("auth_code", call.opt("auth_code", ""));
        call.message = "注册成功";
        return null;
    }

    private static JsonObject newUser(Store store, String mobile, String password, String username, String img) {
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("username", username);
        user.addProperty("img", img);
        user.addProperty("money", "0.00");
        user.addProperty("score", "0");
        user.addProperty("user_state", "0");
        return store.insert("users", user);
    }

    /**
     * After a QQ/WeChat login: the SMS code (type "normal") proves the mobile; its account is used, or made from the
     * nickname and the uploaded avatar (file "img") with no password; the login is bound to it and logged in.
     */
    private static Object bind(Call call) throws ApiError {
        String bindId = call.param("bind_id");
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("003-1", "手机号码格式不正确");
        }
        JsonObject user = call.store().find("users", "mobile", mobile);
        JsonObject bound = call.store().find("binds", "bind_id", bindId);
        if (bound != null && (user == null || !Store.text(user, "id").equals(Store.text(bound, "uid")))) {
            throw new ApiError("003-5", "该账号已绑定其他手机号");
        }
        useCode(call, mobile, "normal");
        if (user == null) {
            byte[] img = call.files.get("img");
            user = newUser(call.store(), mobile, "", call.opt("username", ""),
                    img == null ? "" : call.store().saveFile("avatar", img));
        }
        if (bound == null) {
            JsonObject bind = new JsonObject();
            bind.addProperty("bind_id", bindId);
            bind.addProperty("uid", Store.text(user, "id"));
            call.store().insert("binds", bind);
        }
        if (call.params.containsKey("cid")) {
            user.addProperty("cid", call.params.get("cid"));
        }
        return session(call.store(), user);
    }

    private static Object resetPassword(Call call) throws ApiError {
        String mobile = call.param("mobile");
        String password = call.param("password");
        JsonObject user = call.store().find("users", "mobile", mobile);
        if (user == null) {
            throw new ApiError("003-3", "该手机号未注册");
        }
        useCode(call, mobile, "update_pwd");
        user.addProperty("password", password);
        return null;
    }

    /** The login payload as the app stores it: {id, access_token, refresh_token, expires_in (seconds)}. */
    public static JsonObject login(Store store, String account, String password) throws ApiError {
        JsonObject user = store.find("users", "mobile", account);
        if (user == null || !password.equals(Store.text(user, "password"))) {
            throw new ApiError("002-1", "账号或密码错误");
        }
        return session(store, user);
    }

    private static JsonObject session(Store store, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("uid", Store.text(user, "id"));
        store.insert("tokens", token);
        return issue(token);
    }

    /** New access and refresh tokens on the same session; the old ones stop working. */
    private static JsonObject issue(JsonObject token) {
        long now = System.currentTimeMillis();
        token.addProperty("access_token", newToken());
        token.addProperty("refresh_token", newToken());
        token.addProperty("access_expires", now + ACCESS_TTL);
        token.addProperty("refresh_expires", now + REFRESH_TTL);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Store.text(token, "uid"));
        answer.addProperty("access_token", Store.text(token, "access_token"));
        answer.addProperty("refresh_token", Store.text(token, "refresh_token"));
        answer.addProperty("expires_in", ACCESS_TTL / 1000);
        return answer;
    }

    private static String newToken() {
        return String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
    }

    private static Object refresh(Call call) throws ApiError {
        JsonObject token = call.store().find("tokens", "refresh_token", call.opt("refresh_token", ""));
        if (token == null || token.get("refresh_expires").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(ShopServer.REFRESH_EXPIRED, "登录已过期，请重新登录");
        }
        return issue(token);
    }

    private static Object logout(Call call) throws ApiError {
        call.user();
        call.store().delete("tokens", "access_token", call.params.get("access_token"));
        call.message = "已退出登录";
        return null;
    }

    /** The user behind a live access token, for {@link Call#user()}. */
    static JsonObject user(Store store, String accessToken) throws ApiError {
        JsonObject token = accessToken == null ? null : store.find("tokens", "access_token", accessToken);
        JsonObject user = token == null ? null : store.find("users", "id", Store.text(token, "uid"));
        if (user == null || token.get("access_expires").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(ShopServer.TOKEN_EXPIRED, "登录已过期");
        }
        return user;
    }

    private static JsonObject info(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", Store.text(user, "id"));
        for (String field : List.of("username", "img", "mobile", "money", "score", "user_state")) {
            info.addProperty(field, Store.text(user, field));
        }
        return info;
    }
}
