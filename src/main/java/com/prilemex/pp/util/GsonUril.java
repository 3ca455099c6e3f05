/*
 * Keeps one lazily created Gson for the app and parses JSON text into the given class through it.
 */
package com.prilemex.pp.util;

import com.google.gson.Gson;

/**
 * 一个Gson实例供全应用解析
 */
public class GsonUril {

    private static GsonUril gsonUril;
    private Gson gson = new Gson();

    public static GsonUril getInstance() {
        if (gsonUril == null) {
            gsonUril = new GsonUril();
        }
        return gsonUril;
    }

    public <T> T toBaen(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
