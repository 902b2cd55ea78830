package com.gartevik.utils;

import com.gartevik.config.SdkBootstrap;
import com.gartevik.http.Md5Util;

public class SignUtil {
    /** The j-auth header: md5 of the j-time seconds and the app key. */
    public static String sign(String time) {
        return Md5Util.md5Hex(time + (SdkBootstrap.rewardAppId == null ? "" : SdkBootstrap.rewardAppId));
    }
}
