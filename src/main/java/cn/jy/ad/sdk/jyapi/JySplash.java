package cn.jy.ad.sdk.jyapi;

import android.view.ViewGroup;

import cn.jy.ad.sdk.BaseAd;

/**
 * 封装开屏广告
 */
public interface JySplash extends BaseAd {
    /**
     * 显示广告
     *
     * @param adContainer 容器
     */
    void showAd(ViewGroup adContainer);

    /**
     * 设置广告交互监听
     */
    void setAdInteractionListener(AdInteractionListener listener);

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

    int getUnionType();

    /**
     * 广告交互监听
     */
    interface AdInteractionListener {
        /**
         * 广告展示时回调
         */
        void onAdShow();

        /**
         * 广告被点击时回调
         */
        void onAdClicked();

        /**
         * 广告曝光时回调
         */
        void onAdExposure();

        /**
         * 广告被关闭时回调
         */
        void onAdClose();
    }

}
