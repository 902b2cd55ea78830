/*
 * Wraps a loaded FL mix-native ad as a TopOn CustomNativeAd, so the TopOn mediation layer can
 * render it and receive its events. The constructor calls setAdData. That copies the ad's material
 * (texts, image and video URLs) into the base-class fields, links FL native events to the base
 * notify callbacks, and creates a NativeAdView container. TopOn later calls prepare with its
 * content view. prepare hands the container to the FL ad, and for self-rendered ads it also passes
 * the content, close, CTA and click views. getCustomAdContainer returns that same container, which
 * the constructor has already created.
 */
package com.fl.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeEventListener;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;

import java.util.List;

public class FLTopOnMixNativeAd extends CustomNativeAd {

    private static final String TAG = CommConstant.getClassTag("FL", FLTopOnInterstitialAdapter.class);

    /**
     * Application context, so this object holds no Activity reference; it is used only to build
     * the NativeAdView.
     */
    private Context mContext;
    private NativeAd mNativeAd;
    /**
     * Container the FL ad renders into; it is created once in setAdData and returned to TopOn as
     * the custom container.
     */
    private NativeAdView nativeAdView;

    public FLTopOnMixNativeAd(Context context, NativeAd nativeAd) {
        mContext = context.getApplicationContext();
        this.mNativeAd = nativeAd;

        setAdData();
    }


    @Override
    public void clear(View view) {
        super.clear(view);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The logo comes from the FL ad's material; the base implementation is used only when no ad
     * was supplied.
     */
    @Override
    public Bitmap getAdLogo() {

        if (null != mNativeAd) {
            return mNativeAd.getAdMaterial().getAdLogo();
        }

        return super.getAdLogo();
    }

    /**
     * The media view is supplied by the FL ad itself, so TopOn's arguments are used only in the
     * base fallback.
     */
    @Override
    public View getAdMediaView(Object... objects) {

        if (null != mNativeAd) {
            return mNativeAd.getAdMaterial().getAdMediaView();
        }

        return super.getAdMediaView(objects);
    }

    @Override
    public ViewGroup getCustomAdContainer() {

        return nativeAdView;
    }

    /**
     * Express versus self-rendered decides which branch prepare takes.
     */
    @Override
    public boolean isNativeExpress() {

        return mNativeAd.isNativeExpress();
    }

    /**
     * Nothing is rendered unless contentView exists and its context is an Activity, because the FL
     * prepare info is given that Activity.
     */
    @Override
    public void prepare(View contentView, ATNativePrepareInfo nativePrepareInfo) {

        if (null != mNativeAd) {
            // Express ads draw their own layout, so the container is rendered with no content view
            // and no close, CTA or click views are passed.
            if (isNativeExpress()) {
                if (null != contentView && contentView.getContext() instanceof Activity) {
                    mNativeAd.renderAdContainer(nativeAdView, null);
                    NativePrepareInfo flPrepareInfo = new NativePrepareInfo();
                    flPrepareInfo.setActivity((Activity) contentView.getContext());
                    mNativeAd.prepare(flPrepareInfo);
                }
            } else {
                // Self-rendered ads place the publisher's contentView in the container and forward
                // TopOn's close, CTA and click views, with the click list converted to an array.
                if (null != contentView && contentView.getContext() instanceof Activity) {
                    mNativeAd.renderAdContainer(nativeAdView, contentView);
                    NativePrepareInfo flPrepareInfo = new NativePrepareInfo();
                    flPrepareInfo.setActivity((Activity) contentView.getContext());
                    flPrepareInfo.setCloseView(nativePrepareInfo.getCloseView());
                    List<View> viewList = nativePrepareInfo.getClickViewList();
                    flPrepareInfo.setCtaView(nativePrepareInfo.getCtaView());
                    flPrepareInfo.setClickView(viewList.toArray(new View[0]));
                    mNativeAd.prepare(flPrepareInfo);
                }
            }

        }

    }

    @Override
    public void registerDownloadConfirmListener() {
        super.registerDownloadConfirmListener();
    }


    /**
     * Runs from the constructor; each material getter result is copied as is into the TopOn fields
     * that the publisher's renderer reads.
     */
    public void setAdData() {
        setTitle(mNativeAd.getAdMaterial().getTitle());
        setDescriptionText(mNativeAd.getAdMaterial().getDescription());
        setIconImageUrl(mNativeAd.getAdMaterial().getIconUrl());
        setMainImageUrl(mNativeAd.getAdMaterial().getMainImageUrl());
        setImageUrlList(mNativeAd.getAdMaterial().getImageUrlList());
        setCallToActionText(mNativeAd.getAdMaterial().getCallToAction());
        setVideoUrl(mNativeAd.getAdMaterial().getVideoUrl());
        setVideoDuration(mNativeAd.getAdMaterial().getVideoDuration());

        // Maps FL event callbacks onto TopOn notify methods; video progress is ignored and a
        // failure is only logged.
        mNativeAd.setNativeEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed(NativeAdView nativeAdView) {
                LogcatUtil.d(TAG, "onAdImpressed");
                notifyAdImpression();
            }

            @Override
            public void onAdClicked(NativeAdView nativeAdView) {
                LogcatUtil.d(TAG, "onAdClicked");
                notifyAdClicked();
            }

            @Override
            public void onAdVideoStart(NativeAdView nativeAdView) {
                LogcatUtil.d(TAG, "onAdVideoStart");
                notifyAdVideoStart();
            }

            @Override
            public void onAdVideoProgress(NativeAdView nativeAdView, long progress) {

            }

            @Override
            public void onAdVideoEnd(NativeAdView nativeAdView) {
                LogcatUtil.d(TAG, "onAdVideoEnd");
                notifyAdVideoEnd();
            }

            @Override
            public void onAdFailed(NativeAdView nativeAdView, YdError ydError) {
                LogcatUtil.d(TAG, "onAdFailed");
            }

            @Override
            public void onAdClose(NativeAdView nativeAdView) {
                // An FL close is reported to TopOn as a dislike click.
                LogcatUtil.d(TAG, "onAdClose");
                notifyAdDislikeClick();
            }
        });

        // The null check keeps an existing container if setAdData runs again, so a view already
        // returned to TopOn is not replaced.
        if (null == nativeAdView) {
            nativeAdView = new NativeAdView(mContext);
        }
    }
}
