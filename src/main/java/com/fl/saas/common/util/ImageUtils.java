package com.fl.saas.common.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /** Scales the bitmap down so that its longer side is at most maxSize. */
    public static Bitmap scaleBitmapMaxSize(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize || longer == 0) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
