/*
 * Stand-in for GDT's com.qq.e.comm.managers.GDTADManager: initWith records the app id (an empty one
 * fails); the stand-in's loads need an app id, from here or from their constructor.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }
}
