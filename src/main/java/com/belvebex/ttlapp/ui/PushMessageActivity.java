/*
 * Shows a single pushed message page in a pull-to-refresh WebView, using the URL from the Intent
 * extra "url". It registers a JavaScript bridge named "Device" and shows a loading dialog that
 * closes at 80 percent progress. A delayed check loads the bundled offline page when the network
 * is down. Leaving the screen always hands off to MainActivity, without walking WebView history.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.main.MainActivity;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

public class PushMessageActivity extends Activity implements View.OnClickListener {
	private ImageView top_lift_back;
	private PullToRefreshWebView mPullWebView;
	private WebView detail_webview;
	private TextView top_title;
	private String Url;
	/**
	 * Plain Handler created during field initialisation on the UI thread; used for the delayed
	 * timeout checks and handed to the bridge.
	 */
	public Handler handler = new Handler();
	private MyProgressDialog mDialog;
	private Context context;
	/**
	 * Progress from the chrome client, 0 to 100; below 80 when a timeout fires means the page is
	 * unfinished.
	 */
	private int urlPro = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_activity);
		Url = getIntent().getStringExtra(
				"url");
		context = this;
		intnPage();
	}

	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("详细");
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				// A pull-down reloads Url when connected and the offline asset otherwise.
				if (Utils.checkNetwork(context)) {
					detail_webview.loadUrl(Url);
				} else {
					detail_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				// If the network is still down after Constant.web_outTime and progress is under
				// 80, the offline page loads and the dialog closes; at 95 percent nothing happens.
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						if (!Utils.checkNetwork(context)){ 
							if (urlPro<80) {
								detail_webview.loadUrl("file:///android_asset/nonetwork.html");
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
						}
					}
				},Constant.web_outTime);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});

		detail_webview = mPullWebView.getRefreshableView();
		top_lift_back.setOnClickListener(this);
		WebSettings webSettings = detail_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The bridge is given this Activity's plain handler and the message URL, and page scripts
		// reach it as Device.
		detail_webview.addJavascriptInterface(new WebViewAddMethod(context, detail_webview, handler,
				Url,this),
				"Device");
		detail_webview.setWebChromeClient(new WebViewClient());
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog,
				"正在加载...", true);
		
		// Shown before the first timeout is posted; closed by the chrome client at 80 percent or
		// by that timeout.
		mDialog.show();
		
		// Timeout check for the first load, using the same rule as the pull-down path.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!Utils.checkNetwork(context)){ 
					if (urlPro<80) {
						detail_webview.loadUrl("file:///android_asset/nonetwork.html");
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				}
			}
		},Constant.web_outTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			// The header back button and the hardware back key share this exit: hand off to
			// MainActivity, finish, then apply the left slide transition, which must follow finish
			// to affect this exit.
			Utils.goOtherPage(context, MainActivity.class);
			finish(); 
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key by returning true; other keys return false without calling
		// super.
		boolean audit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			audit = true;
			Utils.goOtherPage(context, MainActivity.class);
			finish(); 
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
		}
		return audit;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// At 80 percent the WebView is shown, the pull spinner stopped and the dialog
			// dismissed.
			if (newProgress >= 80) {
				detail_webview.setVisibility(View.VISIBLE);
				mPullWebView.onPullDownRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
