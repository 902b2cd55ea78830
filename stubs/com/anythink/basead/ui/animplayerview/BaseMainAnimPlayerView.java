/*
 * Stand-in for TopOn's com.anythink.basead.ui.animplayerview.BaseMainAnimPlayerView: an animated
 * player view of the offer's main image; once init has its resource URL it sets up the subclass's views.
 */
package com.anythink.basead.ui.animplayerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.anythink.core.common.model.AdResource;
import com.anythink.core.common.model.AdUnitSetting;

import java.util.List;

public abstract class BaseMainAnimPlayerView extends BaseAnimPlayerView {

    public BaseMainAnimPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void setupViews(Context context);

    @Override
    public void init(AdUnitSetting mediaUnitSetting, AdResource mediaResource, boolean is2LastRound, List<Bitmap> bmps) {
        super.init(mediaUnitSetting, mediaResource, is2LastRound, bmps);
        if (!TextUtils.isEmpty(resourceUrl)) {
            setupViews(getContext());
        }
    }
}
