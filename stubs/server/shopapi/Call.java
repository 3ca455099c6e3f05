package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * One API call to the shop API stand-in, as a handler sees it: the route, the parameters (query string and form or
 * multipart body together), the uploaded files, and the shared rules every area uses.
 */
public class Call {
    public final String method;
    public final String route;
    public final Map<String, String> params;
    /** Multipart file parts by field name. */
    public final Map<String, byte[]> files;
    /** The success message sent in the envelope; a handler may set another. */
    public String message = "成功";
    private final Store store;

    Call(String method, String route, Map<String, String> params, Map<String, byte[]> files, Store store) {
        this.method = method;
        this.route = route;
        this.params = params;
        this.files = files;
        this.store = store;
    }

    public Store store() {
        return store;
    }

    /** A required parameter: missing or empty gives "000-1". */
    public String param(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ShopServer.MISSING, "缺少参数 " + name);
        }
        return value;
    }

    /** An optional parameter, or fallback when it is missing or empty. */
    public String opt(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The logged-in user from the access_token parameter; missing, unknown or expired gives "001-1". */
    public JsonObject user() throws ApiError {
        return AccountApi.user(store, params.get("access_token"));
    }

    /**
     * One page of rows, as the list screens read it: {"result": [rows], "total": all rows}. Pages come from
     * current_page (from 1, default 1) and page_size (default 20).
     */
    public JsonObject page(List<JsonObject> rows) {
        int page = Math.max(1, Integer.parseInt(opt("current_page", "1")));
        int size = Math.max(1, Integer.parseInt(opt("page_size", "20")));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            result.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.addProperty("total", rows.size());
        return answer;
    }
}
