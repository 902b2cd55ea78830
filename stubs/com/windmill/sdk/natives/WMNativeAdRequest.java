/* Stand-in for WindMill's com.windmill.sdk.natives.WMNativeAdRequest: the placement id and the app's options. */
package com.windmill.sdk.natives;

import java.util.HashMap;
import java.util.Map;

public class WMNativeAdRequest {

    private final String placementId;
    private final Map<String, Object> options;

    /** options (e.g. "ad_key_width", "ad_key_height") go to the custom adapter's loadAd; may be null. */
    public WMNativeAdRequest(String placementId, Map<String, Object> options) {
        this.placementId = placementId;
        this.options = options == null ? new HashMap<String, Object>() : options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
