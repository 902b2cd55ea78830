package com.fl.saas.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.R;

/** A splash ad's "slide up" area: a slide up longer than the threshold is the ad's click. */
public class FingerSlidingView extends FrameLayout {

    public interface SlidingListener {
        void onSliding();

        void onDown(int x, int y, View view);

        void onUp(int x, int y, View view);
    }

    private final SlidingListener listener;
    private final int threshold;
    private float downY;

    /** sensitivity 0..100: a higher one needs a shorter slide. */
    @SuppressLint("ClickableViewAccessibility")
    public FingerSlidingView(Context context, int sensitivity, SlidingListener listener) {
        super(context);
        this.listener = listener;
        this.threshold = DeviceUtil.dip2px(20 + (100 - Math.max(0, Math.min(100, sensitivity))) * 0.8f);
        addView(ViewHelper.inflate(context, R.layout.yd_saas_view_video_sliding_spread), ViewHelper.getMatchParent());
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
                listener.onDown((int) event.getX(), (int) event.getY(), v);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onUp((int) event.getX(), (int) event.getY(), v);
                if (downY - event.getY() >= threshold) {
                    listener.onSliding();
                }
            }
            return true;
        });
    }
}
