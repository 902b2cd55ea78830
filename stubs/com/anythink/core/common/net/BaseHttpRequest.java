/*
 * Stand-in for TopOn's com.anythink.core.common.net.BaseHttpRequest: a request its subclass describes
 * (URL, method, headers, body). start() sends it over HTTP on a background thread; a 2xx answer, or
 * another code the subclass's checkHttpCode accepts, comes back to the listener as the parsed answer
 * (the answer's text when the subclass parses none), else the error does. afterRequest follows either.
 */
package com.anythink.core.common.net;

import android.content.Context;

import com.anythink.core.api.AdError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class BaseHttpRequest {

    /** getRequestMethod() values. */
    protected static final int POST = 1;
    protected static final int GET = 2;
    /** The AdError code of a failed request. */
    public static final String HTTP_ERROR = "9990";

    public interface Listener {
        void onLoadFinish(int requestType, Object answer);

        void onLoadError(int requestType, AdError error);
    }

    /** The URL the request went to (getUrl() at start). */
    protected String requestUrl;

    protected abstract Context getContext();

    protected abstract String getUrl();

    protected abstract String getRequestTag();

    protected abstract int getRequestMethod();

    protected abstract String getRequestName();

    protected abstract byte[] getContent();

    protected abstract Map<String, String> getHeaders();

    protected abstract String getRequestId();

    protected abstract Map<String, Object> getExtraParams();

    protected abstract void onLoadFailed(AdError adError);

    protected abstract void onRequestError(AdError adError);

    protected abstract Object parseResponse(Object httpResponse);

    protected abstract boolean checkHttpCode(int httpCode);

    protected void afterRequest(int requestType) {
    }

    public void start(final int requestType, final Listener listener) {
        requestUrl = getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(requestType, listener);
            }
        }, "anythink_http_request").start();
    }

    private void send(int requestType, Listener listener) {
        Object answer = null;
        AdError error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Map<String, String> headers = getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (getRequestMethod() == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(getContent());
                out.close();
            }
            int code = connection.getResponseCode();
            String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
            if ((code >= 200 && code < 300) || checkHttpCode(code)) {
                Object parsed = parseResponse(text);
                answer = parsed != null ? parsed : text;
            } else {
                error = new AdError(HTTP_ERROR, "Http error", String.valueOf(code), text);
                onRequestError(error);
            }
        } catch (Exception e) {
            error = new AdError(HTTP_ERROR, "Request failed", "", String.valueOf(e));
            onLoadFailed(error);
        }
        afterRequest(requestType);
        if (listener != null) {
            if (error == null) {
                listener.onLoadFinish(requestType, answer);
            } else {
                listener.onLoadError(requestType, error);
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
