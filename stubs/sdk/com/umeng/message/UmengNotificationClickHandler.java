// Stand-in for Umeng push com.umeng.message.UmengNotificationClickHandler: what happens when the user
// clicks a push notification; the app overrides dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public UmengNotificationClickHandler() {
	}

	/** 自定义动作的通知被点击 */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
