package com.fl.saas.api.mixNative;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The views of a rendered native ad that click, close and call to action. */
public class NativePrepareInfo {

    private Activity activity;
    private View closeView;
    private View ctaView;
    private final List<View> clickViews = new ArrayList<>();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setClickView(View... views) {
        clickViews.clear();
        clickViews.addAll(Arrays.asList(views));
    }

    /** The click views and the call-to-action view. */
    public List<View> getAllClickViews() {
        List<View> all = new ArrayList<>(clickViews);
        if (ctaView != null && !all.contains(ctaView)) {
            all.add(ctaView);
        }
        return all;
    }
}
