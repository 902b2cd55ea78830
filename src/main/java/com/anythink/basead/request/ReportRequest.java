/*
 * Sends a GET report request to a URL template in which each "{key}" placeholder is filled from
 * params. A User-Agent header is added only when OfferReportHelper allows it for this format and
 * the config's trace info. The response is not parsed and both failure hooks do nothing. After the
 * request, if setEnabled(true) was called and ReportManager wants this request type, afterRequest
 * passes the final URL, the headers as JSON, and the config's report info to ReportManager.
 */
package com.anythink.basead.request;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.basead.common.OfferReportHelper;
import com.anythink.core.api.AdError;
import com.anythink.core.common.ReportManager;
import com.anythink.core.common.entity.AdSetting;
import com.anythink.core.common.entity.TraceInfo;
import com.anythink.core.common.net.BaseHttpRequest;
import com.anythink.core.common.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资源位 上报请求
 */
public class ReportRequest extends BaseHttpRequest {
    private static String TAG = "ReportRequest";

    Map<String, Object> params;
    String url;
    /**
     * False by default, so nothing is passed to ReportManager unless setEnabled(true) is called
     * before the request finishes.
     */
    boolean enabled = false;
    int format;
    AdSetting config;

    public ReportRequest(int format, String url, AdSetting config, Map<String, Object> params) {
        this.format = format;
        this.url = url;
        this.config = config;
        this.params = params;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected final Context getContext() {
        return null;
    }

    @Override
    protected final String getUrl() {
        // Writes the result back into url, so later calls find no placeholders left. For example,
        // "a/{id}/b" with params {id=5} becomes "a/5/b". A null value becomes the text "null", and
        // a template with no matching key is left as it is.
        if (params != null && !TextUtils.isEmpty(url)) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    url = url.replace("{" + key + "}", String.valueOf(entry.getValue()));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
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
        // Returns null without a config. With a config, it returns a map that may be empty; it
        // holds User-Agent only when trace info exists, the helper allows it, and the agent string
        // is non-empty.
        if (config != null) {
            Map<String, String> header = new HashMap<>();
            TraceInfo traceInfo = config.getTraceInfo();
            if (traceInfo != null) {
                if (OfferReportHelper.isUserAgentEnabled(format, traceInfo)) {
                    String val = DeviceInfoUtils.getUserAgent();
                    if (!TextUtils.isEmpty(val)) {
                        header.put("User-Agent", val);
                    }
                }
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

    @Override
    protected final void afterRequest(int requestType) {
        if (enabled) {
            // 根据requestType判断是否需要上报
            if (ReportManager.getInstance().needReport(requestType)) {

                String headersJson = null;
                try {
                    // If building the JSON throws, an empty JSON object is sent instead.
                    headersJson = (new JSONObject(getHeaders())).toString();
                } catch (Throwable e) {
                    headersJson = (new JSONObject()).toString();
                }

                // requestUrl comes from BaseHttpRequest, not from the url field.
                ReportManager.getInstance().report(requestUrl, headersJson, config.getReportInfo());


            }
        }
    }

    /**
     * Does the same header serialization and report call as afterRequest, but without the enabled
     * and needReport checks.
     */
    private void report() {
        String headersJson = null;
        try {
            headersJson = (new JSONObject(getHeaders())).toString();
        } catch (Throwable e) {
            headersJson = (new JSONObject()).toString();
        }

        ReportManager.getInstance().report(requestUrl, headersJson, config.getReportInfo());
    }
}
