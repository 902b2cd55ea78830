package com.gartevik.utils;

import static org.junit.Assert.assertEquals;

import com.gartevik.GartevikTests;
import com.gartevik.cache.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    @Test
    public void initFetchesTheRemoteConfigOnceAndStoresIt() {
        GartevikTests.init(RuntimeEnvironment.getApplication());
        assertEquals("http://ad.gartevik.example", RemoteConfig.getHost());
        assertEquals(-16739862, SdkEntry.getProgressColor());
        assertEquals("参与广告进度条走满可得奖励", RemoteConfig.getMonitorValue("tjs_2", ""));
        assertEquals(1, ServerStandIn.taken("sdk.config-server.example/app/config").size());
    }
}
