package com.gartevik.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {
    /** Colours the status bar, darkened by alpha (0..255) where the icons can't turn dark. */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        float a = 1 - alpha / 255f;
        int shaded = Color.argb(255, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5));
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shaded);
    }

    public static void setDarkStatusIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightStatusIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
