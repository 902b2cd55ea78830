package com.fl.saas.s2s.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.fl.saas.s2s.sdk.helper.AdInfoPoJo;

public class AdConfigUtil {

    public static final int CLICK_LANDING = 1;
    public static final int CLICK_DOWNLOAD = 2;
    public static final int CLICK_DEEPLINK = 3;

    /** What a click on the ad does: open its deep link, download its app, or open its landing page. */
    public static int getClickType(Activity activity, AdInfoPoJo adInfo) {
        if (adInfo == null) {
            return CLICK_LANDING;
        }
        if (!TextUtils.isEmpty(adInfo.deep_url)) {
            return CLICK_DEEPLINK;
        }
        if ("2".equals(adInfo.ac_type) && !TextUtils.isEmpty(adInfo.download_url)) {
            return CLICK_DOWNLOAD;
        }
        return CLICK_LANDING;
    }
}
