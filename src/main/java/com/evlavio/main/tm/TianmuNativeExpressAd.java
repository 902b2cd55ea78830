/*
 * Wraps one received native express ad for the mediation framework. It supplies the SDK-rendered
 * view and starts rendering when the framework prepares the ad. It also turns the expose, click
 * and close events forwarded by the adapter into impression, click and dislike notifications. Its
 * own receive and failure callbacks do nothing.
 */
package com.evlavio.main.tm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.NativeExpressAdListener;

import java.util.List;

public class TianmuNativeExpressAd extends CustomNativeAd implements NativeExpressAdListener {

    private NativeExpressAdInfo nativeExpressAdInfo;
    private View mMediaView;
    private boolean isBidding;

    public TianmuNativeExpressAd(Context context, NativeExpressAdInfo nativeExpressAdInfo, boolean isBidding) {
        this.nativeExpressAdInfo = nativeExpressAdInfo;
        this.isBidding = isBidding;
    }

    @Override
    public View getAdMediaView(Object... object) {
        // The first call whose first argument is a ViewGroup empties that group and caches the SDK
        // view, and later calls return the cache. With no arguments, the index error is caught and
        // null is returned; null is also returned after destroy.
        try {
            if (mMediaView == null && nativeExpressAdInfo != null) {
                Object o = object[0];
                if (o != null && o instanceof ViewGroup) {
                    ViewGroup parentView = (ViewGroup)o;
                    parentView.removeAllViews();

                    mMediaView = nativeExpressAdInfo.getNativeExpressAdView();
                }
            }

            return mMediaView;

        } catch (Exception e) {

        }

        return null;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        super.prepare(view, nativePrepareInfo);
        // Rendering starts only after the base class has prepared the view.
        renderExpressAd();
    }

    public void renderExpressAd() {
        if (null != nativeExpressAdInfo) {
            nativeExpressAdInfo.render();
        }
    }

    @Override
    public void destroy() {
        // Once both fields are cleared, getAdMediaView returns null.
        mMediaView = null;

        if (nativeExpressAdInfo != null) {
            nativeExpressAdInfo.release();
            nativeExpressAdInfo = null;
        }
    }

    @Override
    public void onAdExpose(NativeExpressAdInfo adInfo) {
        notifyAdImpression();
    }

    @Override
    public void onAdClick(NativeExpressAdInfo adInfo) {
        notifyAdClicked();
    }

    @Override
    public void onAdClose(NativeExpressAdInfo adInfo) {
        // A close from the SDK is reported to the framework as a dislike click.
        notifyAdDislikeClick();
    }


    public void onAdReceive(List<NativeExpressAdInfo> adInfo) {

    }

    public void onAdFailed(TianmuError error) {

    }

    public void onRenderFailed(NativeExpressAdInfo nativeExpressAdInfo, TianmuError tianmuError) {

    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }
}
