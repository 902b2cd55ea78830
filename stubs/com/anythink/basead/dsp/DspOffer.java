/*
 * Stand-in for TopOn's ADX type of an offer a DSP adapter has loaded (what BaseDspAdapter.loadOffer
 * hands to the OfferLoadListener): TopOn asks it for the native ad it shows.
 */
package com.anythink.basead.dsp;

import android.content.Context;

import com.anythink.basead.dsp.nativead.base.BaseDspNativeAd;
import com.anythink.core.common.entity.AdRequestInfo;
import com.anythink.core.common.entity.AdSetting;

public interface DspOffer {
    BaseDspNativeAd createNativeAd(Context context, AdSetting setting, AdRequestInfo requestInfo, boolean containerRender);
}
