/*
 * Shows an order passed in as the "betInfo" extra and pays for it through the UPPayAssistEx
 * payment plugin. The pay button calls pay(), the plugin returns its outcome to onActivityResult,
 * and that method posts PAY_OK or PAY_FAIL to PayHandler, which sets shared flags in Constant and
 * closes the screen on success.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.TimeUtil;
import com.belvebex.ttlapp.util.Utils;
import com.unionpay.UPPayAssistEx;

/**
 * 支付订单
 */
@SuppressLint("HandlerLeak")
public class LotteryLinePay extends Activity implements View.OnClickListener {

	private TextView logo_text_top_text;
	private ImageView logo_text_top_back;
	private TextView logo_text_top_right;
	private TextView lin_pay_number; // 订单号
	private TextView line_pay_betmonery; // 金额
	private TextView line_pay_type; // 彩种
	private TextView line_pay_date; // 时间
	private TextView line_pay_btn; // 支付
	private PayHandler handler;
	private SubmitBetInfo betInfo;

	private static final int PAY_OK = 1;
	private static final int PAY_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_line_pay);
		// Must be present; intnPage reads it without a null check.
		betInfo = (SubmitBetInfo) getIntent().getSerializableExtra("betInfo");
		handler = new PayHandler();
		intnPage();
		Utils.addActivity(this);
	}

	private void intnPage() {
		logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
		logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
		logo_text_top_text.setText("确认支付");
		logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
		logo_text_top_right.setVisibility(View.GONE);
		lin_pay_number = (TextView) findViewById(R.id.lin_pay_number);
		line_pay_betmonery = (TextView) findViewById(R.id.line_pay_betmonery);
		line_pay_type = (TextView) findViewById(R.id.line_pay_type);
		line_pay_date = (TextView) findViewById(R.id.line_pay_date);
		line_pay_btn = (TextView) findViewById(R.id.line_pay_btn);

		lin_pay_number.setText(betInfo.getOrderNo());
		line_pay_betmonery.setText(betInfo.getAmout() + "元");
		line_pay_type.setText(betInfo.getLotteryType() + " 第" + betInfo.getLotteryNumber() + "期");
		// Falls back to the current time from TimeUtil when the order carries none.
		if (betInfo.getTime() != null) {
			line_pay_date.setText(betInfo.getTime());
		} else {
			line_pay_date.setText(TimeUtil.getTimeFormat());
		}
		logo_text_top_back.setOnClickListener(this);
		line_pay_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_text_top_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.line_pay_btn:
			pay();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide animation as the top back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 通过银联支付控件为订单付款，结果在 onActivityResult 中返回
	 */
	private void pay() {
		// Constant.UPPay is handed over as is; the order number is what the plugin pays for.
		int ret = UPPayAssistEx.startPay(this, null, null, betInfo.getOrderNo(), Constant.UPPay);
		// For return values 2 and -1 the user is offered a download of the plugin through
		// AdtUpdate; other values leave the plugin to report back in onActivityResult.
		if (ret == 2 || ret == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String loadurl = "https://mpay.unionpay.com/res/client/UPPayPluginExPro2.1.4.apk";
					new AdtUpdate(LotteryLinePay.this, loadurl);
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付控件返回 pay_result：success、fail、cancel
		if (data != null && "success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
			handler.sendEmptyMessage(PAY_OK);
		} else {
			handler.sendEmptyMessage(PAY_FAIL);
		}
	}

	class PayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY_OK:
				// isPayOk and isNew stay true in Constant for other screens to read after this one
				// closes.
				Constant.isPayOk = true;
				Constant.isNew = true;
				Utils.showToast(LotteryLinePay.this, "", "支付成功", "", 0);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case PAY_FAIL:
				// A failed or cancelled payment keeps the screen open so the user can try again.
				Utils.showToast(LotteryLinePay.this, "", "支付未完成", "", 0);
				break;
			}
		}
	}
}
