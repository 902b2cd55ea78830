/* Stand-in for TopOn's com.anythink.core.common.entity.AdSetting: a placement's ADX settings (tracking, report info, animation time). */
package com.anythink.core.common.entity;

public class AdSetting {

    private final TraceInfo traceInfo;
    private final String reportInfo;
    private final long animDuration;

    public AdSetting(TraceInfo traceInfo, String reportInfo, long animDuration) {
        this.traceInfo = traceInfo;
        this.reportInfo = reportInfo;
        this.animDuration = animDuration;
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    /** How long an animated player view plays, in ms. */
    public long getAnimDuration() {
        return animDuration;
    }
}
