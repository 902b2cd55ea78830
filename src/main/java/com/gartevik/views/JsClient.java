package com.gartevik.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;

import com.gartevik.R;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.EventBus;

import org.json.JSONObject;

/**
 * The page's `Client` object: hands the page's calls to the task page (CommonWebView.Listener), the
 * H5 ads (CommonAdUtil), the SDK ad slots (WebAdBridge), the float banner and the monitor view, on
 * the main thread; they answer through the page's javascript: callbacks.
 */
public class JsClient {
    private final CommonWebView web;

    JsClient(CommonWebView web) {
        this.web = web;
    }

    private void run(Runnable task) {
        EventBus.getInstance().postDelayed(task, 0L);
    }

    private CommonWebView.Listener listener() {
        return web.listener;
    }

    @JavascriptInterface
    public void onClose() {
        run(() -> { if (listener() != null) listener().onClose(); });
    }

    @JavascriptInterface
    public void onContinueAd() {
        run(() -> { if (listener() != null) listener().onContinueAd(); });
    }

    @JavascriptInterface
    public void onMonitorPhase(final String element) {
        run(() -> { if (listener() != null) listener().onMonitorPhase(element); });
    }

    @JavascriptInterface
    public void onContentLoaded(final String s) {
        run(() -> { if (listener() != null) listener().onContentLoaded(s); });
    }

    @JavascriptInterface
    public void onTaskCondition(final String json) {
        run(() -> { if (listener() != null) listener().onTaskCondition(json); });
    }

    @JavascriptInterface
    public void onMonitorTips(final String content) {
        run(() -> { if (listener() != null) listener().onMonitorTips(content); });
    }

    @JavascriptInterface
    public void onFloatAdShow() {
        run(() -> { if (listener() != null) listener().onFloatAdShow(); });
    }

    @JavascriptInterface
    public void onNeedRefresh() {
        run(() -> { if (listener() != null) listener().onNeedRefresh(); });
    }

    @JavascriptInterface
    public void onSkipAd() {
        run(() -> { if (listener() != null) listener().onSkipAd(); });
    }

    @JavascriptInterface
    public void onTaskReset(final String element) {
        run(() -> { if (listener() != null) listener().onTaskReset(element); });
    }

    @JavascriptInterface
    public int getEnvironment() {
        return listener() == null ? 0 : listener().getEnvironment();
    }

    @JavascriptInterface
    public void onAdFetch(final String callbackId) {
        run(() -> { if (listener() != null) listener().onAdFetch(callbackId); });
    }

    // H5 ads
    @JavascriptInterface
    public void requestAd(final String param, final String callback) {
        run(() -> CommonAdUtil.getInstance().requestAd(web, param, callback));
    }

    @JavascriptInterface
    public void showAd(final String adId) {
        run(() -> CommonAdUtil.getInstance().show(adId));
    }

    @JavascriptInterface
    public void click(final String adId, final int width, final int height, final int x, final int y) {
        run(() -> CommonAdUtil.getInstance().click(web, adId, width, height, x, y, web.isTouchByUser()));
    }

    @JavascriptInterface
    public void loadReport(final String adId, final int status) {
        run(() -> CommonAdUtil.getInstance().loadReport(adId, status));
    }

    @JavascriptInterface
    public void releaseAd(final String adId) {
        run(() -> CommonAdUtil.getInstance().release(adId));
    }

    /** Plays a reward video ad ("motivated"); the page's callback hears callback("show"|"click"|"complete"|"reward"|"close"|"error", adId). */
    @JavascriptInterface
    public void play(final String adId, final String callback) {
        run(new Runnable() {
            @Override
            public void run() {
                if (!(web.getContext() instanceof Activity)) return;
                CommonAdUtil.getInstance().play((Activity) web.getContext(), adId, new CommonAdUtil.MVideoAdListener() {
                    @Override
                    public void onAdShow(String id) {
                        played(callback, "show", id);
                    }

                    @Override
                    public void onAdClose(String id) {
                        played(callback, "close", id);
                    }

                    @Override
                    public void onAdClick(String id) {
                        played(callback, "click", id);
                    }

                    @Override
                    public void onReward(String id) {
                        played(callback, "reward", id);
                    }

                    @Override
                    public void onVideoComplete(String id) {
                        played(callback, "complete", id);
                    }

                    @Override
                    public void onVideoError(String id) {
                        played(callback, "error", id);
                    }
                });
            }
        });
    }

    private void played(String callback, String event, String adId) {
        callPage(callback, "\"" + event + "\"," + JSONObject.quote(adId));
    }

    /** Runs the page's callback with the arguments, while the page is open and the name is a plain one. */
    private void callPage(String callback, String args) {
        if (!web.isFinished() && callback.matches("[\\w$.]+"))
            web.loadUrl(String.format("javascript:if(%s){%s(%s)}", callback, callback, args));
    }

    // SDK ad slots in the page
    @JavascriptInterface
    public void updateAdPosition(final String json) {
        run(() -> { if (web.adBridge != null) web.adBridge.updateAdPosition(json); });
    }

    @JavascriptInterface
    public void updateViewport(final String json) {
        run(() -> { if (web.adBridge != null) web.adBridge.updateViewport(json); });
    }

    @JavascriptInterface
    public void setMaskVisible(final boolean visible, final String containerIds) {
        run(() -> { if (web.adBridge != null) web.adBridge.setMaskVisible(visible, containerIds); });
    }

    @JavascriptInterface
    public void refreshAdHeights() {
        run(() -> { if (web.adBridge != null) web.adBridge.refreshHeights(); });
    }

    @JavascriptInterface
    public void hideAds() {
        run(() -> { if (web.adBridge != null) web.adBridge.moveOffscreen(); });
    }

    @JavascriptInterface
    public void releaseAds() {
        run(() -> { if (web.adBridge != null) web.adBridge.releaseSlots(false); });
    }

    // The float banner over the page
    @JavascriptInterface
    public void createFloatAds(final String param) {
        run(() -> web.getFloatBanner().createFloatAds(param));
    }

    @JavascriptInterface
    public void moveFloatAds(final String param) {
        run(() -> web.getFloatBanner().moveFloatAds(param));
    }

    @JavascriptInterface
    public void destroyFloatAds() {
        run(() -> web.getFloatBanner().destroyFloatAds());
    }

    @JavascriptInterface
    public void setFloatAdsCarousel(final boolean carousel) {
        run(() -> web.getFloatBanner().setFloatAdsCarousel(carousel));
    }

    @JavascriptInterface
    public void setFloatAdsItem(final String adId) {
        run(() -> web.getFloatBanner().setFloatAdsItem(adId));
    }

    /**
     * The monitor's progress bar over the page, {"finishTask":true,"interval":10,"maxTime":30,
     * "callback":"name"}: it fills as the user browses; when full the page's callback gets {"complete":true}.
     */
    @JavascriptInterface
    public void showSdkAdMonitor(final String param) {
        run(() -> {
            if (!(web.getContext() instanceof Activity) || web.isFinished()) return;
            final JSONObject jo;
            try {
                jo = new JSONObject(param);
            } catch (Exception e) {
                return;
            }
            SdkAdMonitorView monitor = (SdkAdMonitorView) LayoutInflater.from(web.getContext()).inflate(
                    CommonUtils.getResourceId(R.layout.jj_syxj_sdk_monitor, "jj_syxj_sdk_monitor", "layout"), null);
            monitor.show((Activity) web.getContext(), jo.optBoolean("finishTask"), jo.optInt("interval", 30), jo.optInt("maxTime", 30),
                    () -> callPage(jo.optString("callback"), "{\"complete\":true}"));
        });
    }
}
