package com.dalsaria.sydalia.provider.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON over Gson. A malformed text throws JsonParseException; an empty or null text gives null.
 */
public final class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();
    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
