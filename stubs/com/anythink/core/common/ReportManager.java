/*
 * Stand-in for TopOn's com.anythink.core.common.ReportManager: TopOn's own log of the tracking
 * requests its settings ask about. report() posts one entry (the request's URL, headers and the
 * placement's report info) to TopOn's log server, LOG_URL.
 */
package com.anythink.core.common;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReportManager {

    public static final String LOG_URL = "http://tk.anythink.example/v1/log";

    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    /** The request types TopOn's settings log: impression (1) and click (2) tracking. */
    public boolean needReport(int requestType) {
        return requestType == 1 || requestType == 2;
    }

    public void report(String url, String headers, String reportInfo) {
        try {
            byte[] body = new JSONObject().put("url", url).put("headers", headers).put("info", reportInfo)
                    .toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(LOG_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
