package com.fl.saas.common.util;

import java.util.List;

public class ListUtils {

    public static <T> T getLastElement(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
