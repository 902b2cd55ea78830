package cn.jy.ad.sdk.ads.interstitial;

import android.app.Activity;

import cn.jy.ad.sdk.BaseAd;

@Deprecated
public interface InterstitialAd extends BaseAd {

    /**
     * 展示一个全屏广告
     *
     * @param activity 放置广告的 Activity
     */
    void show(Activity activity);

    /**
     * 判断广告是否有效
     *
     * @return 是否有效
     */
    boolean isValid();

    /**
     * 获取广告的价格
     *
     * @return ecpm（千次展现收益）
     */
    @Override
    int getEcpm();

    /**
     * 获取广告的交互类型
     *
     * @return 广告的交互类型:
     * {@link AdInteractionType#INTERACTION_TYPE_BROWSER},
     * {@link AdInteractionType#INTERACTION_TYPE_DOWNLOAD}
     */
    int getInteractionType();

    /**
     * 销毁广告
     */
    void destroy();
}
