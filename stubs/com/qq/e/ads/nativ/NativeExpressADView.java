/*
 * Stand-in for GDT's com.qq.e.ads.nativ.NativeExpressADView: an express ad that NativeExpressAD
 * built; render() answers onRenderSuccess on the main thread and shows the slot id; see AdViewStandIn
 * for exposure, click and close.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.AdViewStandIn;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends AdViewStandIn {

    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data = new AdData(1);

    NativeExpressADView(Context context, String posId, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context, posId);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
    }

    public AdData getBoundData() {
        return data;
    }

    /** Only a video ad (pattern type 2) plays to it; the stand-in's ads are image and text. */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        onMain(() -> {
            if (!isDestroyed()) {
                show();
                listener.onRenderSuccess(this);
            }
        });
    }

    @Override
    protected void exposed() {
        listener.onADExposure(this);
    }

    @Override
    protected void clicked() {
        listener.onADClicked(this);
    }

    @Override
    protected void closed() {
        listener.onADClosed(this);
    }
}
