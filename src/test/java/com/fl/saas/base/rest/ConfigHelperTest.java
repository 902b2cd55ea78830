package com.fl.saas.base.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fl.saas.FlTestSupport;
import com.fl.saas.common.listener.ApiSaaSListener;
import com.fl.saas.common.listener.SdkBidListener;
import com.fl.saas.common.saas.bean.AdPlace;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import standin.server.FlServer;
import standin.server.ServerStandIn;

/** F1a: the config request and its checks (cache hit, expiry, bad config, server error, late error), S2S bid, verify. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    private AdPlace place;
    private String failure;

    private final ApiSaaSListener listener = new ApiSaaSListener() {
        @Override
        public void onSuccess(AdPlace adPlace) {
            place = adPlace;
        }

        @Override
        public void onFailed(String msg) {
            failure = msg;
        }
    };

    @Before
    public void setUp() {
        FlTestSupport.start();
    }

    @After
    public void tearDown() {
        ServerStandIn.clear();
    }

    private void request(String placeId) {
        place = null;
        failure = null;
        ConfigHelper.getInstance().requestConfig(placeId, listener, System.nanoTime());
        FlTestSupport.await(() -> place != null || failure != null);
    }

    @Test
    public void configIsFetchedCachedAndUsedWithinItsCacheTime() {
        request("fl_cfg");
        assertEquals("fl_cfg", place.place_id);
        assertEquals(2, place.ad_sources.size());
        assertEquals("s2s_native_1", place.ad_sources.get(0).tagid);
        assertEquals(300, place.ad_sources.get(0).bidfloor);
        assertEquals(2, place.request_num);
        assertEquals(1500, place.timeout);
        assertTrue(SPUtil.getInstance().getString("fl_cfg_cs").split(",").length == 2);
        FlTestSupport.await(() -> ServerStandIn.taken("/log/traffic_request").size() == 1);

        request("fl_cfg");
        assertEquals("fl_cfg", place.place_id);
        assertEquals(1, ServerStandIn.taken("/server/config").size());
    }

    @Test
    public void expiredOrMalformedCacheIsFetchedAgain() {
        request("fl_nocache");
        request("fl_nocache");
        assertEquals(2, ServerStandIn.taken("/server/config").size());

        SPUtil.getInstance().putString("fl_cfg_cs", "garbage");
        request("fl_cfg");
        assertNotNull(place);
        assertEquals(3, ServerStandIn.taken("/server/config").size());
    }

    @Test
    public void unknownOrBrokenPlacementGetsTheErrorForm() {
        request("fl_unknown");
        assertNull(place);
        assertEquals("ret==-1", failure);
        assertEquals("", SPUtil.getInstance().getString("fl_unknown_cs"));

        request("fl_bad_source");
        assertNull(place);
        assertNotNull(failure);
        assertEquals("", SPUtil.getInstance().getString("fl_bad_source_cs"));
    }

    @Test
    public void serverErrorReachesTheListener() {
        ServerStandIn.fail("api.adserver.example/server/config", 500);
        request("fl_cfg");
        assertNull(place);
        assertTrue(failure, failure.startsWith("config response error:"));
    }

    @Test
    public void aNetworkErrorAfterTheTimeoutServedTheKeptConfigIsNotReported() {
        request("fl_cfg_stale");
        FlTestSupport.await(() -> ServerStandIn.taken("/log/traffic_request").size() == 1);
        CountDownLatch answer = FlTestSupport.failLate("api.adserver.example/server/config");
        request("fl_cfg_stale");
        assertEquals("fl_cfg_stale", place.place_id);
        answer.countDown();
        long end = System.currentTimeMillis() + 2000;
        FlTestSupport.await(() -> failure != null || System.currentTimeMillis() > end);
        FlServer.register();
        assertNull(failure);
    }

    @Test
    public void sdkBidAndVideoVerifyPostAndHandBackTheAnswer() throws Exception {
        AdSource source = new AdSource();
        source.tagid = "s2s_img_1";
        source.adv_id = 6;
        source.bidfloor = 100;
        JSONObject[] bid = {null};
        ConfigHelper.getInstance().reqSDKBid(Collections.singletonList(source), "fl_cfg", "req1", 1000, new SdkBidListener() {
            @Override
            public void onSuccess(JSONObject result) {
                bid[0] = result;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        boolean[] verified = {false};
        ConfigHelper.getInstance().reqVideoVerify("user1", "extra", "fl_app", "fl_video", "tx1", "500", () -> verified[0] = true);
        FlTestSupport.await(() -> bid[0] != null && verified[0]);
        assertEquals(200, bid[0].getJSONArray("bids").getJSONObject(0).getInt("price"));
    }
}
