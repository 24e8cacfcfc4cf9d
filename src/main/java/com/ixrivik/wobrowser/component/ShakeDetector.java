/*
 * Listens to the accelerometer and calls a listener when the readings change fast enough to count
 * as a shake. Registration happens in the constructor. Each event that arrives at least 70 ms
 * after the last handled one is compared with the previous reading, and the change per millisecond
 * is tested against a threshold.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 手机摇晃感应器
 * 
 * 
 */
public class ShakeDetector implements SensorEventListener {
	/**
	 * 摇晃监听接口
	 * 
	 */
	public interface OnShakeListener {
		public void onShake();
	}

	private static final int SHAKE_THRESHOLD = 2500;// 定义手机移动速度变化
	private static final int MIN_UPDATE_INTERVAL = 70;// 定义每次刷新间隔
	private static final int SPEED_SCALE = 10000;// 保证手机摇晃速度
	private Context context;
	private Sensor accelerometer;// 加速度传感器
	private SensorManager sensorManager;
	private OnShakeListener listener;// 声明摇一摇接口对象

	private long lastUpdateTime;// 定义最后一次刷新时间
	private float lastX;// 定义最后X轴
	private float lastY;// 定义最后Y轴
	private float lastZ;// 定义最后Z轴

	public ShakeDetector(Context context) {
		this.context = context;
		register();// 调用register();方法
	}

	/**
	 * 注册监听器
	 */
	public void register() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);// 通过SensorManager获取相应的传感器
		// With no sensor service or no accelerometer nothing is registered, and no shake is ever
		// reported.
		if (sensorManager != null) {
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度感应器
		}
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);// 注册listener，第三个参数是检测的精确度game
		}
	}

	/**
	 * 取消注册
	 */
	public void unregister() {
		sensorManager.unregisterListener(this);// 取消注册Listener，释放资源
	}

	/**
	 * 设置
	 */
	public void setListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();// 获取当前时间
		long timeInterval = currentUpdateTime - lastUpdateTime;// 距上次刷新的时间间隔
		// Events closer than 70 ms to the last handled one are dropped without updating the stored
		// reading, so the next delta spans the whole gap.
		if (timeInterval < MIN_UPDATE_INTERVAL) {
			return;
		}
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];// 获取X轴
		float y = event.values[1];// 获取Y轴
		float z = event.values[2];// 获取Z轴

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// Example: 100 ms after the last reading, deltas of 10, 10 and 5 give d1 = 25 and speed1 =
		// 25 / 100 * 10000 = 2500, which reaches the threshold, while d2 = 15 gives only 1500;
		// passing either one is enough.
		float d1 = Math.abs(deltaX) + Math.abs(deltaY) + Math.abs(deltaZ); // power
		double d2 = Math.sqrt(deltaX * deltaX + deltaY * deltaY
				+ deltaZ * deltaZ); // power 2
		double speed1 = d1 / timeInterval* SPEED_SCALE;
		double speed2 = d2 / timeInterval* SPEED_SCALE;

		// 当转速足够大的时候，认为有摇晃了
		if (speed1 >= SHAKE_THRESHOLD || speed2 >= SHAKE_THRESHOLD) {
			listener.onShake();
		}
	}
}
