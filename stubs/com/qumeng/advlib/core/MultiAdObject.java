/*
 * Stand-in for Qumeng's ad object behind IMultiAdObject, made from a loaded adm (JSON: title, desc,
 * images, icon, logo, app_name, material_type, width, height, interaction_type, video_url, duration,
 * app). Bound views report exposure once they are attached to a window, and clicks on the click views
 * (creative views too).
 */
package com.qumeng.advlib.core;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MultiAdObject implements IMultiAdObject {

    private final JSONObject ad;

    public MultiAdObject(JSONObject ad) {
        this.ad = ad;
    }

    @Override
    public AppInformation getAppInformation() {
        JSONObject app = ad.optJSONObject("app");
        return app != null ? new AppInformation(app) : null;
    }

    @Override
    public Pair<Integer, Integer> getMediaSize() {
        return new Pair<>(ad.optInt("width"), ad.optInt("height"));
    }

    @Override
    public int getMaterialType() {
        return ad.optInt("material_type");
    }

    @Override
    public View getVideoView(Context context) {
        VideoView view = new VideoView(context);
        view.setVideoURI(Uri.parse(ad.optString("video_url")));
        return view;
    }

    @Override
    public View getTwistView(Context context) {
        return null;
    }

    @Override
    public void setADStateListener(ADStateListener listener) {
    }

    @Override
    public void setOnMediaStateListener(MediaStateListener listener) {
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
    }

    @Override
    public void bindView(ViewGroup container, ADEventListener listener) {
        TextView title = new TextView(container.getContext());
        title.setText(getTitle());
        container.addView(title);
        bindEvent(container, Collections.<View>singletonList(container), listener);
    }

    @Override
    public void bindEvent(ViewGroup adView, List<View> clickViews, ADEventListener listener) {
        bindEvent(adView, clickViews, null, listener);
    }

    @Override
    public void bindEvent(ViewGroup adView, List<View> clickViews, List<View> creativeViews, final ADEventListener listener) {
        adView.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        });
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return ad.optString("title");
    }

    @Override
    public String getDesc() {
        return ad.optString("desc");
    }

    @Override
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        JSONArray images = ad.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            urls.add(images.optString(i));
        }
        return urls;
    }

    @Override
    public String getAppLogoUrl() {
        return ad.optString("icon");
    }

    @Override
    public String getQMLogo() {
        return ad.optString("logo");
    }

    @Override
    public String getAppName() {
        return ad.optString("app_name");
    }

    @Override
    public int getInteractionType() {
        return ad.optInt("interaction_type", 1);
    }

    @Override
    public long getVideoDuration() {
        return ad.optLong("duration");
    }

    @Override
    public void destroy() {
    }
}
