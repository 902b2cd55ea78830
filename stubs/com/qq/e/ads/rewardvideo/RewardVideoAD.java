/*
 * Stand-in for GDT's com.qq.e.ads.rewardvideo.RewardVideoAD: loadAD answers the listener on the main
 * thread with onADLoad and onVideoCached, or onError (see AdViewStandIn.error: no app id, empty slot).
 * showAD plays it over the activity's content: a view showing the slot id (a tap on it clicks) with
 * onADShow and onADExpose; after PLAY_MS of video onVideoComplete and onReward, then the view goes
 * and onADClose, each event a main-thread message of its own. A video plays once: showing it again,
 * or before it loaded, answers onError.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.AdViewStandIn;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {

    public static final long PLAY_MS = 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdViewStandIn.onMain(() -> {
            AdError error = AdViewStandIn.error(null, posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) {
            AdViewStandIn.onMain(() -> listener.onError(new AdError(AdError.NOT_PLAYABLE, "the video is not loaded or was shown")));
            return;
        }
        shown = true;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView video = new TextView(activity);
        video.setText("GDT reward video " + posId);
        video.setTag(AdViewStandIn.AD_TAG);
        video.setOnClickListener(v -> listener.onADClick());
        content.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdViewStandIn.onMain(listener::onADShow);
        AdViewStandIn.onMain(listener::onADExpose);
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(listener::onVideoComplete, PLAY_MS);
        main.postDelayed(() -> listener.onReward(Collections.<String, Object>emptyMap()), PLAY_MS);
        main.postDelayed(() -> {
            content.removeView(video);
            listener.onADClose();
        }, PLAY_MS);
    }
}
