package cn.jy.ad.sdk.jyapi;

import android.view.View;

import cn.jy.ad.sdk.BaseAd;

/**
 * 自渲染广告
 */
public interface JyNativeExpress extends BaseAd {
    /**
     * 广告的视图，需要开发者添加到自己的视图树中；
     * 在广告的渲染状态{@link RenderListener#onRenderSuccess(View, float, float)}下可以使用
     */
    View getAdView();

    /**
     * 渲染：开始对广告数据进行渲染，其中包括视频以及广告的View;
     * 渲染的结果回调：
     * 渲染成功{@link RenderListener#onRenderSuccess(View, float, float)}
     * 渲染失败{@link RenderListener#onRenderFail(View, int, String)}
     */
    void render();

    /**
     * 设置交互监听
     */
    void setAdInteractionListener(AdInteractionListener listener);

    void setRenderListener(RenderListener listener);

    /**
     * 是否有效
     */
    boolean isValid();

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 广告的价格
     */
    @Override
    int getEcpm();

    /**
     * 广告类型：APP 下载类，还是 WEB 地址打开类
     */
    int getInteractionType();

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();
    }

    interface RenderListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, int code, String message);
    }
}
