package com.fl.saas.common.crash;

import android.content.Context;

import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.config.http.HttpCallbackStringListener;
import com.fl.saas.config.utils.AesUtils;
import com.fl.saas.config.utils.DeviceUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/** Keeps the stack trace of an app crash in a file and uploads it when the config asks for it. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;
    private Thread.UncaughtExceptionHandler previous;
    private File logFile;

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                sInstance = new CrashHandler();
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        logFile = new File(context.getFilesDir(), "yd_crash.log");
        if (previous == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            e.printStackTrace(out);
        } catch (Exception ignore) {
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }

    public void uploadCrashLog() {
        if (logFile == null || !logFile.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(logFile)) {
            byte[] bytes = new byte[(int) logFile.length()];
            int n = in.read(bytes);
            String log = new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
            AdHttpUtils.getInstance().doPost("http://collector.example/log/crash?app_id=" + DeviceUtil.appId, AesUtils.encrypt(log), new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String result) {
                    logFile.delete();
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onJump(String uri) {
                }
            });
        } catch (Exception ignore) {
        }
    }

    public void removeCrashLog(Context context) {
        new File(context.getFilesDir(), "yd_crash.log").delete();
    }
}
