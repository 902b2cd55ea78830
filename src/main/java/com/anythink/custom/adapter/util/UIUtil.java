/*
 * Converts pixels to dp using the screen density.
 */
package com.anythink.custom.adapter.util;

import android.content.Context;

public class UIUtil {

    /**
     将px值转换为dp值，保证尺寸大小不变
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so truncation rounds, e.g. 45px at density 2 gives 23; a density of zero or
        // below counts as 1.
        return (int) (pxValue / (scale <= 0 ? 1 : scale) + 0.5f);
    }
}
