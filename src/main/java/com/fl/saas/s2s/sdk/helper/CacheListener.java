package com.fl.saas.s2s.sdk.helper;

public interface CacheListener {

    /** Whether the ad is shown from the ad cache. */
    boolean isCache();
}
