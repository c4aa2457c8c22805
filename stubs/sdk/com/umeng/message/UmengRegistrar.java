// Stand-in for Umeng push com.umeng.message.UmengRegistrar: no push service runs, so the device is never
// registered and the registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
