/*
 * Shows the ad image as a view-pager style animation. setupViews adds a center-cropped background
 * and then loads the resource URL at screen size. When the image arrives, the background gets the
 * processed bitmap, and a VpMainImgAnimatorView is created once with the bitmap and a left and
 * right image view. The base class's play hooks control that animator. A start requested before
 * the image loads is stored in pendingStart and carried out when loading finishes, and a load
 * failure reports error 40003.
 */
package com.anythink.basead.ui.animplayerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anythink.basead.error.BaseAdErrorFactory;
import com.anythink.basead.ui.WrapRoundImageView;
import com.anythink.basead.ui.animplayerview.viewpager.VpMainImgAnimatorView;
import com.anythink.core.common.res.ImageLoader;
import com.anythink.core.common.res.ResourceEntry;
import com.anythink.core.common.res.image.RecycleImageView;
import com.anythink.core.common.util.BitmapProcessor;

public class ViewPagerAnimPlayerView extends BaseMainAnimPlayerView {

    RecycleImageView backgroundImage;
    /**
     * Null until the first matching image load succeeds, and again after release.
     */
    ImgAnimator animator;

    public ViewPagerAnimPlayerView(Context context) {
        this(context, null);
    }

    public ViewPagerAnimPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerAnimPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set when onPlayStart runs before the animator exists; the load callback clears it and starts
     * the animator.
     */
    boolean pendingStart;

    @Override
    protected final void setupViews(Context context) {
        backgroundImage = new RecycleImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundImage, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Both side views use the application context and are created before loading, so the
        // callback can give them to the animator.
        final WrapRoundImageView leftImage = new WrapRoundImageView(getContext().getApplicationContext());

        final WrapRoundImageView rightImage = new WrapRoundImageView(getContext().getApplicationContext());

        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.getInstance(getContext()).load(new ResourceEntry(1, resourceUrl), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, new ImageLoader.LoadListener() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {

                if (TextUtils.equals(url, resourceUrl)) {

                    // The bitmap goes to the background only after BitmapProcessor reports
                    // success; a failure leaves the background empty.
                    if (backgroundImage != null && bitmap != null) {
                        BitmapProcessor.process(getContext(), bitmap, new BitmapProcessor.Callback() {
                            @Override
                            public void onSuccess(Bitmap bmp) {
                                backgroundImage.setImageBitmap(bmp);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }

                    // Created only on the first successful load; a later load reuses the existing
                    // animator and does not pass it the new bitmap.
                    if (animator == null) {
                        animator = new VpMainImgAnimatorView(getContext().getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        ((View) animator).setLayoutParams(layoutParams);
                        addView((View) animator);
                        animator.addMainView(bitmap, leftImage, rightImage);
                    }

                    // Carries out a start that arrived while the image was still loading.
                    if (pendingStart) {
                        pendingStart = false;
                        if (animator != null) {
                            animator.start();
                        }
                    }
                }
            }

            @Override
            public void onFail(String url, String errMsg) {
                onRenderSuccess(BaseAdErrorFactory.create("40003", "Animation render fail"));
            }
        });
    }

    /**
     * Repeats the load and animator setup from setupViews but adds no background view; if
     * backgroundImage is null, the bitmap is used only for the animator.
     */
    private void loadViewPagerImages() {
        final WrapRoundImageView leftImage = new WrapRoundImageView(getContext().getApplicationContext());

        final WrapRoundImageView rightImage = new WrapRoundImageView(getContext().getApplicationContext());

        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.getInstance(getContext()).load(new ResourceEntry(1, resourceUrl), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, new ImageLoader.LoadListener() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {

                if (TextUtils.equals(url, resourceUrl)) {

                    if (backgroundImage != null && bitmap != null) {
                        BitmapProcessor.process(getContext(), bitmap, new BitmapProcessor.Callback() {
                            @Override
                            public void onSuccess(Bitmap bmp) {
                                backgroundImage.setImageBitmap(bmp);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }

                    if (animator == null) {
                        animator = new VpMainImgAnimatorView(getContext().getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        ((View) animator).setLayoutParams(layoutParams);
                        addView((View) animator);
                        animator.addMainView(bitmap, leftImage, rightImage);
                    }

                    if (pendingStart) {
                        pendingStart = false;
                        if (animator != null) {
                            animator.start();
                        }
                    }
                }
            }

            @Override
            public void onFail(String url, String errMsg) {
                onRenderSuccess(BaseAdErrorFactory.create("40003", "Animation render fail"));
            }
        });
    }

    @Override
    protected final void onPlayStart() {
        if (animator != null) {
            animator.start();
        } else {
            // For example, if the base start runs before the image arrives, this flag makes the
            // load callback call animator.start.
            pendingStart = true;
        }
    }

    @Override
    protected final void onPlayPause() {
        if (animator != null) {
            // With no animator yet, pausing has no effect.
            animator.pause();
        }
    }

    @Override
    protected final void onPlayStop() {
        if (animator != null) {
            animator.stop();
        }
    }

    @Override
    protected final void onPlayRelease() {
        if (animator != null) {
            // Clearing the reference turns later hooks into no-ops and lets a later load build a
            // new animator.
            animator.release();
            animator = null;
        }
    }
}
