/*
 * Banner view subclass that, each time a placement id is set, records it in
 * Global.bannerPlacementId and runs PhoneInfo.init with the view's context before passing the id
 * to the SDK.
 */
package com.evlavio.main.tn;

import android.content.Context;
import android.util.AttributeSet;

import com.anythink.banner.api.ATBannerView;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;

public class MKBannerView extends ATBannerView {

    public MKBannerView(Context context) {
        super(context);
    }

    public MKBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPlacementId(String placementId) {
        // Global is written before super.setPlacementId, so the id is already stored when the SDK
        // call runs.
        Global.bannerPlacementId = placementId;
        PhoneInfo.init(getContext());
        super.setPlacementId(placementId);
    }
}
