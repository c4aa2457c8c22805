// Stand-in for the UnionPay client SDK com.unionpay.UPPayAssistEx (payment through the UnionPay plug-in).
// No payment service: by default the plug-in counts as not installed, so startPay answers
// PLUGIN_NOT_FOUND (-1). A test's call setPaid(true) makes the plug-in present: startPay then starts
// the plug-in's screen for a result and answers PLUGIN_VALID; the test hands the plug-in's answer
// (extra pay_result: success, fail or cancel) back to the calling screen.
// Test hooks: setPaid(boolean), getLastTn().
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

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
		if (!paid) {
			return PLUGIN_NOT_FOUND;
		}
		activity.startActivityForResult(new Intent().setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity").putExtra("tn", tn), 10);
		return PLUGIN_VALID;
	}

	/** 测试用：true 时支付控件可用；false（默认）时未安装控件 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** 最近一次付款的交易流水号 */
	public static String getLastTn() {
		return lastTn;
	}
}
