package com.fl.saas.config.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences. */
public class SPUtil {

    public static final String UPLOAD_DATE = "upload_date";
    private static SPUtil sInstance;

    public static SPUtil getInstance() {
        if (sInstance == null) {
            synchronized (SPUtil.class) {
                sInstance = new SPUtil();
            }
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return DeviceUtil.getContext().getSharedPreferences("yd_saas_sp", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public String getString(String key) {
        return (String) get(key, "");
    }

    public int getInt(String key) {
        return (Integer) get(key, 0);
    }

    public long getLong(String key) {
        return (Long) get(key, 0L);
    }
}
