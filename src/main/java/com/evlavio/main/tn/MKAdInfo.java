/*
 * Wraps the SDK's ATAdInfo together with the placement id it was reported under, so listener
 * callbacks can give app code one object. Every getter except getPlacementId forwards to the
 * wrapped ATAdInfo on each call, so values are read from that object at call time rather than
 * copied at construction. The creating listener supplies the placement id, from its own field or
 * from a Global placement slot.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.basead.adx.api.IATAdxHandler;

import java.util.Map;

public class MKAdInfo {

    /**
     * Source of every value except the placement id; each forwarding getter dereferences it
     * directly.
     */
    private ATAdInfo adInfo;
    /**
     * Kept separately because it is not read from adInfo; callers pass either a listener field or
     * one of the Global placement slots.
     */
    private String placementId;

    /**
     * Stores both arguments as given, with no copying or checks.
     */
    public MKAdInfo(ATAdInfo adInfo, String placementId) {
        this.adInfo = adInfo;
        this.placementId = placementId;
    }

    public int getNetworkFirmId() {
        return adInfo.getNetworkFirmId();
    }

    public String getAdsourceId() {
        return adInfo.getAdsourceId();
    }

    public int getAdsourceIndex() {
        return adInfo.getAdsourceIndex();
    }

    public double getEcpm() {
        return adInfo.getEcpm();
    }

    public int isHeaderBiddingAdsource() {
        return adInfo.isHeaderBiddingAdsource();
    }

    public String getShowId() {
        return adInfo.getShowId();
    }

    public Double getPublisherRevenue() {
        return adInfo.getPublisherRevenue();
    }

    public String getCurrency() {
        return adInfo.getCurrency();
    }

    public String getCountry() {
        return adInfo.getCountry();
    }

    /**
     * The only getter not delegated to adInfo; it returns the constructor argument, not a value
     * from the SDK object.
     */
    public String getPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return adInfo.getTopOnAdFormat();
    }

    public String getEcpmPrecision() {
        return adInfo.getEcpmPrecision();
    }

    public String getAdNetworkType() {
        return adInfo.getAdNetworkType();
    }

    public String getNetworkPlacementId() {
        return adInfo.getNetworkPlacementId();
    }

    public int getEcpmLevel() {
        return adInfo.getEcpmLevel();
    }

    public int getSegmentId() {
        return adInfo.getSegmentId();
    }

    public String getScenarioId() {
        return adInfo.getScenarioId();
    }

    public String getScenarioRewardName() {
        return adInfo.getScenarioRewardName();
    }

    public int getScenarioRewardNumber() {
        return adInfo.getScenarioRewardNumber();
    }

    public String getSubChannel() {
        return adInfo.getSubChannel();
    }

    public String getChannel() {
        return adInfo.getChannel();
    }

    public String getCustomRule() {
        return adInfo.getCustomRule();
    }

    public Map<String, Object> getExtInfoMap() {
        return adInfo.getExtInfoMap();
    }

    public String getRewardUserCustomData() {
        return adInfo.getRewardUserCustomData();
    }

    public Map<String, Object> getLocalExtra() {
        return adInfo.getLocalExtra();
    }

    public String getTpBidId() {
        return adInfo.getTpBidId();
    }

    public int getABTestId() {
        return adInfo.getABTestId();
    }

    public int getDismissType() {
        return adInfo.getDismissType();
    }

    public int getPlacementType() {
        return adInfo.getPlacementType();
    }

    public String getSharedPlacementId() {
        return adInfo.getSharedPlacementId();
    }

    public double getBidFloor() {
        return adInfo.getBidFloor();
    }

    public String getWaterfallId() {
        return adInfo.getWaterfallId();
    }

    public IATAdxHandler getAdxHandler() {
        return adInfo.getAdxHandler();
    }

    public int getAdSourceAdType() {
        return adInfo.getAdSourceAdType();
    }

    public String getAdSourceCustomExt() {
        return adInfo.getAdSourceCustomExt();
    }

    public String getNetworkName() {
        return adInfo.getNetworkName();
    }

    public String getShowCustomExt() {
        return adInfo.getShowCustomExt();
    }
}
