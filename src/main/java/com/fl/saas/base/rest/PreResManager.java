package com.fl.saas.base.rest;

import android.content.Context;

import com.fl.saas.config.http.NetDataUtils;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Keeps resources the init answer names (e.g. the red rain images) in a folder of the app. */
public class PreResManager {

    private static File dir(Context context, String dirName) {
        return new File(context.getFilesDir(), "yd_res/" + dirName);
    }

    /** Downloads each url not yet kept into the folder; runs on the caller's (background) thread. */
    public static void handleDownload(String dirName, List<String> urls) {
        File dir = dir(DeviceUtil.getContext(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        for (String url : urls) {
            File file = new File(dir, Integer.toHexString(url.hashCode()));
            if (file.isFile()) {
                continue;
            }
            try {
                NetDataUtils.Response r = NetDataUtils.request(url, null);
                if (r.code / 100 == 2 && r.body.length > 0) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(r.body);
                    }
                }
            } catch (Exception e) {
                LogcatUtil.d("YdSDK-PreRes", "download failed:" + url + " " + e);
            }
        }
    }

    public static List<String> getDirInAllFilePath(Context context, String dirName) {
        List<String> paths = new ArrayList<>();
        File[] files = dir(context, dirName).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
