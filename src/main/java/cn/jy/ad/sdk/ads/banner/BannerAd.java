package cn.jy.ad.sdk.ads.banner;

import cn.jy.ad.sdk.BaseAd;

@Deprecated
public interface BannerAd extends BaseAd {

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
