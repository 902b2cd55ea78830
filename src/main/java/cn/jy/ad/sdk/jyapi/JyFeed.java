package cn.jy.ad.sdk.jyapi;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jy.ad.sdk.BaseAd;
import cn.jy.ad.sdk.model.VideoOption;

import java.util.List;
import java.util.Map;

public interface JyFeed extends BaseAd {

    int AD_MODE_UNKNOWN = 0;
    int AD_MODE_JYAD_SINGLETXT = 0x02000001;//运营填充网络广告 纯文字
    int AD_MODE_JYAD_SINGLEIMAGE = 0x02000002;//运营填充网络广告 图片
    int AD_MODE_JYAD_TXT_AND_IMAGE = 0x02000003;//运营填充网络广告 自定义
    int AD_MODE_CSJ_SMALL_IMAGE = 0x06000002;//穿山甲 小图片
    int AD_MODE_CSJ_LARGE_IMAGE = 0x06000003;//穿山甲 大图片
    int AD_MODE_CSJ_GROUP_IMAGE = 0x06000004;//穿山甲 组图（3图）
    int AD_MODE_CSJ_VERTICAL_IMAGE = 0x06000010;//穿山甲 竖版图（banner）
    int AD_MODE_YLH_TRIPLEIMAGE = 0x04000003;//优量汇 3图
    int AD_MODE_YLH_SINGLEIMAGE_AND_DOUBLETXT = 0x04000004;//优量汇 1图2文字
    int AD_MODE_YLH_DOUBLEIMAGE_AND_DOUBLETXT = 0x04000001;//优量汇 2图2文字
    int AD_MODE_BD_SINGLE_IMAGE = 0x10000002;//百度 单图
    int AD_MODE_BD_GROUP_IMAGE = 0x10000003;//百度 组图（3图）
    int AD_MODE_KS_SINGLE_IMAGE = 0x14000002;//快手 单图
    int AD_MODE_KS_GROUP_IMAGE = 0x14000003;//快手 组图（3图）
    int AD_MODE_VIDEO = 4;//视频


    Map<String, Object> getExtraInfo();

    /**
     * 图片url
     */
    String getImageUrl();

    /**
     * 多张图片地址
     */
    List<String> getImageUrls();

    /**
     * 广告描述
     */
    String getDesc();

    /**
     * Bitmap对象，或null，若获取失败
     */
    Bitmap getAdLogo();

    /**
     * 获取icon图片链接
     */
    String getAdLogoUrl();

    /**
     * 广告标题
     */
    String getTitle();

    /**
     * 创意类型
     */
    int getCreativeType();

    /**
     * 获取广告的交互类型
     */
    int getInteractionType();

    /**
     * 获取广告的价格
     */
    @Override
    int getEcpm();

    /**
     * 获取按钮的提示文字
     */
    String getButtonText();

    /**
     * 资质中的apk图标
     */
    String getIconUrl();

    /**
     * 开发者的名称
     */
    String getDeveloperName();

    /**
     * app的版本名称
     */
    String getAppVersion();

    /**
     * 资质中的文字
     */
    String getPermissionsInfo();

    /**
     * 资质中单独权限信息
     */
    Map<String, String> getPermissionsMap();

    /**
     * 资质中app包名
     */
    String getAppName();

    /**
     * 资质中apk的大小
     */
    long getAppPackageSize();

    /**
     * 隐私协议地址
     */
    String getPrivacyUrl();

    /**
     * 权限信息地址
     */
    String getPermissionsUrl();

    /**
     * 供应商信息地址
     */
    String getDescriptionUrl();

    /**
     * 供应商的icp备案
     */
    String getIcpNumber();

    /**
     * 广告素材中的宽（图片或视频的宽）
     * 自渲染时需要
     */
    int getWidth();

    /**
     * 广告素材中的高（图片或视频的高）
     */
    int getHeight();

    /**
     * 视频时长 单位毫秒
     * 自渲染时需要
     */
    int getDuration();

    /**
     * 获取下载信息
     */
    int getDownloadStatus();

    /**
     * 开始下载广告
     */
    void resumeAppDownload();

    /**
     * 暂停下载广告
     */
    void pauseAppDownload();


    /**
     * 下载进度
     *
     * @return 0~100, 或者-1，若无效
     */
    int getProgress();

    /**
     * 广告H5页面源码
     */
    String getHtmlSnippet();

    /**
     * 视频地址
     */
    String getVideoUrl();

    /**
     * 开始播放
     */
    void startVideo();

    //停止播放
    void stopVideo();

    //暂停播放
    void pauseVideo();

    //恢复播放
    void resumeVideo();

    void resume();

    /**
     * 视频View
     */
    View getVideoView();

    /**
     * 广告视频的宽度，如果是图片返回值为-1
     */
    int getVideoWidth();

    /**
     * 广告视频的高度，如果是图片返回值为-1
     */
    int getVideoHeight();

    int getUnionType();

    /**
     * 是否有效
     */
    boolean isValid();

    /**
     * 自注册点击view的接口
     *
     * @param container 提供广告变现、一定填充广告所需的 View 所在 ViewGroup
     * @param view      可点击的区域 View, 可以是container自身, 也可以是其任意子 View
     */
    void registerViewForInteraction(ViewGroup container, View view);

    /**
     * 自注册点击view的接口
     *
     * @param container 提供广告变现、一定填充广告所需的 View 所在 ViewGroup
     * @param view      可点击的区域 View, 可以是container自身, 也可以是其任意子 View
     * @param lp        添加到 container 中时的 LayoutParams
     */
    void registerViewForInteraction(ViewGroup container, View view, FrameLayout.LayoutParams lp);

    /**
     * 自注册点击view的接口
     *
     * @param container  提供广告变现、一定填充广告所需的 View 所在 ViewGroup
     * @param clickViews 可点击的区域 View List, 可以是container自身, 也可以是其任意子 View
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews);

    /**
     * 自注册点击view的接口
     *
     * @param container  提供广告变现、一定填充广告所需的 View 所在 ViewGroup
     * @param clickViews 可点击的区域 View List, 可以是container自身, 也可以是其任意子 View
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams lp);

    /**
     * 自注册视图中可点击区域和可触发广告关联的视图接口
     *
     * @param container      提供广告变现、一定填充广告所需的 View 所在 ViewGroup
     * @param clickViews     可点击的区域 View List, , 可以是container自身, 也可以是其任意子 View
     * @param creativeViews  触发广告交互的 View List, 可以是container自身, 也可以是其任意子 View
     */
    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews);

    /**
     * 自注册视图中可点击区域和可触发广告关联的视图接口
     *
     * @param container      提供广告变现、一定填充广告所需的 View 所在 ViewGroup
     * @param clickViews     可点击的区域 View List, , 可以是container自身, 也可以是其任意子 View
     * @param creativeViews  触发广告交互的 View List, 可以是container自身, 也可以是其任意子 View
     * @param lp             添加到 container 中时的 LayoutParams
     */
    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews, FrameLayout.LayoutParams lp);

    interface VideoListener {
        /**
         * 视频开始
         **/
        void onVideoStart();

        /**
         * 视频停止
         **/
        void onVideoStop();

        /**
         * 视频暂停
         **/
        void onVideoPause();

        /**
         * 视频恢复
         **/
        void onVideoResume();

        /**
         * 视频点击
         **/
        void onVideoClicked();

        /**
         * 视频播放完成
         **/
        void onVideoComplete();

        void onVideoError(int errorCode, String message);

        /**
         * 视频请求到
         **/
        void onVideoLoad();
    }


    interface DownloadStatus {
        int STATUS_UNKNOWN = 0;
        int STATUS_INSTALLED = 1;
        int STATUS_DOWNLOADING = 1 << 2;
        int STATUS_DOWNLOAD_FINISHED = 1 << 3;
        int STATUS_DOWNLOAD_FAILED = 1 << 4;
        int STATUS_DOWNLOAD_PAUSED = 1 << 5;
    }

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }

    /**
     * 状态改变
     **/
    interface StatusChangeListener {
        void onAdStatusChanged();
    }

    interface DownloadDialogCallBack {
        void onDownloadDialogClose();
    }

    /**
     * 创建的ViewBinder都是基于这个类型的
     */
    interface ViewBinder {
        /**
         * 创建根ViewGroup
         *
         * @return 新建的根ViewGroup
         */
        View getCustomNativeContainer();
    }

    /**
     * 设置视频播放监听
     */
    void setVideoListener(VideoListener mVideoListener);

    void setAdInteractionListener(AdInteractionListener listener);

    /**
     * 资质信息改变的回调
     */
    void setStatusChangeListener(StatusChangeListener mStatusChangeListener);

    /**
     * 设置dialog回调
     */
    void setDownloadDialogCallBack(DownloadDialogCallBack mCallBack);

    void setViewBinder(ViewBinder viewBinder);

    /**
     * 设置视频参数
     */
    void setVideoOption(VideoOption videoOption);


    /**
     * 销毁广告
     */
    void destroy();
}
