/* Stand-in for GDT's com.qq.e.ads.nativ.ADSize: an express ad's size, FULL_WIDTH/AUTO_HEIGHT as layout sizes. */
package com.qq.e.ads.nativ;

import android.view.ViewGroup;

public class ADSize {

    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
