/*
 * Stand-in for TopOn's com.anythink.core.common.base.SdkContext: the app context TopOn's init keeps
 * (setContext plays that init) and the device info keys TopOn's settings block (none here).
 */
package com.anythink.core.common.base;

import android.content.Context;

public class SdkContext {

    private static final SdkContext instance = new SdkContext();
    private Context context;

    public static SdkContext getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isDeviceInfoBlocked(String key) {
        return false;
    }
}
