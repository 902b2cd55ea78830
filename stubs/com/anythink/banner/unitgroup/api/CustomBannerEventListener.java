/* Stand-in for TopOn's com.anythink.banner.unitgroup.api.CustomBannerEventListener: a banner adapter's events. */
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {

    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}
