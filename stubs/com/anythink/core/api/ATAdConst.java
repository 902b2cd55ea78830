/* Stand-in for TopOn's com.anythink.core.api.ATAdConst: the currencies a bidding price comes in. */
package com.anythink.core.api;

public class ATAdConst {

    public enum CURRENCY {
        RMB, RMB_CENT
    }
}
