package com.evtatix.inesdk.util;

import com.google.gson.Gson;

/**
 * json 解析
 *
 */
public class JsonUtils {
    /**
     * deserialize json to java object
     * @param json json string
     * @param type java object type
     * @param <T> java object type
     * @return a java object
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Returns null on any parse failure, and also when Gson itself yields null, such as for
        // empty input.
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception ex) {
            return null;
        }
    }



}
