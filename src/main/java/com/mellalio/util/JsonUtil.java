/*
 * Wraps fastjson so callers get plain maps, lists and beans, with null and blank input handled at
 * the entry points.
 */
package com.mellalio.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers over fastjson. Maps come back as HashMap; nested objects stay JSONObject and
 * JSONArray, so their toString is JSON again.
 */
public class JsonUtil {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /** Null for null, blank or non-object text. */
    public static Map<String, Object> jsonString2Map(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        Object parsed = JSON.parse(json);
        // Arrays and scalars such as [1] or 5 parse but are not maps, so they give null. The copy
        // is shallow, so nested values keep their fastjson types. Malformed text is not caught
        // here.
        return parsed instanceof Map ? new HashMap<>((Map<String, Object>) parsed) : null;
    }

    public static JSONObject map2JSONObject(Map<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    /** The value under key as text (objects and arrays as JSON), or null when absent. */
    public static String getNoteJson(String json, String key) {
        Map<String, Object> map = jsonString2Map(json);
        Object value = map == null ? null : map.get(key);
        // For {"a":{"b":1}} and key a this gives {"b":1}. A number gives its digits, and a string
        // value comes back as is.
        return value == null ? null : value.toString();
    }

    public static <T> T jsonString2Bean(String json, Class<T> clazz) {
        return JSON.parseObject(json, beanClass(clazz));
    }

    /** A JSON array as a list; an empty list for null or blank text. */
    public static <T> List<T> jsonString2Beans(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // The result is copied into an ArrayList. With clazz Map, beanClass makes each item a
        // HashMap.
        return new ArrayList<>(JSON.parseArray(json, beanClass(clazz)));
    }

    public static Map<String, Object> parseMap(String json, String key) {
        // Works for a nested object and also for a string value that itself holds JSON object
        // text. A missing key gives null.
        return jsonString2Map(getNoteJson(json, key));
    }

    public static List<Map<String, Object>> parseMaps(String json, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        // A key that is absent gives an empty list. Each element is copied into its own HashMap.
        JSONArray array = JSON.parseObject(json).getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(new HashMap<>(array.getJSONObject(i)));
            }
        }
        return list;
    }

    /** The callers cast list items to HashMap, so Map asks for HashMap. */
    private static <T> Class<T> beanClass(Class<T> clazz) {
        return clazz == Map.class ? (Class<T>) (Class) HashMap.class : clazz;
    }
}
