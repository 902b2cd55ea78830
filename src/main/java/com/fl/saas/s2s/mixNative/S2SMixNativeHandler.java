package com.fl.saas.s2s.mixNative;

import android.content.Context;
import android.text.TextUtils;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.manager.api.AdapterGenerator;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.s2s.sdk.helper.AdInfoPoJo;
import com.fl.saas.s2s.sdk.helper.CacheListener;
import com.fl.saas.s2s.sdk.helper.OnYqAdListener;
import com.fl.saas.s2s.sdk.helper.S2sRequestHelper;
import com.fl.saas.s2s.sdk.util.S2SVideoViewNew;

import java.util.ArrayList;
import java.util.List;

/** The FL S2S network's adapter: asks the S2S server for an ad and makes it an S2SNative. */
public class S2SMixNativeHandler extends AdapterAPI implements OnYqAdListener, CacheListener, BiddingResult {

    private S2SNative nativeAd;

    public S2SMixNativeHandler(Context context, AdSource adSource, AdapterGenerator generator) {
        super(context, adSource, generator);
    }

    @Override
    protected void load() {
        S2sRequestHelper.getInstance().requestAd(1, adSource, this);
    }

    @Override
    public void onNativeAdReceived(List<AdInfoPoJo> ads) {
        nativeAd = new S2SNative(context, ads.get(0), adSource, this);
        nativeAd.setAdSource(adSource);
        onLoaded();
    }

    @Override
    public void onAdFailed(YdError error) {
        onFailed(error);
    }

    @Override
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public boolean isCache() {
        return adSource.isCacheAd;
    }

    @Override
    public void biddingResult(boolean success, int price, int secondPrice, int reason) {
        if (nativeAd != null) {
            nativeAd.biddingResult(success, price, secondPrice, reason);
        }
    }

    static NativeMaterial adInfoToNativeMaterial(AdInfoPoJo adInfo, S2SVideoViewNew mediaView) {
        List<String> images = new ArrayList<>();
        for (AdInfoPoJo.Img img : adInfo.creative.imgs) {
            images.add(img.url);
        }
        String button = TextUtils.isEmpty(adInfo.creative.button) ? "查看详情" : adInfo.creative.button;
        return new NativeMaterial(adInfo.title, adInfo.description, adInfo.logo_icon, adInfo.img_url, images, button,
                adInfo.video_url, adInfo.VIDEO_TIME, mediaView, null);
    }
}
