/*
 * Subclass of the SDK native ad view that only forwards the three standard Android view
 * constructors, so it can be created in code or inflated from an XML layout.
 */
package com.evlavio.main.tn;

import android.content.Context;
import android.util.AttributeSet;

import com.anythink.nativead.api.ATNativeAdView;

public class MKNativeAdView extends ATNativeAdView {

    public MKNativeAdView(Context context) {
        super(context);
    }

    public MKNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
