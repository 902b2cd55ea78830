package com.fl.saas.s2s.tobid;

import static com.fl.saas.FlTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fl.saas.FlTestSupport;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdLoadListener;
import com.windmill.sdk.natives.WMNativeAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** F4: ToBid's WMNativeAd inits FL through the proxy and loads FL mix native ads through the adapter. */
@RunWith(RobolectricTestRunner.class)
public class FLToBidNativeAdapterTest {

    private final List<String> events = new ArrayList<>();
    private final List<WMNativeAdData> ads = new ArrayList<>();

    private final WMNativeAdLoadListener listener = new WMNativeAdLoadListener() {
        @Override
        public void onAdLoaded(String placementId, List<WMNativeAdData> loaded) {
            ads.addAll(loaded);
            events.add("loaded");
        }

        @Override
        public void onError(String placementId, WMAdapterError error) {
            events.add("error " + error.getErrorCode() + " " + error.getMessage());
        }

        @Override
        public void onBidPrice(String placementId, BidPrice price) {
            events.add("bid " + price.getPrice());
        }

        @Override
        public void onAdShown(WMNativeAdData ad) {
            events.add("shown");
        }

        @Override
        public void onAdClicked(WMNativeAdData ad) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(WMNativeAdData ad) {
            events.add("closed");
        }
    };

    @Test
    public void nativeBidsLoadsShowsClicksClosesAndAnFlErrorReachesTheApp() {
        FlTestSupport.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WMNativeAd(activity, new WMNativeAdRequest("fl_tobid_native", null)).loadAd(listener);
        await(() -> events.contains("loaded"));
        FrameLayout container = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        TextView close = new TextView(activity);
        container.addView(image, 300, 200);
        container.addView(close, 40, 40);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        ads.get(0).connectAdToView(activity, container, Collections.singletonList(image), close);
        await(() -> events.contains("shown"));
        image.performClick();
        close.performClick();
        await(() -> events.contains("closed"));
        assertEquals("[bid 300, loaded, shown, clicked, closed]", events.toString());

        events.clear();
        new WMNativeAd(activity, new WMNativeAdRequest("fl_tobid_empty", null)).loadAd(listener);
        await(() -> !events.isEmpty());
        assertEquals("[error 20400 ad list is null]", events.toString());
    }
}
