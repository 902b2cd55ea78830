package com.fl.saas.base.bidding;

/** An ad that is told whether it won a bidding, at which price, and the second price. */
public interface BiddingResult {

    void biddingResult(boolean success, int price, int secondPrice, int reason);
}
