/*
 * Loads one mixed native ad through YdSDK for the host's custom native slot, wraps it as a single
 * FLToBidNativeAd in list, and reports it to the host. Under client-side bidding it reports the
 * ad's eCPM as the bid price first. The list field is the shared state: isReady and
 * getNativeAdDataList read it, and notifyBiddingResult forwards the auction outcome to the first
 * wrapped ad. list stays null until a load succeeds.
 */
package com.fl.saas.s2s.tobid;

import android.content.Context;

import com.fl.saas.api.AdParams;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ydsdk.api.YdSDK;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FLToBidNativeAdapter extends WMCustomNativeAdapter {

    private static final String TAG = CommConstant.getClassTag("FLToBid", FLToBidNativeAdapter.class);

    /**
     * Null until onNativeAdLoaded runs; each successful load replaces it with a new one-element
     * list.
     */
    private List<WMNativeAdData> list;

    @Override
    public void loadAd(Context context, Map<String, Object> adObject, Map<String, Object> adExtra) {

        // placementId is read from adExtra, not adObject, and is passed unchecked into the
        // AdParams builder.
        String placementId = (String) adExtra.get("placementId");

        String widthStr = null;
        String heightStr = null;

        float width = 0;
        float height = 0;

        // Width and height are parsed from the string form of whatever object the host supplied,
        // so 360 and "360.0" both give 360f. If the width fails to parse, the height is never
        // read.
        try {
            Object widthObj = adObject.get("ad_key_width");
            if (widthObj != null) {
                widthStr = String.valueOf(widthObj);
                width = Float.parseFloat(widthStr);
            }
            Object heightObj = adObject.get("ad_key_height");
            if (heightObj != null) {
                heightStr = String.valueOf(heightObj);
                height = Float.parseFloat(heightStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        AdParams.Builder loadBuilder = new AdParams.Builder(placementId);
        // An express size is set only when both values are positive. For example, width 720 with
        // no height (left at 0) loads without any size.
        if(width > 0 && height > 0){
            loadBuilder.setExpressWidth(width).setExpressHeight(height);
        }

        YdSDK.loadMixNative(context, loadBuilder.build(), new NativeLoadListener() {
            @Override
            public void onAdFailed(YdError error) {
                callLoadFail(new WMAdapterError(error.getCode(), error.getMsg()));
            }
            @Override
            public void onNativeAdLoaded(final NativeAd nativeAd) {

                list = new ArrayList<>();
                list.add(new FLToBidNativeAd(nativeAd, FLToBidNativeAdapter.this, context));

                LogcatUtil.d(TAG, "onNativeAdLoaded");
                // 1 表示客户端竞价
                if (getBiddingType() == 1) {
                    //竞价成功
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(nativeAd.getECPM())));
                }

                // callLoadSuccess runs in both bidding modes, after the optional bid report.
                callLoadSuccess(list);
            }
        });
    }

    @Override
    public boolean isReady() {
        if(list != null && !list.isEmpty()){
            return true;
        }
        return false;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return list;
    }

    @Override
    public void destroyAd() {

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> adExtra) {
        super.notifyBiddingResult(isWin, winnerPrice, adExtra);
        try {
            if(list != null && !list.isEmpty()){

                // The cast holds because this class only ever puts FLToBidNativeAd instances into
                // list.
                FLToBidNativeAd ad = (FLToBidNativeAd) list.get(0);
                // winnerPrice is truncated to an int, so "12.9" becomes 12. A null or non-numeric
                // price throws, the catch swallows it, and nothing is uploaded.
                ad.getNativeAd().biddingResultUpload(isWin,(int)Float.parseFloat(winnerPrice),0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
