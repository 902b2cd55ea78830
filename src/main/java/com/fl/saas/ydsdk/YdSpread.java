package com.fl.saas.ydsdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.base.base.BaseAPI;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.SpreadLoadListener;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;

/** A splash ad: loaded, then shown in the app's container with a skip button counting down. */
public class YdSpread extends BaseAPI {

    private final SpreadLoadListener loadListener;
    private final AdViewSpreadListener listener;
    private NativeAdView adView;
    private boolean closed;

    private YdSpread(Builder builder) {
        super(builder.context, builder.key);
        loadListener = builder.loadListener;
        listener = builder.listener;
    }

    public void requestSpread() {
        requestAd();
    }

    @Override
    protected void onAdLoaded(NativeAd ad) {
        if (loadListener == null) {
            return;
        }
        loadListener.onADLoaded(new SpreadLoadListener.SpreadAd() {
            @Override
            public int getEcpm() {
                return ad.getECPM();
            }

            @Override
            public void show(ViewGroup container) {
                showIn(container, ad);
            }
        });
    }

    @Override
    public void onAdFailed(YdError error) {
        listener.onAdFailed(error);
    }

    private void showIn(ViewGroup container, NativeAd ad) {
        int[] left = {winner.getAdSource().count_down};
        adView = renderTemplate(activity(container.getContext()), ad, ActionView.Type.Spread, "跳过 " + left[0], new Events() {
            @Override
            public void onAdImpressed(NativeAdView view) {
                listener.onAdDisplay();
                TextView skip = templateClose;
                DeviceUtil.postUIDelayed(1000, new Runnable() {
                    @Override
                    public void run() {
                        if (closed) {
                            return;
                        }
                        if (--left[0] <= 0) {
                            close();
                        } else {
                            if (skip != null) {
                                skip.setText("跳过 " + left[0]);
                            }
                            DeviceUtil.postUIDelayed(1000, this);
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(NativeAdView view) {
                listener.onAdClick("");
            }

            @Override
            public void onAdClose(NativeAdView view) {
                close();
            }
        });
        container.addView(adView, ViewHelper.getMatchParent());
    }

    private void close() {
        if (!closed) {
            closed = true;
            ViewHelper.removeParent(adView);
            listener.onAdClose();
        }
    }

    public static class Builder {
        private final Context context;
        private String key;
        private SpreadLoadListener loadListener;
        private AdViewSpreadListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSpreadLoadListener(SpreadLoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public Builder setSpreadListener(AdViewSpreadListener listener) {
            this.listener = listener;
            return this;
        }

        public YdSpread build() {
            return new YdSpread(this);
        }
    }
}
