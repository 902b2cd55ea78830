/* Stand-in for TopOn's com.anythink.basead.common.OfferReportHelper: whether a tracking request carries the User-Agent. */
package com.anythink.basead.common;

import com.anythink.core.common.entity.TraceInfo;

public class OfferReportHelper {

    public static boolean isUserAgentEnabled(int format, TraceInfo traceInfo) {
        for (int f : traceInfo.userAgentFormats) {
            if (f == format) {
                return true;
            }
        }
        return false;
    }
}
