/*
 * Reads an application-level meta-data entry from the manifest as a string. A missing Bundle, a
 * missing key or a failed package lookup returns "".
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * 类描述：推送相关工具
 */
public class PushUtils {

	/**
	 * 获取 AndroidManifest.xml 中 application 下的 meta-data 值，没有时返回 ""
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null && metaData.get(metaKey) != null) {
				// String.valueOf turns non-string meta-data, such as an integer, into its decimal
				// text.
				value = String.valueOf(metaData.get(metaKey));
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
