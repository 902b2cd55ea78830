/* Stand-in for TopOn's com.anythink.basead.ui.BaseMediaATView: only its MediaInterceptor type, which DSP ads' getMediaView take. */
package com.anythink.basead.ui;

public class BaseMediaATView {

    public interface MediaInterceptor {
    }
}
