/*
 * Keeps one static SharedPreferences handle, opened under the name in Constant.SharedPreference
 * and shared by every method here. Whichever call runs first opens it with MODE_PRIVATE. The
 * setParameter overloads each write one typed key and commit it at once. getData copies a fixed
 * set of keys into static fields of Constant, falling back to defaults for keys that are absent.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	// 保存的名称
	public static final String DATA_NAME = Constant.SharedPreference;

	/**
	 * Set on the first call from any method and reused afterwards, so the Context passed to later
	 * calls is not consulted again.
	 */
	public static SharedPreferences share;

	/**
	 * The four overloads follow the same steps: open the handle if needed, put one value, then
	 * commit(), which writes synchronously and returns a success flag that is ignored here.
	 */
	public static void setParameter(Context context, String str, String data) {
		if (share == null)
			share = context.getSharedPreferences(DATA_NAME,
					Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(str, data);
		editor.commit();
	}

	public static void setParameter(Context context, String str, long data) {
		if (share == null)
			share = context.getSharedPreferences(DATA_NAME,
					Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putLong(str, data);
		editor.commit();
	}

	/**
	 * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
	 */
	public static void setParameter(Context context, String str, Boolean data) {
		if (share == null)
			share = context.getSharedPreferences(DATA_NAME,
					Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(str, data);
		editor.commit();
	}

	public static void setParameter(Context context, String str, int data) {
		if (share == null)
			share = context.getSharedPreferences(DATA_NAME,
					Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(str, data);
		editor.commit();
	}

	public static long getLongData(Context app, String str) {
		long data = 0;
		if (share == null) {
			share = app.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
		}
		// A missing key yields the default 0.
		data = share.getLong(str, 0);
		return data;
	}

	/**
	 * Nothing is returned; results are visible only through the Constant fields it assigns.
	 */
	public static void getData(Context app) {
		if (share == null) {
			share = app.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
		}

		if (share != null) {

			// On a fresh install no keys exist, so isFirst and isPush read true and every counter
			// reads its default.
			Constant.isFirst = share.getBoolean("isfirst", true);
			Constant.isPush = share.getBoolean("isPush",true);
			Constant.loading_updateTime = share.getLong("loading_update_time",0);
			Constant.avatar = share.getString("avatar", "");
			Constant.score = share.getInt("score", 0);

			// Counts are stored and read as strings, with "0" as the default rather than an int.
			Constant.CartGoodsNum = share.getString("CartGoodsNum", "0");

			Constant.OrderNum = share.getString("OrderNum", "0");
			Constant.PrizeNum = share.getString("PrizeNum", "0");
			Constant.ActivityNum = share.getString("ActivityNum", "0");
			Constant.Collection = share.getString("Collection", "0");
			Constant.wallet = share.getString("wallet", "0");
			Constant.lastRunTime = share.getLong("lastRunTime", 0);
			Constant.lastUseTime = share.getLong("lastUseTime", 0);
			Constant.W = share.getInt("W", 0);
			Constant.H = share.getInt("H", 0);

		}

	}

}
