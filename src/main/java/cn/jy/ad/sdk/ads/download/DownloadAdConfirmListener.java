package cn.jy.ad.sdk.ads.download;

/**
 * 下载类广告的下载确认监听（已废弃的 SplashAd 使用）
 */
public interface DownloadAdConfirmListener {
}
