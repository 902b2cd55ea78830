/* Stand-in for Qumeng's com.qumeng.advlib.core.AdRequestParam: an ad request's slot, type, adm and load listener. */
package com.qumeng.advlib.core;

public final class AdRequestParam {

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String msg);
    }

    private final String adslotID;
    private final int adType;
    private final String adm;
    private final ADLoadListener adLoadListener;

    private AdRequestParam(Builder builder) {
        adslotID = builder.adslotID;
        adType = builder.adType;
        adm = builder.adm;
        adLoadListener = builder.adLoadListener;
    }

    public String getAdslotID() {
        return adslotID;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdm() {
        return adm;
    }

    public ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public static final class Builder {
        private String adslotID;
        private int adType;
        private String adm;
        private ADLoadListener adLoadListener;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdm(String adm) {
            this.adm = adm;
            return this;
        }

        public Builder adLoadListener(ADLoadListener adLoadListener) {
            this.adLoadListener = adLoadListener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
