package com.fl.saas.common.util;

public class CommConstant {

    public static String getClassTag(String prefix, Class<?> clazz) {
        return "YdSDK-" + prefix + "-" + clazz.getSimpleName();
    }
}
