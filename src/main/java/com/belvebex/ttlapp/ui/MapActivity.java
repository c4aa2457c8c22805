/*
 * Shows one location from the WebGoPageInfo passed in the launching intent: a title, an optional
 * picture and a Baidu map centred on its coordinates with a marker. The picture may come back
 * cached at once or later through the loader callback, and either path fills map_img. The
 * MapView's pause, resume and destroy calls follow the activity's own lifecycle. Tapping the
 * detail panel hides it, and the back arrow closes the page.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Utils;

/**
 * 功能：地图详情
 */
public class MapActivity extends Activity implements OnGetGeoCoderResultListener,View.OnClickListener{
	private MapView mapView;                 // 地图MapView
	private BaiduMap mBaiduMap;              // 用于控制地图的类
	private TextView map_text;               // 商家信息,公告介绍信息
	private ImageView map_img;               // 信息图片
	private RelativeLayout map_detail_layout;// 商家详情
	private ImageView top_lift_back;         // 返回按钮
	private TextView top_title;              // 标题
	WebGoPageInfo goPageInfo;                // 页面信息
	
	// 覆盖物图标
	BitmapDescriptor bdB = BitmapDescriptorFactory  
		.fromResource(R.drawable.icon_gcoding);  
	/**
	 * Holds the marker that initOverlay adds at the page's coordinates.
	 */
	private Marker mMarkerB;  
	private InfoWindow mInfoWindow;  
	boolean isFirstLoc = true;//是否首次定位  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		// The extra under the key goPageInfo must be present, because intnPage reads its title,
		// picture and coordinates straight away.
		goPageInfo = (WebGoPageInfo) this.getIntent().getSerializableExtra("goPageInfo");
		intnPage();
	}
	
	/**
	 * 功能：初始化页面
	 */
	private void intnPage(){
		//地图相关
		mapView = (MapView) findViewById(R.id.bmapView);
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("地图详细");
		map_detail_layout = (RelativeLayout)findViewById(R.id.map_detail_layout);
		map_img = (ImageView)findViewById(R.id.map_img);
		map_text = (TextView)findViewById(R.id.map_text);
		map_text.setText(goPageInfo.getContentTitle());
		String imageurl = goPageInfo.getListPic();
		String fileName = Utils.getFileName(imageurl);
		// A blank or whitespace-only URL skips loading, so map_img keeps whatever the layout gives
		// it.
		if(imageurl !=null && !imageurl.trim().equals("")) {
			Bitmap cachedImage = AsyncImageLoader.getInstance().loadBitmap(this, imageurl,fileName, false, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if(map_img != null && imageBitmap !=null){
						map_img.setImageBitmap(imageBitmap);
					}
				}
			}); 
			// A bitmap already in the cache is returned synchronously and set here; otherwise the
			// callback above sets it once the download finishes.
			if(cachedImage != null) {
				map_img.setImageBitmap(cachedImage); 
			} 
		}
		mBaiduMap = mapView.getMap();
		// The map centre and the marker from initOverlay use the same latitude and longitude, so
		// the marker appears in the middle at zoom level 18.
		LatLng cenpt = new LatLng(goPageInfo.getLatitude(),goPageInfo.getLongitude());  
		//定义地图状态  
		MapStatus mMapStatus = new MapStatus.Builder()  
		.target(cenpt)  
		.zoom(18)  
		.build();  
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化  
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
		//改变地图状态  
		mBaiduMap.setMapStatus(msu);  
		initOverlay();
		// Returning true from this listener marks the marker click as handled, so the map's own
		// handling of the click does not run.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {  
            @Override
            public boolean onMarkerClick(final Marker marker) {  
                Button button = new Button(getApplicationContext()); 
            	LatLng ll = marker.getPosition();  
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);  
                int dis = -47;
                p.y = p.y+dis;  
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);  
              return true;
            }  
        });  
		//按钮点击监听器  
        top_lift_back.setOnClickListener(this);
        map_detail_layout.setOnClickListener(this);
	}
	  
	//初始化添加覆盖物  
	public void initOverlay(){  
	//定义覆盖物坐标  
	LatLng llB = new LatLng(goPageInfo.getLatitude(),goPageInfo.getLongitude());  
	//定义覆盖物配置  
	OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdB)  
	.zIndex(5);  
	//配置覆盖物  
	mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));  
	//配置地图覆盖物拖动监听器  
	mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {  
	/**  
	* 地图覆盖物拖动结束回调函数  
	* @param marker 拖动的覆盖物  
	*/  
	@Override  
		public void onMarkerDragEnd(Marker marker) {  
			// Reports the marker's new latitude and longitude in a long toast once a drag ends.
			Toast.makeText(MapActivity.this, "拖拽结束，新位置："  
			+ marker.getPosition().latitude  
			+ ", " + marker.getPosition().longitude,  
			Toast.LENGTH_LONG).show();  
		}  
		/**  
		* 地图覆盖物拖动中回调函数  
		* @param marker 拖动的覆盖物  
		*/  
		@Override  
		public void onMarkerDrag(Marker marker) {}  
		/**  
		* 地图覆盖物拖动开始回调函数  
		* @param marker 拖动的覆盖物  
		*/  
		@Override  
		public void onMarkerDragStart(Marker marker) {}  
		});  
	}  
	/**
	 * Pausing the map view together with the activity stops its rendering while the page is
	 * hidden.
	 */
	@Override  
	protected void onPause() {  
	//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理  
	mapView.onPause();  
	super.onPause();  
	}  
	/**
	 * Resuming the map view here pairs with onPause, so rendering restarts when the page returns.
	 */
	@Override  
	protected void onResume() {  
	//在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理  
	mapView.onResume();  
	super.onResume();  
	}  
	@Override  
	protected void onDestroy() {  
	//在activity执行onDestroy时执行mMapView.onDestroy(),实现地图生命周期管理  
	mBaiduMap.setMyLocationEnabled(false);  
	mapView.onDestroy();  
	mapView = null;  
	super.onDestroy();  
	}  
	/** 
	* 清除所有Overlay 
	* @param view 
	*/  
	public void clearOverlay(View view) {  
	// Clears every overlay on the map, the marker included; the view argument is not read, which
	// is why resetOverlay can pass null.
	mBaiduMap.clear();  
	}  
	/** 
	* 重新添加Overlay 
	* @param view 
	*/  
	public void resetOverlay(View view) {  
	// Clearing first and then calling initOverlay leaves exactly one marker at the page's
	// coordinates.
	clearOverlay(null);  
	initOverlay();  
	}  
	/** 
	* 地理编码查询结果回调函数 
	* @param result 地理编码查询结果 
	*/  
	@Override  
	public void onGetGeoCodeResult(GeoCodeResult result) {}  
	/** 
	* 反地理编码查询结果回调函数 
	* @param result 反地理编码查询结果 
	*/  
	@Override  
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
		// A missing result or any error code other than NO_ERROR ends with a toast, before the map
		// is cleared, so the existing marker stays.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();  
			return;  
		}  
		mBaiduMap.clear();  
		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();  
		String mProvince = result.getAddressDetail().province.toString();  
	}  
	
	/**
	 * 按钮单机事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			this.finish();
			break;
		// Tapping the detail panel hides it; the case then falls through to default, which only
		// breaks.
		case R.id.map_detail_layout:
			map_detail_layout.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	/**
	 * Only delegates to the superclass, with no extra handling.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
