package com.gartevik.ad;

import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.open.AdManager;
import com.gartevik.utils.StringUtils;

import org.json.JSONObject;

/**
 * One reward task the ad host gave: the page (IncentiveAdWebView) reports its steps here; the
 * session tells the app's listener (show, reward and close once each) and the host's report url.
 */
public class IncentiveAdSession extends AbstractIncentiveAd {
    private final AdConfig adConfig;
    private final String reportUrl;
    private boolean shown;
    private boolean clicked;
    private boolean rewarded;
    private boolean closed;

    public IncentiveAdSession(String id, String reportUrl, AdConfig adConfig, AdManager.IncentiveAdListener listener) {
        super(id, listener);
        this.reportUrl = reportUrl;
        this.adConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void handleShow(boolean notify) {
        if (shown) return;
        shown = true;
        report("show");
        if (notify && listener != null) listener.onAdShow();
    }

    // The user left the task page for an ad: a click report that is kept until the host takes it
    public void handleClick(boolean report) {
        if (clicked) return;
        clicked = true;
        if (report && StringUtils.isNotEmpty(reportUrl)) AdReportManager.getInstance().scheduleClickReport(reportUrl + "&event=click");
    }

    public void handleSkip(boolean notify, boolean byUser) {
        report(byUser ? "skip" : "timeout");
    }

    public void handleReward(boolean notify) {
        if (rewarded) return;
        rewarded = true;
        report("reward");
        if (notify && listener != null) listener.onReward();
    }

    public void handleComplete(boolean notify) {
        report("complete");
    }

    public void handleUseHelp() {
        report("help");
    }

    public void handleClose(boolean notify) {
        if (closed) return;
        closed = true;
        report("close");
        if (notify && listener != null) listener.onAdClose();
    }

    public void reportExit() {
        report("exit");
    }

    private void report(String event) {
        if (StringUtils.isEmpty(reportUrl)) return;
        HttpRequest request = new HttpRequest(reportUrl + "&event=" + event, null);
        request.addDeviceInfo(false);
        HttpClient.getInstance().execute(request);
    }

    /** The task's page settings from the host's "config". */
    public static class AdConfig {
        private final JSONObject json;

        public AdConfig(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
        }

        public int getCountdownSeconds() {
            return json.optInt("countdown", 30);
        }

        public int getPreCountdownSeconds() {
            return json.optInt("preCountdown", 0);
        }

        public int getCloseCountdownSeconds() {
            return json.optInt("closeCountdown", 30);
        }

        public int getProgressBarPosition() {
            return json.optInt("progressBarPosition", 0);
        }

        public double getShowRate() {
            return json.optDouble("showRate", 0);
        }

        public JSONObject getRewardAd() {
            return json.optJSONObject("rewardAd");
        }

        public String getRewardAdJson() {
            return String.valueOf(getRewardAd());
        }
    }
}
