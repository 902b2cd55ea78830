/* Stand-in for TopOn's com.anythink.basead.entity.AdEventInfo: the details of a show or click event (none are filled here). */
package com.anythink.basead.entity;

public class AdEventInfo {
}
