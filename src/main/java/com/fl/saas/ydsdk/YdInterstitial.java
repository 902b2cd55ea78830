package com.fl.saas.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.base.base.BaseAPI;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.exception.YdError;

/** An interstitial: loaded first, then shown over the app's activity until closed. */
public class YdInterstitial extends BaseAPI {

    private final AdViewInterstitialListener listener;
    private boolean shown;

    private YdInterstitial(Builder builder) {
        super(builder.context, builder.key);
        listener = builder.listener;
    }

    public void requestInterstitial() {
        requestAd();
    }

    @Override
    protected void onAdLoaded(NativeAd ad) {
        listener.onAdReady();
    }

    @Override
    public void onAdFailed(YdError error) {
        listener.onAdFailed(error);
    }

    public boolean isReady() {
        return nativeAd != null && !shown && !destroyed;
    }

    public void show(Activity activity) {
        if (!isReady() || activity == null) {
            return;
        }
        shown = true;
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0x99000000);
        NativeAdView adView = renderTemplate(activity, nativeAd, ActionView.Type.Interstitial, "×", new Events() {
            @Override
            public void onAdImpressed(NativeAdView view) {
                listener.onAdDisplay();
            }

            @Override
            public void onAdClicked(NativeAdView view) {
                listener.onAdClick("");
            }

            @Override
            public void onAdClose(NativeAdView view) {
                ViewHelper.removeParent(layer);
                listener.onAdClosed();
            }
        });
        layer.addView(adView, new FrameLayout.LayoutParams(dp(300), dp(250), Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer, ViewHelper.getMatchParent());
    }

    public static class Builder {
        private final Context context;
        private String key;
        private AdViewInterstitialListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setInterstitialListener(AdViewInterstitialListener listener) {
            this.listener = listener;
            return this;
        }

        public YdInterstitial build() {
            return new YdInterstitial(this);
        }
    }
}
