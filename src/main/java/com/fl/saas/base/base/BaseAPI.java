package com.fl.saas.base.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeEventListener;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.manager.api.AdapterGenerator;
import com.fl.saas.base.rest.ConfigHelper;
import com.fl.saas.common.listener.ApiSaaSListener;
import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.common.saas.bean.AdPlace;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.http.HttpCallbackBytesListener;
import com.fl.saas.config.utils.DeviceUtil;

/**
 * The base of the Yd facades: a request fetches the placement's config, hands it to a new
 * AdapterGenerator and its AdViewManager, and gets back the winning ad (or the failure).
 */
public abstract class BaseAPI implements AdapterGenerator.Callback {

    /** Empty event callbacks, for a facade to override the ones it uses. */
    protected static class Events implements NativeEventListener {
        @Override
        public void onAdImpressed(NativeAdView view) {
        }

        @Override
        public void onAdClicked(NativeAdView view) {
        }

        @Override
        public void onAdVideoStart(NativeAdView view) {
        }

        @Override
        public void onAdVideoProgress(NativeAdView view, long progress) {
        }

        @Override
        public void onAdVideoEnd(NativeAdView view) {
        }

        @Override
        public void onAdFailed(NativeAdView view, YdError error) {
        }

        @Override
        public void onAdClose(NativeAdView view) {
        }
    }

    protected final Context context;
    protected final String key;
    protected AdPlace adPlace;
    protected AdapterAPI winner;
    protected NativeAd nativeAd;
    protected boolean destroyed;
    /** The close (or skip) button of the last template rendered. */
    protected TextView templateClose;
    private AdapterGenerator generator;

    protected BaseAPI(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    protected void requestAd() {
        AdapterGenerator g = new AdapterGenerator(context, this);
        g.getManager().setKey(key);
        generator = g;
        ConfigHelper.getInstance().requestConfig(key, new ApiSaaSListener() {
            @Override
            public void onSuccess(AdPlace place) {
                if (!destroyed && g == generator) {
                    adPlace = place;
                    g.loadAd(place);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (!destroyed && g == generator) {
                    g.onLoadFailed(new YdError(20400, msg));
                }
            }
        }, System.nanoTime());
    }

    @Override
    public void onAdReady(AdapterAPI winner) {
        if (destroyed || winner.getNativeAd() == null) {
            return;
        }
        this.winner = winner;
        this.nativeAd = winner.getNativeAd();
        onAdLoaded(nativeAd);
    }

    protected abstract void onAdLoaded(NativeAd ad);

    public int getECPM() {
        return nativeAd == null ? 0 : nativeAd.getECPM();
    }

    public void destroy() {
        destroyed = true;
        if (generator != null) {
            generator.getManager().destroy();
        }
    }

    protected Activity activity(Context c) {
        return c instanceof Activity ? (Activity) c : null;
    }

    protected void loadImage(String url, ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * The SDK's own template for an ad shown as banner, interstitial or splash: its media view or
     * main image, its title, a close (or skip) button, and the action area the ad gives for the type.
     */
    protected NativeAdView renderTemplate(Activity activity, NativeAd ad, ActionView.Type type, String closeText, NativeEventListener events) {
        Context c = activity != null ? activity : context;
        NativeAdView adView = new NativeAdView(c);
        FrameLayout content = new FrameLayout(c);
        View media = ad.getAdMaterial().getAdMediaView();
        if (media == null) {
            ImageView image = new ImageView(c);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(ad.getAdMaterial().getMainImageUrl(), image);
            media = image;
        }
        ViewHelper.removeParent(media);
        content.addView(media, ViewHelper.getMatchParent());
        TextView title = new TextView(c);
        title.setText(ad.getAdMaterial().getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        content.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        TextView close = new TextView(c);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        content.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        templateClose = close;
        ad.renderAdContainer(adView, content);
        if (ad instanceof ActionView) {
            View action = ((ActionView) ad).bindActionView(type);
            if (action != null) {
                adView.addView(action, action.getLayoutParams() != null ? action.getLayoutParams() : ViewHelper.getMatchParent());
            }
        }
        ad.setNativeEventListener(events);
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity(activity);
        info.setClickView(media, title);
        info.setCloseView(close);
        ad.prepare(info);
        return adView;
    }

    protected int dp(float dp) {
        return DeviceUtil.dip2px(dp);
    }
}
