package com.fl.saas.api.mixNative;

import android.content.Context;
import android.widget.FrameLayout;

/** The container of a native ad; it tells when it comes on screen, for the ad's exposure. */
public class NativeAdView extends FrameLayout {

    public interface OnVisibilityChanged {
        void onChanged(boolean visible);
    }

    private OnVisibilityChanged visibilityListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setOnVisibilityChanged(OnVisibilityChanged listener) {
        visibilityListener = listener;
        post(this::notifyVisibility);
    }

    public void unOnVisibilityChanged() {
        visibilityListener = null;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        notifyVisibility();
    }

    private void notifyVisibility() {
        if (visibilityListener != null) {
            visibilityListener.onChanged(isShown() && getWindowToken() != null);
        }
    }
}
