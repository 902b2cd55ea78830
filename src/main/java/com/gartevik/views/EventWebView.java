package com.gartevik.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gartevik.ad.AdInfo;
import com.gartevik.utils.StringUtils;

/**
 * Opens what a clicked H5 ad leads to, by its action type (ad-hot-action-type) and parameter
 * (ad-hot-action-param): "download" an app, "deeplink" into an app, else ("web") its page.
 */
public class EventWebView {
    public interface ClickCallback {
        void onClick();

        void onApkDown();

        void onClickWithFlag();
    }

    /** In the task page: a web ad opens in the page (newWindow: in the browser), as the user's navigation when byUser. */
    public static void HandleAdClick(CommonWebView webView, AdInfo ad, int width, int height, int x, int y, boolean byUser, boolean newWindow) {
        String type = ad.getSourceName();
        String param = ad.getAppKey();
        if (StringUtils.isEmpty(param))
            return;
        if ("download".equalsIgnoreCase(type)) {
            startDownload(webView.getContext(), param);
        } else if ("deeplink".equalsIgnoreCase(type) || newWindow) {
            open(webView.getContext(), param);
        } else {
            if (byUser)
                webView.setTouchByUser();
            webView.loadUrl(param);
        }
    }

    /** Outside the page: the target opens in its app or the browser; the callback says which way it went. */
    public static void HandleAdClick(Activity activity, String type, String param, int width, int height, int x, int y, boolean newWindow, ClickCallback callback) {
        if (StringUtils.isEmpty(param))
            return;
        if ("download".equalsIgnoreCase(type)) {
            startDownload(activity, param);
            if (callback != null) callback.onApkDown();
        } else if (open(activity, param)) {
            if (callback != null) {
                if ("deeplink".equalsIgnoreCase(type)) callback.onClickWithFlag();
                else callback.onClick();
            }
        }
    }

    // Issue 12 starts DownloadService here (extras "downurl", "title", ...); till then the system fetches the app
    private static void startDownload(Context context, String url) {
        open(context, url);
    }

    private static boolean open(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
