package com.obnofen.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Motion, height and heading from the device's sensors. The speed is the device's motion: the
 * mean deviation of the acceleration from gravity over the recent readings, in m/s², so a still
 * device reads about 0. The altitude comes from air pressure, the bearing from the rotation
 * vector, in degrees from north. Each stays 0 without its sensor.
 */
public class SensorUtil implements SensorEventListener {
    private static final float SMOOTHING = 0.1f;
    private final SensorManager mSensorManager;
    private double mSpeed = 0;
    private double mAltitude = 0;
    private float mBearing = 0;

    public SensorUtil(Context context) {
        mSensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void initListener() {
        if (mSensorManager == null) {
            return;
        }
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PRESSURE, Sensor.TYPE_ROTATION_VECTOR}) {
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void clear() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public double getSpeed() {
        return mSpeed;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getBearing() {
        return mBearing;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                double deviation = Math.abs(Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) - SensorManager.GRAVITY_EARTH);
                mSpeed += (deviation - mSpeed) * SMOOTHING;
                break;
            case Sensor.TYPE_PRESSURE:
                mAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, v[0]);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                float[] matrix = new float[9];
                float[] orientation = new float[3];
                SensorManager.getRotationMatrixFromVector(matrix, v);
                SensorManager.getOrientation(matrix, orientation);
                mBearing = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
