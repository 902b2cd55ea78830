package cn.jy.ad.sdk.jyapi;

import cn.jy.ad.sdk.model.AdCode;

import java.util.List;

/**
 * 封装广告功能
 */
public interface JyAdNative {
    /**
     * 加载信息流广告
     *
     * @param adCode     广告位
     * @param listener   加载监听
     */
    void loadFeedAd(AdCode adCode, FeedAdLoadListener listener);

    /**
     * 加载开屏广告
     *
     * @param adCode   广告位
     * @param listener 加载监听
     */
    void loadSplashAd(AdCode adCode, SplashAdLoadListener listener);

    /**
     * 加载横幅广告
     *
     * @param adCode   广告位
     * @param listener 加载监听
     */
    void loadBannerAd(AdCode adCode, BannerAdLoadListener listener);

    /**
     * 加载插屏广告
     *
     * @param adCode   广告位
     * @param listener 加载监听
     */
    void loadInterstitialAd(AdCode adCode, InterstitialAdLoadListener listener);

    /**
     * 加载激励视频广告
     *
     * @param adCode   广告位
     * @param listener 加载监听
     */
    void loadRewardVideoAd(AdCode adCode, RewardVideoAdLoadListener listener);

    /**
     * 加载全屏视频广告
     *
     * @param adCode   广告位
     * @param listener 加载监听
     */
    void loadFullScreenVideoAd(AdCode adCode, FullScreenVideoAdLoadListener listener);

    /**
     * 加载Draw视频广告
     *
     * @param adCode   广告位
     * @param listener 加载监听
     */
    void loadDrawVideoAd(AdCode adCode, DrawAdLoadListener listener);

    void loadNativeExpressAd(AdCode adCode, NativeExpressAdLoadListener listener);

    /**
     * 销毁JyAdNative，广告加载完成可销毁
     */
    void destroy();

    /**
     * 广义的广告加载监听
     */
    interface AdListener {
    }

    /**
     * 有加载错误处理的广义的广告加载监听
     */
    interface AdErrorListener extends AdListener {
        /**
         * 加载失败的回调(未加载成功意味着没有广告可以展示)
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onError(int code, String message);
    }

    /**
     * 信息流广告加载监听
     */
    interface FeedAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param feeds 加载完成的广告的广告列表
         */
        void onFeedAdLoad(List<JyFeed> feeds);
    }

    /**
     * 开屏广告加载监听
     */
    interface SplashAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ad 加载完成的广告
         */
        void onSplashAdLoad(JySplash ad);
    }

    /**
     * 横幅广告加载监听
     */
    interface BannerAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ad 加载完成的广告
         */
        void onBannerAdLoad(JyBanner ad);
    }

    /**
     * 插屏广告加载监听
     */
    interface InterstitialAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ad 加载完成的广告
         */
        void onInterstitialAdLoad(JyInterstitial ad);
    }

    /**
     * 激励视频广告加载监听
     */
    interface RewardVideoAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ad 加载完成的广告
         */
        void onRewardVideoAdLoad(JyRewardVideo ad);
    }

    /**
     * 全屏视频广告加载监听
     */
    interface FullScreenVideoAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ad 加载完成的广告
         */
        void onFullScreenVideoAdLoad(JyFullScreenVideo ad);
    }

    /**
     * draw广告加载监听
     */
    interface DrawAdLoadListener extends AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ads 加载完成的广告的广告列表
         */
        void onDrawAdLoad(List<JyDraw> ads);
    }

    /**
     * 自渲染广告加载监听
     */
    interface NativeExpressAdLoadListener extends JyAdNative.AdErrorListener {
        /**
         * 加载完成的回调
         *
         * @param ads 加载完成的广告的广告列表
         */
        void onNativeExpressAdLoad(List<JyNativeExpress> ads);
    }

}
