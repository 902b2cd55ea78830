/*
 * Declares the deprecated contract for a native, self-rendered ad. Getters expose the creative's
 * text, image URLs, media size, video data and app-download qualification details, while control
 * methods drive video playback and app download. The caller builds its own layout and passes the
 * container and clickable views to one of the registerViewForInteraction overloads. Events then
 * come back through the nested listener interfaces given to the setters near the end. Integer
 * codes from getCreativeType, getInteractionType and getDownloadStatus can be compared with the
 * constants declared here, and getUnionType tells which ad network supplied the ad.
 */
package cn.jy.ad.sdk.ads.nativ;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jy.ad.sdk.BaseAd;
import cn.jy.ad.sdk.model.VideoOption;

import java.util.List;
import java.util.Map;

@Deprecated
public interface NativeAd extends BaseAd {

    /**
     * Creative-type codes. The constants for one network share their leading hex digits and differ
     * only in the low digits, for example the four CSJ values 0x06000002, 0x06000003, 0x06000004
     * and 0x06000010. UNKNOWN is 0 and VIDEO is the small value 4.
     */
    int CREATIVE_TYPE_UNKNOWN = 0;
    int CREATIVE_TYPE_ADX_TXT = 0x02000001;//运营填充网络广告 纯文字
    int CREATIVE_TYPE_ADX_IMG = 0x02000002;//运营填充网络广告 图片
    int CREATIVE_TYPE_ADX_HYBRID = 0x02000003;//运营填充网络广告 自定义
    int CREATIVE_TYPE_CSJ_SMALL_IMG = 0x06000002;//穿山甲 小图片
    int CREATIVE_TYPE_CSJ_LARGE_IMG = 0x06000003;//穿山甲 大图片
    int CREATIVE_TYPE_CSJ_GROUP_IMG = 0x06000004;//穿山甲 组图（3图）
    int CREATIVE_TYPE_CSJ_VERTICAL_IMG = 0x06000010;//穿山甲 竖版图（banner）
    int CREATIVE_TYPE_GDT_3IMAGE = 0x04000003;//优量汇 3图
    int CREATIVE_TYPE_GDT_1IMAGE_2TEXT = 0x04000004;//优量汇 1图2文字
    int CREATIVE_TYPE_GDT_2IMAGE_2TEXT = 0x04000001;//优量汇 2图2文字
    int CREATIVE_TYPE_BAIDU_SINGLE_IMG = 0x10000002;//百度 单图
    int CREATIVE_TYPE_BAIDU_GROUP_IMG = 0x10000003;//百度 组图（3图）
    int CREATIVE_TYPE_KS_SINGLE_IMG = 0x14000002;//快手 单图
    int CREATIVE_TYPE_KS_GROUP_IMG = 0x14000003;//快手 组图（3图）
    int CREATIVE_TYPE_VIDEO = 4;//视频
    /**
     * 未知
     */
    int INTERACTION_TYPE_UNKNOWN = 0;
    /**
     * 浏览器打开
     */
    int INTERACTION_TYPE_BROWSER = 1;
    /**
     * app 下载
     */
    int INTERACTION_TYPE_DOWNLOAD = 2;

    Map<String, Object> getExtraInfo();

    /**
     * 获取图片url
     *
     * @return 图片url
     */
    String getImageUrl();

    /**
     * 获取多张图片地址
     */
    List<String> getImageUrls();

    /**
     * 获取描述
     *
     * @return 广告描述
     */
    String getDesc();

    /**
     * 获取icon图片
     *
     * @return icon图片的Bitmap对象，或null，若获取失败
     */
    Bitmap getAdLogo();

    /**
     * 获取icon图片链接
     *
     * @return icon图片的链接
     */
    String getAdLogoUrl();

    /**
     * 获取标题
     *
     * @return 广告标题
     */
    String getTitle();

    /**
     * 获取创意类型
     *
     * @return 创意类型
     */
    int getCreativeType();

    /**
     * 获取广告的交互类型
     *
     * @return 广告的交互类型:
     * {@link AdInteractionType#INTERACTION_TYPE_BROWSER},
     * {@link AdInteractionType#INTERACTION_TYPE_DOWNLOAD}
     */
    int getInteractionType();

    /**
     * 获取广告的价格
     *
     * @return ecpm（千次展现收益）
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
    public int getWidth();

    /**
     * 广告素材中的高（图片或视频的高）
     */
    public int getHeight();

    /**
     * 视频时长 单位毫秒
     * 自渲染时需要
     */
    public int getDuration();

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
     * 视频广告中的插屏类广告需要用该字段进行H5广告的渲染
     *
     * @return 广告H5页面源码
     */
    String getHtmlSnippet();

    /**
     * 视频地址
     */
    String getVideoUrl();


    /**
     * 设置视频参数
     */
    void setVideoOption(VideoOption videoOption);

    //开始播放
    void startVideo();

    //停止播放
    void stopVideo();

    //暂停播放
    void pauseVideo();

    //恢复播放
    void resumeVideo();

    //视频View
    View getVideoView();

    /**
     * 广告视频的宽度，如果是图片返回值为-1
     */
    int getVideoWidth();

    /**
     * 广告视频的高度，如果是图片返回值为-1
     */
    int getVideoHeight();

    /**
     * Names the ad network that supplied an ad. getUnionType returns a value of this enum here,
     * and SplashAd reuses the same enum.
     */
    enum UnionType {
        UNKNOWN,
        ADX,
        GDT,
        CSJ,
        KS,
        BAIDU,
        JD,
        HUAWEI,
        YKY,
        GM,
        IQY,
        SIG
    }

    UnionType getUnionType();

    /**
     * 自注册点击事件接口
     * @param container
     * @param mNativeView
     */
    void registerViewForInteraction(ViewGroup container, View mNativeView);

    /**
     * Each overload without LayoutParams has a twin that adds a FrameLayout.LayoutParams argument.
     * Otherwise the overloads differ only in whether one native view is passed or lists of click
     * views and creative views.
     */
    void registerViewForInteraction(ViewGroup container, View mNativeView, FrameLayout.LayoutParams lp);

    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews);

    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews, FrameLayout.LayoutParams lp);

    /**
     * Takes clickViews and creativeViews as separate lists, so the two groups of views can be
     * registered in different roles.
     */
    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews);

    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews, FrameLayout.LayoutParams lp);


    /**
     * Receives video playback events and is registered through setNativeVideoListener.
     * onVideoError passes a primary and an extra integer code along with a message.
     */
    interface NativeVideoListener {
        void onVideoStart();

        void onVideoStop();

        void onVideoPause();

        void onVideoResume();

        void onVideoClicked();

        void onVideoComplete();

        void onVideoError(int errorCode, int extraCode, String message);

        void onVideoLoad();
    }

    /**
     * Status codes for app downloads. UNKNOWN is 0 and each other status is a distinct power of
     * two (1, 4, 8, 16, 32), so no two statuses share a bit.
     */
    interface DownloadStatus {
        int STATUS_UNKNOWN = 0;
        int STATUS_INSTALLED = 1;
        int STATUS_DOWNLOADING = 1 << 2;
        int STATUS_DOWNLOAD_FINISHED = 1 << 3;
        int STATUS_DOWNLOAD_FAILED = 1 << 4;
        int STATUS_DOWNLOAD_PAUSED = 1 << 5;
    }

    /**
     * 状态改变
     **/
    interface NativeStatusChangeListener {
        /**
         * Registered through setNativeStatusChangeListener. The callback carries no arguments, so
         * the changed values must be read back through the getters.
         */
        void onAdStatusChanged();
    }

    interface DownloadDialogCallBack {
        /**
         * Reports only that the download dialog closed. It is set through
         * setDownloadDialogCallBack.
         */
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
    void setNativeVideoListener(NativeVideoListener mNativeVideoListener);


    /**
     * 资质信息改变的回调
     */
    void setNativeStatusChangeListener(NativeStatusChangeListener mStatusChangeListener);

    /**
     * 设置dialog回调
     */
    void setDownloadDialogCallBack(DownloadDialogCallBack mCallBack);

    /**
     * The binder supplies the root container through ViewBinder.getCustomNativeContainer.
     */
    void setViewBinder(ViewBinder viewBinder);

    /**
     * 销毁广告
     */
    void destroy();

    void resume();
}
