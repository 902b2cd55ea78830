package com.anythink.basead.ui.animplayerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.basead.error.BaseAdError;
import com.anythink.core.common.entity.AdSetting;
import com.anythink.core.common.model.AdResource;
import com.anythink.core.common.model.AdUnitSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.PngHandler;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAnimPlayerViewTest {

    private static int shownPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void showsImagePagesInTurnAndHandsOnClicks() throws Exception {
        ServerStandIn.start();
        ServerStandIn.handle("img.anythink.example/", new PngHandler());
        final List<String> heard = new ArrayList<>();
        ViewPagerAnimPlayerView view = new ViewPagerAnimPlayerView(RuntimeEnvironment.getApplication());
        view.setListener(new BasePlayerView.Listener() {
            public void onVideoDuration(long duration) { heard.add("duration " + duration); }
            public void onVideoStart() { }
            public void onVideoProgress(long position) { }
            public void onVideoPlayPercent(int percent) { }
            public void onVideoComplete() { }
            public void onVideoClick(int type) { heard.add("click " + type); }
            public void onVideoShowFailed(BaseAdError error) { heard.add("failed"); }
        });
        view.init(new AdUnitSetting("http://img.anythink.example/anim/main.png"), new AdResource(new AdSetting(null, null, 3000)), false, null);
        view.start();
        for (int i = 0; i < 250 && view.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup pager = (ViewGroup) view.getChildAt(1);
        assertEquals(1, shownPage(pager));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, shownPage(pager));
        view.performClick();
        view.release(0);
        assertEquals("[duration 3000, click 1]", heard.toString());
    }

    @Test
    public void renderedViewStartsAndPausesCountOnlyPlayedTime() throws Exception {
        ServerStandIn.start();
        ServerStandIn.handle("img.anythink.example/", new PngHandler());
        final List<String> heard = new ArrayList<>();
        ViewPagerAnimPlayerView view = new ViewPagerAnimPlayerView(RuntimeEnvironment.getApplication());
        view.setListener(new BasePlayerView.Listener() {
            public void onVideoDuration(long duration) { }
            public void onVideoStart() { heard.add("start"); }
            public void onVideoProgress(long position) { }
            public void onVideoPlayPercent(int percent) { }
            public void onVideoComplete() { heard.add("complete"); }
            public void onVideoClick(int type) { }
            public void onVideoShowFailed(BaseAdError error) { heard.add("failed"); }
        });
        view.init(new AdUnitSetting("http://img.anythink.example/anim/main.png"), new AdResource(new AdSetting(null, null, 3000)), false, null);
        view.onRenderSuccess(null);
        view.pause();
        view.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.pause();
        view.pause();
        view.start();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, view.getCurrentPosition());
        assertEquals("[start]", heard.toString());
        view.release(0);
    }
}
