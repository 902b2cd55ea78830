/* Stand-in for TopOn's com.anythink.core.common.model.AdUnitSetting: a media unit's settings: the URL of its resource. */
package com.anythink.core.common.model;

public class AdUnitSetting {

    private final String resourceUrl;

    public AdUnitSetting(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
