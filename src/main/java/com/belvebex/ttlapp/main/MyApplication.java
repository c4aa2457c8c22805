/*
 * Application-wide setup: keeps the instance in a static field, initialises the map SDK, installs
 * the crash handler outside debug mode, and registers a handler for push notification clicks. The
 * click handler turns the message's custom JSON into a WebGoPageInfo marked as pushed. It then
 * passes that to Utils.IsPush when Constant.appRun is set, or otherwise parks it in
 * Constant.push_goPageInfo and launches MainActivity.
 */
package com.belvebex.ttlapp.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：Application处理类
 */
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	private static MyApplication mInstance = null;
	// 友盟
	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
		if (!Constant.deBug) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
		}

		mPushAgent = PushAgent.getInstance(this);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				WebGoPageInfo goPageInfo = null;
				try {
					goPageInfo = new WebGoPageInfo();
					// Bad JSON or any missing key throws JSONException; the exception is logged,
					// and the object keeps only the fields set before the failure.
					JSONObject jsonObject = new JSONObject(msg.custom);
					goPageInfo.setId(jsonObject.getString("id"));
					goPageInfo.setContentTitle(jsonObject.getString("title"));
					goPageInfo.setModel(jsonObject.getString("model"));
					goPageInfo.setDetailUrl(jsonObject.getString("url"));
					goPageInfo.setIsComment(jsonObject.getString("isComment"));
					goPageInfo.setListPic(jsonObject.getString("listPic"));
					goPageInfo.setSlidePic(jsonObject.getString("slidePic"));
					goPageInfo.setVideoUrl(jsonObject.getString("playUrl"));
					goPageInfo.setShortTitle(jsonObject.getString("shortTitle"));
					goPageInfo.setIsPush(1); // 标记为推送

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// MainActivity sets appRun to true at startup; while it is false, the info is
				// stored and the app is started through MainActivity instead.
				if (Constant.appRun) {
					Utils.IsPush(context, goPageInfo);
				} else {
					// 存入全局变量
					Constant.push_goPageInfo = goPageInfo;
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					// NEW_TASK is required because the activity is started from a non-activity
					// context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
				}

			}

		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

}
