package com.fl.saas.common.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewHelper {

    private static final long CLICK_INTERVAL = 500;

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static FrameLayout.LayoutParams getMatchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void removeParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A click listener that drops clicks coming faster than CLICK_INTERVAL after the last one. */
    public static void onSingleClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (last == 0 || now - last >= CLICK_INTERVAL) {
                    last = now;
                    listener.onClick(v);
                }
            }
        });
    }
}
