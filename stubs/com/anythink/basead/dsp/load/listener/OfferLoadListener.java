/* Stand-in for TopOn's com.anythink.basead.dsp.load.listener.OfferLoadListener: hears a DSP offer load. */
package com.anythink.basead.dsp.load.listener;

import com.anythink.basead.dsp.DspOffer;
import com.anythink.basead.error.BaseAdError;
import com.anythink.core.common.entity.AdOffer;

public interface OfferLoadListener {
    void onLoadSuccess(AdOffer adOffer, DspOffer dspOffer);

    void onLoadFailed(AdOffer adOffer, BaseAdError error);
}
