package com.fl.saas.common.rest;

import com.fl.saas.config.http.HttpCallbackBytesListener;
import com.fl.saas.config.http.HttpCallbackStringListener;
import com.fl.saas.config.http.NetDataUtils;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.net.ThreadPoolManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Runs the SDK's requests off the main thread and hands their answers back on it. */
public class AdHttpUtils {

    private static AdHttpUtils sInstance;

    public static AdHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (AdHttpUtils.class) {
                sInstance = new AdHttpUtils();
            }
        }
        return sInstance;
    }

    public void doGet(String url, HttpCallbackStringListener listener) {
        request(url, null, listener);
    }

    public void doPost(String url, String body, HttpCallbackStringListener listener) {
        request(url, body == null ? "" : body, listener);
    }

    public void doGet(String url, HttpCallbackBytesListener listener) {
        ThreadPoolManager.getInstance().addTask(() -> {
            try {
                NetDataUtils.Response r = NetDataUtils.request(url, null);
                if (r.code / 100 != 2) {
                    throw new IOException("http " + r.code);
                }
                DeviceUtil.postUI(() -> listener.onSuccess(r.body));
            } catch (Exception e) {
                DeviceUtil.postUI(() -> listener.onError(e));
            }
        });
    }

    private void request(String url, String body, HttpCallbackStringListener listener) {
        ThreadPoolManager.getInstance().addTask(() -> {
            try {
                NetDataUtils.Response r = NetDataUtils.request(url, body);
                if (r.code / 100 == 3 && r.location != null) {
                    DeviceUtil.postUI(() -> listener.onJump(r.location));
                } else if (r.code / 100 != 2) {
                    throw new IOException("http " + r.code + " " + new String(r.body, StandardCharsets.UTF_8));
                } else {
                    String text = new String(r.body, StandardCharsets.UTF_8);
                    DeviceUtil.postUI(() -> listener.onSuccess(text));
                }
            } catch (Exception e) {
                DeviceUtil.postUI(() -> listener.onError(e));
            }
        });
    }
}
