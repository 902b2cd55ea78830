package com.gartevik.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.gartevik.activity.DownloadService;
import com.gartevik.ad.AdInfo;
import com.gartevik.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens what a clicked H5 ad leads to, by its action type (ad-hot-action-type) and parameter
 * (ad-hot-action-param): "download" an app, "deeplink" into an app, else ("web") its page. A download
 * ad's extraParam (kept as the AdInfo's iconUrl, not handed to the page) is a JSON object with the
 * DownloadService extras: title, app_package, app_class, app_action, click_id and the report url
 * arrays cppd_report_urls, cpd_report_urls, cpa_report_urls.
 */
public class EventWebView {
    public interface ClickCallback {
        void onClick();

        void onApkDown();

        void onClickWithFlag();
    }

    /** In the task page: a web ad opens in the page (newWindow: in the browser), as the user's navigation when byUser. */
    public static void HandleAdClick(CommonWebView webView, AdInfo ad, int width, int height, int x, int y, boolean byUser, boolean newWindow) {
        String type = ad.getActionType();
        String param = ad.getActionParam();
        if (StringUtils.isEmpty(param))
            return;
        if ("download".equalsIgnoreCase(type)) {
            startDownload(webView.getContext(), param, null, ad.getExtraParam());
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
            startDownload(activity, param, null, null);
            if (callback != null) callback.onApkDown();
        } else if (open(activity, param)) {
            if (callback != null) {
                if ("deeplink".equalsIgnoreCase(type)) callback.onClickWithFlag();
                else callback.onClick();
            }
        }
    }

    /** Has DownloadService fetch the app into the app's files (apk/), the FileProvider's path. */
    static void startDownload(Context context, String url, String title, String params) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("downurl", url);
        intent.putExtra("path", context.getExternalFilesDir("apk").getAbsolutePath());
        try {
            JSONObject jo = new JSONObject(params);
            title = jo.optString("title", title);
            for (String key : new String[]{"app_package", "app_class", "app_action", "click_id"})
                intent.putExtra(key, jo.optString(key, null));
            for (String key : new String[]{"cppd_report_urls", "cpd_report_urls", "cpa_report_urls"}) {
                JSONArray urls = jo.optJSONArray(key);
                if (urls != null) intent.putExtra(key, urls.toString());
            }
        } catch (Throwable e) {
        }
        intent.putExtra("title", StringUtils.isEmpty(title) ? URLUtil.guessFileName(url, null, null) : title);
        context.startService(intent);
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
