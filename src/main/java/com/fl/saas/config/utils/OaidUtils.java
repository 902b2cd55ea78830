package com.fl.saas.config.utils;

/**
 * OAID: the id a phone maker's MSA service gives. No MSA service is part of this build, so the id
 * kept from an earlier run (or empty) is used.
 */
public class OaidUtils {

    private static final String KEY = "yd_oaid";
    public static String oaid = "";

    public static void init() {
        oaid = SPUtil.getInstance().getString(KEY);
    }
}
