/*
 * Not a Tianmu class: what the Tianmu stand-in's ad infos share. The ad is a view built from the slot
 * id (tag AD_TAG) with a close button (tag CLOSE_TAG): it is exposed once when rendered or shown, a
 * click on it is the ad's click, and the close button takes it away and closes it. Its bid price, in
 * cents, is the slot's in stubs/tianmu/slots/<slotId>.json ({"ecpm": n}), or 0 for a slot without one.
 */
package com.tianmu.ad.bean;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public abstract class AdInfoStandIn {

    public static final String AD_TAG = "tianmu_ad";
    public static final String CLOSE_TAG = "tianmu_close";
    public static final File SLOTS = new File("stubs/tianmu/slots");

    private final Context context;
    private final String slotId;
    private final String key = UUID.randomUUID().toString();
    private FrameLayout view;
    private boolean exposed;
    private boolean released;

    protected AdInfoStandIn(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public int getBidPrice() {
        File file = new File(SLOTS, slotId + ".json");
        try {
            return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).optInt("ecpm") : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getKey() {
        return key;
    }

    protected View view() {
        if (view == null) {
            final FrameLayout ad = new FrameLayout(context);
            ad.setTag(AD_TAG);
            TextView text = new TextView(context);
            text.setText("Tianmu ad " + slotId);
            ad.addView(text);
            TextView close = new TextView(context);
            close.setText("X");
            close.setTag(CLOSE_TAG);
            ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!released) {
                        clicked();
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad.getParent() instanceof ViewGroup) {
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    }
                    if (!released) {
                        closed();
                    }
                }
            });
            view = ad;
        }
        return view;
    }

    /** Full-screen ads: the view goes over the activity's content. */
    protected void showIn(Activity activity) {
        activity.addContentView(view(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        render();
    }

    public void render() {
        if (!exposed && !released) {
            exposed = true;
            exposed();
        }
    }

    public void release() {
        released = true;
    }

    protected abstract void exposed();

    protected abstract void clicked();

    protected abstract void closed();
}
