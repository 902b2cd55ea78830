package cn.jy.ad.sdk.jyapi;

import android.app.Activity;

import cn.jy.ad.sdk.BaseAd;

/**
 * 封装激励视频广告
 */
public interface JyRewardVideo extends BaseAd {

    /**
     * 获取广告所属的联盟类型
     */
    int getUnionType();

    /**
     * 展示一个激励视频
     *
     * @param activity 放置广告的 Activity
     */
    void showAd(Activity activity);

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
         * 广告被关闭时回调
         */
        void onAdClose();

        /**
         * 获得奖励时回调
         *
         * @param result 奖励信息
         */
        void onReward(String result);

        /**
         * 视频播放完成时回调
         */
        void onVideoComplete();
    }

}
