package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop API stand-in's in-memory store: named tables, each a list of JSON objects with a string "id". Every
 * top-level key of seed.json is a table (an array of objects); reset() puts the store back to the seed. Values are
 * compared as text, so "7" and 7 are the same id.
 */
public class Store {
    private final String seed;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Reads seed.json beside this class on the class path (the build puts it there). */
    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).toString();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
        reset();
    }

    public synchronized void reset() {
        tables.clear();
        files.clear();
        for (Map.Entry<String, JsonElement> table : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(table.getKey(), rows);
        }
    }

    /** The live rows of a table (an empty new table if the seed has none). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose field reads as value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value.equals(text(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field reads as value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row; a row without an id gets the next free number. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject other : table(table)) {
                try {
                    max = Math.max(max, Long.parseLong(text(other, "id")));
                } catch (NumberFormatException e) {
                    // ids that are not numbers take no part in the count
                }
            }
            row.addProperty("id", String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field reads as value; tells whether any was there. */
    public synchronized boolean delete(String table, String field, String value) {
        return table(table).removeIf(row -> value.equals(text(row, field)));
    }

    /** Keeps an uploaded file under the next free name in the folder; gives the URL the image host serves it at. */
    public synchronized String saveFile(String folder, byte[] content) {
        String url = "http://" + ShopServer.IMAGE_HOST + "/upload/" + folder + "/" + (files.size() + 1) + ".png";
        files.put(url, content);
        return url;
    }

    /** An uploaded file by its URL, or null. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    /** Rows in ascending order of their whole-number "sort" field. */
    public static final Comparator<JsonObject> BY_SORT = Comparator.comparingInt(row -> Integer.parseInt(text(row, "sort")));

    /** The rows as a JSON array in BY_SORT order; the list given is left as it is. */
    public static JsonArray bySort(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(BY_SORT);
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    /** A field as text, or null when it is absent or null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
