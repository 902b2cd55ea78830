/* Stand-in for WindMill's com.windmill.sdk.models.BidPrice: the price a client-bidding adapter bids. */
package com.windmill.sdk.models;

public class BidPrice {

    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
