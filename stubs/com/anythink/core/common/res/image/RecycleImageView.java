/* Stand-in for TopOn's com.anythink.core.common.res.image.RecycleImageView: an ImageView for loaded bitmaps. */
package com.anythink.core.common.res.image;

import android.content.Context;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context) {
        super(context);
    }
}
