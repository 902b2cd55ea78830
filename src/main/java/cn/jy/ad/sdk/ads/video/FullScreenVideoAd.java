package cn.jy.ad.sdk.ads.video;

import android.app.Activity;

import cn.jy.ad.sdk.BaseAd;

@Deprecated
public interface FullScreenVideoAd extends BaseAd {

    /**
     * 展示广告
     */
    void showAd(Activity activity);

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
}
