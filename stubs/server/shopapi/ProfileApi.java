package shopapi;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Profile area of the shop API stand-in, for the logged-in user: the profile fields (read with GET, saved with
 * POST), the avatar upload (served back from the image host), the password change, the authorization code that
 * makes a user a station master, and feedback.
 * Tables: the users row's sex, birth_day, now_address, home_address, sign; auth_codes {id, code, used_by} (each code
 * once); feedback {id, uid, type, contact, content, created_at}.
 * Codes: "006-3" the old password is wrong (or missing when the account has one), "007-1" unknown authorization
 * code, "007-2" the code has been used, "007-3" the user is a station master already; and the shared "000-1",
 * "001-1".
 */
public final class ProfileApi {
    private static final List<String> FIELDS = List.of("username", "sex", "birth_day", "now_address", "home_address");

    private ProfileApi() {
    }

    static void register(ShopServer server) {
        server.route("user/a_edit_info", ProfileApi::editInfo);
        server.route("user/a_header_img", ProfileApi::avatar);
        server.route("user/a_update_password", ProfileApi::password);
        server.route("user/a_auth_code", ProfileApi::authCode);
        server.route("user/a_feedback", ProfileApi::feedback);
    }

    /** GET gives the profile; POST saves the fields it is sent (username is required). */
    private static Object editInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        if (call.method.equals("POST")) {
            call.param("username");
            for (String field : FIELDS) {
                if (call.params.containsKey(field)) {
                    user.addProperty(field, call.params.get(field));
                }
            }
            call.message = "保存成功";
            return null;
        }
        JsonObject info = new JsonObject();
        for (String field : FIELDS) {
            info.addProperty(field, Store.text(user, field));
        }
        info.addProperty("sign", Store.text(user, "sign"));
        return info;
    }

    /** The picture in the file part "userfile" becomes the user's avatar: {file_path: its URL}. */
    private static Object avatar(Call call) throws ApiError {
        JsonObject user = call.user();
        byte[] file = call.files.get("userfile");
        if (file == null || file.length == 0) {
            throw new ApiError(ShopServer.MISSING, "缺少参数 userfile");
        }
        user.addProperty("img", call.store().saveFile("avatar", file));
        JsonObject answer = new JsonObject();
        answer.addProperty("file_path", Store.text(user, "img"));
        return answer;
    }

    /** An account with a password needs it as old_pwd; one made by a QQ/WeChat login has none yet. */
    private static Object password(Call call) throws ApiError {
        JsonObject user = call.user();
        String newPwd = call.param("new_pwd");
        String current = Store.text(user, "password");
        if (current != null && !current.isEmpty() && !current.equals(call.opt("old_pwd", ""))) {
            throw new ApiError("006-3", "原始密码不正确");
        }
        user.addProperty("password", newPwd);
        return null;
    }

    /** An unused code takes a plain user (state "0") to station master without a PID yet (state "1"). */
    private static Object authCode(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject code = call.store().find("auth_codes", "code", call.param("auth_code"));
        if (code == null) {
            throw new ApiError("007-1", "授权码无效");
        }
        if (!Store.text(code, "used_by").isEmpty()) {
            throw new ApiError("007-2", "授权码已被使用");
        }
        if (!"0".equals(Store.text(user, "user_state"))) {
            throw new ApiError("007-3", "您已是站长");
        }
        code.addProperty("used_by", Store.text(user, "id"));
        user.addProperty("user_state", "1");
        call.message = "授权成功";
        return null;
    }

    private static Object feedback(Call call) throws ApiError {
        JsonObject row = new JsonObject();
        row.addProperty("uid", Store.text(call.user(), "id"));
        for (String field : List.of("type", "contact", "content")) {
            row.addProperty(field, call.param(field));
        }
        row.addProperty("created_at", System.currentTimeMillis());
        call.store().insert("feedback", row);
        call.message = "提交成功";
        return null;
    }
}
