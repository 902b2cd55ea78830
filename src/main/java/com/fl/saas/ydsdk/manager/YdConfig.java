package com.fl.saas.ydsdk.manager;

import android.content.Context;

import com.fl.saas.base.rest.ReportHelper;
import com.fl.saas.config.utils.DeviceUtil;

/** The SDK's start: the app (or an adapter) gives its context and FL app id. */
public class YdConfig {

    private static volatile YdConfig sInstance;
    private boolean disableAppListAccess;

    public static YdConfig getInstance() {
        if (sInstance == null) {
            synchronized (YdConfig.class) {
                if (sInstance == null) {
                    sInstance = new YdConfig();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appId) {
        DeviceUtil.init(context, appId);
        ReportHelper.getInstance().reportSDKInit();
        ReportHelper.getInstance().reportPreloadAd();
    }

    public boolean hasDisableAppListAccess() {
        return disableAppListAccess;
    }
}
