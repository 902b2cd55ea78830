/*
 * Declares a full-screen video ad that is shown with showAd on a given Activity. It reports show,
 * click, caching, completion, skip and close events through its nested AdInteractionListener.
 */
package cn.jy.ad.sdk.jyapi;

import android.app.Activity;

import cn.jy.ad.sdk.BaseAd;

public interface JyFullScreenVideo extends BaseAd {
    void setAdInteractionListener(AdInteractionListener listener);

    /**
     * 展示广告
     */
    void showAd(Activity activity);

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 是否有效
     */
    boolean isValid();

    @Override
    int getEcpm();

    /**
     * 广告类型：APP 下载类，还是 WEB 地址打开类
     */
    int getInteractionType();

    interface AdInteractionListener {

        void onAdShow();

        void onAdClicked();

        /**
         * 缓存二级视频成功的回调
         */
        void onFullScreenVideoCached();

        /**
         * 该广告闭环了，用户看完了整段视频的回调
         */
        void onVideoComplete();

        /**
         * Called when the ad is closed, as a separate event from onVideoComplete and
         * onVideoSkipped.
         */
        void onAdClose();

        /**
         * 视频播放跳过的回调
         */
        void onVideoSkipped();
    }
}
