package com.autonavi.minimap.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器（指南针）：开始后把方位角、俯仰角、横滚角（度）回调给监听者
 */
public class SensorHelper implements SensorEventListener {

	/**
	 * 方向变化回调
	 */
	public interface SensorHelperListener {
		void sensorChanged(float angle, float pitch, float roll);
	}

	/** 传感器类型：方向 */
	private static final int TYPE_ORIENTATION = 1;

	private static SensorHelper sInstance;

	private final SensorManager mSensorManager;

	private SensorHelperListener mListener;

	private boolean mStarted;

	private SensorHelper(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static synchronized SensorHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SensorHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public void setSensorListener(SensorHelperListener listener) {
		mListener = listener;
	}

	/**
	 * @param type 1为方向传感器
	 */
	public void startSensor(int type) {
		if (mStarted || type != TYPE_ORIENTATION || mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) {
			mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stopSensor() {
		if (mStarted) {
			mSensorManager.unregisterListener(this);
			mStarted = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] matrix = new float[9];
		float[] orientation = new float[3];
		SensorManager.getRotationMatrixFromVector(matrix, event.values);
		SensorManager.getOrientation(matrix, orientation);
		if (mListener != null) {
			mListener.sensorChanged(((float) Math.toDegrees(orientation[0]) + 360) % 360,
					(float) Math.toDegrees(orientation[1]), (float) Math.toDegrees(orientation[2]));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
