// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BitmapDescriptor: a marker icon, kept as its
// drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
