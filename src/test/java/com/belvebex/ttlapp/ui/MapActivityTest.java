package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.telleza.yyl.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's gopage mapPage opens the map centred on its place, with the marker and the panel. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Test
	public void pageOpensMapOnItsPlace() throws Exception {
		TestSupport.ctx();
		WebGoPageInfo info = new WebGoPageInfo();
		info.setDetailUrl("http://shop.app.example/wap/index.html");
		// WebCommon takes the page it loads from the goPageInfo extra.
		WebCommon host = Robolectric.buildActivity(WebCommon.class,
				new Intent().putExtra("goPageInfo", info)).setup().get();
		WebView web = ((PullToRefreshWebView) host.findViewById(R.id.pull_webview)).getRefreshableView();
		String link = "myapp://" + URLEncoder.encode("{\"method\":\"gopage\",\"parameter\":{\"pagename\":\"mapPage\","
				+ "\"contentTitle\":\"荆门商场\",\"listPic\":\"http://api.example/files/pic.png\",\"slidePic\":\"\",\"longitude\":112.2,\"latitude\":31.03}}", "UTF-8");
		// Calls the client's shouldOverrideUrlLoading directly, as the WebView would for a link
		// click.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);

		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map centres on latitude 31.03 and longitude 112.2, as given in the link, at zoom 18.
		assertEquals(31.03, baidu.getMapStatus().target.latitude, 1e-9);
		assertEquals(112.2, baidu.getMapStatus().target.longitude, 1e-9);
		assertEquals(18f, baidu.getMapStatus().zoom, 0);
		// The first overlay is the marker at the same place, drawn with icon_gcoding.
		Marker marker = (Marker) baidu.getOverlays().get(0);
		assertEquals(31.03, marker.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.icon_gcoding, marker.getIcon().getResId());
		assertEquals("荆门商场", ((TextView) map.findViewById(R.id.map_text)).getText().toString());
		// The listPic image loads later on, so the test waits until the view has a drawable.
		TestSupport.waitFor(() -> ((ImageView) map.findViewById(R.id.map_img)).getDrawable() != null);

		View panel = map.findViewById(R.id.map_detail_layout);
		// Clicking the detail panel hides it.
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
