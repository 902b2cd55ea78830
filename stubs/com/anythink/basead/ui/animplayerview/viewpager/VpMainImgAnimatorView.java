/*
 * Stand-in for TopOn's com.anythink.basead.ui.animplayerview.viewpager.VpMainImgAnimatorView: a
 * view-pager animation of the main image. Its pages are the image's left half, the whole image and
 * its right half; while started it shows them in turn, one page a second.
 */
package com.anythink.basead.ui.animplayerview.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.basead.ui.WrapRoundImageView;
import com.anythink.basead.ui.animplayerview.ImgAnimator;

public class VpMainImgAnimatorView extends FrameLayout implements ImgAnimator {

    static final long PAGE_TIME = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int page;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show(page + 1);
            handler.postDelayed(this, PAGE_TIME);
        }
    };

    public VpMainImgAnimatorView(Context context) {
        super(context);
    }

    @Override
    public void addMainView(Bitmap bitmap, WrapRoundImageView leftImage, WrapRoundImageView rightImage) {
        int half = Math.max(1, bitmap.getWidth() / 2);
        leftImage.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, half, bitmap.getHeight()));
        rightImage.setImageBitmap(Bitmap.createBitmap(bitmap, bitmap.getWidth() - half, 0, half, bitmap.getHeight()));
        WrapRoundImageView mainImage = new WrapRoundImageView(getContext());
        mainImage.setImageBitmap(bitmap);
        addView(leftImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mainImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rightImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        show(1);
    }

    private void show(int next) {
        page = next % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void start() {
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, PAGE_TIME);
    }

    @Override
    public void pause() {
        handler.removeCallbacks(turn);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(turn);
    }

    @Override
    public void release() {
        handler.removeCallbacks(turn);
        removeAllViews();
    }
}
