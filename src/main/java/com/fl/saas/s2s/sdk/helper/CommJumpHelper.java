package com.fl.saas.s2s.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fl.saas.s2s.sdk.util.AdConfigUtil;

/** Opens what a clicked S2S ad leads to: its deep link, its app download, or its landing page. */
public class CommJumpHelper {

    private static CommJumpHelper sInstance;
    private AlertDialog downloadDialog;

    public static CommJumpHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommJumpHelper.class) {
                sInstance = new CommJumpHelper();
            }
        }
        return sInstance;
    }

    public void jump(Activity activity, AdInfoPoJo adInfo) {
        if (adInfo == null) {
            return;
        }
        CommReportHelper reports = CommReportHelper.getInstance();
        if (adInfo.type == AdConfigUtil.CLICK_DEEPLINK) {
            reports.report(adInfo.dp_attempt_notice_urls, adInfo);
            if (open(activity, adInfo.deep_url)) {
                reports.report(adInfo.deeplink_notice_urls, adInfo);
                return;
            }
            reports.report(adInfo.dpfail_notice_urls, adInfo);
        } else if (adInfo.type == AdConfigUtil.CLICK_DOWNLOAD) {
            if (!adInfo.isShowDownloadDialog) {
                download(activity, adInfo);
                return;
            }
            dismissDownLoadDialog();
            downloadDialog = new AlertDialog.Builder(activity)
                    .setTitle("下载应用")
                    .setMessage(TextUtils.isEmpty(adInfo.app_name) ? adInfo.title : adInfo.app_name)
                    .setPositiveButton("下载", (d, w) -> download(activity, adInfo))
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        open(activity, adInfo.click_url);
    }

    private void download(Activity activity, AdInfoPoJo adInfo) {
        CommReportHelper.getInstance().report(adInfo.download_start_notice_urls, adInfo);
        open(activity, adInfo.download_url);
    }

    private boolean open(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void dismissDownLoadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
    }
}
