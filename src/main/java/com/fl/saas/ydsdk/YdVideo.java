package com.fl.saas.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.base.BaseAPI;
import com.fl.saas.base.interfaces.AdViewVideoCheckListener;
import com.fl.saas.base.interfaces.AdViewVideoListener;
import com.fl.saas.base.rest.ConfigHelper;
import com.fl.saas.base.widget.VideoFingerSlidingView;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.sdk.util.S2SVideoViewNew;

/**
 * A reward video: loaded first, then played full screen over the app's activity; played to its end
 * it rewards (and, when the config asks, has the server verify the reward).
 */
public class YdVideo extends BaseAPI {

    private final AdViewVideoListener listener;
    private final AdViewVideoCheckListener checkListener;
    private final boolean mute;
    private final String userId;
    private final String customData;
    private boolean shown;
    private boolean rewarded;

    private YdVideo(Builder builder) {
        super(builder.context, builder.key);
        listener = builder.listener;
        checkListener = builder.checkListener;
        mute = builder.mute;
        userId = builder.userId;
        customData = builder.customData;
    }

    public void requestRewardVideo() {
        requestAd();
    }

    @Override
    protected void onAdLoaded(NativeAd ad) {
        listener.onVideoPrepared();
    }

    @Override
    public void onAdFailed(YdError error) {
        listener.onAdFailed(error);
    }

    public boolean isReady() {
        return nativeAd != null && !shown && !destroyed;
    }

    /** Plays the video over the activity the builder was given. */
    public void show() {
        Activity activity = activity(context);
        if (!isReady() || activity == null) {
            return;
        }
        shown = true;
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        NativeAdView adView = new NativeAdView(activity);
        FrameLayout content = new FrameLayout(activity);
        View media = nativeAd.getAdMaterial().getAdMediaView();
        if (media != null) {
            ViewHelper.removeParent(media);
            content.addView(media, ViewHelper.getMatchParent());
        }
        TextView cta = new TextView(activity);
        cta.setText(nativeAd.getAdMaterial().getTitle() + "  " + nativeAd.getAdMaterial().getCallToAction());
        cta.setTextColor(Color.WHITE);
        content.addView(cta, new FrameLayout.LayoutParams(-1, dp(48), Gravity.BOTTOM));
        VideoFingerSlidingView sliding = new VideoFingerSlidingView(activity);
        sliding.setSlidingListener(winner.getAdSource().sensitivity, cta::performClick);
        FrameLayout.LayoutParams slidingParams = new FrameLayout.LayoutParams(-1, dp(120), Gravity.BOTTOM);
        slidingParams.bottomMargin = dp(48);
        content.addView(sliding, slidingParams);
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        content.addView(close, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END));
        nativeAd.renderAdContainer(adView, content);
        nativeAd.setNativeEventListener(new Events() {
            @Override
            public void onAdImpressed(NativeAdView view) {
                listener.onAdShow();
            }

            @Override
            public void onAdClicked(NativeAdView view) {
                listener.onAdClick("");
            }

            @Override
            public void onAdVideoEnd(NativeAdView view) {
                reward();
            }

            @Override
            public void onAdClose(NativeAdView view) {
                ViewHelper.removeParent(layer);
                listener.onAdClose();
            }
        });
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity(activity);
        info.setCtaView(cta);
        info.setCloseView(close);
        nativeAd.prepare(info);
        if (media instanceof S2SVideoViewNew) {
            ((S2SVideoViewNew) media).setSoundEnable(!mute);
        }
        layer.addView(adView, ViewHelper.getMatchParent());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer, ViewHelper.getMatchParent());
    }

    private void reward() {
        if (rewarded) {
            return;
        }
        rewarded = true;
        listener.onVideoCompleted();
        listener.onVideoReward(getECPM());
        if (adPlace != null && adPlace.server_verify && !TextUtils.isEmpty(userId) && checkListener != null) {
            String transactionId = DeviceUtil.getReqID(key);
            ConfigHelper.getInstance().reqVideoVerify(userId, customData, DeviceUtil.appId, key, transactionId,
                    String.valueOf(getECPM()), () -> checkListener.onVideoCheckReward(transactionId));
        }
    }

    public static class Builder {
        private final Context context;
        private String key;
        private boolean mute;
        private String userId;
        private String customData;
        private AdViewVideoListener listener;
        private AdViewVideoCheckListener checkListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setAdViewVideoCheckListener(AdViewVideoCheckListener checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public Builder setVideoListener(AdViewVideoListener listener) {
            this.listener = listener;
            return this;
        }

        public YdVideo build() {
            return new YdVideo(this);
        }
    }
}
