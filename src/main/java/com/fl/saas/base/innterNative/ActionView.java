package com.fl.saas.base.innterNative;

import android.view.View;

/** An ad that gives an action area (shake, slide, ...) for the kind of ad it is shown as. */
public interface ActionView {

    enum Type {
        Spread, Interstitial, Template, Banner
    }

    View bindActionView(Type type);
}
