/*
 * Launcher activity that runs startup setup, then hands off to either the guide screen or the
 * loading screen and finishes itself. It initialises preferences, enables the push agent, reads
 * the channel from manifest metadata and initialises sharing. It also fills Constant with the
 * device model, OS version, maker, a device identifier and the SIM operator label. Startup
 * statistics are sent on a background thread, and Constant.isFirst picks the branch and sets the
 * three transparency flags to match.
 */
package com.belvebex.ttlapp.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.ShareSDK;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.ui.Guide;
import com.belvebex.ttlapp.ui.JSLoading;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Installation;
import com.belvebex.ttlapp.util.PushUtils;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.belvebex.ttlapp.util.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;

/**
 * 类描述：程序入口，完成初始化后跳转引导页或闪屏
 */
public class MainActivity extends Activity {

	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesUtil.getData(this); // 初始化首选项
		// 友盟注册
		mPushAgent = PushAgent.getInstance(this);
		// 开启推送
		mPushAgent.enable();
		// onAppStart is called only when enabling took effect; otherwise the agent is switched off
		// again.
		if (mPushAgent.isEnabled()) {
			mPushAgent.onAppStart();
		} else {
			mPushAgent.disable();
		}
		UmengRegistrar.getRegistrationId(this);
		String str = PushUtils.getMetaValue(this, "channel");
		// Only the part before the first underscore becomes the channel, so a value of abc_01
		// yields abc.
		String[] chl = str.split("_");
		Constant.channel = chl[0];
		// 分享初始化
		ShareSDK.initSDK(this);
		Constant.appRun = true;// 程序运行
		Constant.model = Build.MODEL.toString();// 获取手机型号
		Constant.osVersions = Build.VERSION.RELEASE.toString();// 获取系统版本
		Constant.brand = Build.MANUFACTURER.toString();// 获取手机厂商
		appRunCount();// 程序启动统计
		getUnique();// 获取手机唯一标识
		getMobileType();// 获取手机运营类型

		// 记录程序开始时间
		Constant.lastRunTime = System.currentTimeMillis();

		// A first run also records the screen resolution before the guide is shown.
		if (Constant.isFirst) { // 如果首次登录
			Constant.shake_lucency_type = true; // 摇窗口透明
			Constant.home_lucency_type = true; // 详情透明
			Constant.listen_lucency_type = true; // 评论透明
			// 获取手机分辨率
			Utils.getPhoneResolution(this);
			Utils.goOtherPage(MainActivity.this, Guide.class);
			finish();
		} else {
			Constant.shake_lucency_type = false; // 摇窗口透明
			Constant.home_lucency_type = false; // 详情透明
			Constant.listen_lucency_type = false; // 评论透明
			Utils.goOtherPage(MainActivity.this, JSLoading.class);
			finish();
		}

		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * 程序启动统计
	 */
	private void appRunCount() {
		// The statistics call runs off the main thread so it does not hold up startup; JSON errors
		// are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataService.apprunCount(MainActivity.this,
							Constant.lastRunTime, Constant.lastUseTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 方法描述：<获取手机唯一标识>
	 */
	private void getUnique() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		if (deviceid != null && deviceid.length() > 0) {
			// The device id is lowercased and cut to at most 12 characters, so a 15-digit id keeps
			// its first 12 digits.
			Constant.macAdrress = deviceid.toLowerCase().substring(0, Math.min(12, deviceid.length()));
		} else {
			// 获取MAC地址
			String str = Installation.id(this);
			// Fallback: the last dash-separated segment of the installation id; if that segment is
			// empty, the first 12 digits of the current millisecond time are used.
			String[] chl = str.split("-");
			String macadress = chl[chl.length - 1];
			if (macadress != null && macadress.length() > 0) {
				Constant.macAdrress = macadress.toLowerCase();
			} else {
				String ranString = String.valueOf(System.currentTimeMillis())
						.substring(0, 12);
				Constant.macAdrress = ranString;
			}
		}
	}

	/**
	 * 方法描述：<获取手机运营商类型>
	 */
	private void getMobileType() {
		// 获取手机运营类型
		TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String iNumeric = iPhoneManager.getSimOperator();
		// getSimOperator returns the SIM's MCC plus MNC; four known codes map to operator names,
		// and anything else, including an empty result, gets the unknown label.
		if (iNumeric.length() > 0) {
			if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
				Constant.operator = "中国移动";
			} else if (iNumeric.equals("46001")) {
				Constant.operator = "中国联通";
			} else if (iNumeric.equals("46003")) {
				Constant.operator = "中国电信";
			} else {
				Constant.operator = "未知";
			}
		} else {
			Constant.operator = "未知";
		}
	}

}
