package com.fl.saas.config.utils.json;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Writes a bean's fields as a JSON object. */
public class Yson {

    public String toJson(Object bean) {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                json.putOpt(field.getName(), field.get(bean));
            } catch (Exception ignore) {
            }
        }
        return json.toString();
    }
}
