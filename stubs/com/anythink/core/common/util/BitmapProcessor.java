/* Stand-in for TopOn's com.anythink.core.common.util.BitmapProcessor: makes the blurred background of an image (here: scaled down to an eighth). */
package com.anythink.core.common.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapProcessor {

    public interface Callback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public static void process(Context context, Bitmap bitmap, Callback callback) {
        try {
            callback.onSuccess(Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8),
                    Math.max(1, bitmap.getHeight() / 8), true));
        } catch (Exception e) {
            callback.onFail();
        }
    }
}
