package com.anythink.basead.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.AdError;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.entity.AdSetting;
import com.anythink.core.common.entity.TraceInfo;
import com.anythink.core.common.net.BaseHttpRequest;
import com.anythink.core.common.utils.DeviceInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportRequestTest {

    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final BaseHttpRequest.Listener listener = new BaseHttpRequest.Listener() {
        @Override
        public void onLoadFinish(int requestType, Object answer) {
            answers.add(answer);
        }

        @Override
        public void onLoadError(int requestType, AdError error) {
            answers.add(error);
        }
    };

    @After
    public void tearDown() {
        ServerStandIn.clear();
    }

    @Test
    public void requestsReachTheServerAndAnswersComeBack() throws Exception {
        ServerStandIn.start();
        SdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AdSetting setting = new AdSetting(new TraceInfo(0), "placement=b1", 0);

        ReportRequest report = new ReportRequest(0, "http://report.anythink.example/imp?req={req_id}", setting,
                Collections.<String, Object>singletonMap("req_id", "r1"));
        report.setEnabled(true);
        report.start(1, listener);
        assertTrue(answers.poll(5, TimeUnit.SECONDS).toString().contains("tracked"));
        ServerStandIn.Taken imp = ServerStandIn.taken("report.anythink.example/imp").get(0);
        assertEquals("GET /imp?req=r1", imp.method + " " + imp.url.encodedPath() + "?" + imp.url.encodedQuery());
        assertEquals(DeviceInfoUtils.getUserAgent(), imp.raw.getHeader("User-Agent"));
        assertTrue(ServerStandIn.taken("tk.anythink.example/v1/log").get(0).body.contains("req=r1"));

        report = new ReportRequest(0, "http://report.anythink.example/imp?req=r2", setting, null);
        report.setEnabled(false);
        report.start(1, listener);
        assertNotNull(answers.poll(5, TimeUnit.SECONDS));
        assertEquals(1, ServerStandIn.taken("tk.anythink.example/v1/log").size());

        ServerStandIn.fail("report.anythink.example/click", 503);
        new UrlRequest("http://report.anythink.example/click?req={req_id}", "r3", false).start(2, listener);
        AdError error = (AdError) answers.poll(5, TimeUnit.SECONDS);
        assertEquals("503", error.getPlatformCode());
        assertEquals("req=r3", ServerStandIn.taken("report.anythink.example/click").get(0).url.encodedQuery());
    }
}
