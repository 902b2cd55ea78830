/*
 * Wraps one server-to-server ad response (`AdInfoPoJo`) as a self-rendered native ad. The
 * constructor builds a video view when the creative is a video, and `createNativeMaterial` turns
 * the response into material. `render` attaches gesture overlays, the close handler, the exposure
 * listener and click handling to the host's views. `bindActionView` builds a gesture view (shake,
 * tilt, slide and similar) chosen by the response's hot type and the placement type. Every gesture
 * path ends the same way: it calls `performClick` on the first click view that is not a
 * `RainTextureView`, which sends the shared click flow in `adViewClickDispose` to report the
 * click, jump and fire the click event. Touch coordinates and timestamps are written into the
 * shared `AdInfoPoJo` so the click and display reports can read them.
 */
package com.fl.saas.s2s.mixNative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeCustomizeVideo;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bean.MediaReturnMaterialBean;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.BaseNativeAd;
import com.fl.saas.base.widget.FingerSlidingAndTwistingView;
import com.fl.saas.base.widget.FingerSlidingView;
import com.fl.saas.base.widget.NativeSlidingView;
import com.fl.saas.base.widget.RainTextureView;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.json.Yson;
import com.fl.saas.s2s.R;
import com.fl.saas.s2s.sdk.helper.AdInfoPoJo;
import com.fl.saas.s2s.sdk.helper.CacheListener;
import com.fl.saas.s2s.sdk.helper.CommJumpHelper;
import com.fl.saas.s2s.sdk.helper.CommReportHelper;
import com.fl.saas.s2s.sdk.util.AdConfigUtil;
import com.fl.saas.s2s.sdk.util.S2SVideoPlayListener;
import com.fl.saas.s2s.sdk.util.S2SVideoViewNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the bidding callback and as the action-view provider as well as the native ad, so bid
 * outcomes and gesture views change the same `AdInfoPoJo`.
 */
public class S2SNative extends BaseNativeAd<AdInfoPoJo> implements BiddingResult, ActionView {

    private static final String TAG = CommConstant.getClassTag("S2S", S2SNative.class);
    /**
     * Set once the first visible callback reports the impression; after that `bindNativeView` adds
     * no listener, so a second render cannot report again.
     */
    private boolean isReportExposure = false;

    /**
     * Stays null unless the response has a non-empty video URL and creative type 2;
     * `bindMediaViewClick` skips click binding when it is null.
     */
    private S2SVideoViewNew mediaView;
    /**
     * Null until `bindActionView` is called. `render` checks for null to decide whether to add its
     * own shake tips and layer-slide views, so calling `bindActionView` first stops those defaults
     * from being added.
     */
    private Type mType;
    private final AdSource mAdSource;
    private final CacheListener mCacheListener;
    /**
     * Shared target list for every gesture callback. Its first entry that is not a
     * `RainTextureView` is clicked by code to turn a gesture into an ad click.
     */
    private List<View> clickViews;

    /**
     * `mediaView` is built here, after `super`, so that later material creation and `render` can
     * use it.
     */
    protected S2SNative(Context context, AdInfoPoJo adInfo, AdSource adSource, CacheListener cacheListener) {
        super(context, adInfo);
        mAdSource = adSource;
        mCacheListener = cacheListener;
        createMediaView(adInfo);
    }

    @Override
    protected void init(AdInfoPoJo adInfoPoJo) {

    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    protected NativeMaterial createNativeMaterial(AdInfoPoJo adInfo) {
        return S2SMixNativeHandler.adInfoToNativeMaterial(adInfo, mediaView);
    }

    @Override
    public String getMaterialJson() {
        // Returns an empty string when no ad is held; otherwise it copies the creative's media,
        // text and link fields into a bean and serialises it with `Yson`.
        if (getNativeAd() != null) {
            AdInfoPoJo info = getNativeAd();
            MediaReturnMaterialBean bean = new MediaReturnMaterialBean();
            bean.setImageUrl(info.img_url);
            bean.setVideoUrl(info.video_url);
            bean.setWidth(info.width);
            bean.setHeight(info.height);
            bean.setIcon(info.logo_icon);
            bean.setTitle(info.title);
            bean.setDesc(info.description);
            bean.setDeeplinkUrl(info.deep_url);
            bean.setLandingPageUrl(info.click_url);
            bean.setDownloadUrl(info.download_url);
            return new Yson().toJson(bean);
        }
        return "";
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the Spread placement may have opened the download dialog through the shared jump
        // helper, so only that type dismisses it.
        if (this.mType == Type.Spread){
            CommJumpHelper.getInstance().dismissDownLoadDialog();
        }
    }

    @Override
    public void biddingResult(boolean success, int price, int secondPrice, int reason) {
        getNativeAdOpt().ifPresent(nativeAd -> {
            if (success) {
                //竞价成功
                if (price > 0) {
                    if (price <= nativeAd.price) {
                        nativeAd.price = price;
                    }
                }
                CommReportHelper.getInstance().reportApiBidSuccess(nativeAd);
            } else {
                //竞价失败
                if (price > 0) {
                    nativeAd.price = price;
                }
                CommReportHelper.getInstance().reportApiBidFail(nativeAd);
            }
        });
    }

    @Override
    protected void render(AdInfoPoJo adInfo, NativePrepareInfo prepareInfo) {
        AdInfoPoJo adInfoPoJo = getNativeAd();
        // Fails the render with an error event instead of binding listeners to a missing response.
        if (adInfoPoJo == null) {
            onAdFailedEvent(YdError.create(20401, "S2SMixNative render but AdInfoPoJo is null"));
            return;
        }
        // Kept in the field so that gesture callbacks registered earlier or later in this method
        // click the same list.
        this.clickViews = prepareInfo.getAllClickViews();
        // The built-in shake tips are shown only when the source asks for them, the device has an
        // accelerometer, and no action view was requested through `bindActionView`.
        if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null && DeviceUtil.deviceHasAccelerometerSensor) {
            // 开发者没有提供摇一摇view时，这里显示fl提供的shakeView
            final View shakeTipsView = getShakeTipsView();
            // The tips view is appended to the click views, so `bindClickViews` gives it the same
            // touch and click handling. When the host supplied no click views, it becomes the view
            // that the shake clicks.
            if (clickViews == null) clickViews = new ArrayList<>();
            clickViews.add(shakeTipsView);
            ShakeView shakeView = shakeTipsView.findViewById(R.id.yd_shark_view);
            shakeView.setCallback(false);
            // When a shake is detected, the first click view that is not a rain texture gets a
            // code-driven click, and the tips view then removes itself so it fires only once.
            shakeView.setShakeListener(adInfoPoJo.getShakeSpeed(), (shake_x, shake_y, shake_z) -> {

                if (null != clickViews && !clickViews.isEmpty()) {
                    for (View v : clickViews) {
                        if (v instanceof RainTextureView) {
                            continue;
                        }
                        v.performClick();
                        break;
                    }
                }
                ViewHelper.removeParent(shakeTipsView);
            });
            FrameLayout.LayoutParams shakeTipsViewPM = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shakeTipsViewPM.gravity = Gravity.CENTER;
            getNativeAdView().addView(shakeTipsView, shakeTipsViewPM);
        }
        // Layer slide uses the same rule as the shake tips: it is added full size over the ad only
        // when no action view type was set.
        if (mAdSource != null && mAdSource.isLayerSlide() && mType == null) {
            final NativeSlidingView slidingView = getFingerSlidingView(adInfoPoJo);
            getNativeAdView().addView(slidingView, ViewHelper.getMatchParent());
        }

        // The close view only raises the close event here; removing views is left to that event's
        // handlers.
        if (prepareInfo.getCloseView() != null) {
            prepareInfo.getCloseView().setOnClickListener(v -> {
                LogcatUtil.d(TAG, "onAdClose");
                onAdCloseEvent();
            });
        }

        // The media view has its own click listener because it also records playback progress
        // before the shared click flow. Exposure is bound before the click views, and the click
        // views include any tips view added above.
        bindMediaViewClick(prepareInfo.getActivity(), adInfoPoJo);
        bindNativeView(adInfoPoJo);
        bindClickViews(prepareInfo.getActivity(), clickViews, adInfoPoJo);
    }

    @Override
    public NativeCustomizeVideo getCustomizeVideo() {
        // Returns null for any ad that is not a video; the test is the same one `createMediaView`
        // uses, so a customised video is offered only where an internal video view would exist.
        AdInfoPoJo adInfoPoJo = getNativeAd();
        if (adInfoPoJo != null && !TextUtils.isEmpty(adInfoPoJo.video_url) && adInfoPoJo.creative.ctype == 2) {
            return new NativeCustomizeVideo() {
                @Override
                public void reportVideoAutoStart() {

                }

                @Override
                public void reportVideoError(long milliseconds, int what, int extra) {

                }

                @Override
                public void reportVideoBreak(long milliseconds) {

                }

                @Override
                public void reportVideoContinue(long milliseconds) {
                    CommReportHelper.getInstance().reportVideoContinue(adInfoPoJo);
                }

                @Override
                public void reportVideoFinish() {
                    CommReportHelper.getInstance().reportVideoEnd(adInfoPoJo, 0);
                    onAdVideoEndEvent();
                }

                @Override
                public void reportVideoStart(long duration) {
                    // The duration arrives in milliseconds and is stored in whole seconds, for
                    // example 15500 becomes 15. It is stored before the start report, which reads
                    // it.
                    adInfoPoJo.VIDEO_TIME = (int) (duration / 1000);
                    CommReportHelper.getInstance().reportVideoStart(adInfoPoJo, adInfoPoJo.VIDEO_TIME);
                    onAdVideoStartEvent();
                }

                @Override
                public void reportVideoStart() {

                }

                @Override
                public void reportVideoFirst() {
                    CommReportHelper.getInstance().reportVideoFirst(adInfoPoJo);
                }

                @Override
                public void reportVideoThird() {
                    CommReportHelper.getInstance().reportVideoThird(adInfoPoJo);
                }

                @Override
                public void reportVideomMidpoint() {
                    CommReportHelper.getInstance().reportVideomMidpoint(adInfoPoJo);
                }

                @Override
                public void reportVideoPause(long life) {
                    CommReportHelper.getInstance().reportVideoPause(adInfoPoJo);
                }

                @Override
                public String getVideoUrl() {
                    return adInfoPoJo.video_url;
                }

                @Override
                public void reportVideoStartError(int what, int extra) {

                }
            };
        }
        return null;
    }

    @Override
    public View bindActionView(Type type) {
        mType = type;
        View actionView = null;
        AdInfoPoJo adInfoPoJo = getNativeAd();
        if (adInfoPoJo != null && adInfoPoJo.isHotArea()) {
            // The shake views are built only on devices with an accelerometer; with none, no other
            // branch is tried for this hot type and the result is null.
            if (adInfoPoJo.getHotType() == 2 && DeviceUtil.deviceHasAccelerometerSensor) { // 摇一摇
                if (type == Type.Spread) {
                    actionView = getSpreadShakesView();
                    if (actionView != null) {
                        // The Spread shake view is 280 by 80 dp, or 320 by 100 dp when
                        // `scale_type` is not zero. It sits centred at the bottom with a 30 dp
                        // bottom margin.
                        int w = DeviceUtil.dip2px(280);
                        int h = DeviceUtil.dip2px(80);
                        FrameLayout.LayoutParams fParams = null;
                        if (adInfoPoJo.scale_type != 0) {
                            w = DeviceUtil.dip2px(320);
                            h = DeviceUtil.dip2px(100);
                            fParams = new FrameLayout.LayoutParams(w, h);
                        } else {
                            fParams = new FrameLayout.LayoutParams(w, h);
                        }
                        fParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        fParams.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
                        actionView.setLayoutParams(fParams);
                    }
                } else if (type == Type.Interstitial) {
                    // 插屏
                    actionView = getInterstitalShakesView();
                } else if (type == Type.Template || type == Type.Banner) {
                    // 模板 、 banner
                    actionView = getTemplateShakesView();
                }

                // Stops here when the placement type has no shake view or the factory returned
                // null, so `handleSharkView` is never given a null view.
                if (actionView == null) {
                    return null;
                }
                handleSharkView(actionView, type, adInfoPoJo);
            } else if (adInfoPoJo.getHotType() == 1) {
                // 原地听
                if (type == Type.Spread) {
                    // The tips view is returned directly without a gesture listener; other
                    // placements fall through and get null.
                    return getTipsView(adInfoPoJo.scale_type);
                }
            } else if (adInfoPoJo.getHotType() == 4 && DeviceUtil.deviceHasAccelerometerSensor) {
                // 倾斜
                if (type == Type.Spread) {
                    actionView = getSpreadInlineView();
                    // A height of zero or less is replaced by 900 dp in pixels. The view is 20% of
                    // that height, 30% when `scale_type` is 1 and 40% when it is 2. For a 2000 px
                    // screen that gives 400, 600 or 800 px.
                    int mobileHeight = DeviceUtil.getMobileHeight();
                    double mobileDouble = mobileHeight <= 0 ? DeviceUtil.dip2px(900) : mobileHeight;
                    int viewHeight = (int) (mobileDouble * 0.2);
                    if (adInfoPoJo.scale_type == 1) {
                        viewHeight = (int) (mobileDouble * 0.30);
                    } else if (adInfoPoJo.scale_type == 2) {
                        viewHeight = (int) (mobileDouble * 0.40);
                    }
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                    fParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    actionView.setLayoutParams(fParams);
                    handleInclineView(actionView, type, adInfoPoJo);
                }
            } else if (adInfoPoJo.getHotType() == 5) {
                // 上下滑
                if (type == Type.Spread) {
                    // A slide clicks the first click view that is not a rain texture. Down and up
                    // events store the touch point relative to the gesture view, the point on
                    // screen and the time, in the same fields a normal touch fills.
                    actionView = getSpreadSlidingView(adInfoPoJo.scale_type, adInfoPoJo.getShakeSpeed(), new FingerSlidingView.SlidingListener() {
                        @Override
                        public void onSliding() {
                            if (null != clickViews && !clickViews.isEmpty()) {
                                for (View v : clickViews) {
                                    if (v instanceof RainTextureView) {
                                        continue;
                                    }
                                    v.performClick();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onDown(int x, int y, View view) {
                            AdInfoPoJo nativeAd = S2SNative.this.getNativeAd();
                            if (nativeAd == null) {
                                return;
                            }
                            nativeAd.down_x = x;
                            nativeAd.down_y = y;
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            // Absolute coordinates add the view's position on screen to the local
                            // touch point. A touch at 10,20 in a view placed at 0,1500 is stored
                            // as 10,1520.
                            nativeAd.abs_down_x = nativeAd.down_x + location[0];
                            nativeAd.abs_down_y = nativeAd.down_y + location[1];
                            nativeAd.DOWN_TIME = System.currentTimeMillis();
                        }

                        @Override
                        public void onUp(int x, int y, View view) {
                            AdInfoPoJo nativeAd = S2SNative.this.getNativeAd();
                            if (nativeAd == null) {
                                return;
                            }
                            nativeAd.up_x = x;
                            nativeAd.up_y = y;
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            nativeAd.abs_up_x = nativeAd.up_x + location[0];
                            nativeAd.abs_up_y = nativeAd.up_y + location[1];
                            nativeAd.UP_TIME = System.currentTimeMillis();
                        }
                    });
                }
            } else if (adInfoPoJo.getHotType() == 6 && DeviceUtil.deviceHasAccelerometerSensor) {
                // 区域摇
                if (type == Type.Spread) {
                    // Uses the same height rule as the tilt view but anchors only to the bottom
                    // and clears all margins. The shake listener is attached through
                    // `handleSharkView`, so the view stays after it fires on Spread.
                    actionView = getAreaShakesView();
                    int mobileHeight = DeviceUtil.getMobileHeight();
                    double mobileDouble = mobileHeight <= 0 ? DeviceUtil.dip2px(900) : mobileHeight;
                    int viewHeight = (int) (mobileDouble * 0.2);
                    if (adInfoPoJo.scale_type == 1) {
                        viewHeight = (int) (mobileDouble * 0.30);
                    } else if (adInfoPoJo.scale_type == 2) {
                        viewHeight = (int) (mobileDouble * 0.40);
                    }
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                    fParams.gravity = Gravity.BOTTOM;
                    fParams.setMargins(0, 0, 0, 0);
                    actionView.setLayoutParams(fParams);
                    handleSharkView(actionView, type, adInfoPoJo);
                }
            } else if (adInfoPoJo.getHotType() == 7 && DeviceUtil.deviceHasAccelerometerSensor) {
                if (type == Type.Spread) {
                    // Same touch recording and click dispatch as the up/down slide branch, but it
                    // also requires an accelerometer and uses the combined slide-and-twist view.
                    actionView = getSpreadSlidingTwistingView(adInfoPoJo.scale_type, true, adInfoPoJo.getShakeSpeed(), new FingerSlidingAndTwistingView.SlidingListener() {
                        @Override
                        public void onSliding() {
                            if (null != clickViews && !clickViews.isEmpty()) {
                                for (View v : clickViews) {
                                    if (v instanceof RainTextureView) {
                                        continue;
                                    }
                                    v.performClick();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onDown(int x, int y, View view) {
                            AdInfoPoJo nativeAd = S2SNative.this.getNativeAd();
                            if (nativeAd == null) {
                                return;
                            }
                            nativeAd.down_x = x;
                            nativeAd.down_y = y;
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            nativeAd.abs_down_x = nativeAd.down_x + location[0];
                            nativeAd.abs_down_y = nativeAd.down_y + location[1];
                            nativeAd.DOWN_TIME = System.currentTimeMillis();
                        }

                        @Override
                        public void onUp(int x, int y, View view) {
                            AdInfoPoJo nativeAd = S2SNative.this.getNativeAd();
                            if (nativeAd == null) {
                                return;
                            }
                            nativeAd.up_x = x;
                            nativeAd.up_y = y;
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            nativeAd.abs_up_x = nativeAd.up_x + location[0];
                            nativeAd.abs_up_y = nativeAd.up_y + location[1];
                            nativeAd.UP_TIME = System.currentTimeMillis();
                        }
                    });
                }
            } else if (adInfoPoJo.getHotType() == 8) {
                // This hot type gets the finger sliding overlay for any placement type, with no
                // sensor check.
                actionView = getFingerSlidingView(adInfoPoJo);
            }
        }
        return actionView;
    }

    private void createMediaView(AdInfoPoJo adInfo) {
        // Creates the view only once and only for video creatives with a URL. Playback start and
        // completion are forwarded as ad video events, and playback errors raise no event.
        if (adInfo != null && mediaView == null && !TextUtils.isEmpty(adInfo.video_url) && adInfo.creative.ctype == 2) {
            mediaView = new S2SVideoViewNew(getContext());
            mediaView.setVideo(adInfo);
            mediaView.setVideoPlayListener(new S2SVideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                    onAdVideoStartEvent();
                }

                @Override
                public void onVideoPlayError(int code, int reason) {
                }

                @Override
                public void onVideoPlayComplete() {
                    onAdVideoEndEvent();
                }
            });
        }
    }

    private void adViewClickDispose(Activity activity, AdInfoPoJo adInfo) {
        // The jump type is resolved before the report so the click report and the clicked event
        // carry it. The jump runs only when an activity was supplied, but the click is still
        // reported and the event still fires without one.
        int jumpType = AdConfigUtil.getClickType(activity, adInfo);
        if (adInfo != null) {
            adInfo.type = jumpType;
        }
        CommReportHelper.getInstance().reportClick(adInfo);
        Optional.ofNullable(activity).ifPresent(a ->
                CommJumpHelper.getInstance().jump(activity, adInfo)
        );
        // The creative id is copied to the ad source only when the response has a non-empty one,
        // so an earlier id is not cleared.
        if (adInfo != null && adInfo.creative != null && !TextUtils.isEmpty(adInfo.creative.cid)) {
            mAdSource.creative_id = adInfo.creative.cid;
        }
        onAdClickedEvent(jumpType);
    }

    /**
     * Each view gets a touch listener that records press and release positions and times, and a
     * click listener that runs the shared click flow.
     */
    private void bindClickViews(Activity activity, List<View> clickViews, AdInfoPoJo adInfo) {
        this.clickViews = clickViews;
        for (View clickView : clickViews) {
            clickView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adInfo.down_x = (int) event.getX();
                    adInfo.down_y = (int) event.getY();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    adInfo.abs_down_x = adInfo.down_x + location[0];
                    adInfo.abs_down_y = adInfo.down_y + location[1];
                    adInfo.DOWN_TIME = System.currentTimeMillis();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    adInfo.up_x = (int) event.getX();
                    adInfo.up_y = (int) event.getY();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    adInfo.abs_up_x = adInfo.up_x + location[0];
                    adInfo.abs_up_y = adInfo.up_y + location[1];
                    adInfo.UP_TIME = System.currentTimeMillis();
                }
                // Returning false leaves the touch unconsumed, so the view's normal click handling
                // still runs after the coordinates are recorded.
                return false;
            });
            ViewHelper.onSingleClickListener(clickView, view -> {
                adViewClickDispose(activity, adInfo);
            });
        }
    }

    private void bindMediaViewClick(Activity activity, AdInfoPoJo adInfo) {
        if (mediaView == null) {
            return;
        }
        mediaView.setOnClickListener(view -> {
            // The click report gets the video position at click time in both milliseconds and
            // whole seconds, for example 12345 and 12.
            adInfo.PROGRESS = mediaView.getProgress();
            adInfo.PROGRESS_SEC = mediaView.getProgress() / 1000;
            adViewClickDispose(activity, adInfo);
        });
    }

    /**
     * 绑定NativeAdView上的曝光事件
     */
    private void bindNativeView(AdInfoPoJo adInfo) {
        // Once an impression has been reported, no new visibility listener is registered.
        if (isReportExposure) return;

        getNativeAdView().setOnVisibilityChanged(visible -> {
            if (!isReportExposure && visible) {
                // The listener is removed and the flag set before any reporting, so later
                // visibility changes cannot report the impression twice.
                getNativeAdView().unOnVisibilityChanged();
                isReportExposure = true;
                // The measured on-screen size of the ad view is saved for the display report,
                // which also states whether the ad came from cache.
                adInfo.realWidth = getNativeAdView().getWidth();
                adInfo.realHeight = getNativeAdView().getHeight();
                CommReportHelper.getInstance().reportDisplay(adInfo, mCacheListener.isCache());
                onAdImpressedEvent();
                if (adInfo != null && adInfo.creative != null && !TextUtils.isEmpty(adInfo.creative.cid)) {
                    mAdSource.creative_id = adInfo.creative.cid;
                }
            }
        });
    }

    private void handleSharkView(View shakesView, Type type, AdInfoPoJo adInfo) {
        // Stores the three shake components on the ad before clicking, so the click report can
        // include them. Non-Spread views remove themselves after firing; the Spread view stays in
        // place.
        listenShakeView(shakesView, false, type, adInfo.getShakeSpeed(), (shake_x, shake_y, shake_z) -> {
            adInfo.shake_x = shake_x;
            adInfo.shake_y = shake_y;
            adInfo.shake_z = shake_z;
            if (null != clickViews && !clickViews.isEmpty()) {
                for (View v : clickViews) {
                    if (v instanceof RainTextureView) {
                        continue;
                    }
                    v.performClick();
                    break;
                }
            }
            if (type != Type.Spread) {
                ViewHelper.removeParent(shakesView);
            }
        });
    }

    private void handleInclineView(View shakesView, Type type, AdInfoPoJo adInfo) {
        // Works the same way as `handleSharkView` but listens for tilt through
        // `listenInclineView`, storing the tilt readings in the same shake fields.
        listenInclineView(shakesView, false, type, adInfo.getShakeSpeed(), (shake_x, shake_y, shake_z) -> {
            adInfo.shake_x = shake_x;
            adInfo.shake_y = shake_y;
            adInfo.shake_z = shake_z;
            if (null != clickViews && !clickViews.isEmpty()) {
                for (View v : clickViews) {
                    if (v instanceof RainTextureView) {
                        continue;
                    }
                    v.performClick();
                    break;
                }
            }
            if (type != Type.Spread) {
                ViewHelper.removeParent(shakesView);
            }
        });
    }

    private NativeSlidingView getFingerSlidingView(AdInfoPoJo adInfo) {
        // After a slide the overlay clicks the first click view that is not a rain texture and
        // removes itself. Touch positions are turned into screen coordinates using the overlay's
        // own location.
        final NativeSlidingView fSlidingView = new NativeSlidingView(getContext());
        fSlidingView.setSlidingListener(new NativeSlidingView.SlidingListener() {
            @Override
            public void onSliding() {
                if (null != clickViews && !clickViews.isEmpty()) {
                    for (View v : clickViews) {
                        if (v instanceof RainTextureView) {
                            continue;
                        }
                        v.performClick();
                        break;
                    }
                }
                ViewHelper.removeParent(fSlidingView);
            }

            @Override
            public void onDown(int x, int y) {
                if (adInfo == null) return;
                adInfo.down_x = x;
                adInfo.down_y = y;
                int[] location = new int[2];
                fSlidingView.getLocationOnScreen(location);
                adInfo.abs_down_x = adInfo.down_x + location[0];
                adInfo.abs_down_y = adInfo.down_y + location[1];
                adInfo.DOWN_TIME = System.currentTimeMillis();
            }

            @Override
            public void onUp(int x, int y) {
                if (adInfo == null) return;
                adInfo.up_x = x;
                adInfo.up_y = y;
                int[] location = new int[2];
                fSlidingView.getLocationOnScreen(location);
                adInfo.abs_up_x = adInfo.up_x + location[0];
                adInfo.abs_up_y = adInfo.up_y + location[1];
                adInfo.UP_TIME = System.currentTimeMillis();
            }
        });
        // The view is built after the listener is set. The flag passed in is true only when the
        // response's `display_mask` is 1.
        fSlidingView.createView(adInfo.display_mask == 1);
        return fSlidingView;
    }

}
