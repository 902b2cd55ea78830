package com.fl.saas.ydsdk.api;

import android.content.Context;

import com.fl.saas.api.AdParams;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.base.base.BaseAPI;
import com.fl.saas.config.exception.YdError;

/** The SDK's entry for mix-native ads, which the app renders in its own layout. */
public class YdSDK {

    private static class MixNative extends BaseAPI {
        private final NativeLoadListener listener;

        MixNative(Context context, String key, NativeLoadListener listener) {
            super(context, key);
            this.listener = listener;
        }

        void load() {
            requestAd();
        }

        @Override
        protected void onAdLoaded(NativeAd ad) {
            listener.onNativeAdLoaded(ad);
        }

        @Override
        public void onAdFailed(YdError error) {
            listener.onAdFailed(error);
        }
    }

    public static void loadMixNative(Context context, AdParams params, NativeLoadListener listener) {
        new MixNative(context, params.getKey(), listener).load();
    }
}
