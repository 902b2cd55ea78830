package com.fl.saas.base.base;

import android.content.Context;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.base.manager.WaterfallHierarchyController;
import com.fl.saas.base.manager.api.AdapterGenerator;
import com.fl.saas.base.manager.loader.AdViewManager;
import com.fl.saas.base.rest.ReportHelper;
import com.fl.saas.base.widget.ErrorInfo;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;

/**
 * A network's loader for one ad source. It loads, then hands its result to the AdViewManager in the
 * pool the source belongs to (waterfall layer, client bidding, S2S bidding, API bidding, bottom) and
 * wakes the manager's selection; the winner's showAd hands its ad to the facade.
 */
public abstract class AdapterAPI {

    protected final Context context;
    protected final AdSource adSource;
    public AdapterGenerator generator;
    private boolean answered;
    public long cachedAt;

    protected AdapterAPI(Context context, AdSource adSource, AdapterGenerator generator) {
        this.context = context;
        this.adSource = adSource;
        this.generator = generator;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    /** Requests the ad from the network. */
    protected abstract void load();

    /** The loaded ad, handed to the facade. */
    public abstract NativeAd getNativeAd();

    public void requestAd() {
        adSource.reqTime = DeviceUtil.getBootTime();
        ReportHelper.getInstance().reportRequest(adSource);
        load();
    }

    /** This ad won: the facade gets it. */
    public void showAd() {
        generator.onAdShow(this);
    }

    public void destroy() {
        NativeAd ad = getNativeAd();
        if (ad != null) {
            ad.destroy();
        }
    }

    protected void onLoaded() {
        if (answered) {
            return;
        }
        answered = true;
        AdViewManager manager = generator.getManager();
        adSource.responseTime = DeviceUtil.getBootTime() - adSource.reqTime;
        ReportHelper.getInstance().reportResponse(adSource);
        if (adSource.isC2SBidAd) {
            ReportHelper.getInstance().reportC2SBiddingAd(adSource);
            manager.setC2SSuccessAds(adSource, this);
            manager.c2sBidFinishNum++;
            c2sAnswered(manager);
        } else if (adSource.isBottomAd) {
            manager.setBottomSuccessAds(adSource, this);
            manager.bottomFinishNum++;
            manager.retrunBottomResult();
        } else if (adSource.isApiBidAd || adSource.isSDKBidAd) {
            manager.setSuccessAds(adSource, this);
            bidAnswered(manager);
        } else {
            manager.setSuccessAds(adSource, this);
            waterfallAnswered(manager, true);
        }
    }

    protected void onFailed(YdError error) {
        if (answered) {
            return;
        }
        answered = true;
        AdViewManager manager = generator.getManager();
        ErrorInfo info = new ErrorInfo(String.valueOf(adSource.adv_id), String.valueOf(adSource.tagid), error.getCode(), 0, error.getMsg());
        if (!manager.isHasAdErrInfo(info)) {
            manager.setErrInfo(info);
        }
        if (adSource.isC2SBidAd) {
            manager.setC2SFailAds(adSource, this);
            manager.c2sBidFailNum++;
            c2sAnswered(manager);
        } else if (adSource.isBottomAd) {
            manager.bottomFailNum++;
            manager.retrunBottomResult();
        } else if (adSource.isSDKBidAd) {
            manager.removeMessages(AdViewManager.REQ_S2S_BID_TIME_OUT);
            manager.onSDKBidFailed(error);
        } else if (adSource.isApiBidAd) {
            bidAnswered(manager);
        } else {
            waterfallAnswered(manager, false);
        }
    }

    private void c2sAnswered(AdViewManager manager) {
        if (manager.c2sBidFinishNum + manager.c2sBidFailNum >= adSource.c2sSumNum) {
            manager.isC2SAdDone = true;
            manager.selectAdShow();
        }
    }

    private void bidAnswered(AdViewManager manager) {
        if (adSource.isSDKBidAd) {
            manager.sdkBidRetrun = true;
            manager.removeMessages(AdViewManager.REQ_S2S_BID_TIME_OUT);
        } else {
            manager.apiBidRetrun = true;
            manager.removeMessages(AdViewManager.REQ_A2S_BID_TIME_OUT);
        }
        manager.selectAdShow();
    }

    private void waterfallAnswered(AdViewManager manager, boolean success) {
        int level = adSource.adHierarchy;
        if (manager.adSaasPlace != null && manager.adSaasPlace.isOpenQuickModel) {
            // quick mode: every source is its own layer, the first ad wins, a failure asks the next
            manager.quickModleResultKey.put(level, level);
            if (success) {
                manager.isWaterfallDone = true;
                manager.selectAdShow();
            } else if (!manager.isCallback) {
                manager.nextRequestSdkAd();
            }
            return;
        }
        WaterfallHierarchyController layer = manager.adStatus.get(level);
        if (layer == null) {
            return;
        }
        if (success) {
            layer.successAds.put(adSource, this);
        }
        layer.finishOne();
        if (!layer.isDone()) {
            return;
        }
        if (!layer.isHasAd() && !layer.isReqNext() && level < manager.sumHierarchyNum - 1 && !manager.isWaterfallDone) {
            layer.setReqNext(true);
            manager.nextRequestSdkAd();
        }
        manager.cyclicQueryController(level);
    }
}
