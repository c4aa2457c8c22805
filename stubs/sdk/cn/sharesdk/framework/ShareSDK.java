// Stand-in for ShareSDK (Mob) cn.sharesdk.framework.ShareSDK: the share framework is not rebuilt.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** 初始化分享框架：此替身无需初始化 */
	public static void initSDK(Context context) {
	}
}
