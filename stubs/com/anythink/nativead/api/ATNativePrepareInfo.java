/* Stand-in for TopOn's com.anythink.nativead.api.ATNativePrepareInfo: the app's clickable, close and CTA views for a native ad. */
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {

    private List<View> clickViewList = new ArrayList<>();
    private View closeView;
    private View ctaView;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }
}
