// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.MapStatusUpdate: a change of the map status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}

	MapStatus getMapStatus() {
		return mapStatus;
	}
}
