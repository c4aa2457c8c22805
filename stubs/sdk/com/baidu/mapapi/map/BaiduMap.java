// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BaiduMap: keeps the map status (center, zoom) and the
// overlays added to it. Test hooks: getMapStatus(), getOverlays().
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private MapView mapView;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private List<Overlay> overlays = new ArrayList<Overlay>();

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

	/**
	 * The listener is ignored in this stub, so marker taps never reach it. The Baidu SDK calls it
	 * when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public Projection getProjection() {
		return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
	}

	public void setMyLocationEnabled(boolean enabled) {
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
