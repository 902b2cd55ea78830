package com.gartevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar filled to the task's progress, given in degrees (0..360); may be set from any thread. */
public class LineProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public LineProgressView(Context context) {
        super(context);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, 360));
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(JjSdk.getWebViewProgressColor());
        canvas.drawRect(0, 0, getWidth() * progress / 360, getHeight(), paint);
    }
}
