package com.gartevik.views;

import com.gartevik.utils.SdkEntry;

/** Settings the SDK's views read. */
public class JjSdk {
    public static int getWebViewProgressColor() {
        return SdkEntry.getProgressColor();
    }
}
