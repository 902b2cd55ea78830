package com.gartevik.cache;

import org.json.JSONArray;
import org.json.JSONObject;

/** The values of the remote config that RemoteConfigLoader stores in AdStore. */
public class RemoteConfig {
    // AES key (base64) of the encrypted device header
    private static final String KEY = "Z2FydGV2aWstc2RrLWtleQ==";
    private static String host = "";
    private static JSONObject monitorDesc = new JSONObject();

    // The ad host is the first server of the config behind its http protocol
    public static void loadConfig() {
        host = "";
        try {
            JSONArray ips = new JSONArray(AdStore.getString("server_ips", "[]"));
            if (ips.length() > 0) host = AdStore.getString("httpProtocol", "http://") + ips.getString(0);
        } catch (Exception e) {
        }
        try {
            monitorDesc = new JSONObject(AdStore.getString("monitorDesc", "{}"));
        } catch (Exception e) {
            monitorDesc = new JSONObject();
        }
    }

    public static String getHost() {
        return host;
    }

    public static String getKey() {
        return KEY;
    }

    public static boolean isHeaderEncrypt() {
        return AdStore.getBoolean("headerEncrypt", true);
    }

    public static boolean isCloseIllegalPage() {
        return AdStore.getBoolean("closeIllegalPage", true);
    }

    public static String getCloseIllegalPageVer() {
        return AdStore.getString("closeIllegalPageVer", "2");
    }

    public static String getMonitorValue(String key, String def) {
        return monitorDesc.optString(key, def);
    }
}
