/*
 * Stand-in for TopOn's com.anythink.basead.dsp.adapter.BaseDspAdapter: a DSP SDK inside TopOn's ADX.
 * TopOn asks it for bidding tokens (sent with the ADX request) and has it load the offer whose adm
 * the ADX answered.
 */
package com.anythink.basead.dsp.adapter;

import com.anythink.basead.dsp.load.listener.OfferLoadListener;
import com.anythink.core.common.entity.AdOffer;
import com.anythink.core.common.entity.AdRequestInfo;

import org.json.JSONArray;

public abstract class BaseDspAdapter {

    /** reference: the placement's DSP settings (JSON by network id); adSourceType: the format. */
    public abstract JSONArray getBiddingTokens(String reference, int adSourceType);

    public abstract void loadOffer(AdOffer adOffer, AdRequestInfo requestData, OfferLoadListener callback);
}
