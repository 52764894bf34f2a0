/*
 * Parses JSON into an instance of the requested class through one shared Gson; callers must cast
 * the untyped result.
 */
package com.minotix.drawingpicproject;

import com.google.gson.Gson;

/**
 * JSON 解析工具类。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Class<?> cls) {
        return GSON.fromJson(json, cls);
    }
}
