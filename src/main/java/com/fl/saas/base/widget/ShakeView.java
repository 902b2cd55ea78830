package com.fl.saas.base.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

/**
 * Listens to the accelerometer while it is on screen and calls back on a shake (or, in incline
 * mode, on a tilt of the phone from how it was held when the view came on screen). The ad's
 * sensitivity (0..100) sets how strong it must be.
 */
public class ShakeView extends FrameLayout implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(float x, float y, float z);
    }

    private OnShakeListener listener;
    private boolean callback;
    private boolean incline;
    private boolean fired;
    private double threshold;
    private float[] held;

    public ShakeView(Context context) {
        super(context);
    }

    /** true: call back on every shake; false: once only. */
    public void setCallback(boolean callback) {
        this.callback = callback;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public void setShakeListener(int sensitivity, OnShakeListener listener) {
        this.listener = listener;
        int s = Math.max(0, Math.min(100, sensitivity));
        // shake: extra acceleration in m/s2; incline: degrees of tilt
        threshold = incline ? 15 + (100 - s) * 0.3 : 5 + (100 - s) * 0.15;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        held = null;
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || (fired && !callback)) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (incline && held == null) {
            held = new float[]{x, y, z};
            return;
        }
        double value = incline
                ? Math.toDegrees(Math.acos(Math.min(1, (x * held[0] + y * held[1] + z * held[2])
                        / Math.sqrt((x * x + y * y + z * z) * (held[0] * held[0] + held[1] * held[1] + held[2] * held[2])))))
                : Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        if (value >= threshold) {
            fired = true;
            listener.onShake(x, y, z);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
