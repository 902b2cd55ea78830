package com.gartevik.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/** Runs HttpRequests over HttpURLConnection; listeners get (requestCode, status, body, extra) on the main thread. */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static HttpClient getInstance() {
        return instance;
    }

    /** Runs the request at once on one of the client's threads. */
    public void execute(final HttpRequest request) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /** Runs the request after the ones queued before it. */
    public void enqueue(final HttpRequest request) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /** Saves the answer to the file the request's tag names; blocks, returns that path or null. */
    public String download(HttpRequest request) {
        try {
            HttpURLConnection conn = open(request);
            if (conn.getResponseCode() != 200) return null;
            byte[] data = read(conn, conn.getInputStream());
            File file = new File(request.getTag());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return request.getTag();
        } catch (Throwable th) {
            return null;
        }
    }

    private void perform(final HttpRequest request) {
        int status = -1;
        String body = null;
        try {
            HttpURLConnection conn = open(request);
            status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = in == null ? "" : new String(read(conn, in), "utf-8");
        } catch (Throwable th) {
            body = th.toString();
        }
        request.setStatusCode(status);
        request.setResponseCode(status);
        request.setBodyObject(body);
        final ResultListener listener = request.getListener();
        if (listener == null || request.isCancelled()) return;
        final int code = status;
        final String answer = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResultWithBody(request.getRequestCode(), code, answer, request.extra);
            }
        });
    }

    private static HttpURLConnection open(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null) conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private static byte[] read(HttpURLConnection conn, InputStream in) throws IOException {
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
