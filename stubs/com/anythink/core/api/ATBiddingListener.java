/* Stand-in for TopOn's com.anythink.core.api.ATBiddingListener: where a bidding adapter answers its price. */
package com.anythink.core.api;

public interface ATBiddingListener {

    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd);
}
