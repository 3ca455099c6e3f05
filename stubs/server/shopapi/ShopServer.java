package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's own API and web hosts, which can't be had: a small HTTP server that does the work from an
 * in-memory {@link Store} seeded from seed.json. It is reached as an HTTP proxy: a run or test sets the JVM's
 * http.proxyHost/http.proxyPort to it, so the app keeps every URL as written, and the Host header picks the answer:
 * <ul>
 * <li>api.shop.example: /api/ROUTE and /api_py/ROUTE reach the same routes (ROUTE is a RequestUrl constant's value,
 * e.g. user/login); any other path, e.g. /welcome/test_upload, is a route without the leading slash.</li>
 * <li>m.shop.example: the page an area registered with {@link #page} for the path's prefix, else a plain HTML page
 * naming the path and its query.</li>
 * <li>a host registered with {@link #host} (pub.alimama.com comes with its area; it may also replace the pages).</li>
 * <li>static.shop.example and every other image host: a file uploaded to that URL ({@link Store#saveFile}), else a
 * small placeholder PNG.</li>
 * </ul>
 * The envelope, one shape for every API answer (HTTP 200, UTF-8 JSON):
 * <pre>{"code": "0", "message": "成功", "data": PAYLOAD}</pre>
 * code "0" is success: HttpRequest hands data on to the app's listeners as text (an object or a list as JSON, a
 * string as it is, null as ""); list screens read {"result": [...], "total": n} from it ({@link Call#page}). Any other
 * code is a failure, shown to the user as error(message, code). Shared codes: "000-1" a required parameter is
 * missing, "000-2" no such record, "001-1" the access token is missing, unknown or expired (HttpRequest refreshes
 * it once and retries), "001-2" the refresh token is unknown or expired (the app is logged out). An unknown route
 * answers HTTP 404. Each area lists its own codes at its top.
 * <p>
 * Adding an area: write a class named SomethingApi in this package with {@code static void register(ShopServer s)}
 * that calls {@code s.route("area/path", call -> ...)} for each endpoint its screens call; every *Api class here is
 * registered at start, nothing else to edit (a route registered twice stops the start). A handler returns the
 * payload (a JsonElement, a bean, or null) or throws {@link ApiError}; {@link Call} gives the parameters, the
 * logged-in user and paging. Put the area's tables in seed.json as top-level keys (one key per table, each an
 * array of objects with string ids), and writes go to the store so that a later read shows them.
 */
public class ShopServer {
    public static final String OK = "0";
    public static final String MISSING = "000-1";
    public static final String NOT_FOUND = "000-2";
    public static final String TOKEN_EXPIRED = "001-1";
    public static final String REFRESH_EXPIRED = "001-2";
    public static final String API_HOST = "api.shop.example";
    public static final String PAGE_HOST = "m.shop.example";
    public static final String IMAGE_HOST = "static.shop.example";

    /** A route's work: the payload, or an ApiError. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /**
     * A page's work on m.shop.example: the HTML for the path (followed by "?" and the raw query when the URL has one),
     * or null when there is no such page (HTTP 404).
     */
    public interface Page {
        String html(String path);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, HttpHandler> hosts = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    public final Store store = new Store();
    private final HttpServer server;
    private byte[] placeholder;

    /** Starts on the loopback address; port 0 takes a free port. */
    public ShopServer(int port) throws IOException {
        try {
            String[] names = new File(ShopServer.class.getResource("ShopServer.class").toURI()).getParentFile().list();
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith("Api.class")) {
                    Method register = Class.forName("shopapi." + name.substring(0, name.length() - 6))
                            .getDeclaredMethod("register", ShopServer.class);
                    register.setAccessible(true);
                    register.invoke(null, this);
                }
            }
            placeholder = png(0xB0BEC5);
        } catch (Exception e) {
            throw new IllegalStateException("shop API stand-in cannot start", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
    }

    /** A 64×64 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String route, Handler handler) {
        if (routes.put(route, handler) != null) {
            throw new IllegalStateException("route registered twice: " + route);
        }
    }

    /** Pages on m.shop.example whose path starts with prefix. */
    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    public void host(String host, HttpHandler handler) {
        hosts.put(host, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = (host != null ? host : String.valueOf(exchange.getRequestURI().getHost())).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            if (hosts.containsKey(host)) {
                hosts.get(host).handle(exchange);
            } else if (host.equals(API_HOST)) {
                api(exchange, path.replaceFirst("^/(api|api_py)/", "/").substring(1));
            } else if (host.equals(PAGE_HOST) && page(path) != null) {
                String query = exchange.getRequestURI().getRawQuery();
                String html = page(path).html(query == null ? path : path + "?" + query);
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        String.valueOf(html).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals(PAGE_HOST)) {
                String query = exchange.getRequestURI().getRawQuery();
                String title = (query == null ? path : path + "?" + query).replace("&", "&amp;").replace("<", "&lt;");
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = store.file("http://" + host + path);
                send(exchange, 200, "image/png", file != null ? file : placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", envelope("500", String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private Page page(String path) {
        for (Map.Entry<String, Page> page : pages.entrySet()) {
            if (path.startsWith(page.getKey())) {
                return page.getValue();
            }
        }
        return null;
    }

    private void api(HttpExchange exchange, String route) throws IOException {
        Handler handler = routes.get(route);
        if (handler == null) {
            send(exchange, 404, "application/json; charset=utf-8", envelope("404", "no route " + route, null));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), params, files);
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        Call call = new Call(exchange.getRequestMethod(), route, params, files, store);
        byte[] answer;
        try {
            Object payload = handler.handle(call);
            answer = envelope(OK, call.message, payload);
        } catch (ApiError e) {
            answer = envelope(e.code, e.getMessage(), null);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    private static byte[] envelope(String code, String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", GSON.toJsonTree(data));
        return GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params, parts with a filename to files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (at >= 0 && at + next.length + 2 <= body.length && body[at + next.length - 2] != '-') {
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int end = head < 0 ? -1 : indexOf(body, next, head + 4);
            if (end < 0) {
                return;
            }
            String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = Arrays.copyOfRange(body, head + 4, end);
                if (headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in alone: java shopapi.ShopServer [port], then use it as the HTTP proxy. */
    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("shop API stand-in: HTTP proxy at 127.0.0.1:" + server.port());
    }
}
