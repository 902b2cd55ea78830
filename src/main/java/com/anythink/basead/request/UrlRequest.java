/*
 * Sends a GET request to a URL in which "{req_id}" was replaced when the object was built, with a
 * User-Agent header only if asked for. The response is not parsed and both failure hooks do
 * nothing.
 */
package com.anythink.basead.request;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.core.common.net.BaseHttpRequest;
import com.anythink.core.common.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public final class UrlRequest extends BaseHttpRequest {
    String url;
    boolean useUserAgent;

    public UrlRequest(String url, String reqId, boolean useUserAgent) {
        // 宏定义替换
        this.useUserAgent = useUserAgent;
        // A null request id becomes empty text, so the placeholder is removed instead of being
        // replaced with "null".
        if (reqId == null) {
            reqId = "";
        }
        // The braces are escaped because replaceAll reads its first argument as a regular
        // expression; url must not be null, or construction throws.
        this.url = url.replaceAll("\\{req_id\\}", reqId);
    }

    @Override
    protected final Context getContext() {
        return null;
    }

    @Override
    protected final String getUrl() {
        return url;
    }

    @Override
    protected final String getRequestTag() {
        return "";
    }

    @Override
    protected final int getRequestMethod() {
        return GET;
    }

    @Override
    protected final String getRequestName() {
        return null;
    }

    @Override
    protected final byte[] getContent() {
        return new byte[0];
    }

    @Override
    protected final Map<String, String> getHeaders() {
        // Returns null when the user agent is not requested. Otherwise it returns a map, which
        // stays empty if the device gives no user-agent string.
        if (useUserAgent) {
            Map<String, String> header = new HashMap<>();
            String val = DeviceInfoUtils.getUserAgent();
            if (!TextUtils.isEmpty(val)) {
                header.put("User-Agent", val);
            }
            return header;
        }
        return null;
    }

    @Override
    protected final String getRequestId() {
        return null;
    }

    @Override
    protected final Map<String, Object> getExtraParams() {
        return null;
    }

    @Override
    protected final void onLoadFailed(AdError adError) {

    }

    @Override
    protected final void onRequestError(AdError adError) {

    }

    @Override
    protected final Object parseResponse(Object httpResponse) {
        return null;
    }

    @Override
    protected final boolean checkHttpCode(int httpCode) {
        return false;
    }
}
