// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BaiduMap: keeps the map status (center, zoom), the
// overlays added to it and the marker listeners. Test hooks: getMapStatus(), getOverlays(),
// isMyLocationEnabled(), clickMarker(Marker), dragMarker(Marker, LatLng).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private MapView mapView;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private boolean myLocationEnabled;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.getMapStatus();
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** 地图上现有的覆盖物 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public Projection getProjection() {
		return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** 测试用：用户点击了覆盖物 marker；返回监听器的结果（无监听器为 false） */
	public boolean clickMarker(Marker marker) {
		if (markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** 测试用：用户把覆盖物 marker 拖到 position */
	public void dragMarker(Marker marker, LatLng position) {
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(position);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}
}
