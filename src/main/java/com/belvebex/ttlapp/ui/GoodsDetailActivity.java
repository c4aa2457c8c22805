/*
 * Shows a goods detail page in a WebView whose title bar shows a cart-count badge. onCreate reads
 * the WebGoPageInfo extra, builds the views, and exposes a WebViewAddMethod to page scripts under
 * the name Device, sharing this activity's handler with it. The chrome client records load
 * progress in urlPro and closes the loading dialog at 80 percent, and a delayed check swaps in a
 * bundled no-network page if the device is offline and loading hasn't reached that point. On every
 * resume the cart count is fetched on a worker thread and handed to the UI thread through the
 * handler.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import org.json.JSONException;

/**
 * 商品详情（透明标题栏）
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
	private Context context;
	private WebView goodsdetails_webview;
	private ImageView layout_titlebar_iv_left;
	private RelativeLayout layout_titlebar_rl_right;
	private TextView layout_titlebar_tv_num;
	/**
	 * Passed to WebViewAddMethod; a message with what 4 refetches the cart count and one with what
	 * 5 redraws the badge.
	 */
	public goodHandler handler;
	private MyProgressDialog mDialog;
	private WebGoPageInfo goPageInfo;
	public final int REFRESH_CARE_NUM = 4;
	public final int SET_SHOPPING_NUM = 5;
	/**
	 * Written on the worker thread in getCartNum and read on the UI thread when SET_SHOPPING_NUM
	 * is handled.
	 */
	private int number;
	/**
	 * Last reported load progress, 0 until the first callback; the delayed offline check compares
	 * it with 80.
	 */
	private int urlPro = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetails);
		// Created before intnPage, which passes it to WebViewAddMethod and posts the delayed check
		// on it.
		handler = new goodHandler();
		context = this;
		// Must be present: intnPage calls getDetailUrl on it immediately.
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		intnPage();
		Utils.addActivity(this);
	}

	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		layout_titlebar_iv_left = (ImageView) findViewById(R.id.layout_titlebar_iv_left);
		layout_titlebar_rl_right = (RelativeLayout) findViewById(R.id.layout_titlebar_rl_right);
		layout_titlebar_tv_num = (TextView) findViewById(R.id.layout_titlebar_tv_num);
		goodsdetails_webview = (WebView) findViewById(R.id.goodsdetails_webview);
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", true);
		mDialog.show();
		goodsdetails_webview.getSettings().setJavaScriptEnabled(true);
		goodsdetails_webview.addJavascriptInterface(
				new WebViewAddMethod(context, goodsdetails_webview, handler, goPageInfo.getDetailUrl(), this), "Device");
		goodsdetails_webview.setWebChromeClient(new WebViewClient());
		layout_titlebar_iv_left.setOnClickListener(this);
		layout_titlebar_rl_right.setOnClickListener(this);
		// After Constant.web_outTime, it acts only if the network is down and progress is still
		// below 80, for example 50; at 80 or more the page is left as it is.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!Utils.checkNetwork(context) && urlPro < 80) {
					goodsdetails_webview.loadUrl("file:///android_asset/nonetwork.html");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_iv_left:
			// Walks back through the WebView history first and closes the activity only when no
			// history is left, the same as the back key.
			if (goodsdetails_webview.canGoBack()) {
				goodsdetails_webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.layout_titlebar_rl_right:
			// Opens the cart only when a current user exists; otherwise it opens the login page.
			if (UserService.getUsedUser(context) != null) {
				Utils.goOtherPage(context, WebShoppingCart.class);
			} else {
				Utils.goOtherPage(context, UserLogin.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (goodsdetails_webview.canGoBack()) {
				goodsdetails_webview.goBack();
			} else {
				finish();
			}
			// Consuming the back key stops the default handling from also finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// Later calls with progress of 80 or more skip the dismiss, because isShowing is then
			// false.
			if (newProgress >= 80) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@SuppressLint("HandlerLeak")
	class goodHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_CARE_NUM:
				getCartNum();
				break;
			case SET_SHOPPING_NUM:
				// A count of 0 or less hides the badge instead of showing 0.
				if (number > 0) {
					layout_titlebar_tv_num.setVisibility(View.VISIBLE);
					layout_titlebar_tv_num.setText(number + "");
				} else {
					layout_titlebar_tv_num.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	// 获取购物车商品数量
	private void getCartNum() {
		// The network call runs off the UI thread; on a JSONException no message is sent and the
		// badge keeps its old value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					number = DataService.getCartNum(context);
					handler.sendEmptyMessage(SET_SHOPPING_NUM);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume updates the badge after returning from the cart or login
		// page.
		getCartNum();
		goodsdetails_webview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		goodsdetails_webview.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static page name when this page is destroyed.
		Constant.pageNameDetail = "";
	}
}
