/*
 * Stand-in for the JY ad engine, the ad service behind AdSdk.getAdManager() (AdManagerHolder creates it).
 * createAdNative gives a JyAdNative whose load*Ad calls answer on the main thread: onError before
 * AdSdk.start succeeded or for an empty code id, otherwise ads built from the AdCode (code id, size,
 * count), priced in cents from stubs/jy/slots/<codeId>.json ({"ecpm": n}) when that file exists, else 0.
 * An ad's view reports its show once it is attached to a window (checked on the next main-loop turn),
 * a click when clicked (a feed ad: its registered views), a close from its close child (tag CLOSE).
 * Full-screen ads show over the activity's content; their video ends (complete, reward) right after.
 */
package cn.jy.ad.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jy.ad.sdk.BaseAd;
import cn.jy.ad.sdk.SdkState;
import cn.jy.ad.sdk.jyapi.AdManager;
import cn.jy.ad.sdk.jyapi.JyAdNative;
import cn.jy.ad.sdk.jyapi.JyBanner;
import cn.jy.ad.sdk.jyapi.JyDraw;
import cn.jy.ad.sdk.jyapi.JyFeed;
import cn.jy.ad.sdk.jyapi.JyFullScreenVideo;
import cn.jy.ad.sdk.jyapi.JyInterstitial;
import cn.jy.ad.sdk.jyapi.JyNativeExpress;
import cn.jy.ad.sdk.jyapi.JyRewardVideo;
import cn.jy.ad.sdk.jyapi.JySplash;
import cn.jy.ad.sdk.model.AdCode;
import cn.jy.ad.sdk.model.VideoOption;

public final class JyAdEngine implements AdManager {

    public static final File SLOTS = new File("stubs/jy/slots");
    /** Tag of an ad view's close child. */
    public static final String CLOSE = "jy_close";
    public static final int ERROR_NOT_STARTED = 40001;
    public static final int ERROR_NO_CODE = 40002;
    static final int VIDEO_MS = 15000;

    @Override
    public JyAdNative createAdNative(Context context) {
        return new Loader(context);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static int price(String codeId) {
        File file = new File(SLOTS, codeId + ".json");
        try {
            return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).optInt("ecpm") : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    interface Factory<T> {
        T make(int index);
    }

    private static final class Loader implements JyAdNative {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        private <T> void load(final AdCode code, final AdErrorListener listener, final Factory<T> factory, final boolean list,
                              final Answer<T> answer) {
            post(() -> {
                if (!SdkState.started) {
                    listener.onError(ERROR_NOT_STARTED, "sdk not started");
                } else if (code == null || TextUtils.isEmpty(code.getCodeId())) {
                    listener.onError(ERROR_NO_CODE, "empty code id");
                } else {
                    List<T> ads = new ArrayList<>();
                    for (int i = 0; i < (list ? Math.max(1, code.getAdCount()) : 1); i++) {
                        ads.add(factory.make(i));
                    }
                    answer.give(ads);
                }
            });
        }

        @Override
        public void loadFeedAd(AdCode c, FeedAdLoadListener l) {
            load(c, l, i -> (JyFeed) new Feed(context, c, i), true, l::onFeedAdLoad);
        }

        @Override
        public void loadSplashAd(AdCode c, SplashAdLoadListener l) {
            load(c, l, i -> new Splash(context, c, i), false, ads -> l.onSplashAdLoad(ads.get(0)));
        }

        @Override
        public void loadBannerAd(AdCode c, BannerAdLoadListener l) {
            load(c, l, i -> new Banner(context, c, i), false, ads -> l.onBannerAdLoad(ads.get(0)));
        }

        @Override
        public void loadInterstitialAd(AdCode c, InterstitialAdLoadListener l) {
            load(c, l, i -> new Interstitial(context, c, i), false, ads -> l.onInterstitialAdLoad(ads.get(0)));
        }

        @Override
        public void loadRewardVideoAd(AdCode c, RewardVideoAdLoadListener l) {
            load(c, l, i -> new Reward(context, c, i), false, ads -> l.onRewardVideoAdLoad(ads.get(0)));
        }

        @Override
        public void loadFullScreenVideoAd(AdCode c, FullScreenVideoAdLoadListener l) {
            load(c, l, i -> new FullScreen(context, c, i), false, ads -> l.onFullScreenVideoAdLoad(ads.get(0)));
        }

        @Override
        public void loadDrawVideoAd(AdCode c, DrawAdLoadListener l) {
            load(c, l, i -> (JyDraw) new Draw(context, c, i), true, l::onDrawAdLoad);
        }

        @Override
        public void loadNativeExpressAd(AdCode c, NativeExpressAdLoadListener l) {
            load(c, l, i -> (JyNativeExpress) new Express(context, c, i), true, l::onNativeExpressAdLoad);
        }

        @Override
        public void destroy() {
        }
    }

    interface Answer<T> {
        void give(List<T> ads);
    }

    /** One ad: its view (title and close child), price and state. */
    abstract static class Ad implements BaseAd {
        final AdCode code;
        final int index;
        final int ecpm;
        final FrameLayout view;
        boolean valid = true;
        boolean shown;

        Ad(Context context, AdCode code, int index) {
            this.code = code;
            this.index = index;
            this.ecpm = price(code.getCodeId());
            view = new FrameLayout(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(code.getWidth() > 0 ? code.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    code.getHeight() > 0 ? code.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setText(getTitle());
            view.addView(title);
            TextView close = new TextView(context);
            close.setText("X");
            close.setTag(CLOSE);
            close.setOnClickListener(v -> close());
            view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            view.setOnClickListener(v -> clicked());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    post(() -> {
                        if (!shown && valid && view.isAttachedToWindow()) {
                            shown = true;
                            shown();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        abstract void shown();

        abstract void clicked();

        void closed() {
        }

        final void close() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            valid = false;
            closed();
        }

        /** Shows a full-screen ad over the activity's content. */
        final void cover(Activity activity) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public String getTitle() {
            return "JY ad " + code.getCodeId() + " #" + index;
        }

        public View getAdView() {
            return view;
        }

        @Override
        public int getEcpm() {
            return ecpm;
        }

        public int getInteractionType() {
            return 1;
        }

        public int getUnionType() {
            return 1;
        }

        public boolean isValid() {
            return valid;
        }

        public void destroy() {
            valid = false;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + getTitle() + ", ecpm=" + ecpm + ", size=" + code.getWidth() + "x" + code.getHeight() + "}";
        }
    }

    static final class Banner extends Ad implements JyBanner {
        private JyBanner.AdInteractionListener l;

        Banner(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void setAdInteractionListener(JyBanner.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        void shown() {
            if (l != null) l.onAdShow();
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        void closed() {
            if (l != null) l.onAdClose();
        }
    }

    static final class Splash extends Ad implements JySplash {
        private JySplash.AdInteractionListener l;

        Splash(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void showAd(ViewGroup adContainer) {
            adContainer.removeAllViews();
            adContainer.addView(view);
        }

        @Override
        public void setAdInteractionListener(JySplash.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        void shown() {
            if (l != null) {
                l.onAdShow();
                l.onAdExposure();
            }
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        void closed() {
            if (l != null) l.onAdClose();
        }
    }

    static final class Interstitial extends Ad implements JyInterstitial {
        private JyInterstitial.AdInteractionListener l;

        Interstitial(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void showAd(Activity activity) {
            cover(activity);
        }

        @Override
        public void setAdInteractionListener(JyInterstitial.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        void shown() {
            if (l != null) l.onAdShow();
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        void closed() {
            if (l != null) l.onAdClose();
        }
    }

    static final class Reward extends Ad implements JyRewardVideo {
        private JyRewardVideo.AdInteractionListener l;

        Reward(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void showAd(Activity activity) {
            cover(activity);
        }

        @Override
        public void setAdInteractionListener(JyRewardVideo.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        void shown() {
            if (l == null) return;
            l.onAdShow();
            post(() -> {
                l.onVideoComplete();
                l.onReward("{\"codeId\":\"" + code.getCodeId() + "\",\"rewardVerify\":true}");
            });
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        void closed() {
            if (l != null) l.onAdClose();
        }
    }

    static final class FullScreen extends Ad implements JyFullScreenVideo {
        private JyFullScreenVideo.AdInteractionListener l;
        private boolean complete;

        FullScreen(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void showAd(Activity activity) {
            if (l != null) l.onFullScreenVideoCached();
            cover(activity);
        }

        @Override
        public void setAdInteractionListener(JyFullScreenVideo.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        void shown() {
            if (l == null) return;
            l.onAdShow();
            post(() -> {
                if (valid) {
                    complete = true;
                    l.onVideoComplete();
                }
            });
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        void closed() {
            if (l == null) return;
            if (!complete) l.onVideoSkipped();
            l.onAdClose();
        }
    }

    static final class Draw extends Ad implements JyDraw {
        private JyDraw.AdInteractionListener l;
        private JyDraw.VideoListener video;
        private JyDraw.RenderListener render;

        Draw(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void render() {
            post(() -> {
                if (render != null) render.onRenderSuccess(view, code.getWidth(), code.getHeight());
            });
        }

        @Override
        public void setAdInteractionListener(JyDraw.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        public void setVideoListener(JyDraw.VideoListener listener) {
            video = listener;
        }

        @Override
        public void setRenderListener(JyDraw.RenderListener listener) {
            render = listener;
        }

        @Override
        public void resume() {
            if (video != null && shown) video.onVideoAdContinuePlay();
        }

        @Override
        void shown() {
            if (l != null) l.onAdShow();
            if (video == null) return;
            video.onVideoLoad();
            video.onVideoAdStartPlay();
            post(() -> {
                video.onVideoProgressUpdate(VIDEO_MS, VIDEO_MS);
                video.onVideoAdComplete();
            });
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }
    }

    static final class Express extends Ad implements JyNativeExpress {
        private JyNativeExpress.AdInteractionListener l;
        private JyNativeExpress.RenderListener render;

        Express(Context context, AdCode code, int index) {
            super(context, code, index);
        }

        @Override
        public void render() {
            post(() -> {
                if (render != null) render.onRenderSuccess(view, code.getWidth(), code.getHeight());
            });
        }

        @Override
        public void setAdInteractionListener(JyNativeExpress.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        public void setRenderListener(JyNativeExpress.RenderListener listener) {
            render = listener;
        }

        @Override
        void shown() {
            if (l != null) l.onAdShow();
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        void closed() {
            if (l != null) l.onAdClose();
        }
    }

    /** A self-rendered feed ad: the app draws its fields; registerViewForInteraction adds the ad's view to its container. */
    static final class Feed extends Ad implements JyFeed {
        private JyFeed.AdInteractionListener l;
        private JyFeed.VideoListener video;

        Feed(Context context, AdCode code, int index) {
            super(context, code, index);
            view.setOnClickListener(null);
            view.setClickable(false);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, FrameLayout.LayoutParams lp) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, lp != null ? lp : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            List<View> views = new ArrayList<>(clickViews);
            if (creativeViews != null) views.addAll(creativeViews);
            for (View v : views) {
                v.setOnClickListener(x -> clicked());
            }
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View v) {
            registerViewForInteraction(container, Collections.singletonList(v), null, null);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View v, FrameLayout.LayoutParams lp) {
            registerViewForInteraction(container, Collections.singletonList(v), null, lp);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews) {
            registerViewForInteraction(container, clickViews, null, null);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams lp) {
            registerViewForInteraction(container, clickViews, null, lp);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews) {
            registerViewForInteraction(container, clickViews, creativeViews, null);
        }

        @Override
        public void setAdInteractionListener(JyFeed.AdInteractionListener listener) {
            l = listener;
        }

        @Override
        public void setVideoListener(JyFeed.VideoListener listener) {
            video = listener;
        }

        @Override
        void shown() {
            if (l != null) l.onAdShow();
        }

        @Override
        void clicked() {
            if (l != null) l.onAdClicked();
        }

        @Override
        public void startVideo() {
            if (video != null) video.onVideoStart();
        }

        @Override
        public void stopVideo() {
            if (video != null) video.onVideoStop();
        }

        @Override
        public void pauseVideo() {
            if (video != null) video.onVideoPause();
        }

        @Override
        public void resumeVideo() {
            if (video != null) video.onVideoResume();
        }

        @Override
        public void resume() {
            resumeVideo();
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            Map<String, Object> info = new HashMap<>();
            info.put("codeId", code.getCodeId());
            info.put("appId", SdkState.config != null ? SdkState.config.getAppId() : null);
            info.put("packageName", SdkState.packageName);
            return info;
        }

        @Override
        public String getImageUrl() {
            return "http://img.jy.example/" + code.getCodeId() + "/" + index + ".png";
        }

        @Override
        public List<String> getImageUrls() {
            return Collections.singletonList(getImageUrl());
        }

        @Override
        public String getDesc() {
            return "JY feed ad " + (index + 1) + " of " + code.getAdCount();
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public int getCreativeType() {
            return AD_MODE_JYAD_TXT_AND_IMAGE;
        }

        @Override
        public String getButtonText() {
            return "查看详情";
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getDeveloperName() {
            return null;
        }

        @Override
        public String getAppVersion() {
            return null;
        }

        @Override
        public String getPermissionsInfo() {
            return null;
        }

        @Override
        public Map<String, String> getPermissionsMap() {
            return Collections.emptyMap();
        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public long getAppPackageSize() {
            return 0;
        }

        @Override
        public String getPrivacyUrl() {
            return null;
        }

        @Override
        public String getPermissionsUrl() {
            return null;
        }

        @Override
        public String getDescriptionUrl() {
            return null;
        }

        @Override
        public String getIcpNumber() {
            return null;
        }

        @Override
        public int getWidth() {
            return code.getWidth();
        }

        @Override
        public int getHeight() {
            return code.getHeight();
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getDownloadStatus() {
            return DownloadStatus.STATUS_UNKNOWN;
        }

        @Override
        public void resumeAppDownload() {
        }

        @Override
        public void pauseAppDownload() {
        }

        @Override
        public int getProgress() {
            return -1;
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public String getVideoUrl() {
            return null;
        }

        @Override
        public View getVideoView() {
            return null;
        }

        @Override
        public int getVideoWidth() {
            return -1;
        }

        @Override
        public int getVideoHeight() {
            return -1;
        }

        @Override
        public void setStatusChangeListener(StatusChangeListener listener) {
        }

        @Override
        public void setDownloadDialogCallBack(DownloadDialogCallBack callBack) {
        }

        @Override
        public void setViewBinder(ViewBinder viewBinder) {
        }

        @Override
        public void setVideoOption(VideoOption videoOption) {
        }
    }
}
