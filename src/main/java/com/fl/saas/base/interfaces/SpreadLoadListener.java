package com.fl.saas.base.interfaces;

import android.view.ViewGroup;

public interface SpreadLoadListener {

    /** A loaded splash ad, shown when the app hands it a container. */
    interface SpreadAd {
        int getEcpm();

        void show(ViewGroup container);
    }

    void onADLoaded(SpreadAd ad);
}
