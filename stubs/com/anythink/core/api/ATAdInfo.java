/*
 * Stand-in for TopOn's com.anythink.core.api.ATAdInfo: what TopOn tells the app about a loaded ad.
 * PlacementStandIn fills it from the placement, the adapter and its bidding answer; the values TopOn's
 * dashboard would add (segments, scenarios, channels, A/B tests) stay unset.
 */
package com.anythink.core.api;

import com.anythink.core.basead.adx.api.IATAdxHandler;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {

    String topOnPlacementId;
    String format;
    String networkName;
    String networkPlacementId;
    double ecpm;
    boolean bidding;
    String tpBidId;
    String showId;
    Map<String, Object> localExtra = new HashMap<>();

    public int getNetworkFirmId() {
        return 0;
    }

    public String getAdsourceId() {
        return null;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int isHeaderBiddingAdsource() {
        return bidding ? 1 : 0;
    }

    public String getShowId() {
        return showId;
    }

    public Double getPublisherRevenue() {
        return ecpm / 1000;
    }

    public String getCurrency() {
        return "RMB";
    }

    public String getCountry() {
        return null;
    }

    public String getTopOnAdFormat() {
        return format;
    }

    public String getEcpmPrecision() {
        return bidding ? "exact" : "publisher_defined";
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public int getEcpmLevel() {
        return 0;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return null;
    }

    public String getScenarioRewardName() {
        return null;
    }

    public int getScenarioRewardNumber() {
        return 0;
    }

    public String getSubChannel() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getCustomRule() {
        return null;
    }

    public Map<String, Object> getExtInfoMap() {
        return new HashMap<>();
    }

    public String getRewardUserCustomData() {
        return (String) localExtra.get("user_custom_data");
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    public String getTpBidId() {
        return tpBidId;
    }

    public int getABTestId() {
        return 0;
    }

    public int getDismissType() {
        return 0;
    }

    public int getPlacementType() {
        return 0;
    }

    public String getSharedPlacementId() {
        return null;
    }

    public double getBidFloor() {
        return 0;
    }

    public String getWaterfallId() {
        return null;
    }

    public IATAdxHandler getAdxHandler() {
        return null;
    }

    public int getAdSourceAdType() {
        return 0;
    }

    public String getAdSourceCustomExt() {
        return null;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getShowCustomExt() {
        return null;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + topOnPlacementId + ", format=" + format + ", network=" + networkName
                + ", networkPlacement=" + networkPlacementId + ", ecpm=" + ecpm + ", bidding=" + bidding
                + ", showId=" + showId + "}";
    }
}
