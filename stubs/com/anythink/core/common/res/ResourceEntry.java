/* Stand-in for TopOn's com.anythink.core.common.res.ResourceEntry: a resource to load: its type (1 image) and URL. */
package com.anythink.core.common.res;

public class ResourceEntry {

    public final int type;
    public final String url;

    public ResourceEntry(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
