package com.prilemex.pp.test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls the shop API stand-in straight over HTTP (through the proxy ShopServerRule set), for tests of the server's
 * rules that no screen reaches alone.
 */
public final class ShopCalls {

    private ShopCalls() {
    }

    /** The envelope {code, message, data} of a GET to route with name, value, ... as the query. */
    public static JsonObject api(String route, String... pairs) throws IOException {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(get("http://api.shop.example/api/" + route + query)).getAsJsonObject();
    }

    /** The body of a GET, or "HTTP n" when the answer is not 200. */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            return "HTTP " + connection.getResponseCode();
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
