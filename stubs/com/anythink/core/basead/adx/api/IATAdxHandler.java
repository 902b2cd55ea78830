/* Stand-in for TopOn's com.anythink.core.basead.adx.api.IATAdxHandler: the ADX handler an ATAdInfo may carry. */
package com.anythink.core.basead.adx.api;

public interface IATAdxHandler {
}
