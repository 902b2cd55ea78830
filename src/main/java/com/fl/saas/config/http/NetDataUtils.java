package com.fl.saas.config.http;

import com.fl.saas.config.utils.AesUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The SDK's HTTP over HttpURLConnection, and the reading of the servers' encrypted answers. */
public class NetDataUtils {

    private static final int TIMEOUT = 10_000;

    /** The answer of a server: its status, the Location of a redirect, and its body. */
    public static class Response {
        public int code;
        public String location;
        public byte[] body;
    }

    /** GET when body is null, else POST of the body; throws on a network error. */
    public static Response request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(false);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            Response response = new Response();
            response.code = conn.getResponseCode();
            response.location = conn.getHeaderField("Location");
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            response.body = bytes.toByteArray();
            return response;
        } finally {
            conn.disconnect();
        }
    }

    /** Decrypts a server answer and reads it as JSON; null when it is not one. */
    public static JSONObject parseResponseNew(String result) {
        try {
            String text = AesUtils.decrypt(result);
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
