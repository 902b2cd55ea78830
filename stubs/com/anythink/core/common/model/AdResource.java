/* Stand-in for TopOn's com.anythink.core.common.model.AdResource: a media resource with its placement setting. */
package com.anythink.core.common.model;

import com.anythink.core.common.entity.AdSetting;

public class AdResource {

    public final AdSetting setting;

    public AdResource(AdSetting setting) {
        this.setting = setting;
    }
}
