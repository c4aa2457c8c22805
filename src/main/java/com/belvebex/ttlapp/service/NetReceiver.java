/*
 * On each broadcast it receives, it checks connectivity through NetWorkUtil and shows a short
 * toast only when no network is connected.
 */
package com.belvebex.ttlapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belvebex.ttlapp.util.NetWorkUtil;

/**
 * 网络状态广播
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "网络未连接，请先连接网络...", Toast.LENGTH_SHORT).show();
		}
	}
}
