/* Stand-in for Qumeng's com.qumeng.advlib.core.DownloadListener: hears an app ad's download. */
package com.qumeng.advlib.core;

public interface DownloadListener {
    void onDownloadTips(int msgCode, String msg);

    void onIdle();

    void onDownloadStart();

    void onDownloadPause(int percent);

    void onDownloading(int percent);

    void onDownloadFinished();

    void onIdentifierNotified();

    void onInstalled(String packageName);

    void onDownloadFailed(int code);
}
