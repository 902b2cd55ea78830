/*
 * Not a GDT class: what the GDT stand-in's ad views (UnifiedBannerView, NativeExpressADView) share.
 * A load fails (error()) with no app id (GDTADManager.initWith or the constructor) or an empty slot id.
 * Once received/rendered (show()) the view (tag AD_TAG) shows the slot id and a close button (tag
 * CLOSE_TAG); shown and attached, it is exposed once; a click on it clicks; the close button removes
 * and closes it. Events go out on the main thread; after destroy() none does.
 */
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public abstract class AdViewStandIn extends FrameLayout {

    public static final String AD_TAG = "gdt_ad";
    public static final String CLOSE_TAG = "gdt_close";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String slotId;
    private boolean shown;
    private boolean exposed;
    private boolean destroyed;

    protected AdViewStandIn(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        setTag(AD_TAG);
        setOnClickListener(v -> {
            if (shown && !destroyed) {
                clicked();
            }
        });
    }

    /** The error a load answers with, or null when it can answer an ad. */
    public static AdError error(String appId, String slotId) {
        if ((appId == null || appId.isEmpty()) && !GDTADManager.getInstance().isInitialized()) {
            return new AdError(AdError.NOT_INITIALIZED, "GDT SDK is not initialised and no app id is given");
        }
        if (slotId == null || slotId.isEmpty()) {
            return new AdError(AdError.NO_SLOT, "slot id is empty");
        }
        return null;
    }

    public static void onMain(Runnable event) {
        MAIN.post(event);
    }

    /** Fills the view with the ad; it is exposed now or when it is attached. */
    protected void show() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        TextView text = new TextView(getContext());
        text.setText("GDT ad " + slotId);
        addView(text);
        TextView close = new TextView(getContext());
        close.setText("X");
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (!destroyed) {
                closed();
            }
        });
        addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        if (isAttachedToWindow()) {
            expose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            expose();
        }
    }

    private void expose() {
        if (exposed) {
            return;
        }
        exposed = true;
        onMain(() -> {
            if (!destroyed) {
                exposed();
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    protected abstract void exposed();

    protected abstract void clicked();

    protected abstract void closed();
}
