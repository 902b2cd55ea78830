package com.evlavio.main;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Calls to the backend, each on its own thread: reports (post) and the interstitial gap settings (get).
 */
public class BaseFunction {

    /** Posts a report as JSON: a map's fields, or a placement id as {"placementId": id}. */
    public static void post(final String url, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    JSONObject body = data instanceof Map ? new JSONObject((Map<?, ?>) data) : new JSONObject().put("placementId", data);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(3000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the interstitial gap settings, {"data": {"gap": n, "expire": seconds}}, and keeps them
     * in the preferences with the time they expire.
     */
    public static void get(final String url, final SharedPreferences sharedPreferences) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(3000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONObject data = new JSONObject(getStringByInputStream(connection.getInputStream())).getJSONObject("data");
                        sharedPreferences.edit()
                                .putInt(DeviceUtils.windmillCpGap, data.getInt("gap"))
                                .putLong(DeviceUtils.windmillCpExpire, System.currentTimeMillis() + data.optLong("expire") * 1000)
                                .commit();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public static String getStringByInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
