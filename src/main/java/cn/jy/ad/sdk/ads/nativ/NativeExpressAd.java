package cn.jy.ad.sdk.ads.nativ;

import android.view.View;

import cn.jy.ad.sdk.BaseAd;

@Deprecated
public interface NativeExpressAd extends BaseAd {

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

    //根据模板id渲染广告
    void render();

    //获取渲染后得view
    View getNativeExpressView();

    /**
     * 销毁广告
     */
    void destroy();



}
