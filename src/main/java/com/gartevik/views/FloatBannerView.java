/*
 * Shows ads loaded through AdSdkAdapter as a floating, self-rotating carousel over a web page, and
 * reports each ad's result to page JavaScript. setWebView must come first, because loadAd and
 * every report path use the web view. createFloatAds makes the view visible, shifts it off-screen
 * and reads the callback and delay. loadAd keeps one FloatAdEntry per ad in adItems. Load and
 * render callbacks wrap each ad view in a container and schedule refreshViews, which moves
 * tall-enough ads into itemList and builds or grows the ViewPager. Move requests made before the
 * pager exists, or during an animation, wait in pendingMove. destroyFloatAds releases everything
 * so the cycle can start again.
 */
package com.gartevik.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartevik.R;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.ad.AdInfo;
import com.gartevik.ad.AdReportManager;
import com.gartevik.ad.AdSdkAdapter;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.EventCenter;
import com.gartevik.utils.FlagHolder;
import com.gartevik.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatBannerView extends FrameLayout implements AdSdkAdapter.AdListener, ViewPager.OnPageChangeListener {

    /**
     * Created lazily by the first refreshViews that finds a ready ad; null means nothing is shown
     * yet or the ads were destroyed, and several methods treat it as that flag.
     */
    private ScrollableViewPager viewPager;
    /**
     * Ads still loading or not yet tall enough, keyed by ad id; an entry leaves when refreshViews
     * moves it into itemList or when a failure removes it.
     */
    private Map<String, FloatAdEntry> adItems = new HashMap<>();
    /**
     * Ads shown as pages, in the order refreshViews accepted them; the pager position modulo this
     * list's size picks the entry.
     */
    private List<FloatAdEntry> itemList = new ArrayList<>();
    private DurationScroller scroller;
    private String callback;
    /**
     * Milliseconds between automatic page switches; createFloatAds overwrites it and uses 3000
     * when the key is absent.
     */
    private long delay = 2000L;
    private CommonWebView webView;
    private Paint indicatorPaint;
    private ValueAnimator translateAnimator;
    /**
     * Set by animateTo and read by its update listener, which is why they are fields rather than
     * locals.
     */
    private int offsetX, offsetY;
    /**
     * Latest move request that could not run yet; each deferred call overwrites it, so only the
     * last one is replayed.
     */
    private String pendingMove;

    // 1: switch to the next page, 2: refresh the ad views
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With more than one ad the count is Integer.MAX_VALUE, so adding one never
                    // runs past the end; ViewPager clamps the index when there is a single ad.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    break;
                case 2:
                    refreshViews();
                    break;
            }
        }
    };

    public FloatBannerView(Context context) {
        super(context);
        setClickable(false);
    }

    public FloatBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }

    public FloatBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
    }

    /**
     * 显示广告内容
     */
    private void refreshViews() {
        // An explicit iterator so accepted entries can be removed from the map while it is being
        // walked.
        Iterator<Map.Entry<String, FloatAdEntry>> iterator = adItems.entrySet().iterator();
        int maxHeight = 0;
        while (iterator.hasNext()) {
            FloatAdEntry entry = iterator.next().getValue();
            if (entry.getLayout() == null) {
                continue;
            }
            int height = entry.getLayout().getHeight();
            // Containers shorter than 50dp, including ones with height 0, stay in adItems for a
            // later pass.
            if (height < CommonUtils.dpToPx(50.0F)) {
                continue;
            }
            if (maxHeight < height) {
                maxHeight = height;
            }
            // Taken out of this frame because the pager adapter adds the same layout to the pager,
            // and a view can have only one parent.
            removeView(entry.getLayout());
            itemList.add(entry);
            iterator.remove();
        }
        // Nothing was accepted, so the method returns before the retry below; short ads are
        // revisited only when attachAdView schedules message 2 again.
        if (maxHeight <= 0) {
            return;
        }
        // First accepted batch: the pager is sized to the tallest ad and the carousel timer
        // starts.
        if (viewPager == null) {
            viewPager = new ScrollableViewPager(getContext());
            addView(viewPager, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, maxHeight));
            viewPager.setAdapter(new FloatAdPagerAdapter());
            scroller = new DurationScroller(getContext(), new AccelerateDecelerateInterpolator());
            scroller.setScrollDuration(500);
            // Replace the pager's scroller to control the page switch duration
            try {
                // mScroller is private to ViewPager, so it is replaced by reflection. On failure
                // the default scroll speed stays, while the timer still adds DurationScroller's
                // duration.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewPager, scroller);
            } catch (Throwable e) {
                // Ignore error
            }
            viewPager.addOnPageChangeListener(this);
            handler.sendEmptyMessageDelayed(1, delay);
            // Replays a move that arrived before the pager existed.
            if (StringUtils.isNotEmpty(pendingMove)) {
                moveFloatAds(pendingMove);
                pendingMove = null;
            }
        } else {
            FrameLayout.LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
            // The height only grows: a 120px pager meeting a 150px ad becomes 150px, while a 90px
            // ad leaves it unchanged.
            if (params.height < maxHeight) {
                params.height = maxHeight;
                viewPager.setLayoutParams(params);
            }
            // Lets the adapter see entries newly appended to itemList.
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // Some ads are still pending, so another pass runs in 500ms; the page is told the height
        // only once none remain.
        if (!adItems.isEmpty()) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 500);
        } else {
            if (webView == null || callback == null) {
                return;
            }

            LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
            // Converts pixels to page units: a 300px pager at scale 2.0 is reported as
            // {"height":300.00/2.0} = 150.00.
            float height = params.height / webView.getScale();
            String data = String.format("{\"height\":%.2f}", height);
            // The generated script calls the callback only if it is defined on the page.
            String js = String.format("javascript:if(%s){%s(%s)}",
                    callback, callback, data);
            webView.loadUrl(js);
        }
    }

    /**
     * 创建广告浮标
     * @param param {"delay":3000,"callback":""}
     */
    public void createFloatAds(String param) {
        // Any failure, including bad JSON, is swallowed; steps before the failing one keep their
        // effect.
        try {
            setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
            // Starts one screen height above its place, hidden until moveFloatAds animates it from
            // this translation.
            setTranslationY(CommonUtils.getScreenHeight(getContext()) * -1);
            JSONObject jo = new JSONObject(param);
            callback = jo.optString("callback");
            delay = jo.optLong("delay", 3000L);
        } catch (Throwable e) {
            // Ignore error
        }
    }

    /**
     * 关闭浮标广告
     */
    public void destroyFloatAds() {
        // Drops both pending page switches and refresh passes before the views they touch are
        // released.
        handler.removeCallbacksAndMessages(null);
        for (FloatAdEntry entry : adItems.values()) {
            entry.release();
        }
        adItems.clear();
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).release();
        }
        itemList.clear();
        removeAllViews();
        setVisibility(GONE);
        // A null pager lets loadAd accept ads again and makes the next refreshViews build a fresh
        // pager.
        viewPager = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the indicator dots sit on top of the ad pages.
        drawIndicators(canvas);
    }

    public void loadAd(AdInfo item, String callback, String data) {
        // Only sources whose name ends in "sdk" are handled; other ads are ignored.
        if (item.getSource() == null || !item.getSource().endsWith("sdk")) {
            return;
        }
        // Once the carousel exists, further ads are not loaded.
        if (viewPager == null) {
            AdSdkAdapter adSdkLoader = new AdSdkAdapter(this);
            FloatAdEntry entry = new FloatAdEntry().setLoader(adSdkLoader)
                    .setCallbackName(callback).withTag(data).setAdData(item);
            adItems.put(item.getAdId(), entry);
            // The web view's context supplies the screen width, which fails unless setWebView was
            // called.
            adSdkLoader.load(getContext(), item, CommonUtils.getScreenWidth(webView.getContext()));
        }
    }

    /**
     * 浮标广告移动到指定位置
     * @param param  {"left":x,"top":y,"rLeft":x,"rTop":y}
     *               rLeft/rTop为left/top的百分比，范围在0-100之间，优先使用left/top
     */
    public void moveFloatAds(String param) {
        // Deferred until the pager exists and any running animation ends; the listeners and
        // refreshViews replay it.
        if (viewPager == null || translateAnimator != null) {
            pendingMove = param;
            return;
        }
        try {
            JSONObject jo = new JSONObject(param);
            // Integer.MAX_VALUE marks a key that was absent, so animateTo can tell "not given"
            // from zero.
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, rLeft = Integer.MAX_VALUE, rTop = Integer.MAX_VALUE;
            if (jo.has("left")) {
                // left and top are page units scaled into pixels: left 20 at scale 3.0 gives 60px.
                // rLeft and rTop stay raw percentages.
                left = (int) (jo.optDouble("left", 0D) * webView.getScale());
            }
            if (jo.has("top")) {
                top = (int) (jo.optDouble("top", 0D) * webView.getScale());
            }
            if (jo.has("rLeft")) {
                rLeft = (int) jo.optDouble("rLeft", 0D);
            }
            if (jo.has("rTop")) {
                rTop = (int) jo.optDouble("rTop", 0D);
            }
            animateTo(left, top, rLeft, rTop);
        } catch (Throwable e) {
            // Ignore error
        }
    }

    /**
     * Animates the view to the given position; Integer.MAX_VALUE means the value is not set
     */
    private void animateTo(int x, int y, int px, int py) {
        // Reset so an axis with no target does not move.
        offsetX = 0;
        offsetY = 0;
        final float startX = getTranslationX();
        final float startY = getTranslationY();
        if (x != Integer.MAX_VALUE) {
            // Absolute targets become a delta from the current translation: from translationY
            // -1920, top 60 gives offsetY 1980.
            offsetX = (int) (x - startX);
        } else if (px != Integer.MAX_VALUE) {
            // Percentages are of this view's own size: px 50 with width 1080 targets 540.
            offsetX = (int) (getWidth() * px * 1.0D / 100 - startX);
        }
        if (y != Integer.MAX_VALUE) {
            offsetY = (int) (y - startY);
        } else if (py != Integer.MAX_VALUE) {
            offsetY = (int) (getHeight() * py * 1.0D / 100 - startY);
        }
        // No movement means no animator, so translateAnimator stays null and later moves are not
        // blocked.
        if (offsetX == 0 && offsetY == 0) {
            return;
        }
        // Animates a 0-to-1 fraction over 500ms; each frame places the view at start plus fraction
        // times offset.
        translateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateAnimator.setDuration(500);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                setTranslationX(startX + offsetX * value);
                setTranslationY(startY + offsetY * value);
            }
        });
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleared first so the replayed move is not deferred again by moveFloatAds.
                translateAnimator = null;
                if (StringUtils.isNotEmpty(pendingMove)) {
                    moveFloatAds(pendingMove);
                    pendingMove = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation unblocks and replays exactly as a finished one does.
                translateAnimator = null;
                if (StringUtils.isNotEmpty(pendingMove)) {
                    moveFloatAds(pendingMove);
                    pendingMove = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translateAnimator.start();
    }

    private void drawIndicators(Canvas canvas) {
        // No dots for a single ad or none.
        if (viewPager == null || itemList.size() <= 1) {
            return;
        }
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStyle(Paint.Style.FILL);
        }

        // Dots are 8dp across, and space is half the gap, so neighbouring dots are 8dp apart edge
        // to edge.
        float radius = CommonUtils.dpToPx(8.0F) / 2;
        float space = CommonUtils.dpToPx(8.0F) / 2;
        // Centres the row: with 3 dots, radius 4 and space 4 in a 100-wide view, startX = 50-12-8
        // = 30, and the centres land at 34, 50 and 66.
        float startX = getWidth() / 2 - itemList.size() * radius - (itemList.size() - 1) * space;
        // Dots sit 10dp above the bottom edge, over the ad content.
        float y = getHeight() - CommonUtils.dpToPx(10.0F);
        int i;
        for (i = 0; i < itemList.size(); i++) {
            // The same modulo as the adapter maps the endless position to the highlighted dot.
            if (i == viewPager.getCurrentItem() % itemList.size()) {
                indicatorPaint.setColor(0xFFFFD245);
            } else {
                indicatorPaint.setColor(0xFFE1C7A4);
            }
            canvas.drawCircle((i * 2 * (radius + space)) + startX + radius, y,
                    radius, indicatorPaint);
        }
    }

    @Override
    public void onAdShow(AdInfo item, View adView) {
        AdReportManager.getInstance().reportShow(item);
    }

    @Override
    public void onAdClick(AdInfo item, View adView) {
        AdReportManager.getInstance().reportClick(item);
        webView.setAdItem(item);
        // The click also hands the ad to the web view and posts a FlagHolder(true) event.
        EventCenter.getInstance().post(new FlagHolder(true));
    }

    @Override
    public void onAdClose(AdInfo item, View adView) {
    }

    @Override
    public void onAdLoadFail(AdInfo item) {
        // Failures arriving after the page has finished are ignored.
        if (webView == null || webView.isFinished()) {
            return;
        }
        // Removing the entry stops further tracking; an unknown id yields null, which
        // reportAdError skips.
        reportAdError(adItems.remove(item.getAdId()));
    }

    private void reportAdError(FloatAdEntry entry) {
        if (webView == null || webView.isFinished() || entry == null) {
            return;
        }
        // The container is removed only while it is still a child of this frame, not once it
        // belongs to the pager.
        if (entry.getLayout() != null && entry.getLayout().getParent() == this) {
            removeView(entry.getLayout());
        }
        // The loaded flag means a result was already reported; each entry reports one result,
        // success or failure.
        if (entry.isLoaded()) {
            return;
        }
        // The same report call as reportAdSuccess, with 1 here and 0 there.
        CommonAdUtil.getInstance().loadReport(entry.getAdData().getAdId(), 1);
        entry.setLoaded(true);
        try {
            JSONObject jo = new JSONObject();
            // The page receives result code "996" and the failed ad's source in the "fas" array.
            jo.put("resultCode", "996");
            JSONArray ja = new JSONArray();
            ja.put(entry.getAdData().getSource());
            jo.put("fas", ja);
            String js = String.format("javascript:if(%s){%s(%s)}",
                    entry.getCallbackName(), entry.getCallbackName(), jo.toString());
            webView.loadUrl(js);
        } catch (Throwable e) {
            // Ignore error
        }
    }

    @Override
    public void onAdLoadSuccess(AdInfo item, View adView, int contentHeight, boolean isWrap) {
        if (adView == null || webView == null || webView.isFinished()) {
            return;
        }
        // The entry may be null for an unknown id; attachAdView and reportAdSuccess both skip it.
        FloatAdEntry entry = adItems.get(item.getAdId());
        attachAdView(entry, adView, contentHeight, isWrap);
        reportAdSuccess(entry);
    }

    @Override
    public void onAdPreLoad(AdInfo item, View adView, int contentHeight, boolean isWrap) {
        if (adView == null || webView == null || webView.isFinished()) {
            return;
        }
        // Attaches the view without reporting, so the page callback waits for a later success.
        FloatAdEntry entry = adItems.get(item.getAdId());
        attachAdView(entry, adView, contentHeight, isWrap);
    }

    /**
     * Wraps an ad view in its container once per entry, then schedules a refresh pass.
     */
    private void attachAdView(FloatAdEntry entry, View adView, int contentHeight, boolean isWrap) {
        if (adView == null || entry == null) {
            return;
        }
        // Inflated only once per entry; later callbacks for the same entry just reschedule the
        // refresh.
        if (entry.getLayout() == null) {
            LayoutInflater inflater = (LayoutInflater) SdkBootstrap.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(CommonUtils.getResourceId(
                    R.layout.jj_syxj_float_container, "jj_syxj_float_container", "layout"), null);
            if (isWrap) {
                // Setting a listener makes the ad view clickable, so taps stop at it and do
                // nothing.
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The ad keeps its reported content height and is centred in its container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ViewGroup adLayout = layout.findViewById(CommonUtils.getResourceId(
                    R.id.jj_syxj_float_ad_rl, "jj_syxj_float_ad_rl", "id"));
            adLayout.addView(adView, lp);
            entry.setLayout(layout);
            // Added to this frame so it gets laid out, and refreshViews can read its height before
            // moving it to the pager.
            addView(entry.getLayout());
        }
        // Each call restarts the 500ms wait, so a burst of callbacks collapses into one refresh.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 500);
    }

    public void onAdRenderFail(AdInfo item) {
        if (webView == null || webView.isFinished()) {
            return;
        }
        reportAdError(adItems.remove(item.getAdId()));
    }

    public void onAdRenderSuccess(AdInfo item, View adView, int contentHeight, boolean isWrap) {
        if (adView == null || webView == null || webView.isFinished()) {
            return;
        }
        FloatAdEntry entry = adItems.get(item.getAdId());
        attachAdView(entry, adView, contentHeight, isWrap);
        reportAdSuccess(entry);
    }

    private void reportAdSuccess(FloatAdEntry entry) {
        if (webView == null || webView.isFinished() || entry == null) {
            return;
        }
        if (entry.isLoaded()) {
            return;
        }
        CommonAdUtil.getInstance().loadReport(entry.getAdData().getAdId(), 0);
        entry.setLoaded(true);
        try {
            JSONObject jo = new JSONObject();
            // Result code "998", with the ad's ext JSON in "ads", or an empty array when it has
            // none.
            jo.put("resultCode", "998");
            JSONArray ja = new JSONArray();
            JSONObject extJson = entry.getAdData().getExtJson();
            if (extJson != null) {
                ja.put(extJson);
            }
            jo.put("ads", ja);
            String js = String.format("javascript:if(%s){%s(%s)}",
                    entry.getCallbackName(), entry.getCallbackName(), jo.toString());
            webView.loadUrl(js);
        } catch (Throwable t) {
            // Ignore error
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The next switch waits for the delay plus the scroll time: 3000 + 500 = 3500ms.
            // Programmatic switches pass through idle too, which keeps the rotation going.
            if (viewPager.isCanScroll()) handler.sendEmptyMessageDelayed(1, delay + scroller.getScrollDuration());
        } else {
            // Any pending switch is dropped while the pager moves; it is rescheduled when it
            // settles.
            handler.removeMessages(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Whether the ad is still waiting in the loading map
     */
    public boolean reloadAd(AdInfo item) {
        if (item == null) {
            return false;
        }
        // True until the entry moves into the carousel or a failure removes it.
        return adItems.containsKey(item.getAdId());
    }

    public void setFloatAdsCarousel(boolean carousel) {
        // Acts only on a real change; starting schedules the first switch after one delay,
        // stopping drops the pending one.
        if (viewPager != null && viewPager.isCanScroll() != carousel) {
            if (carousel) {
                handler.sendEmptyMessageDelayed(1, delay);
            } else {
                handler.removeMessages(1);
            }
            viewPager.setCanScroll(carousel);
        }
    }

    public void setFloatAdsItem(String adId) {
        if (viewPager == null) {
            return;
        }
        // item defaults to the current page's index. From current 7 with 3 ads, a match at index 0
        // lands on 7-1+0 = 6.
        int i, current = viewPager.getCurrentItem(), item = current % itemList.size();
        for (i = 0; i < itemList.size(); i++) {
            // Ids match case-insensitively, and the first match wins.
            if (itemList.get(i).getAdData().getAdId().equalsIgnoreCase(adId)) {
                item = i;
                break;
            }
        }
        // the ad's page in the carousel's current round; an unknown id keeps the current page
        viewPager.setCurrentItem(current - current % itemList.size() + item);
    }

    public void setWebView(CommonWebView webView) {
        // Must be set before loadAd; without it the report paths return early.
        this.webView = webView;
    }

    /**
     * Cycles endlessly through itemList, reusing one container per entry for every position that
     * maps to it.
     */
    private class FloatAdPagerAdapter extends PagerAdapter {

        public int getRealCount() {
            return itemList.size();
        }

        public FloatAdEntry getRealItem(int position) {
            return itemList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FloatAdEntry adItem = (FloatAdEntry) object;
            // The same container serves positions that are itemList.size() apart; if the entry was
            // already re-instantiated elsewhere, removing it would take away a live page.
            if (adItem.getPosition() != position || adItem.getLayout() == null) {
                return;
            }
            container.removeView(adItem.getLayout());
        }

        @Override
        public int getCount() {
            // Zero or one ad gives a real, non-looping count; more gives an effectively endless
            // one.
            return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 5 with 3 ads maps to entry 2.
            FloatAdEntry adItem = getRealItem(position % getRealCount());
            RelativeLayout view = adItem.getLayout();
            // Removed before re-adding, since a view can have only one parent.
            if (view.getParent() != null) {
                container.removeView(adItem.getLayout());
            }
            container.addView(view);
            // Recorded so destroyItem can tell whether this position still owns the container.
            adItem.setPosition(position);
            return adItem;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((FloatAdEntry) object).getLayout();
        }
    }

    /**
     * Holds one ad's state: its container, pager position, ad info, loader, page callback name and
     * whether a result was reported. Setters return this so loadAd can chain them.
     */
    public static class FloatAdEntry {

        private RelativeLayout layout;
        /**
         * -1 until the adapter first places the entry on a page.
         */
        private int position = -1;
        private AdInfo adData;
        private AdSdkAdapter loader;
        private String callbackName;
        /**
         * Set once success or failure has been reported to the page, not when the ad content
         * loads.
         */
        private boolean loaded;

        public FloatAdEntry setPosition(int position) {
            this.position = position;
            return this;
        }

        public FloatAdEntry setLayout(RelativeLayout layout) {
            this.layout = layout;
            return this;
        }

        public FloatAdEntry setAdData(AdInfo adData) {
            this.adData = adData;
            return this;
        }

        public FloatAdEntry setLoader(AdSdkAdapter loader) {
            this.loader = loader;
            return this;
        }

        public FloatAdEntry setCallbackName(String callbackName) {
            this.callbackName = callbackName;
            return this;
        }

        public FloatAdEntry setLoaded(boolean loaded) {
            this.loaded = loaded;
            return this;
        }

        /**
         * Detaches the container from whatever holds it and destroys the loader; the entry cannot
         * be shown again afterwards.
         */
        public void release() {
            if (layout != null && layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            layout = null;
            if (loader != null) {
                loader.destroy();
                loader = null;
            }
        }

        public RelativeLayout getLayout() {
            return layout;
        }

        public FloatAdEntry withTag(String tag) {
            return this;
        }

        public AdInfo getAdData() {
            return adData;
        }

        public String getCallbackName() {
            return callbackName;
        }

        public int getPosition() {
            return position;
        }

        public boolean isLoaded() {
            return loaded;
        }
    }

    /**
     * Forces every scroll to use its own duration and ignores the one ViewPager passes;
     * refreshViews sets it to 500ms over the 1000ms default.
     */
    public class DurationScroller extends Scroller {

        private int duration = 1000;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public int getScrollDuration() {
            return duration;
        }

        public void setScrollDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form is routed to the same fixed duration.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
