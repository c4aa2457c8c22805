// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.MapView: a plain FrameLayout (no map tiles are drawn)
// that owns the BaiduMap holding the map's state; usable in layout XML.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty, as are onResume and onDestroy; Baidu's MapView pauses, resumes and releases its map
	 * there.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
