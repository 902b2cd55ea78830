/*
 * Static entry point for the mediation SDK's auto-load interstitial. load maps app-level ids to
 * mediation placement ids through the JSON in Global.placement and registers them. isAdReady and
 * showAd do the same lookup on each call and store the id, and for showAd the activity, in Global.
 * showAd also raises the shared counter in the "gap" preferences and refreshes gap. Each later
 * auto-load success calls show(), which checks count against gap to decide whether to show again
 * at once with the stored activity and id.
 */
package com.evlavio.main.tn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAutoLoad {
    /**
     * Assigned only in showAd, and initGap and addCount need it, so the counter logic runs only
     * through showAd.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Static and shared with show(); before any showAd, count is 2 and gap is 0.
     */
    private static Integer count = 2;

    private static Integer gap = 0;

    /**
     * 自动预加载插屏（入口类）
     * @param mContext Context
     */
    public static void load(Context mContext, String[] ids) {
        PhoneInfo.init(mContext);
        // The placement JSON is parsed again for each id. An id missing from it throws a
        // JSONException that is caught, leaving that slot null, and a null Global.placement leaves
        // every slot null.
        String[] autoPlacement = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            try {
                if (Global.placement != null) {
                    JSONObject placements = new JSONObject(Global.placement);
                    autoPlacement[i] = placements.getString(ids[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ATInterstitialAutoAd.init(mContext, autoPlacement, new ATInterstitialAutoLoadListener() {
            @Override
            public void onInterstitialAutoLoaded(String placementId) {
                // Uses count and gap from the last showAd; before any showAd gap is 0, so nothing
                // is shown automatically, and later shows pass no event listener.
                if (InterstitialAutoLoad.show()) {
                    InterstitialAutoLoad.showAd(Global.interstitialActivity, Global.interstitialPlacementId, null);
                }
            }

            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
            }
        });
    }

    public static Boolean isAdReady(String pid) {
        try {
            String autoPlacement = Global.placement;
            // The pid is stored in Global before the lookup, even when the lookup then fails.
            Global.interstitialPlacementId = pid;
            if (autoPlacement != null) {
                JSONObject placements = new JSONObject(autoPlacement);
                String topOnPlacementId = placements.getString(pid);
                return ATInterstitialAutoAd.isAdReady(topOnPlacementId);
            }
        } catch (JSONException e) {
            // A pid missing from the JSON makes getString throw, which is reported as not ready.
            return false;
        }
        return false;
    }

    public static void showAd(Activity activity, String pid, ATInterstitialAutoEventListener listener) {
        // The preferences must be fetched before initGap, which reads and writes the counter
        // through them.
        sharedPreferences = activity.getSharedPreferences("gap", Activity.MODE_PRIVATE);
        InterstitialAutoLoad.initGap();

        try {
            String autoPlacement = Global.placement;
            Global.interstitialActivity = activity;
            Global.interstitialPlacementId = pid;
            if (autoPlacement != null) {
                JSONObject placements = new JSONObject(autoPlacement);
                String topOnPlacementId = placements.getString(pid);
                // The mediation placement is shown with an empty scenario string and the given
                // listener, which may be null when called from the auto-load callback.
                ATInterstitialAutoAd.show(activity, topOnPlacementId, "", listener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void initGap() {
        addCount();
        Long cpExpire = sharedPreferences.getLong(DeviceUtils.windmillCpExpire, Long.valueOf(0));
        if (System.currentTimeMillis() > cpExpire) {
            BaseFunction.get(DeviceUtils.getCpGap() + Global.aid, sharedPreferences);
        }
        gap = sharedPreferences.getInt(DeviceUtils.windmillCpGap, 0);
    }

    private static void addCount() {
        count = sharedPreferences.getInt(DeviceUtils.windmillCpCount, 1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        count += 1;
        editor.putInt(DeviceUtils.windmillCpCount, count);
        editor.commit();
    }

    /**
     * Same rule as InterstitialAdListener.showFlag. For example, gap 1 with count 4 gives 4 % 2 ==
     * 0, so it returns true.
     */
    public static Boolean show() {
        if (gap == 0) {
            return false;
        }
        if ((count % (gap + 1)) == 0) {
            return true;
        }
        return false;
    }
}
