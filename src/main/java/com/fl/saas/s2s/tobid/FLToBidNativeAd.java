package com.fl.saas.s2s.tobid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeEventListener;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.List;

/**
 * An FL mix native ad as ToBid hands it to the app: shown in the app's container, its impression,
 * click and close go to the adapter.
 */
public class FLToBidNativeAd extends WMNativeAdData {

    private static final String TAG = CommConstant.getClassTag("FLToBid", FLToBidNativeAd.class);

    private final NativeAd nativeAd;
    private final Context context;
    private NativeAdView nativeAdView;

    public FLToBidNativeAd(NativeAd nativeAd, final FLToBidNativeAdapter adapter, Context context) {
        this.nativeAd = nativeAd;
        this.context = context;
        nativeAd.setNativeEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdImpressed");
                adapter.callNativeAdShow(FLToBidNativeAd.this);
            }

            @Override
            public void onAdClicked(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdClicked");
                adapter.callNativeAdClick(FLToBidNativeAd.this);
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
                LogcatUtil.d(TAG, "onAdFailed " + error);
            }

            @Override
            public void onAdClose(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdClose");
                adapter.callNativeAdClose(FLToBidNativeAd.this);
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /** The app's views in the container (a self-rendered ad) go into FL's ad view, which takes their place. */
    @Override
    public void connectAdToView(Activity activity, ViewGroup container, List<View> clickViews, View closeView) {
        nativeAdView = new NativeAdView(context);
        FrameLayout content = null;
        if (!nativeAd.isNativeExpress()) {
            content = new FrameLayout(activity);
            while (container.getChildCount() > 0) {
                View child = container.getChildAt(0);
                container.removeViewAt(0);
                content.addView(child, child.getLayoutParams());
            }
        }
        nativeAd.renderAdContainer(nativeAdView, content);
        container.addView(nativeAdView);
        NativePrepareInfo prepareInfo = new NativePrepareInfo();
        prepareInfo.setActivity(activity);
        prepareInfo.setCloseView(closeView);
        if (clickViews != null) {
            prepareInfo.setClickView(clickViews.toArray(new View[0]));
        }
        nativeAd.prepare(prepareInfo);
    }

    @Override
    public void destroy() {
        if (nativeAdView != null) {
            nativeAdView.removeAllViews();
            nativeAdView = null;
        }
        nativeAd.destroy();
    }
}
