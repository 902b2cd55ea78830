package com.gartevik.ad;

import com.gartevik.open.AdManager;

/** A reward ad the SDK holds in AdCache under its id while its page is open. */
public abstract class AbstractIncentiveAd {
    protected final String id;
    protected AdManager.IncentiveAdListener listener;

    protected AbstractIncentiveAd(String id, AdManager.IncentiveAdListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void destroy() {
        AdCache.removeAd(id);
        listener = null;
    }
}
