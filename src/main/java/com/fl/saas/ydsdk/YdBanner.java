package com.fl.saas.ydsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.base.base.BaseAPI;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.interfaces.AdViewBannerListener;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;

/** A banner: the app gets one view; with an auto slide interval the ad in it is renewed after each show. */
public class YdBanner extends BaseAPI {

    private final AdViewBannerListener listener;
    private final int autoSlideInterval;
    private FrameLayout bannerView;

    private YdBanner(Builder builder) {
        super(builder.context, builder.key);
        listener = builder.listener;
        autoSlideInterval = builder.autoSlideInterval;
    }

    public void requestBanner() {
        requestAd();
    }

    @Override
    protected void onAdLoaded(NativeAd ad) {
        NativeAdView adView = renderTemplate(activity(context), ad, ActionView.Type.Banner, "×", new Events() {
            @Override
            public void onAdImpressed(NativeAdView view) {
                listener.onAdExposure();
                if (autoSlideInterval > 0) {
                    DeviceUtil.postUIDelayed(autoSlideInterval * 1000L, () -> {
                        if (!destroyed) {
                            requestBanner();
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(NativeAdView view) {
                listener.onAdClick("");
            }

            @Override
            public void onAdClose(NativeAdView view) {
                destroyed = true;
                ViewHelper.removeParent(bannerView);
                listener.onClosed();
            }
        });
        boolean first = bannerView == null;
        if (first) {
            bannerView = new FrameLayout(context);
        }
        bannerView.removeAllViews();
        bannerView.addView(adView, ViewHelper.getMatchParent());
        if (first) {
            listener.onReceived(bannerView);
        }
    }

    @Override
    public void onAdFailed(YdError error) {
        if (bannerView == null) {
            listener.onAdFailed(error);
        }
    }

    public static class Builder {
        private final Context context;
        private String key;
        private int autoSlideInterval;
        private AdViewBannerListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /** Seconds after a show at which the banner loads its next ad; 0 for none. */
        public Builder setAutoSlideInterval(int seconds) {
            this.autoSlideInterval = seconds;
            return this;
        }

        public Builder setBannerListener(AdViewBannerListener listener) {
            this.listener = listener;
            return this;
        }

        public YdBanner build() {
            return new YdBanner(this);
        }
    }
}
