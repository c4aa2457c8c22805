// Stand-in for the Baidu Location SDK com.baidu.location.LocationClient. There is no positioning device:
// the location is the one a run/test gives with the static setLocation(BDLocation). start() reports it
// (if any) to the registered listeners, and setLocation reports a new one to every started client, like
// a location update; reports are posted to the main thread, as the SDK does.
// Test hook: LocationClient.setLocation(BDLocation).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static BDLocation location;
	private static List<LocationClient> startedClients = new ArrayList<LocationClient>();

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		synchronized (startedClients) {
			startedClients.add(this);
		}
		report();
	}

	public void stop() {
		started = false;
		synchronized (startedClients) {
			startedClients.remove(this);
		}
	}

	/** 测试/运行用：设置设备的当前位置，并报告给所有已启动的客户端 */
	public static void setLocation(BDLocation bdLocation) {
		location = bdLocation;
		List<LocationClient> clients;
		synchronized (startedClients) {
			clients = new ArrayList<LocationClient>(startedClients);
		}
		for (LocationClient client : clients) {
			client.report();
		}
	}

	private void report() {
		final BDLocation fix = location;
		if (fix == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
