package com.fl.saas.config;

import org.json.JSONObject;

/** Settings of the KS network that come with its ad source in the config. */
public class ConfigLib {

    private static volatile ConfigLib sInstance;
    private JSONObject ksSensorConfig;
    private JSONObject ksAppConfig;

    public static ConfigLib getInstance() {
        if (sInstance == null) {
            synchronized (ConfigLib.class) {
                if (sInstance == null) {
                    sInstance = new ConfigLib();
                }
            }
        }
        return sInstance;
    }

    public void setKsSensorConfig(JSONObject source) {
        ksSensorConfig = source.optJSONObject("sensor_config");
    }

    public void setKsAppConfig(JSONObject source) {
        ksAppConfig = source.optJSONObject("app_config");
    }
}
