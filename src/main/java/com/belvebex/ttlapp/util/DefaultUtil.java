/*
 * Returns the running device's Android API level, taken from Build.VERSION.SDK_INT.
 */
package com.belvebex.ttlapp.util;

import android.os.Build;

public class DefaultUtil {

	/**
	 * 获取系统版本号(SDK_INT)
	 */
	public static int getAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}
}
