/* Stand-in for TopOn's com.anythink.banner.unitgroup.api.CustomBannerAdapter: the base of a custom banner adapter. */
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {

    protected CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();

    /** What ATBannerView calls: the loaded banner's view, with its event listener set first. */
    public final View internalGetBannerView(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
        return getBannerView();
    }
}
