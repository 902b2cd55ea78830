package com.fl.saas.base.rest;

import static org.junit.Assert.assertEquals;

import com.fl.saas.FlTestSupport;
import com.fl.saas.base.widget.ErrorInfo;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.utils.AesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.ServerStandIn;

/** F1b: each report reaches the collector with the parameters the SDK builds. */
@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    @Test
    public void eachReportReachesTheCollector() throws Exception {
        FlTestSupport.start();
        AdSource source = new AdSource();
        source.req_id = "req1";
        source.place_id = "fl_cfg";
        source.adv_id = 6;
        source.tagid = "s2s_img_1";
        source.bidfloor = 200;
        source.price = 250;
        ReportHelper reports = ReportHelper.getInstance();
        reports.reportRequest(source);
        reports.reportResponse(source);
        reports.reportDisplay(source);
        reports.reportClick(source);
        reports.reportRequestShow(source);
        reports.reportC2SBiddingAd(source);
        reports.reportRequestAd(source);
        reports.reportFullAd(source, 12);
        reports.reportFillFail("req1", "fl_cfg", "g1", "t1", Arrays.asList(new ErrorInfo("6", "s2s_none", 20401, 0, "no ad"),
                new ErrorInfo("1", "gdt_slot", 20401, 0, "load failed, message: no ad, reason: 5004")), "tr1", 30);
        reports.reportSDKBidding(reports.reqBidJson(6, 1, "250", "200", "6", "nurl", "lurl", "s2s_img_1", 40));
        new ReportHelper().reportSDKInit();

        String[] paths = {"adv_request", "adv_response", "impress", "click", "trigger_impress", "bid_response",
                "traffic_request", "traffic_response", "error_response2", "s2s_bidding_notice2", "newInitialization"};
        FlTestSupport.await(() -> java.util.Arrays.stream(paths).allMatch(p -> !ServerStandIn.taken("/log/" + p).isEmpty()));
        for (int i = 0; i < 9; i++) {
            String path = paths[i];
            JSONObject e = FlTestSupport.report(ServerStandIn.taken("/log/" + path).get(0));
            assertEquals(path, "fl_cfg", e.getString("place_id"));
            assertEquals(path, "2.7.9", e.getString("version"));
        }
        assertEquals(250, FlTestSupport.report(ServerStandIn.taken("/log/impress").get(0)).getInt("adv_price"));
        JSONObject errors = FlTestSupport.report(ServerStandIn.taken("/log/error_response2").get(0));
        assertEquals("s2s_none", errors.getJSONArray("error_info").getJSONObject(0).getString("tagid"));
        assertEquals(20401, errors.getJSONArray("error_info").getJSONObject(1).getInt("code"));
        JSONObject notice = new JSONObject(AesUtils.decrypt(ServerStandIn.taken("/log/s2s_bidding_notice2").get(0).body));
        assertEquals(1, notice.getInt("is_win"));
        assertEquals("fl_app", FlTestSupport.report(ServerStandIn.taken("/log/newInitialization").get(0))
                .getJSONObject("app").getString("app_id"));
    }
}
