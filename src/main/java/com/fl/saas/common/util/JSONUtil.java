package com.fl.saas.common.util;

import androidx.arch.core.util.Function;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {

    /** Maps each item of the array, leaving out nulls; an absent array gives an empty list. */
    public static <T> List<T> jsonArrayToList(JSONArray array, Function<Object, T> mapper) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                T t = mapper.apply(array.opt(i));
                if (t != null) {
                    list.add(t);
                }
            }
        }
        return list;
    }
}
