package com.gartevik.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.gartevik.ad.AdInfo;
import com.gartevik.ad.WebAdBridge;
import com.gartevik.cache.AdStore;
import com.gartevik.utils.EventBus;
import com.gartevik.utils.FlagHolder;
import com.gartevik.utils.StringUtils;

/**
 * The SDK's WebView: hands page events to a WebClient/ChromeClient typed on it, tells its Listener
 * (the task page) when a page is in and when an ad in it was clicked, and knows whether the
 * user's touch led a navigation.
 */
public class CommonWebView extends WebView implements EventBus.Subscriber {
    /** The task page's side: the page's calls and the SDK's events for it. */
    public interface Listener {
        void onClose();

        void onContinueAd();

        void onNeedPost();

        void onMonitorPhase(String element);

        void onContentLoaded(String s);

        void onTaskCondition(String json);

        void onMonitorTips(String content);

        void onFloatAdShow();

        void onNeedRefresh();

        void onSkipAd();

        void onTaskReset(String element);

        int getEnvironment();

        void onAdClick();

        void onTaskInfo(AdInfo task);

        void onAdFetch(String callbackId);
    }

    public static class WebClient {
        public void onPageStarted(CommonWebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(CommonWebView view, String url) {
        }

        public boolean shouldOverrideUrlLoading(CommonWebView view, String url) {
            return false;
        }

        public void onReceivedSslError(CommonWebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    public static class ChromeClient {
        public void onReceivedTitle(CommonWebView view, String title) {
        }

        public void onProgressChanged(CommonWebView view, int newProgress) {
        }
    }

    /** The history, with size() and getItem(i). */
    public static class BackForwardList extends WebBackForwardList {
        private final WebBackForwardList list;

        BackForwardList(WebBackForwardList list) {
            this.list = list;
        }

        public int size() {
            return list == null ? 0 : list.getSize();
        }

        public WebHistoryItem getItem(int index) {
            return list.getItemAtIndex(index);
        }

        @Override
        public WebHistoryItem getCurrentItem() {
            return list.getCurrentItem();
        }

        @Override
        public int getCurrentIndex() {
            return list.getCurrentIndex();
        }

        @Override
        public WebHistoryItem getItemAtIndex(int index) {
            return list.getItemAtIndex(index);
        }

        @Override
        public int getSize() {
            return size();
        }

        @Override
        protected WebBackForwardList clone() {
            return new BackForwardList(list);
        }
    }

    protected Listener listener;
    protected WebClient webClient;
    protected ChromeClient chromeClient;
    protected boolean promptDownload = true;
    private boolean touchByUser;
    private AdInfo adItem;
    WebAdBridge adBridge;
    FloatBannerView floatBanner;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the page up on the system WebView (the X5 core isn't in this build). */
    public void initWebView(boolean useX5) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webClient != null) webClient.onPageStarted(CommonWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onNeedPost();
                if (webClient != null) webClient.onPageFinished(CommonWebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webClient != null && webClient.shouldOverrideUrlLoading(CommonWebView.this, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (webClient != null) webClient.onReceivedSslError(CommonWebView.this, handler, error);
                else handler.cancel();
            }
        });
        addJavascriptInterface(new JsClient(this), "Client");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (chromeClient != null) chromeClient.onProgressChanged(CommonWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (chromeClient != null) chromeClient.onReceivedTitle(CommonWebView.this, title);
            }
        });
        // A download the page starts goes to DownloadService, after the user's yes when asked to prompt
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                final String title = URLUtil.guessFileName(url, contentDisposition, mimetype);
                if (!promptDownload) {
                    EventWebView.startDownload(getContext(), url, title, null);
                    return;
                }
                new AlertDialog.Builder(getContext()).setMessage("下载 " + title + "?")
                        .setPositiveButton("下载", (dialog, which) -> EventWebView.startDownload(getContext(), url, title, null))
                        .setNegativeButton("取消", null).show();
            }
        });
    }

    public void setCommonWebViewClient(WebClient client) {
        webClient = client;
    }

    public void setCommonWebChromeClient(ChromeClient client) {
        chromeClient = client;
    }

    public void setCommonWebViewListener(Listener listener) {
        this.listener = listener;
    }

    public void setPromptDownload(boolean prompt) {
        promptDownload = prompt;
    }

    // javascript: urls run in the page and leave its url as it is
    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public BackForwardList copyBackForwardList() {
        return new BackForwardList(super.copyBackForwardList());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchByUser = true;
        return super.dispatchTouchEvent(event);
    }

    public boolean isTouchByUser() {
        return touchByUser;
    }

    public void setTouchByUser() {
        touchByUser = true;
    }

    public void resetTouchState() {
        touchByUser = false;
    }

    /** Runs the remote config's link-tracking script in the page as it navigates. */
    public void report2Web() {
        String js = AdStore.getString("queryhrefjs", "");
        if (StringUtils.isNotEmpty(js)) evaluateJavascript(js, null);
    }

    /** The ad the user clicked last: it becomes the page's current task. */
    public void setAdItem(AdInfo adItem) {
        this.adItem = adItem;
        if (listener != null) listener.onTaskInfo(adItem);
    }

    public String getUA() {
        return getSettings().getUserAgentString();
    }

    public boolean isX5CoreLoaded() {
        return false;
    }

    /** Whether the page's activity is gone or going. */
    public boolean isFinished() {
        return getContext() instanceof Activity && (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed());
    }

    // The page's scale, the screen's density till the engine has one
    @Override
    public float getScale() {
        float scale = super.getScale();
        return scale > 0 ? scale : getResources().getDisplayMetrics().density;
    }

    /** Puts an SDK ad's container into the page; it scrolls with the content. */
    public void addAdView(View container) {
        addView(container, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0));
    }

    /** An SDK ad of the page's answer, into the page's container. */
    public void loadNativeAd(AdInfo ad, String callback, String containerId, boolean showContinueBtn) {
        if (adBridge == null) adBridge = new WebAdBridge(this);
        adBridge.loadAd(ad, callback, containerId, showContinueBtn);
    }

    /** An SDK ad of the page's answer, into the float banner over the page. */
    public void loadFloatNativeAd(AdInfo ad, String callback, String containerId) {
        getFloatBanner().loadAd(ad, callback, containerId);
    }

    FloatBannerView getFloatBanner() {
        if (floatBanner == null) {
            floatBanner = new FloatBannerView(getContext());
            floatBanner.setWebView(this);
            floatBanner.setVisibility(GONE);
            ((ViewGroup) getParent()).addView(floatBanner, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return floatBanner;
    }

    // The page tells where its ad containers are now
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (adBridge != null) adBridge.requestAllPositions();
    }

    public void registerEventBus() {
        EventBus.getInstance().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FlagHolder && listener != null) listener.onAdClick();
    }
}
