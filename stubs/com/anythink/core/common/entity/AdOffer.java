/* Stand-in for TopOn's com.anythink.core.common.entity.AdOffer: an offer the ADX answered, with the DSP's adm. */
package com.anythink.core.common.entity;

public class AdOffer {

    private final String adm;

    public AdOffer(String adm) {
        this.adm = adm;
    }

    public String getAdm() {
        return adm;
    }
}
