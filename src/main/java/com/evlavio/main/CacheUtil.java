package com.evlavio.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's in-process cache of small values (show counters, the rewarded user).
 */
public class CacheUtil {

    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public static void putInt(String key, int value) {
        values.put(key, value);
    }

    public static String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public static void putString(String key, String value) {
        values.put(key, value);
    }
}
