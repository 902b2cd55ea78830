/*
 * Stand-in for TopOn's com.anythink.core.common.utils.DeviceInfoUtils: the device's web User-Agent
 * (made from the Build values when WebView has none) and OAID (no OAID provider here: empty).
 */
package com.anythink.core.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.anythink.core.common.base.SdkContext;

public class DeviceInfoUtils {

    public static String getUserAgent() {
        Context context = SdkContext.getInstance().getContext();
        String agent = null;
        try {
            agent = context != null ? WebSettings.getDefaultUserAgent(context) : null;
        } catch (Throwable e) {
            // no WebView
        }
        if (TextUtils.isEmpty(agent)) {
            agent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + "; wv)";
        }
        return agent;
    }

    public static String getOaid() {
        return "";
    }
}
