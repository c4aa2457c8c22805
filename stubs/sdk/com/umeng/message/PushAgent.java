// Stand-in for Umeng push com.umeng.message.PushAgent. No push service: it keeps whether push is enabled
// and the registered notification click handler, and a test can deliver a notification click.
// Test hooks: getInstance(ctx).isEnabled(), PushAgent.clickNotification(Context, UMessage).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent instance;

	private boolean enabled;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** 开启推送 */
	public void enable() {
		enabled = true;
	}

	/** 关闭推送 */
	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** 应用启动统计：此替身无需处理 */
	public void onAppStart() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	/**
	 * 测试用：用户点击了一条自定义动作的推送通知，交给已注册的点击处理器。
	 * @return 有处理器接收时为 true
	 */
	public static boolean clickNotification(Context context, UMessage msg) {
		UmengNotificationClickHandler handler = getInstance(context).notificationClickHandler;
		if (handler == null) {
			return false;
		}
		handler.dealWithCustomAction(context, msg);
		return true;
	}
}
