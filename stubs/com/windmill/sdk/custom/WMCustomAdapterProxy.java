/*
 * Stand-in for WindMill's com.windmill.sdk.custom.WMCustomAdapterProxy: a custom network's init, which
 * the stand-in runs once (until it succeeds) before that network's first load, with the placement's
 * server settings; the subclass answers with callInitSuccess or callInitFail.
 */
package com.windmill.sdk.custom;

import android.content.Context;

import com.windmill.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomAdapterProxy {

    PlacementStandIn load;

    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract String getNetworkSdkVersion();

    public abstract void notifyPrivacyStatusChange();

    public void callInitSuccess() {
        if (load != null) {
            load.initDone(this, null);
        }
    }

    public void callInitFail(int code, String message) {
        if (load != null) {
            load.initDone(this, new WMAdapterError(code, message));
        }
    }
}
