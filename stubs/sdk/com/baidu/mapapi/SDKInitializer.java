// Stand-in for the Baidu Map SDK com.baidu.mapapi.SDKInitializer: no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** 初始化地图SDK：此替身无需初始化 */
	public static void initialize(Context context) {
	}
}
