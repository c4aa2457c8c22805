/*
 * Detects shakes from the accelerometer and calls a listener. start registers at game rate only
 * when the device has an accelerometer, and stop removes this listener from every sensor. Each
 * reading above the threshold calls onShake, with no spacing between calls, so one shake can fire
 * it several times.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听(重力加速度传感器)
 */
public class ShakeListener implements SensorEventListener {
	// 加速度达到重力加速度的倍数时视为摇晃
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** 开始检测 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止检测 */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The total acceleration is divided by standard gravity, so a phone at rest reads about 1.
		// For example, x=20, y=15 and z=9.8 give sqrt(721.04), about 26.85, divided by 9.80665,
		// about 2.74, which passes the 2.7 threshold.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (gForce > SHAKE_THRESHOLD_GRAVITY && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
