package com.fl.saas.base.innterNative;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeEventListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.rest.ReportHelper;
import com.fl.saas.base.widget.FingerSlidingAndTwistingView;
import com.fl.saas.base.widget.FingerSlidingView;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.s2s.R;

/**
 * The base of a network's native ad: it keeps the network's ad object, renders into the app's
 * NativeAdView, reports exposure and click of its ad source, hands events to the app's listener
 * and builds the action areas (shake, slide, twist) its subclass asks for.
 */
public abstract class BaseNativeAd<T> implements NativeAd {

    private final Context context;
    private final T nativeAd;
    private NativeAdView nativeAdView;
    private NativeEventListener listener;
    private NativeMaterial material;
    private AdSource adSource;
    private int ecpm;

    protected BaseNativeAd(Context context, T nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
        init(nativeAd);
    }

    protected abstract void init(T nativeAd);

    protected abstract NativeMaterial createNativeMaterial(T nativeAd);

    protected abstract void render(T nativeAd, NativePrepareInfo prepareInfo);

    /** The ad source the ad was loaded from, whose exposure and click are reported; and its price. */
    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
        this.ecpm = adSource.getPrice();
    }

    @Override
    public NativeMaterial getAdMaterial() {
        if (material == null) {
            material = createNativeMaterial(nativeAd);
        }
        return material;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public void renderAdContainer(NativeAdView container, View contentView) {
        nativeAdView = container;
        if (contentView != null && contentView.getParent() != container) {
            ViewHelper.removeParent(contentView);
            container.addView(contentView);
        }
    }

    @Override
    public void prepare(NativePrepareInfo prepareInfo) {
        if (nativeAdView == null) {
            nativeAdView = new NativeAdView(context);
        }
        if (adSource != null) {
            ReportHelper.getInstance().reportRequestShow(adSource);
        }
        render(nativeAd, prepareInfo);
    }

    @Override
    public void setNativeEventListener(NativeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void biddingResultUpload(boolean isWin, int price, int secondPrice) {
        if (this instanceof BiddingResult) {
            ((BiddingResult) this).biddingResult(isWin, price, secondPrice, 0);
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }

    protected Context getContext() {
        return context;
    }

    protected T getNativeAd() {
        return nativeAd;
    }

    protected Optional<T> getNativeAdOpt() {
        return Optional.ofNullable(nativeAd);
    }

    protected NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    protected void onAdImpressedEvent() {
        if (adSource != null) {
            ReportHelper.getInstance().reportDisplay(adSource);
        }
        Optional.ofNullable(listener).ifPresent(l -> l.onAdImpressed(nativeAdView));
    }

    protected void onAdClickedEvent(int jumpType) {
        if (adSource != null) {
            ReportHelper.getInstance().reportClick(adSource);
        }
        Optional.ofNullable(listener).ifPresent(l -> l.onAdClicked(nativeAdView));
    }

    protected void onAdCloseEvent() {
        Optional.ofNullable(listener).ifPresent(l -> l.onAdClose(nativeAdView));
    }

    protected void onAdVideoStartEvent() {
        Optional.ofNullable(listener).ifPresent(l -> l.onAdVideoStart(nativeAdView));
    }

    protected void onAdVideoEndEvent() {
        Optional.ofNullable(listener).ifPresent(l -> l.onAdVideoEnd(nativeAdView));
    }

    protected void onAdFailedEvent(YdError error) {
        Optional.ofNullable(listener).ifPresent(l -> l.onAdFailed(nativeAdView, error));
    }

    // ---- action areas ----

    private TextView tip(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /** A frame with a hint and a ShakeView (id yd_shark_view), in shake or incline mode. */
    private View shakeArea(String text, boolean incline) {
        FrameLayout frame = new FrameLayout(context);
        ShakeView shakeView = new ShakeView(context);
        shakeView.setId(R.id.yd_shark_view);
        shakeView.setIncline(incline);
        frame.addView(shakeView, ViewHelper.getMatchParent());
        frame.addView(tip(text), ViewHelper.getMatchParent());
        return frame;
    }

    protected View getShakeTipsView() {
        return shakeArea("摇一摇 了解更多", false);
    }

    protected View getSpreadShakesView() {
        return shakeArea("摇一摇 跳转详情页或第三方应用", false);
    }

    protected View getInterstitalShakesView() {
        return shakeArea("摇一摇 了解更多", false);
    }

    protected View getTemplateShakesView() {
        return shakeArea("摇一摇", false);
    }

    protected View getAreaShakesView() {
        return shakeArea("摇动手机 跳转详情页或第三方应用", false);
    }

    protected View getSpreadInlineView() {
        return shakeArea("倾斜手机 跳转详情页或第三方应用", true);
    }

    protected View getTipsView(int scaleType) {
        TextView tv = tip("点击跳转详情页或第三方应用");
        tv.setBackgroundColor(0x80000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = scaleType == 0 ? 120 : 200;
        tv.setLayoutParams(lp);
        return tv;
    }

    protected View getSpreadSlidingView(int scaleType, int sensitivity, FingerSlidingView.SlidingListener listener) {
        return new FingerSlidingView(context, sensitivity, listener);
    }

    protected View getSpreadSlidingTwistingView(int scaleType, boolean twist, int sensitivity, FingerSlidingAndTwistingView.SlidingListener listener) {
        return new FingerSlidingAndTwistingView(context, twist, sensitivity, listener);
    }

    protected void listenShakeView(View view, boolean callback, ActionView.Type type, int sensitivity, ShakeView.OnShakeListener listener) {
        ShakeView shakeView = view.findViewById(R.id.yd_shark_view);
        if (shakeView != null) {
            shakeView.setCallback(callback);
            shakeView.setShakeListener(sensitivity, listener);
        }
    }

    protected void listenInclineView(View view, boolean callback, ActionView.Type type, int sensitivity, ShakeView.OnShakeListener listener) {
        listenShakeView(view, callback, type, sensitivity, listener);
    }
}
