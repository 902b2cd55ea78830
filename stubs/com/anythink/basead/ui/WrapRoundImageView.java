/* Stand-in for TopOn's com.anythink.basead.ui.WrapRoundImageView: an image view that sizes itself to its bitmap within a box. */
package com.anythink.basead.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WrapRoundImageView extends ImageView {

    public WrapRoundImageView(Context context) {
        super(context);
    }

    public void setBitmapAndResize(Bitmap bitmap, int maxWidth, int maxHeight) {
        setImageBitmap(bitmap);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (bitmap == null || params == null) {
            return;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        params.width = Math.round(bitmap.getWidth() * scale);
        params.height = Math.round(bitmap.getHeight() * scale);
        setLayoutParams(params);
    }
}
