/*
 * Lets the user switch Wi-Fi and open the system settings for mobile data. refresh copies the
 * current Wi-Fi and mobile state into the two check boxes and their icons. It runs on every
 * onResume, so returning from the settings page updates the switches. Closing by button or back
 * key finishes with RESULT_OK.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telleza.yyl.R;

/**
 * 无网络时的网络设置页
 */
public class NetWorkActivity extends Activity implements View.OnClickListener {

	private ImageView img_wifi, img_gprs;
	private CheckBox switch_wifi, switch_liuliang;
	private Button but_close;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		// The Wi-Fi manager is taken from the application context, so it is not tied to this
		// activity instance.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		img_wifi = (ImageView) findViewById(R.id.img_wifi);
		switch_wifi = (CheckBox) findViewById(R.id.switch_wifi);
		img_gprs = (ImageView) findViewById(R.id.img_gprs);
		switch_liuliang = (CheckBox) findViewById(R.id.switch_liuliang);
		but_close = (Button) findViewById(R.id.but_close);

		switch_wifi.setOnClickListener(this);
		switch_liuliang.setOnClickListener(this);
		but_close.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** 按当前网络状态显示开关 */
	private void refresh() {
		boolean wifi = wifiManager.isWifiEnabled();
		switch_wifi.setChecked(wifi);
		img_wifi.setImageResource(wifi ? R.drawable.wuxianlanse : R.drawable.wuxian1);
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile data shows as on only when a mobile network exists and is connected; a null
		// NetworkInfo counts as off.
		boolean mobile = info != null && info.isConnected();
		switch_liuliang.setChecked(mobile);
		img_gprs.setImageResource(mobile ? R.drawable.wuxianerlans : R.drawable.wuxianer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_wifi:// 打开/关闭WIFI
			// The check box has already toggled when onClick runs, so its new state is the
			// requested Wi-Fi state. refresh then shows whatever state the manager reports.
			wifiManager.setWifiEnabled(switch_wifi.isChecked());
			refresh();
			break;
		case R.id.switch_liuliang:// 移动数据只能在系统设置中打开
			// The box is not reset here. The refresh in onResume sets it back to the real mobile
			// state when the user returns.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case R.id.but_close:
			close();
			break;
		default:
			break;
		}
	}

	private void close() {
		// The caller gets RESULT_OK whether or not a connection is now available.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
