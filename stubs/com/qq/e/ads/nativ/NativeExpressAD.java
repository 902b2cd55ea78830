/*
 * Stand-in for GDT's com.qq.e.ads.nativ.NativeExpressAD: loadAD(count) answers the listener on the
 * main thread with count NativeExpressADViews built from the slot id, or onNoAD (see AdViewStandIn.error).
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.AdViewStandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize size;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, null, posId, listener);
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in's ads have no video: video settings change nothing. */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
    }

    public void loadAD(final int count) {
        AdViewStandIn.onMain(() -> {
            AdError error = AdViewStandIn.error(appId, posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, posId, size, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
