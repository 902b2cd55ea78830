package com.fl.saas.common.util;

import java.util.List;

public class Check {

    public static <T> T findFirstNonNull(List<T> list) {
        if (list != null) {
            for (T t : list) {
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
