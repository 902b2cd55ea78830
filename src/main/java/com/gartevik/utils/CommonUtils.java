package com.gartevik.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Base64;
import android.util.TypedValue;

import com.gartevik.config.SdkBootstrap;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    static {
        "".toCharArray();
    }
    private static Boolean debuggable = null;
    private static DateFormatter timeFormatter = new DateFormatter("yyyy-MM-dd HH:mm:ss");

    static {
        new DateFormatter("yyyyMMdd");
    }
    public static Integer cachedNetworkType = null;

    public static int getCachedNetworkType() {
        if (cachedNetworkType != null) {
            return cachedNetworkType.intValue();
        }
        cachedNetworkType = getNetworkType();
        return cachedNetworkType.intValue();
    }

    public static int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, SdkBootstrap.getAppContext().getResources().getDisplayMetrics());
        return Math.round(px);
    }

    public static int getResourceId(int defValue, String name, String type) {
        if (SdkBootstrap.layoutAvailable) {
            return defValue;
        }
        return SdkBootstrap.getAppContext().getResources().getIdentifier(name, type, SdkBootstrap.getAppContext().getPackageName());
    }

    public static Application getApplication(Context context) {
        if (context instanceof Application) {
            return (Application) context;
        }
        if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        }
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Method instanceMethod = activityThreadClazz.getDeclaredMethod("currentApplication");
            Application app = (Application) instanceMethod.invoke(null, new Object[0]);
            if (app != null) {
                System.out.println("???????????????, ActivityThread currentApplication = " + app.toString());
                return app;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            options.inJustDecodeBounds = false;
        }
        // Up to three attempts, freeing memory after an OutOfMemoryError
        int retry = 0;
        while (retry < 3) {
            try {
                if (options.inJustDecodeBounds) {
                    BitmapFactory.decodeFile(pathName, options);
                    options.inSampleSize = Math.max(Math.max((int) Math.ceil((float) options.outWidth / reqWidth), (int) Math.ceil((float) options.outHeight / reqHeight)), 1);
                    options.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeFile(pathName, options);
                return bitmap;
            } catch (OutOfMemoryError e) {
                retry++;
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Throwable th) {
                }
            } catch (Exception e2) {
                return bitmap;
            }
        }
        return bitmap;
    }

    public static String decryptBase64(String input, String aesKey) {
        if (StringUtils.isEmpty(input) || StringUtils.isEmpty(aesKey)) {
            return null;
        }
        byte[] key = Base64.decode(aesKey, 2);
        byte[] value = Base64.decode(input, 2);
        byte[] actual = decryptAes(value, key);
        if (actual != null) {
            return new String(actual);
        }
        return null;
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        try {
            StatusBarHelper.setStatusBarColor(activity, color, Build.VERSION.SDK_INT >= 23 ? 0 : 50);
            boolean isLightColor = isLightColor(color);
            if (isLightColor) {
                StatusBarHelper.setDarkStatusIcons(activity);
            } else {
                StatusBarHelper.setLightStatusIcons(activity);
            }
        } catch (Exception e) {
        }
    }

    public static void copyToClipboard(String s) {
        ClipboardManager clipboard = (ClipboardManager) SdkBootstrap.getAppContext().getSystemService("clipboard");
        ClipData clipData = ClipData.newPlainText(null, s);
        clipboard.setPrimaryClip(clipData);
    }

    // Perceived luminance check
    public static boolean isLightColor(int color) {
        double darkness = 1.0d - ((((double) Color.red(color)) * 0.299d) + (((double) Color.green(color)) * 0.587d) + (((double) Color.blue(color)) * 0.114d)) / 255.0d;
        return darkness < 0.5d;
    }

    public static boolean isSameDay(long timeInMillis) {
        Time today = new Time();
        today.set(timeInMillis);
        Time time = new Time();
        time.setToNow();
        if (today.monthDay == time.monthDay && today.month == time.month && today.year == time.year) {
            return true;
        }
        return false;
    }

    private static byte[] decryptAes(byte[] input, byte[] key) {
        try {
            byte[] k = new byte[16];
            System.arraycopy(key, 0, k, 0, key.length > 16 ? 16 : key.length);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(2, new SecretKeySpec(k, "AES"));
            byte[] em = cipher.doFinal(input);
            return em;
        } catch (Throwable th) {
            return null;
        }
    }

    private static byte[] encryptAes(String input, byte[] key) {
        try {
            byte[] k = new byte[16];
            System.arraycopy(key, 0, k, 0, key.length > 16 ? 16 : key.length);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] d = input.getBytes("utf-8");
            cipher.init(1, new SecretKeySpec(k, "AES"));
            byte[] em = cipher.doFinal(d);
            return em;
        } catch (Throwable th) {
            return null;
        }
    }

    public static Bundle parseQuery(String query) {
        Bundle extras = new Bundle();
        if (query != null) {
            for (String s : query.split("&")) {
                String[] kv = s.split("=", 2);
                if (kv != null && kv.length == 2) {
                    String k = kv[0];
                    String v = kv[1];
                    if (StringUtils.isNotEmpty(k) && StringUtils.isNotEmpty(v)) {
                        try {
                            k = URLDecoder.decode(k);
                        } catch (Exception e) {
                        }
                        try {
                            v = URLDecoder.decode(v);
                        } catch (Exception e2) {
                        }
                        extras.putString(k, v);
                    }
                }
            }
        }
        return extras;
    }

    public static String getClipboardText() {
        ClipboardManager cmb = (ClipboardManager) SdkBootstrap.getAppContext().getSystemService("clipboard");
        if (cmb != null && cmb.hasPrimaryClip()) {
            int n = cmb.getPrimaryClip().getItemCount();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    if (cmb.getPrimaryClip().getItemAt(i).getText() != null) {
                        String ret = String.valueOf(cmb.getPrimaryClip().getItemAt(i).getText());
                        if (StringUtils.isNotEmpty(ret)) {
                            return ret;
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String getCurrentProcessName(Context context) {
        String currentProcessName = null;
        try {
            currentProcessName = (String) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName").invoke(null);
            System.out.println("???????????????, ActivityThread currentProcessName = " + currentProcessName);
        } catch (Throwable th) {
        }
        if (StringUtils.isEmpty(currentProcessName)) {
            try {
                int pid = android.os.Process.myPid();
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getApplicationContext().getSystemService("activity")).getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ActivityManager.RunningAppProcessInfo appProcess = it.next();
                        if (appProcess.pid == pid) {
                            currentProcessName = appProcess.processName;
                            break;
                        }
                    }
                }
            } catch (Throwable th2) {
            }
        }
        return currentProcessName;
    }

    public static String encryptBase64(String input, String aesKey) {
        try {
            byte[] key = Base64.decode(aesKey, 2);
            byte[] actual = encryptAes(input, key);
            if (actual != null) {
                return Base64.encodeToString(actual, 2);
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    // 0 = none or unknown, 1 = wifi, 2..5 = mobile network generation
    public static int getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SdkBootstrap.getAppContext().getSystemService("connectivity");
            if (cm == null) {
                return 0;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return 0;
            }
            int netType = info.getType();
            if (netType == 1) {
                return 1;
            }
            if (netType == 0) {
                switch (info.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return 2;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return 3;
                    case 13:
                    case 18:
                    case 19:
                        return 4;
                    case 20:
                        return 5;
                    default:
                        String subtypeName = info.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return 3;
                        }
                        break;
                }
            }
            return 0;
        } catch (Throwable th) {
            return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getHostDomain(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String[] units = host.split("\\.");
            if (units.length > 2) {
                return units[units.length - 2] + "." + units[units.length - 1];
            }
            return host;
        } catch (Throwable th) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) SdkBootstrap.getAppContext().getSystemService("clipboard");
        if (cm != null) {
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    cm.clearPrimaryClip();
                } else {
                    cm.setPrimaryClip(ClipData.newPlainText(null, null));
                }
            } catch (Throwable th) {
            }
        }
    }

    public static String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        return timeFormatter.formatDate(calendar.getTime());
    }

    public static boolean checkDebuggable(Context context) {
        Boolean bool = debuggable;
        if (bool != null) {
            return bool.booleanValue();
        }
        try {
            debuggable = Boolean.valueOf((context.getApplicationInfo().flags & 2) != 0);
            return debuggable.booleanValue();
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isDebugBuild() {
        return checkDebuggable(SdkBootstrap.getAppContext());
    }

    public static boolean isProxySet(Context context) {
        boolean isProxyExist = false;
        try {
            String host = System.getProperty("http.proxyHost");
            String p = System.getProperty("http.proxyPort");
            if (!StringUtils.isNotEmpty(p)) {
                p = "-1";
            }
            int port = Integer.parseInt(p);
            if (!StringUtils.isNotEmpty(host) || port == -1) {
                isProxyExist = false;
            } else {
                isProxyExist = true;
            }
        } catch (Exception e) {
        }
        return isProxyExist;
    }
}
