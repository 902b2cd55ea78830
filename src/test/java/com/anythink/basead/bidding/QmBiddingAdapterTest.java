package com.anythink.basead.bidding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.anythink.basead.dsp.DspOffer;
import com.anythink.basead.dsp.load.listener.OfferLoadListener;
import com.anythink.basead.dsp.nativead.base.BaseDspNativeAd;
import com.anythink.basead.entity.AdEventInfo;
import com.anythink.basead.error.BaseAdError;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.entity.AdOffer;
import com.anythink.core.common.entity.AdRequestInfo;
import com.qumeng.advlib.core.IMultiAdObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import standin.server.AdxHandler;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class QmBiddingAdapterTest {

    private static final String REFERENCE = "{\"262\":{\"slot_id\":\"qm_native_1\"}}";
    private final List<Object> heard = new ArrayList<>();
    private final OfferLoadListener listener = new OfferLoadListener() {
        @Override
        public void onLoadSuccess(AdOffer adOffer, DspOffer dspOffer) {
            heard.add(dspOffer);
        }

        @Override
        public void onLoadFailed(AdOffer adOffer, BaseAdError error) {
            heard.add(error.getDesc());
        }
    };

    @Before
    public void setUp() {
        ServerStandIn.start();
        ServerStandIn.handle(AdxHandler.PREFIX, new AdxHandler());
        SdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /** TopOn's ADX: the token goes to the ADX, whose offer adm the adapter loads. */
    private String admFor(int format) throws Exception {
        JSONObject token = QmBiddingAdapter.getInstance().getBiddingTokens(REFERENCE, format).getJSONObject(0);
        URL bid = new URL("http://" + AdxHandler.PREFIX + "?slot_id=" + token.getString("slot_id") + "&token=" + token.getString("token"));
        return new JSONObject(new Scanner(bid.openStream(), "UTF-8").useDelimiter("\\A").next()).getString("adm");
    }

    @Test
    public void loadsOfferIntoNativeAdThatReportsShowAndClick() throws Exception {
        QmBiddingAdapter.getInstance().loadOffer(new AdOffer(admFor(0)), new AdRequestInfo(0, REFERENCE), listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDspNativeAd ad = ((DspOffer) heard.get(0)).createNativeAd(activity, null, null, false);
        assertEquals("Qumeng Puzzle", ad.getTitle());
        assertEquals("http://img.anythink.example/anim/main.png", ad.getMainImageUrl());
        assertEquals("立即下载", ad.getCallToAction());
        assertEquals(120, ad.getMainImageWidth());

        final List<String> events = new ArrayList<>();
        ad.setNativeEventListener(new BaseDspNativeAd.NativeEventListener() {
            public void onAdShow(AdEventInfo info) { events.add("show"); }
            public void onAdClick(AdEventInfo info) { events.add("click"); }
            public void onAdClosed() { events.add("close"); }
        });
        FrameLayout adView = new FrameLayout(activity);
        Button cta = new Button(activity);
        adView.addView(cta);
        ad.prepare(adView, Collections.<View>singletonList(cta), null);
        activity.setContentView(adView);
        shadowOf(Looper.getMainLooper()).idle();
        cta.performClick();
        assertEquals("[show, click]", events.toString());
    }

    @Test
    public void errorPathsAnswerLoadFailed() throws Exception {
        QmBiddingAdapter qm = QmBiddingAdapter.getInstance();
        qm.loadOffer(new AdOffer(""), new AdRequestInfo(0, REFERENCE), listener);
        qm.loadOffer(new AdOffer(admFor(0)), new AdRequestInfo(2, REFERENCE), listener);
        assertEquals("Adx DSP SDK Offer is empty.", heard.get(0));
        assertEquals("Adx DSP SDK Offer load fail:with unsupport format:2", heard.get(1));
        assertEquals(2, heard.size());
    }

    @Test
    public void imageAdObjectWithoutMediaSizeStillMakesAnAd() {
        IMultiAdObject noSize = (IMultiAdObject) Proxy.newProxyInstance(IMultiAdObject.class.getClassLoader(),
                new Class<?>[]{IMultiAdObject.class}, (proxy, method, args) -> method.getName().equals("getMaterialType") ? 1 : null);
        QmNativeAd ad = new QmNativeAd(RuntimeEnvironment.getApplication(), noSize, null, new AdRequestInfo(0, REFERENCE), false);
        assertEquals(0, ad.getMainImageWidth());
    }
}
