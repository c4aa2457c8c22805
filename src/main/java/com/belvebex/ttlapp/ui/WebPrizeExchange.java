/*
 * Shows the gift-exchange page in a pull-to-refresh WebView, using the URL from the WebGoPageInfo
 * extra "goPageInfo". It shares its layout and its load-and-timeout flow with the detail screen. A
 * loading dialog shows until the WebChromeClient sees progress of at least 80. Timed checks load
 * the bundled no-network page if the network check fails before that point. Back navigation steps
 * through WebView history, then finishes.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshBase.OnRefreshListener;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

public class WebPrizeExchange extends Activity implements OnClickListener {
	private Context context;
	private ImageView top_lift_back;
	private TextView top_title;
	private ImageView top_right_btn;
	private PullToRefreshWebView mPullWebView;
	private WebView ecommercr_webview;
	private TextView shopping_number;
	/**
	 * Handed to WebViewAddMethod and used for postDelayed timeout checks; it runs on the main
	 * thread because it is built in onCreate.
	 */
	public goodHandler handler;
	private WebGoPageInfo goPageInfo;
	private MyProgressDialog mDialog;
	public final int SET_SHOPPING_NUM = 1;
	/**
	 * Progress value 0–100 shared between the WebChromeClient, which writes it, and the timeout
	 * Runnables, which read it.
	 */
	private int urlPro=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommercr_activity);
		handler = new goodHandler();
		context = this;
		// Must be read before intnPage, which uses getDetailUrl() for both the bridge and the
		// pull-down reload.
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra(
				"goPageInfo");
		intnPage();
		
		Utils.addActivity(this);
	}

	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("礼品兑换");
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		shopping_number = (TextView) findViewById(R.id.shopping_number);

		mDialog = new MyProgressDialog(context,
				R.style.CustomProgressDialog, "正在加载...",
				true);
		mDialog.show();
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		        if (Utils.checkNetwork(context)) {
		        	ecommercr_webview.loadUrl(goPageInfo.getDetailUrl());
		        }else {
		        	ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
		        }
		        // Runs once after Constant.web_outTime milliseconds; it acts only if the network
		        // check still fails and the page stayed below 80 progress.
		        handler.postDelayed(new Runnable() {
					public void run() {
						if(!Utils.checkNetwork(context)&&urlPro<80){
							ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
							if(mDialog!=null&&mDialog.isShowing()){
								mDialog.dismiss();
							}
						}
					}
				}, Constant.web_outTime);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});

		// The listener registered above dereferences this field only when a pull fires, after it
		// is assigned here.
		ecommercr_webview = mPullWebView.getRefreshableView();
		WebSettings webSettings = ecommercr_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Registers WebViewAddMethod under the JavaScript name "Device", giving it the view, the
		// handler and the page URL.
		ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(this,
				ecommercr_webview, handler, goPageInfo.getDetailUrl(), this),
				"Device");
		ecommercr_webview.setWebChromeClient(new WebViewClient());
		// Timeout for the initial display, so the dialog opened in this method is closed if the
		// network check fails and progress has not reached 80.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!Utils.checkNetwork(context)&&urlPro<80){
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);

		top_lift_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			// Page history is consumed before the activity closes.
			if (ecommercr_webview.canGoBack()) {
				ecommercr_webview.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Despite its name, this is a WebChromeClient. At progress 80 or above it stops the refresh
	 * spinner, reveals the WebView and closes the dialog, so 80 is treated as loaded.
	 */
	private class WebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro=newProgress;
			if(newProgress>=80){
				mPullWebView.onPullDownRefreshComplete();
				ecommercr_webview.setVisibility(View.VISIBLE);
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Messages from WebViewAddMethod arrive here on the UI thread.
	 */
	class goodHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_SHOPPING_NUM:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
