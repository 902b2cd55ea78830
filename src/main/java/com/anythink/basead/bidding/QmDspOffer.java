package com.anythink.basead.bidding;

import android.content.Context;

import com.anythink.basead.dsp.DspOffer;
import com.anythink.basead.dsp.nativead.base.BaseDspNativeAd;
import com.anythink.core.common.entity.AdRequestInfo;
import com.anythink.core.common.entity.AdSetting;
import com.qumeng.advlib.core.IMultiAdObject;

/**
 * The offer Qumeng loaded for an ADX adm; TopOn gets the QmNativeAd it shows from it.
 */
public final class QmDspOffer implements DspOffer {
    private final IMultiAdObject adObject;

    public QmDspOffer(IMultiAdObject adObject) {
        this.adObject = adObject;
    }

    @Override
    public BaseDspNativeAd createNativeAd(Context context, AdSetting setting, AdRequestInfo requestInfo, boolean containerRender) {
        return new QmNativeAd(context, adObject, setting, requestInfo, containerRender);
    }
}
