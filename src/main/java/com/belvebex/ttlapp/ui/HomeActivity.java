/*
 * Shows the home web page inside a pull-to-refresh WebView and, on resume, may pop up a daily
 * sign-in dialog. intnPage configures the WebView, registers a JavaScript bridge named Device and
 * starts a loading dialog. The page stays hidden until the chrome client reports 80% progress. A
 * delayed check swaps in a bundled no-network page if the load stalls offline. Dialog and popup
 * work is funneled through goodHandler's message codes. getSignInfo fetches sign-in status on a
 * worker thread and posts back to that handler.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import java.text.SimpleDateFormat;

import org.json.JSONException;

/**
 * @description 首页网页界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeActivity extends BaseActivity {

	/**
	 * Message codes for goodHandler; only SHOW_DAILOG, CLOSE_DAILOG, LOADING_URL and SET_DATA have
	 * cases, and any other code falls to default and does nothing.
	 */
	public final int SHOW_DAILOG = 0x01;
	public final int CLOSE_DAILOG = 0x02;
	public final int LOADING_URL = 0x03;
	public final int SET_DATA = 0x04;
	public final int SIGN_SUCCESS = 0x05;
	public final int SIGN_DEFAULT = 0x06;
	public final int REFRESH = 0x07;
	private Context context;
	public goodHandler handler;
	private MyProgressDialog mDialog;
	private String url = "https://web.example/html/wap/jm/index.html";
	private WebView home_WebView;
	private PullToRefreshWebView mPullWebView;
	private RelativeLayout sign_in_layout;
	// 表盘签到
	private PopupWindow sign_in_popup;
	private View sign_in_view;
	private ImageView sign_in_M;
	private TextView sign_in_day, sign_in_number, sign_in_word1, sign_in_word2;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private SignInfo signInfo;
	private boolean isSigning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		signInfo = new SignInfo();
		context = this;
		handler = new goodHandler();
		intnPage();

	}

	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		// A pull-down refresh reloads the remote url when online; otherwise it shows the local
		// nonetwork.html asset, then arms the same stall check used at startup.
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<WebView> refreshView) {
				if (Utils.checkNetwork(context)) {
					home_WebView.reload();
					home_WebView.loadUrl(url);
				}else {
					home_WebView.loadUrl("file:///android_asset/nonetwork.html");
				}
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Only falls back when still offline and the page has not reached the 80%
						// threshold that onProgressChanged uses to reveal it.
						if (!Utils.checkNetwork(context) && urlPro < 80) {
							home_WebView.loadUrl("file:///android_asset/nonetwork.html");
							if(mDialog != null && mDialog.isShowing()){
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
		// 得到引用
		home_WebView = mPullWebView.getRefreshableView();
		// 启用支持javascript
		WebSettings webSettings = home_WebView.getSettings();
		// Page scripts need JavaScript to call the Device bridge registered below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		// 下面方式设置自适应 可以根据图片进行自适应
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Sent before the delayed check below is posted, so on this same queue the dialog is
		// created before that check can dismiss it.
		handler.sendEmptyMessage(SHOW_DAILOG);
		// The bridge receives this activity, the WebView, the handler and the url, and is
		// reachable from page script as window.Device.
		home_WebView.addJavascriptInterface(new WebViewAddMethod(context,
				home_WebView, handler, url, this), "Device");
		home_WebView.setWebChromeClient(new WebViewClient());
		home_WebView.setFocusable(true);
		home_WebView.setFocusableInTouchMode(true);
		home_WebView.requestFocus();
		home_WebView.requestFocusFromTouch();
		// 加载完成前先隐藏网页
		home_WebView.setVisibility(View.GONE);
		// The WebView was just hidden; it stays GONE until progress hits 80, or until this check
		// loads the offline page after Constant.web_outTime.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!Utils.checkNetwork(context) && urlPro < 80) {
					home_WebView.loadUrl("file:///android_asset/nonetwork.html");
					mDialog.dismiss();
				}

			}
		}, Constant.web_outTime);
		home_WebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Touches TableActivity's static listen_num directly, so that view must exist before this
		// activity resumes.
		TableActivity.listen_num.setVisibility(View.GONE);
		// isSign is cleared before the fetch, so each time the flag is set it triggers at most one
		// sign-in check.
		if (Constant.isSign) {
			Constant.isSign = false;
			if(Utils.checkNetwork(context) && UserService.getUsedUser(context) != null){
				getSignInfo();
			}
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// SignIn keeps its popup in a static field; dismissing it here stops it from outliving
		// this activity.
		if (SignIn.sign_in_popup != null) {
			SignIn.sign_in_popup.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void getSignInfo() {

		// DataService is called on a worker thread; the result reaches the UI only through
		// SET_DATA on the handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					signInfo = DataService.getSignInfo(context);
					if (signInfo != null) {
						// The popup is shown only when signinToday is 0; a null result or any
						// other value posts nothing.
						if (signInfo.getSigninToday() == 0) {
							handler.sendEmptyMessage(SET_DATA);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					Constant.isSign = false;
				}
			}
		}).start();
	
	}
	/**
	 * Latest load progress (0–100) from the chrome client, read by the delayed offline checks.
	 */
	private int urlPro = 0;
	private class WebViewClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// Progress can arrive several times at or above 80, e.g. 80, 90, 100; each repeats
			// these steps, and CLOSE_DAILOG only dismisses a dialog that is still showing.
			if (newProgress >= 80) {
				home_WebView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(CLOSE_DAILOG);
				mPullWebView.onPullDownRefreshComplete();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Created in onCreate with no Looper given, so it is bound to the main thread and every case
	 * runs on the UI thread.
	 */
	class goodHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DAILOG:
				// Each SHOW_DAILOG builds a new dialog and replaces the mDialog reference.
				mDialog = new MyProgressDialog(context,
						R.style.CustomProgressDialog, "正在加载...", true);
				mDialog.show();
				break;
			case CLOSE_DAILOG:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case LOADING_URL:
				home_WebView.loadUrl(url);
				break;
			case SET_DATA:
				 // Reads signInfo, which the worker thread assigned before it sent SET_DATA.
				 new SignIn( HomeActivity.this, signInfo);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
