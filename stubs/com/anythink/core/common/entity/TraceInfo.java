/* Stand-in for TopOn's com.anythink.core.common.entity.TraceInfo: the tracking settings: which formats' requests carry the User-Agent. */
package com.anythink.core.common.entity;

public class TraceInfo {

    public final int[] userAgentFormats;

    public TraceInfo(int... userAgentFormats) {
        this.userAgentFormats = userAgentFormats;
    }
}
