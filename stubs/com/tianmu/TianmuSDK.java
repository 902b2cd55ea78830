/*
 * Stand-in for Tianmu's com.tianmu.TianmuSDK: init takes the app id (an empty one fails); the
 * stand-in's ad loaders answer only after a successful init.
 */
package com.tianmu;

import android.content.Context;

import com.tianmu.ad.error.TianmuError;
import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;

public class TianmuSDK {

    private static final TianmuSDK INSTANCE = new TianmuSDK();

    private TianmuInitConfig config;

    public static TianmuSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TianmuInitConfig config, TianmuInitListener listener) {
        if (context == null || config.getAppId() == null || config.getAppId().isEmpty()) {
            listener.onInitFailed(new TianmuError(TianmuError.INIT_FAILED, "app id or context is empty"));
            return;
        }
        this.config = config;
        listener.onInitFinished();
    }

    /** Not Tianmu API: whether init succeeded, what the stand-in's loaders check. */
    public boolean isInitialized() {
        return config != null;
    }

    public String getSdkVersion() {
        return "standin-1.0";
    }
}
