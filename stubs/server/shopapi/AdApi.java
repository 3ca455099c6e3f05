package shopapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ad slots of the shop API stand-in (IMG_SERVICE and INDEX_BANNER, both ad/ad_list): the rows of one slot `key`
 * in `sort` order, as {"result": [rows]}; a slot without rows answers an empty list. The slots the app asks for:
 * app_index (splash and first-run guide pages), app_bar_ico (the five tab icons, path unselected and path2
 * selected, in tab order), app_default (home banner: type_for_app "2" opens the screen its redirect_url names, any
 * other type opens redirect_url as a page) and app_menu_ico (home menu icons).
 * Table: ads {id, key, title, path, path2, type_for_app, redirect_url, sort}. Codes: the shared "000-1".
 * Its pictures are on the image host img.shop.example: /RRGGBB/anything.png is a solid PNG of that colour, so
 * each slot's pictures tell apart on the screen.
 */
public final class AdApi {
    static final String IMAGE_HOST = "img.shop.example";
    private static final Pattern COLOUR = Pattern.compile("^/([0-9a-fA-F]{6})/");

    private AdApi() {
    }

    static void register(ShopServer server) {
        server.route("ad/ad_list", AdApi::list);
        server.host(IMAGE_HOST, AdApi::image);
    }

    private static Object list(Call call) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.add("result", Store.bySort(call.store().where("ads", "key", call.param("key"))));
        return answer;
    }

    private static void image(HttpExchange exchange) throws IOException {
        Matcher colour = COLOUR.matcher(exchange.getRequestURI().getPath());
        if (!colour.find()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        ShopServer.send(exchange, 200, "image/png", ShopServer.png(Integer.parseInt(colour.group(1), 16)));
    }
}
