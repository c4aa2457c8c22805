// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.Projection: converts between map coordinates and
// view pixels, with the map center in the middle of the view and 256 * 2^zoom pixels for 360 degrees
// (plain linear projection, no Mercator).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private LatLng center;
	private double pixelsPerDegree;
	private int width;
	private int height;

	Projection(MapStatus status, int width, int height) {
		center = status.target;
		pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		int x = (int) Math.round(width / 2 + (latLng.longitude - center.longitude) * pixelsPerDegree);
		int y = (int) Math.round(height / 2 - (latLng.latitude - center.latitude) * pixelsPerDegree);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double longitude = center.longitude + (point.x - width / 2) / pixelsPerDegree;
		double latitude = center.latitude - (point.y - height / 2) / pixelsPerDegree;
		return new LatLng(latitude, longitude);
	}
}
