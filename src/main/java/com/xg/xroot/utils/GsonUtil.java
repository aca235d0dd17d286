/*
 * Converts between JSON text and objects using one shared Gson instance.
 */
package com.xg.xroot.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Json 与实体转换
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    // Json数组转为该类的 ArrayList，Json对象转为该类的对象
    public static Object Str2Bean(String json, Class<?> cls) {
        // Parses once to check the top-level shape. A JSON array yields an ArrayList of cls, and
        // anything else a single cls, so callers must cast the result.
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonArray()) {
            return gson.fromJson(element, cls);
        }
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            // Each array element is converted on its own with the given class.
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }

    public static String Bean2Str(Object bean) {
        return gson.toJson(bean);
    }
}
