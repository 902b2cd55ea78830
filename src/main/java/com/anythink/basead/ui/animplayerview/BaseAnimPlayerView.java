/*
 * Plays an image animation as if it were a video, timing it with the elapsed-time clock and
 * reporting progress to the same listener a video player would use. init sets the duration and the
 * quartile marks from the ad setting. start, pause and stop keep track of elapsed time. While
 * playing, a worker thread posts a tick every 100 ms to a main-thread handler, which computes the
 * position and reports start, progress, quartiles and completion. Subclasses draw the animation
 * through the four onPlay hooks. An empty URL or a failed image load is passed to onRenderSuccess
 * with an error, which sets renderFailed and makes start do nothing.
 */
package com.anythink.basead.ui.animplayerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anythink.basead.error.BaseAdError;
import com.anythink.basead.error.BaseAdErrorFactory;
import com.anythink.basead.ui.WrapRoundImageView;
import com.anythink.core.common.model.AdResource;
import com.anythink.core.common.model.AdUnitSetting;
import com.anythink.core.common.res.ImageLoader;
import com.anythink.core.common.res.ResourceEntry;
import com.anythink.core.common.res.image.RecycleImageView;
import com.anythink.core.common.util.BitmapProcessor;

import java.util.List;

public abstract class BaseAnimPlayerView extends BasePlayerView {

    protected final String tag = getClass().getSimpleName();

    protected RecycleImageView bgImageView;
    protected WrapRoundImageView roundImageView;

    protected String resourceUrl = "";

    /**
     * Milliseconds played before the latest pause; the handler adds the current run to it, so
     * playing 3000 ms, pausing, then running 1000 ms more gives a position of 4000.
     */
    long pausedElapsed = 0;

    /**
     * Clock reading from the latest start; elapsedRealtime is monotonic, so changes to the wall
     * clock do not shift the position.
     */
    long startTime = 0;

    private boolean playing = false;

    /**
     * Set only by onRenderSuccess; while true, start neither plays nor ticks.
     */
    private boolean renderFailed = false;

    protected List<Bitmap> bitmaps;

    public BaseAnimPlayerView(Context context) {
        super(context);
        initHandler();
    }

    public BaseAnimPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public BaseAnimPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    @Override
    public void init(AdUnitSetting mediaUnitSetting, AdResource mediaResource, boolean is2LastRound, List<Bitmap> bmps) {
        super.init(mediaUnitSetting, mediaResource, is2LastRound, bmps);

        bitmaps = bmps;

        resourceUrl = mediaUnitSetting.getResourceUrl();

        // The setting's value wins unless the subclass default is larger; with a setting of 0 and
        // a default of 5000, duration is 5000 and the marks are 1250, 2500 and 3750.
        duration = Math.max(adContent.setting.getAnimDuration(), getDefaultDuration());
        firstQuartilePosition = Math.round(duration * 0.25f);
        midpointPosition = Math.round(duration * 0.5f);
        thirdQuartilePosition = Math.round(duration * 0.75f);

        if (listener != null) {
            listener.onVideoDuration(duration);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseAnimPlayerView.this.listener != null) {
                    BaseAnimPlayerView.this.listener.onVideoClick(1);
                }
            }
        });

        // Runs last, so an empty URL is reported only after the listener has received the
        // duration.
        checkSource();
    }

    /**
     * Returning 0 leaves the ad setting's duration in charge; subclasses override this to set a
     * minimum.
     */
    protected int getDefaultDuration() {
        return 0;
    }

    protected void checkSource() {
        if (TextUtils.isEmpty(resourceUrl)) {
            onRenderSuccess(BaseAdErrorFactory.create("40003", "Animation render fail"));
        }
    }

    protected abstract void onPlayStart();

    protected abstract void onPlayPause();

    protected abstract void onPlayStop();

    protected abstract void onPlayRelease();

    @Override
    public void start() {
        if (!renderFailed) {
            // After completion the progress thread still starts, but onPlayStart is skipped and
            // the handler will not report completion again.
            playing = !completed;

            // Only the current run is measured from startTime; earlier runs are already held in
            // pausedElapsed.
            startTime = SystemClock.elapsedRealtime();

            startProgressThread();

            if (playing) {
                onPlayStart();
            }
        }
    }

    @Override
    public void pause() {
        // Adding only while playing keeps a repeated pause, or a pause before any start, from
        // counting time twice.
        if (playing) {
            pausedElapsed += SystemClock.elapsedRealtime() - startTime;
        }
        playing = false;
        stopProgressThread();
        onPlayPause();
    }

    @Override
    public void stop() {
        // pausedElapsed is not reset here, so a later start continues from the old position.
        playing = false;
        stopProgressThread();
        onPlayStop();
        finishPlayback();
    }

    @Override
    public void setListener(BasePlayerView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean hasVideo() {
        return videoSource != null;
    }

    @Override
    public long getVideoLength() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setMute(boolean mute) {
        this.muted = mute;
    }

    @Override
    public boolean isMute() {
        return muted;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release(5);
    }

    // Updates the play position on the main thread and reports start, quartiles and completion
    private void initHandler() {
        // Bound to the main looper, so position updates and listener callbacks run on the UI
        // thread even though the ticks come from the worker thread.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Without a listener even currentPosition stays unchanged.
                if (listener == null) {
                    return;
                }

                currentPosition = pausedElapsed + SystemClock.elapsedRealtime() - startTime;

                if (!startReported && !completed) {
                    startReported = true;
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                if (listener != null) {
                    listener.onVideoProgress(currentPosition);
                }

                // Because this is an else-if chain, each tick reports at most one quartile; if a
                // tick passes several marks at once, the rest follow on later ticks.
                if (!firstQuartileReached && currentPosition >= firstQuartilePosition) {
                    firstQuartileReached = true;
                    if (listener != null) {
                        listener.onVideoPlayPercent(25);
                    }
                } else if (!midpointReached && currentPosition >= midpointPosition) {
                    midpointReached = true;
                    if (listener != null) {
                        listener.onVideoPlayPercent(50);
                    }
                } else if (!thirdQuartileReached && currentPosition >= thirdQuartilePosition) {
                    thirdQuartileReached = true;
                    if (listener != null) {
                        listener.onVideoPlayPercent(75);
                    }
                }

                // Setting completed stops later ticks and start calls from replaying the
                // animation.
                if (!completed && currentPosition >= duration) {
                    stopProgressThread();
                    playing = false;
                    completed = true;
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    finishPlayback();
                }
            }
        };
    }

    protected final void loadImageForScreen() {
        loadImage(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    protected final void loadImage(final int width, final int height) {

        // Two layers: a center-cropped background that fills the view with the processed bitmap,
        // and a centered, fit-scaled foreground image on top.
        bgImageView = new RecycleImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        roundImageView = new WrapRoundImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        roundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(roundImageView, layoutParams);

        ImageLoader.getInstance(getContext()).load(new ResourceEntry(1, resourceUrl), width, height, new ImageLoader.LoadListener() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                // Results for any URL other than the current resourceUrl are ignored.
                if (TextUtils.equals(url, resourceUrl)) {

                    roundImageView.setBitmapAndResize(bitmap, width, height);
                    BitmapProcessor.process(getContext(), bitmap, new BitmapProcessor.Callback() {
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess(Bitmap bmp) {
                            bgImageView.setImageBitmap(bmp);
                        }
                    });

                    // One animation object fades both layers from 0.3 to full opacity over 100 ms;
                    // fillAfter keeps the final alpha.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(100);
                    roundImageView.startAnimation(alphaAnimation);
                    bgImageView.startAnimation(alphaAnimation);
                }
            }

            @Override
            public void onFail(String url, String errMsg) {
                // Marks the render as failed, so a later start is ignored.
                onRenderSuccess(BaseAdErrorFactory.create("40003", "Animation render fail"));
            }
        });
    }

    private void startProgressThread() {
        // At most one worker at a time; a start while one exists only resets startTime.
        if (progressThread != null) {
            return;
        }

        progressRunning = true;

        // Posts a progress tick to the main thread while the animation runs
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // stopProgressThread only clears the flag, so the worker exits at its next loop
                // check, up to 100 ms later; an interrupt is caught and the loop keeps going.
                while (progressRunning) {
                    try {
                        progressHandler.sendEmptyMessage(0);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                    }
                }
            }
        });

        progressThread.setName("anythink_type_anim_player_progress");
        progressThread.start();
    }

    private void stopProgressThread() {
        progressRunning = false;
        progressThread = null;
    }

    @Override
    public void release(int reason) {
        stopProgressThread();

        finishPlayback();

        if (progressHandler != null) {
            // Removes ticks already queued so none update the position or call the listener after
            // release.
            progressHandler.removeCallbacksAndMessages(null);
        }

        onPlayRelease();
    }

    @Override
    protected final void onRenderSuccess(BaseAdError error) {
        // A non-null error marks the render failed; a null error clears the flag.
        renderFailed = error != null;
        super.onRenderSuccess(error);
    }
}
