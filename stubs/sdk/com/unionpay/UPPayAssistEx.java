// Stand-in for the UnionPay client SDK com.unionpay.UPPayAssistEx (payment through the UnionPay plug-in).
// No payment service: by default the plug-in counts as not installed, so startPay answers
// PLUGIN_NOT_FOUND (-1) and pay(...) answers "not paid". A test's call setPaid(true) makes the plug-in
// present and every payment succeed (startPay then answers PLUGIN_VALID).
// Test hooks: setPaid(boolean), getLastTn().
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	private static boolean paid = false;
	private static String lastTn;

	/**
	 * 启动银联支付控件。
	 * @param tn 交易流水号
	 * @param mode "00" 正式环境，"01" 测试环境
	 * @return PLUGIN_VALID 已启动支付；PLUGIN_NOT_FOUND 未安装支付控件
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		lastTn = tn;
		return paid ? PLUGIN_VALID : PLUGIN_NOT_FOUND;
	}

	/**
	 * 为交易流水号 tn 付款（供应用内购彩支付使用），同步返回结果。
	 * @return true 已支付；false 未支付
	 */
	public static boolean pay(Context context, String tn) {
		lastTn = tn;
		return paid;
	}

	/** 测试用：true 时支付控件可用且付款成功；false（默认）时未安装控件、未付款 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** 最近一次付款的交易流水号 */
	public static String getLastTn() {
		return lastTn;
	}
}
