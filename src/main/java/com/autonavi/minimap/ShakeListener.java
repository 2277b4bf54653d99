/*
 * Detects shakes from the accelerometer and reports them to an OnShakeListener. start registers
 * for accelerometer events at game rate and stop unregisters, so calls are expected in that pair.
 * onSensorChanged processes at most one sample per 70 ms, and a shake fires when two samples with
 * any axis beyond 18.8 arrive within 3000 ms of each other.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 
 * @action:实现摇一摇触发回调方法
 * 
 */
public class ShakeListener implements SensorEventListener {

	/**
	 * Minimum gap in ms between processed samples; faster events are dropped.
	 */
	private static final int UPTATE_INTERVAL_TIME = 70;
	/**
	 * Longest gap in ms allowed between two strong samples for them to form one shake.
	 */
	private static final int SUCCESS_INTERVAL_TIME = 3000;
	private Context mContext;
	private SensorManager sensorManager;
	private Sensor sensor;

	private float lastX;
	private float lastY;
	private float lastZ;

	private long lastUpdateTime;
	private long lastSuccessTime;
	private int count = 0;

	private OnShakeListener onShakeListener;

	public ShakeListener(Context c) {
		mContext = c;
	}

	/**
	 * Does nothing when no sensor service or accelerometer is present.
	 */
	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public interface OnShakeListener {
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent evt) {
		long currentUpdateTime = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first event always passes the interval check.
		long timeInterval = currentUpdateTime - lastUpdateTime;

		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		lastUpdateTime = currentUpdateTime;
		float x = evt.values[0];
		float y = evt.values[1];
		float z = evt.values[2];

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;

		// A reading beyond ±18.8 on any axis counts as a strong sample; the deltas play no part in
		// this test.
		if (Math.abs(x) > 18.8F || Math.abs(y) > 18.8F || Math.abs(z) > 18.8F) {
			count++;
			long currentSuccessTime = System.currentTimeMillis();
			// Example: strong samples at 0 and 2500 ms give count 2 and fire; at 0 and 3500 ms the
			// second resets count to 1, so nothing fires yet.
			if (currentSuccessTime - lastSuccessTime > SUCCESS_INTERVAL_TIME) {
				count = 1;
			}

			lastSuccessTime = currentSuccessTime;

			if (count == 2) {
				//两次晃动为一次摇动
				if (onShakeListener != null) {
					onShakeListener.onShake();
				}
				// Reset so the next shake again needs two strong samples.
				count = 0;
			}	
		}
	}
}
