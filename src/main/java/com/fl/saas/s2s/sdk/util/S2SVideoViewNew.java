/*
 * A FrameLayout that plays one ad video in a child SurfaceView through a MediaPlayer. It shows a
 * cover image until playback starts and an end card when playback finishes or fails, and it
 * reports start, quartile, mute, end and error events through CommReportHelper. setVideo is the
 * entry point: it builds the surface, sound toggle, player listeners, cover and end card, then
 * starts a main-thread poll that waits until the view is mostly on screen. Preparation starts on
 * the first surface creation. onPrepared, the poll and later surface re-creations each call
 * startVideo, which returns early unless the view is visible and the surface exists. Shared flags
 * tell each callback whether to start, resume or skip, and detaching from the window releases the
 * player.
 */
package com.fl.saas.s2s.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fl.saas.base.rest.ConfigHelper;
import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.http.HttpCallbackBytesListener;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.net.ThreadPoolManager;
import com.fl.saas.s2s.R;
import com.fl.saas.s2s.sdk.helper.AdInfoPoJo;
import com.fl.saas.s2s.sdk.helper.CommReportHelper;
import com.fl.saas.videocache.VideoPreLoadModel;
import com.fl.saas.videocache.VideoProxyHelper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * FrameLayout draws its children in the order they were added, so later children appear on top.
 * The surface is added first, then the sound toggle, then the full-size cover, which hides the
 * toggle until startVideo removes the cover. The play button and end card are added on top of
 * these.
 */
public class S2SVideoViewNew extends FrameLayout {
    private final Context mContext;
    private ImageView soundControlImageView;
    /**
     * This is only the `what` code that identifies the visibility-check message. The poll interval
     * is the separate 500 ms delay passed when the message is sent.
     */
    private final int MSG_AD_VISIBLE_CHECK = 1000 * 11;

    private AdInfoPoJo mAdInfoPoJo;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;// 播放器
    private ImageView firstFrameView;

    private RelativeLayout endFrameView;
    private ImageView icon;
    private TextView tvTitle;
    private TextView tvBtn;

    private S2SVideoPlayListener mPlayListener;

    /**
     * Playback position in milliseconds, saved when the surface is destroyed during playback. Its
     * initial value is -1, and it is used for seekTo only when greater than 0.
     */
    private int currentTime = -1;
    private TextView playButton;

    /**
     * Set after the first successful resize. Both callers pass true, so any later resize attempt
     * is skipped.
     */
    private boolean hasChangeSurfaceViewSize = false;
    /**
     * Set only when startVideo actually starts the player. Until then, the poll, onPrepared and
     * surface re-creation may each retry startVideo. Once it is set, a re-created surface resumes
     * the player directly instead of reporting a new start.
     */
    private boolean mIsCallPlay = false;
    private boolean mIsVideoPrepared = false;

    private boolean mIsVideoCompleted = false;
    private boolean mIsSurfaceViewCreate = false;
    /**
     * The first surfaceCreated sets the data source and prepares the player. Later ones only
     * resume, so the data source is never set twice.
     */
    private boolean mIsFirstCreateSurfaceView = true;
    private boolean mIsSoundEnable = false;
    /**
     * Each quartile flag makes the matching report fire at most once per view.
     */
    private boolean mIs25Percent = false;
    private boolean mIs50Percent = false;
    private boolean mIs75Percent = false;

    /**
     * Bound to the looper of the thread that constructs the view. It runs the once-per-second
     * progress check started by startVideo.
     */
    private final Handler mDurationCountdownHandler = new Handler();

    public S2SVideoViewNew(Context context) {
        this(context, null);
    }

    public S2SVideoViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public S2SVideoViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Letterboxes the surface by shrinking one side of its MATCH_PARENT params. Example: a
     * 1080x1920 view with a 1920x1080 video gives 1920*1920 > 1080*1080, so the height becomes
     * 1080*1080/1920 = 607 and the width stays full. Centre gravity then centres the surface
     * vertically.
     */
    private void changeSurfaceViewSize(boolean isCheckChange) {
        if (mediaPlayer == null) {
            return;
        }
        if (isCheckChange && hasChangeSurfaceViewSize) {
            return;
        }
        int videoWidht = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int viewWidht = getWidth();
        int viewHeight = getHeight();
        LogcatUtil.d("YdSDK-S2SVideoView", "changeSize----width:" + videoWidht + "height:" + videoHeight + "viewWidth:" + viewWidht + "viewHeight:" + viewHeight);
        // Before layout, or before the player knows the video size, some of these values are 0.
        // The flag then stays false, so a later call can retry.
        if (videoWidht > 0 && videoHeight > 0 && viewWidht > 0 && viewHeight > 0) {
            hasChangeSurfaceViewSize = true;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

            // Cross-multiplying compares the two aspect ratios without floating-point division.
            // True means the view is relatively taller than the video, so the height is reduced;
            // otherwise the width is reduced.
            if (viewHeight * videoWidht > viewWidht * videoHeight) {
                int realHeight = viewWidht * videoHeight / videoWidht;
                lp.height = realHeight;
            } else {
                int realWidth = viewHeight * videoWidht / videoHeight;
                lp.width = realWidth;
            }

            surfaceView.setLayoutParams(lp);
        }
    }


    /**
     * 检查area是否有效
     */
    private boolean checkAreaEffective(Rect area) {
        int width = getWidth();
        int height = getHeight();
        // The visible area must exceed 70% of the view's full area. Example: a 1000x500 view needs
        // more than 350000 px²; a visible 1000x400 rect (400000) passes and 1000x300 fails. A view
        // with zero width or height never counts as visible.
        if ((width > 0) && (height > 0) && (area.width() * area.height()) > (width * height * 0.7)) {
            return true;
        }
        return false;
    }

    private boolean checkViewVisible() {
        Rect prentBound = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view is on screen, and the area
        // check is then skipped.
        return getGlobalVisibleRect(prentBound) && checkAreaEffective(prentBound);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    /**
     * Visibility poll on the main looper. While the view is not visible, it re-sends itself every
     * 500 ms. On the first visible check it makes one startVideo attempt and stops polling,
     * whether or not that attempt started playback.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AD_VISIBLE_CHECK) {
                if (checkViewVisible()) {
                    // The boolean from autoPlayCheckWifi becomes startVideo's `play` flag. When it
                    // is true and the network type is not "1", a manual play button is shown
                    // instead of starting.
                    if (!mIsCallPlay) startVideo(mAdInfoPoJo.autoPlayCheckWifi());
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_AD_VISIBLE_CHECK, 500);
                    }
                }
            }
        }
    };

    /**
     * Setting mIsVideoCompleted makes the guards in surfaceCreated and startVideo stop resuming.
     * Removing with a null token drops every pending visibility check. The progress runnable is
     * not removed here; on its next tick mediaPlayer is null, remainingTime stays 0, and it stops
     * itself.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mIsVideoCompleted = true;
            mediaPlayer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 状态变化监听
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Sizing attempts made before layout find zero sizes, so the resize is retried when the
        // window becomes visible.
        if (visibility == VISIBLE) {
            changeSurfaceViewSize(true);
        }
    }

    /**
     * The surface is created only once, so later setVideo calls reuse it. It starts full size and
     * centred, and changeSurfaceViewSize may later narrow one dimension.
     */
    private void setSurfaceHolder() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);//设置SurfaceView全屏显示
        params.gravity = Gravity.CENTER;
        if (surfaceView == null) {
            surfaceView = new SurfaceView(mContext);
            // Keeping the surface below the window lets the cover, play button, sound toggle and
            // end card draw over the video.
            surfaceView.setZOrderOnTop(false);
            surfaceHolder = surfaceView.getHolder();// SurfaceHolder是SurfaceView的控制接口
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    LogcatUtil.d("YdSDK-S2SVideoView", "surfaceCreated");
                    mIsSurfaceViewCreate = true;

                    // A surface created again after being destroyed is a new surface, so the
                    // player's display must be rebound each time.
                    if (null != mediaPlayer) {
                        mediaPlayer.setDisplay(holder);
                    }

                    // The flag is cleared before the attempt, so setting the source and preparing
                    // runs at most once. Preparing only after a surface exists means onPrepared
                    // can start playback straight away.
                    if (mIsFirstCreateSurfaceView) {
                        mIsFirstCreateSurfaceView = false;
                        try {
                            LogcatUtil.d("YdSDK-S2SVideoView", "surfaceFirstCreate");
                            if (mediaPlayer != null) {
                                LogcatUtil.d("YdSDK-S2SVideoView", "beforePrepare");
                                VideoPreLoadModel preLoadModel = new VideoPreLoadModel(102400, mAdInfoPoJo.video_url);
                                // The player reads the URL returned by VideoProxyHelper, not the
                                // raw video_url.
                                String url = VideoProxyHelper.getInstance().getProxyUrl(mContext, preLoadModel);

                                // 设置播放文件
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.prepareAsync();
                                LogcatUtil.d("YdSDK-S2SVideoView", "startPrepare");
                            }
                        } catch (Exception e) {
                            LogcatUtil.d("YdSDK-S2SVideoView", "setSourceError" + e.getMessage());
                            e.printStackTrace();
                            if (mPlayListener != null) {
                                mPlayListener.onVideoPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                            }
                            showEndFrame();
                        }
                    } else {
                        LogcatUtil.d("YdSDK-S2SVideoView", "restart");
                        // In this re-creation branch, if the player is prepared but never started,
                        // a full start is scheduled; this includes the visibility check and the
                        // start report. If it was already started, it resumes from the saved
                        // position without reporting again.
                        if (!mIsVideoCompleted && !mIsCallPlay && mIsVideoPrepared) {
                            // 延迟200毫秒开启播放
                            DeviceUtil.postUIDelayed(200, () -> startVideo(mAdInfoPoJo.autoPlayCheckWifi()));
                        } else if (mediaPlayer != null && mIsVideoPrepared && !mIsVideoCompleted) {
                            if (currentTime > 0) {
                                mediaPlayer.seekTo(currentTime);
                            }
                            mediaPlayer.start();
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the flag makes startVideo refuse to play while there is no surface.
                    // The position is saved only when the player was actually playing.
                    mIsSurfaceViewCreate = false;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            currentTime = mediaPlayer.getCurrentPosition();
                            mediaPlayer.pause();
                        }
                    }
                }
            });

            addView(surfaceView, params);
        }
    }

    /**
     * Returns silently when the end card was never inflated, for example because its image
     * download failed, has not finished, or had no URL. The icon side is a quarter of the shorter
     * dimension after capping to the screen size. Example: an 1080x600 view on a larger screen
     * gives a 150x150 icon.
     */
    private void showEndFrame() {
        if (endFrameView == null || icon == null || tvTitle == null || tvBtn == null) {
            return;
        }

        int width = getWidth();
        int heigth = getHeight();
        if (width > DeviceUtil.getMobileWidth()) {
            width = DeviceUtil.getMobileWidth();
        }
        if (heigth > DeviceUtil.getMobileHeight()) {
            heigth = DeviceUtil.getMobileHeight();
        }
        if (width > heigth) {
            int w = (int) (heigth * 0.25);
            LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(w, w);
            icon.setLayoutParams(wp);
        } else {
            int w = (int) (width * 0.25);
            LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(w, w);
            icon.setLayoutParams(wp);
        }

        endFrameView.setVisibility(VISIBLE);
        if (soundControlImageView != null) {
            soundControlImageView.setVisibility(VISIBLE);
        }
        // addView throws if the child already has a parent, so the card is detached first. This
        // also lets a second call move it back on top.
        if (endFrameView.getParent() != null && endFrameView.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) endFrameView.getParent();
            viewGroup.removeView(endFrameView);
        }
        addView(endFrameView);
    }

    /**
     * A no-op until the view is visible and the surface exists; the caller's later triggers retry.
     * With play set and a network type other than "1", it only adds a play button and returns.
     * Tapping that button calls back with false, which skips the network check.
     */
    private void startVideo(boolean play) {
        LogcatUtil.d("YdSDK-S2SVideoView", "startPlayVideo");
        //没展示
        if (!checkViewVisible()) {
            return;
        }
        //surface未创建
        if (!mIsSurfaceViewCreate) {
            return;
        }

        changeSurfaceViewSize(true);
        if (play && !"1".equals(DeviceUtil.getNetworkType())) {
            TextView tv = new TextView(getContext());
            tv.setText("播放");
            tv.setTextSize(12);
            tv.setPadding(DeviceUtil.dip2px(10), DeviceUtil.dip2px(5), DeviceUtil.dip2px(10), DeviceUtil.dip2px(5));
            tv.setBackground(mContext.getDrawable(R.drawable.s2s_activity_reward_video_adinfo_btn));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startVideo(false);
                    tv.setVisibility(GONE);
                }
            });

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The previous button is passed to ViewHelper.removeParent before the new one replaces
            // it.
            ViewHelper.removeParent(playButton);
            playButton = tv;
            addView(tv, params);
            return;
        }
        // Without a prepared, uncompleted player nothing happens and mIsCallPlay stays false, so
        // onPrepared or the poll can try again.
        if (mediaPlayer != null && mIsVideoPrepared && !mIsVideoCompleted) {
            mIsCallPlay = true;
            LogcatUtil.d("YdSDK-S2SVideoView", "playVideo");
            // The start report receives the duration in milliseconds.
            CommReportHelper.getInstance().reportVideoStart(mAdInfoPoJo, mediaPlayer.getDuration());
            if (currentTime > 0) {
                mediaPlayer.seekTo(currentTime);
            }
            mediaPlayer.start();
            if (mPlayListener != null) {
                mPlayListener.onVideoPlayStart();
            }
            // Nulling the cover after removing it lets a late cover-image download skip setting a
            // bitmap.
            if (firstFrameView != null) {
                ViewHelper.removeParent(firstFrameView);
                firstFrameView = null;
            }

            // Clears any earlier ticks so repeated starts never run two progress loops.
            mDurationCountdownHandler.removeCallbacksAndMessages(null);
            mDurationCountdownHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long remainingTime = 0;
                        // The check is skipped while the duration is 0, leaving remainingTime at 0
                        // so the loop ends.
                        if (mediaPlayer != null && mediaPlayer.getDuration() != 0) {
                            remainingTime = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                            // Example: position 45000 of 60000 ms gives 75. All three milestones
                            // not yet sent are reported in one tick, in order, which also covers a
                            // seek past several quartiles.
                            int percent = (int) ((double) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100);
                            if ((percent >= 25) && !mIs25Percent) {
                                mIs25Percent = true;
                                CommReportHelper.getInstance().reportVideoFirst(mAdInfoPoJo);
                            }
                            if ((percent >= 50) && !mIs50Percent) {
                                mIs50Percent = true;
                                CommReportHelper.getInstance().reportVideomMidpoint(mAdInfoPoJo);
                            }
                            if ((percent >= 75) && !mIs75Percent) {
                                mIs75Percent = true;
                                CommReportHelper.getInstance().reportVideoThird(mAdInfoPoJo);
                            }
                        }
                        // Reschedules every second while time remains, including while paused,
                        // because the position then stops moving. It stops once the end is reached
                        // or the player is gone.
                        if (remainingTime > 0) {
                            mDurationCountdownHandler.postDelayed(this, 1000);
                        } else {
                            mDurationCountdownHandler.removeCallbacksAndMessages(null);
                        }
                    } catch (Throwable ignore) {
                        if (mDurationCountdownHandler != null) {
                            mDurationCountdownHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ensures the error report, listener call and end card happen only once, even if the player
     * reports several errors.
     */
    private boolean isPlayError = false;

    /**
     * Does nothing for a null model or an empty video_url. The sound preference is read per
     * place_id before anything else, so onPrepared can apply it later.
     */
    public void setVideo(AdInfoPoJo model) {
        if (model == null || TextUtils.isEmpty(model.video_url)) {
            return;
        }
        this.mIsSoundEnable = ConfigHelper.getInstance().getVideoSoundEnable(model.place_id);
        this.mAdInfoPoJo = model;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setSurfaceHolder();

        soundControlImageView = new ImageView(mContext);
        soundControlImageView.setPadding(DeviceUtil.dip2px(5), DeviceUtil.dip2px(5), DeviceUtil.dip2px(5), DeviceUtil.dip2px(5));
        LayoutParams soundControlParams = new LayoutParams(DeviceUtil.dip2px(30), DeviceUtil.dip2px(30));
        addView(soundControlImageView, soundControlParams);
        // Each tap flips the stored preference and applies it to the player if one exists.
        soundControlImageView.setOnClickListener(v -> setSoundEnable(!mIsSoundEnable));

        // Listeners, the cover image, the end card and the delayed poll are set up only with the
        // first player. Later calls take the else branch.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            // 播放完成监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The completion flag is set first so the surface and start guards stop any
                    // restart. END_TIME is whole seconds: 30500 ms becomes 30.
                    mIsVideoCompleted = true;
                    showEndFrame();
                    CommReportHelper.getInstance().reportVideoEnd(model, mediaPlayer.getDuration());
                    model.END_TIME = mediaPlayer.getDuration() / 1000;
                    CommReportHelper.getInstance().reportVideoInfo(model);
                    if (mPlayListener != null) {
                        mPlayListener.onVideoPlayComplete();
                    }
                }
            });

            // 播放错误监听
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    if (!isPlayError) {
                        isPlayError = true;
                        model.END_TIME = mediaPlayer.getDuration() / 1000;
                        model.STATUS = 2;
                        CommReportHelper.getInstance().reportVideoInfo(model);
                        if (mPlayListener != null) {
                            mPlayListener.onVideoPlayError(what, extra);
                        }
                        showEndFrame();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogcatUtil.d("YdSDK-S2SVideoView", "prepared");
                    // VIDEO_TIME is whole seconds and is set only for a positive duration. The
                    // stored sound preference is applied now, so the volume and the icon match it
                    // before playback.
                    mIsVideoPrepared = true;
                    mAdInfoPoJo.PLAY_LAST_FRAME = 1;
                    if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                        mAdInfoPoJo.VIDEO_TIME = mediaPlayer.getDuration() / 1000;
                    }
                    setSoundEnable(mIsSoundEnable);
                    if (!mIsVideoCompleted && !mIsCallPlay) {
                        startVideo(mAdInfoPoJo.autoPlayCheckWifi());
                    }
                }
            });

            // 对申请的SurfaceHolder的大小进行重新指定
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    // The surface buffer is fixed to the video's native size. The on-screen size
                    // still comes from the layout params set by changeSurfaceViewSize.
                    if (videoWidth != 0 && videoHeight != 0) {
                        if (surfaceView != null) {
                            surfaceView
                                    .getHolder()
                                    .setFixedSize(videoWidth, videoHeight);
                        }
                    }
                }
            });
            // The full-size black cover sits above the surface until startVideo removes it.
            firstFrameView = new ImageView(mContext);
            firstFrameView.setBackgroundColor(Color.BLACK);
            firstFrameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(firstFrameView, params);

            // The cover comes from img_url when present. Otherwise a frame is extracted from the
            // video on a pool thread and posted to the UI thread, where the null check skips it if
            // playback has already removed the cover.
            if (!TextUtils.isEmpty(model.img_url)) {
                AdHttpUtils.getInstance().doGet(model.img_url, new HttpCallbackBytesListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                            // Decode failures are swallowed and the cover simply stays black.
                            Bitmap bitmap = BitmapFactory.decodeStream(bais);
                            if (firstFrameView != null) {
                                firstFrameView.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
            } else {
                ThreadPoolManager.getInstance().addTask(() -> {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(model.video_url, new HashMap<String, String>());
                        Bitmap frame = mmr.getFrameAtTime();
                        DeviceUtil.postUI(() -> {
                            if (frame != null && firstFrameView != null) {
                                firstFrameView.setImageBitmap(frame);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Release the Mediaretriever instance
                        try {
                            // Releasing in finally frees the retriever whether or not frame
                            // extraction succeeded.
                            mmr.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // The first visibility check runs 500 ms after setup.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_AD_VISIBLE_CHECK, 500);
            }
            // The end-card image prefers logo_icon and falls back to img_url. With neither, no end
            // card is built and showEndFrame later does nothing; the return only skips this
            // download, since it is the branch's last step.
            String endCardUrl = "";
            if (!TextUtils.isEmpty(model.logo_icon)) {
                endCardUrl = model.logo_icon;
            }
            if (TextUtils.isEmpty(endCardUrl) && !TextUtils.isEmpty(model.img_url)) {
                endCardUrl = model.img_url;
            }
            if (TextUtils.isEmpty(endCardUrl)) {
                return;
            }
            AdHttpUtils.getInstance().doGet(endCardUrl, new HttpCallbackBytesListener() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                        // Records in epoch milliseconds when the end-card bytes arrived.
                        model.READY_TIME = System.currentTimeMillis();
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        // Inflated without a parent and kept GONE; showEndFrame attaches and shows
                        // it.
                        endFrameView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.s2s_video_view_end_frame, null);
                        endFrameView.setVisibility(GONE);
                        icon = endFrameView.findViewById(R.id.s2s_video_view_finish_logo_imageview);
                        tvTitle = endFrameView.findViewById(R.id.s2s_video_view_finish_title_textview);
                        tvBtn = endFrameView.findViewById(R.id.s2s_video_view_finish_button);
                        icon.setImageBitmap(bitmap);
                        icon.setScaleType(ImageView.ScaleType.FIT_XY);

                        if (!TextUtils.isEmpty(model.title)) {
                            tvTitle.setText(model.title);
                        }
                        // If creative is null this throws inside the try. The icon and title are
                        // already set, and the button keeps its layout text.
                        String button = model.creative.button;
                        String tvBtnStr = "查看详情";
                        if (!TextUtils.isEmpty(button)) {
                            tvBtnStr = button;
                        }
                        tvBtn.setText(tvBtnStr);
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onError(Exception exception) {

                }

            });
        } else {
            // With an existing player, the check runs immediately instead of after 500 ms.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_AD_VISIBLE_CHECK);
            }
        }
    }

    /**
     * Returns milliseconds, or -1 before setVideo has created a player or after onDestroy.
     */
    public long getProgress() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public boolean getSoundEnableStatus() {
        return mIsSoundEnable;
    }

    /**
     * The preference is stored even without a player so onPrepared can apply it. Every mute,
     * including the initial apply in onPrepared when sound is off, sends a mute report.
     */
    public void setSoundEnable(boolean isSoundEnable) {
        mIsSoundEnable = isSoundEnable;
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (isSoundEnable) {
                mediaPlayer.setVolume(1, 1);
                if (soundControlImageView != null) {
                    soundControlImageView.setImageResource(R.mipmap.s2s_saas_volume_on);
                }
            } else {
                mediaPlayer.setVolume(0, 0);
                if (soundControlImageView != null) {
                    soundControlImageView.setImageResource(R.mipmap.s2s_saas_volume_off);
                }
                CommReportHelper.getInstance().reportVideoMute(mAdInfoPoJo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * May be set at any time, because every callback checks for null when it fires.
     */
    public void setVideoPlayListener(S2SVideoPlayListener playListener) {
        this.mPlayListener = playListener;
    }
}
