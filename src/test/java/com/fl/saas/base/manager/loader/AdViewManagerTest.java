package com.fl.saas.base.manager.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fl.saas.FlTestSupport;
import com.fl.saas.api.AdParams;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.base.interfaces.AdViewBannerListener;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.AesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.fl.saas.ydsdk.YdBanner;
import com.fl.saas.ydsdk.api.YdSDK;

import standin.server.FlServer;
import standin.server.ServerStandIn;

/** The waterfall's rules: layer order, bidding winners, layer timeout, all sources failed, no sources, the ad cache, destroy. */
@RunWith(RobolectricTestRunner.class)
public class AdViewManagerTest {

    private NativeAd ad;
    private YdError error;
    private final List<String> events = new ArrayList<>();
    private View bannerView;

    @Before
    public void setUp() {
        FlTestSupport.start();
    }

    private void load(String placeId) {
        YdSDK.loadMixNative(org.robolectric.RuntimeEnvironment.getApplication(), new AdParams.Builder(placeId).build(), new NativeLoadListener() {
            @Override
            public void onAdFailed(YdError e) {
                error = e;
            }

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                ad = nativeAd;
            }
        });
        FlTestSupport.await(() -> ad != null || error != null);
    }

    private YdBanner banner(Activity activity, String placeId) {
        YdBanner banner = new YdBanner.Builder(activity).setKey(placeId).setBannerListener(new AdViewBannerListener() {
            @Override
            public void onAdFailed(YdError e) {
                events.add("failed");
            }

            @Override
            public void onReceived(View view) {
                bannerView = view;
                events.add("received");
            }

            @Override
            public void onAdClick(String clickUrl) {
                events.add("click");
            }

            @Override
            public void onAdExposure() {
            }

            @Override
            public void onClosed() {
            }
        }).build();
        banner.requestBanner();
        return banner;
    }

    /** How many reports of this kind the collector took for the placement. */
    private static long reports(String kind, String placeId) {
        return ServerStandIn.taken("log/" + kind).stream().filter(t -> t.url.toString().endsWith("=" + placeId)).count();
    }

    private static List<String> requestedTags() throws Exception {
        List<String> tags = new ArrayList<>();
        for (ServerStandIn.Taken t : ServerStandIn.taken("api.example/ad/bid")) {
            tags.add(new JSONObject(AesUtils.decrypt(t.body)).getJSONObject("imp").getString("tagid"));
        }
        return tags;
    }

    @Test
    public void aFailedLayerMovesToTheNextLayer() throws Exception {
        load("fl_layers");
        assertEquals("FL picture ad", ad.getAdMaterial().getTitle());
        assertEquals("[s2s_none, s2s_img_1]", requestedTags().toString());
    }

    @Test
    public void theHigherClientBidWinsAndBothAreNoticed() {
        load("fl_bidding");
        assertEquals(500, ad.getECPM());
        FlTestSupport.await(() -> ServerStandIn.taken("log/track").stream().anyMatch(t -> t.url.toString().contains("ev=loss&ad=price300"))
                && ServerStandIn.taken("log/track").stream().anyMatch(t -> t.url.toString().contains("ev=win&ad=price500")));
    }

    @Test
    public void anS2SBidOverTheWaterfallWins() throws Exception {
        load("fl_sdk_bid");
        assertEquals(400, ad.getECPM());
        FlTestSupport.await(() -> !ServerStandIn.taken("log/s2s_bidding_notice2").isEmpty());
        JSONObject notice = new JSONObject(AesUtils.decrypt(ServerStandIn.taken("log/s2s_bidding_notice2").get(0).body));
        assertEquals("s2s_price_400", notice.getString("tagid"));
        assertEquals(1, notice.getInt("is_win"));
    }

    @Test
    public void overAnEmptyWaterfallTheBidOrBottomAdThatAnswersWins() throws Exception {
        load("fl_bid_api");
        assertNull("the failed S2S bid waits for the API bid", error);
        assertEquals(700, ad.getECPM());
        ad = null;
        load("fl_bid_bottom");
        assertNull("the failed S2S bid leaves the bottom ad to answer", error);
        assertEquals("FL picture ad", ad.getAdMaterial().getTitle());
        ad = null;
        load("fl_bid_one_fails");
        assertEquals(300, ad.getECPM());
        FlTestSupport.await(() -> reports("error_response2", "fl_bid_one_fails") == 1);
        String errors = FlTestSupport.report(ServerStandIn.taken("log/error_response2").get(0)).getJSONArray("error_info").toString();
        assertTrue(errors, errors.contains("s2s_none"));
    }

    @Test
    public void aLayerTimeoutRequestsTheNextSource() throws Exception {
        load("fl_timeout");
        assertEquals("FL picture ad", ad.getAdMaterial().getTitle());
        assertEquals("[s2s_slow, s2s_img_1]", requestedTags().toString());
    }

    @Test
    public void everySourceFailedReachesOnAdFailed() throws Exception {
        load("fl_all_fail");
        assertNull(ad);
        assertEquals(20401, error.getCode());
        FlTestSupport.await(() -> !ServerStandIn.taken("log/error_response2").isEmpty());
        String errors = FlTestSupport.report(ServerStandIn.taken("log/error_response2").get(0)).getJSONArray("error_info").toString();
        assertTrue(errors, errors.contains("s2s_none") && errors.contains("other_network_slot"));
    }

    @Test
    public void theSecondLoadOfACachePlacementReachesItsOwnListener() {
        load("fl_cache");
        NativeAd first = ad;
        NativeAd[] second = {null};
        YdSDK.loadMixNative(org.robolectric.RuntimeEnvironment.getApplication(), new AdParams.Builder("fl_cache").build(), new NativeLoadListener() {
            @Override
            public void onAdFailed(YdError e) {
            }

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                second[0] = nativeAd;
            }
        });
        FlTestSupport.await(() -> second[0] != null);
        assertEquals("FL picture ad", second[0].getAdMaterial().getTitle());
        assertSame(first, ad);
        ad = null;
        load("fl_preload_api");
        assertEquals("the init's preload of an API-bidding place bids with its place id", 990, ad.getECPM());
    }

    @Test
    public void aCachedAdStaysUsableWhenTheLoadThatCachedItIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdBanner first = banner(activity, "fl_cache_destroy");
        FlTestSupport.await(() -> events.contains("received"));
        events.clear();
        banner(activity, "fl_cache_destroy");
        FlTestSupport.await(() -> events.contains("received") && reports("adv_response", "fl_cache_destroy") == 4);
        first.destroy();
        FlTestSupport.find(bannerView, v -> v instanceof ImageView).performClick();
        assertEquals("[received, click]", events.toString());
    }

    @Test
    public void aCachedAdShownFirstIsNotFollowedByAFailureWhenTheNewRequestTimesOut() throws Exception {
        load("fl_cache_first");
        CountDownLatch answer = FlTestSupport.failLate("api.example/ad/");
        ad = null;
        load("fl_cache_first");
        assertEquals("FL picture ad", ad.getAdMaterial().getTitle());
        FlTestSupport.pass(2000);
        answer.countDown();
        FlTestSupport.await(() -> reports("error_response2", "fl_cache_first") == 1);
        FlServer.register();
        assertNull(error);
    }

    @Test
    public void aDestroyedLoadRequestsNoFurtherLayer() throws Exception {
        YdBanner banner = banner(Robolectric.buildActivity(Activity.class).setup().get(), "fl_slow_layers");
        FlTestSupport.await(() -> !ServerStandIn.taken("api.example/ad/bid").isEmpty());
        banner.destroy();
        FlTestSupport.pass(1500);
        FlTestSupport.await(() -> reports("traffic_response", "fl_slow_layers") == 1);
        assertEquals("[s2s_slow]", requestedTags().toString());
    }

    @Test
    public void aPlacementWithoutSourcesFails() {
        load("fl_empty");
        assertEquals(20400, error.getCode());
    }
}
