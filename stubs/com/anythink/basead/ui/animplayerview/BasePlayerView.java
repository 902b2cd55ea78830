/*
 * Stand-in for TopOn's com.anythink.basead.ui.animplayerview.BasePlayerView: the base of TopOn's
 * player views. It keeps the play state its subclasses drive and the Listener that hears duration,
 * progress, quartiles, completion, clicks and a render failure.
 */
package com.anythink.basead.ui.animplayerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.anythink.basead.error.BaseAdError;
import com.anythink.core.common.model.AdResource;
import com.anythink.core.common.model.AdUnitSetting;

import java.util.List;

public abstract class BasePlayerView extends RelativeLayout {

    public interface Listener {
        void onVideoDuration(long duration);

        void onVideoStart();

        void onVideoProgress(long position);

        void onVideoPlayPercent(int percent);

        void onVideoComplete();

        void onVideoClick(int type);

        void onVideoShowFailed(BaseAdError error);
    }

    protected Listener listener;
    protected AdResource adContent;
    protected String videoSource;
    protected long duration;
    protected long currentPosition;
    protected int firstQuartilePosition;
    protected int midpointPosition;
    protected int thirdQuartilePosition;
    protected boolean completed;
    protected boolean muted;
    protected boolean startReported;
    protected boolean firstQuartileReached;
    protected boolean midpointReached;
    protected boolean thirdQuartileReached;
    protected Handler progressHandler;
    protected Thread progressThread;
    protected volatile boolean progressRunning;

    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(AdUnitSetting mediaUnitSetting, AdResource mediaResource, boolean is2LastRound, List<Bitmap> bmps) {
        adContent = mediaResource;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void setListener(Listener listener);

    public abstract boolean isPlaying();

    public abstract boolean hasVideo();

    public abstract long getVideoLength();

    public abstract long getCurrentPosition();

    public abstract void setMute(boolean mute);

    public abstract boolean isMute();

    public abstract void release(int reason);

    /** The render result: a failure (non-null error) goes to the listener. */
    protected void onRenderSuccess(BaseAdError error) {
        if (error != null && listener != null) {
            listener.onVideoShowFailed(error);
        }
    }

    protected void finishPlayback() {
        completed = true;
    }
}
