/*
 * Stand-in for TopOn's com.anythink.core.common.res.ImageLoader: loads an image from its URL over HTTP
 * on a background thread, decodes it no larger than needed for the asked size, and hands the bitmap
 * or the failure to the listener on the main thread.
 */
package com.anythink.core.common.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    public interface LoadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFail(String url, String errMsg);
    }

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    public void load(final ResourceEntry entry, final int width, final int height, final LoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = decode(download(entry.url), width, height);
                    if (bitmap == null) {
                        error = "not an image";
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final Bitmap result = bitmap;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(entry.url, result);
                        } else {
                            listener.onFail(entry.url, message);
                        }
                    }
                });
            }
        }, "anythink_image_loader").start();
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new java.io.IOException("http " + connection.getResponseCode() + " for " + url);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
