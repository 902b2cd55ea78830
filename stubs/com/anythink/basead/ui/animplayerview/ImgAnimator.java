/* Stand-in for TopOn's com.anythink.basead.ui.animplayerview.ImgAnimator: an image animation an animated player view runs. */
package com.anythink.basead.ui.animplayerview;

import android.graphics.Bitmap;

import com.anythink.basead.ui.WrapRoundImageView;

public interface ImgAnimator {
    void addMainView(Bitmap bitmap, WrapRoundImageView leftImage, WrapRoundImageView rightImage);

    void start();

    void pause();

    void stop();

    void release();
}
