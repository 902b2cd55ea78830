package com.fl.saas.base.widget;

import android.content.Context;

/** The "slide up or twist the phone" area of a splash ad: either one is the ad's click. */
public class FingerSlidingAndTwistingView extends FingerSlidingView {

    public FingerSlidingAndTwistingView(Context context, boolean twist, int sensitivity, SlidingListener listener) {
        super(context, sensitivity, listener);
        if (twist) {
            ShakeView twistSensor = new ShakeView(context);
            twistSensor.setIncline(true);
            twistSensor.setShakeListener(sensitivity, (x, y, z) -> listener.onSliding());
            addView(twistSensor, 0, 0);
        }
    }
}
