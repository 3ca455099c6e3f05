package shopapi;

import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Version check of the shop API stand-in (CHECK_VERSION, version/check), asked by the main screen at start and by
 * Settings: compares the version the app sends with the newest release of its platform type ("0" Android), and says
 * whether the service is open. The releases' packages are served as file downloads on download.shop.example at
 * their down_url.
 * Tables: versions {id, type, version, is_must, down_url}, site {id, open} (one row: "0" is closed for upkeep).
 * Codes: the shared "000-1", and "000-2" when the type has no release.
 */
public final class VersionApi {
    static final String DOWNLOAD_HOST = "download.shop.example";

    private VersionApi() {
    }

    static void register(ShopServer server) {
        server.route("version/check", VersionApi::check);
        server.host(DOWNLOAD_HOST, exchange -> {
            JsonObject release = null;
            for (JsonObject row : server.store.table("versions")) {
                if (URI.create(Store.text(row, "down_url")).getPath().equals(exchange.getRequestURI().getPath())) {
                    release = row;
                }
            }
            byte[] body = release == null ? new byte[0]
                    : ("pp " + Store.text(release, "version") + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(release == null ? 404 : 200, release == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
        });
    }

    /**
     * {site_open, new_version, is_need_update, is_must, down_url}, flags as "true"/"false": an update is needed when
     * the newest release is above the app's version, and a must when any release above the app's is a must.
     */
    private static Object check(Call call) throws ApiError {
        String type = call.param("type");
        String version = call.param("version");
        JsonObject newest = null;
        boolean must = false;
        for (JsonObject row : call.store().where("versions", "type", type)) {
            if (newest == null || compare(Store.text(row, "version"), Store.text(newest, "version")) > 0) {
                newest = row;
            }
            must |= compare(Store.text(row, "version"), version) > 0 && "true".equals(Store.text(row, "is_must"));
        }
        if (newest == null) {
            throw new ApiError(ShopServer.NOT_FOUND, "没有这个平台的版本");
        }
        JsonObject site = call.store().find("site", "id", "1");
        JsonObject answer = new JsonObject();
        answer.addProperty("site_open", site == null ? "1" : Store.text(site, "open"));
        answer.addProperty("new_version", Store.text(newest, "version"));
        answer.addProperty("is_need_update", String.valueOf(compare(Store.text(newest, "version"), version) > 0));
        answer.addProperty("is_must", String.valueOf(must));
        answer.addProperty("down_url", Store.text(newest, "down_url"));
        return answer;
    }

    /** Dotted versions part by part as numbers: 1.10 is above 1.9, and 1.0 equals 1.0.0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
