/*
 * Shows a content page in a pull-to-refresh WebView, with an optional comment bar. intnPage
 * exposes a WebViewAddMethod object to page scripts as "Device" and shows a loading dialog, which
 * closes once WebViewClient reports 80 percent progress. After Constant.web_outTime, a check loads
 * the bundled offline page if the device is offline and progress is still below that mark.
 * Comments are sent from a worker thread and reported to detailHandler, and subclasses change
 * behaviour through isShowComment and getParentId.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import org.json.JSONException;

/**
 * 内容详情页，可发表评论
 */
public class WebviewDetail extends Activity implements View.OnClickListener {
	private PullToRefreshWebView mPullWebView;
	private WebView detail_webview;
	private ImageView top_lift_back;
	private TextView top_title;
	private LinearLayout detail_comment_layout;
	private EditText detail_edittext;
	private TextView detail_submit;
	private MyProgressDialog mDialog;
	private Context context;
	/**
	 * Public and passed to WebViewAddMethod, so script callbacks can post to the same main-thread
	 * handler.
	 */
	public detailHandler handler;
	/**
	 * Read from the "goPageInfo" intent extra. The subclass hooks read it, so it must be set
	 * before intnPage runs.
	 */
	protected WebGoPageInfo goPageInfo;
	/**
	 * The latest load progress, from 0 to 100. WebViewClient writes it and the offline checks read
	 * it, both using 80 as the "loaded enough" mark.
	 */
	private int urlPro = 0;

	private final int COMMENT_OK = 20;
	private final int COMMENT_FAIL = 21;
	private static final int TYPE_TEXT = 1; // 文字评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_detail);
		// The handler must exist before intnPage, which passes it to WebViewAddMethod and posts
		// timers on it.
		handler = new detailHandler();
		context = this;
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		intnPage();
		Utils.addActivity(this);
	}

	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("详情");
		detail_comment_layout = (LinearLayout) findViewById(R.id.detail_comment_layout);
		detail_edittext = (EditText) findViewById(R.id.detail_edittext);
		detail_submit = (TextView) findViewById(R.id.detail_submit);
		// isShowComment can be overridden, so a subclass can force the bar on regardless of the
		// page info.
		if (isShowComment()) {
			detail_comment_layout.setVisibility(View.VISIBLE);
		} else {
			detail_comment_layout.setVisibility(View.GONE);
		}

		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				// A pull reloads the detail URL when online, or the bundled offline page
				// otherwise. The delayed check then swaps in the offline page if the network is
				// gone and progress is still below 80.
				if (Utils.checkNetwork(context)) {
					detail_webview.loadUrl(goPageInfo.getDetailUrl());
				} else {
					detail_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				handler.postDelayed(new Runnable() {
					public void run() {
						if (!Utils.checkNetwork(context) && urlPro < 80) {
							detail_webview.loadUrl("file:///android_asset/nonetwork.html");
							if (mDialog != null && mDialog.isShowing()) {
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

		detail_webview = mPullWebView.getRefreshableView();
		WebSettings webSettings = detail_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		detail_webview.addJavascriptInterface(
				new WebViewAddMethod(context, detail_webview, handler, goPageInfo.getDetailUrl(), this), "Device");
		// The inner WebViewClient class, not android.webkit.WebViewClient, is set as the chrome
		// client so that progress updates arrive.
		detail_webview.setWebChromeClient(new WebViewClient());

		// This dialog is closed either by WebViewClient at 80 percent or by the timeout check
		// below.
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", true);
		mDialog.show();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!Utils.checkNetwork(context) && urlPro < 80) {
					detail_webview.loadUrl("file:///android_asset/nonetwork.html");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);

		top_lift_back.setOnClickListener(this);
		detail_submit.setOnClickListener(this);
	}

	/** 是否显示评论栏 */
	protected boolean isShowComment() {
		return "1".equals(goPageInfo.getIsComment());
	}

	/** 回复的评论id，发表新评论为"" */
	protected String getParentId() {
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			// Back first walks the WebView's own history and finishes the activity only when there
			// is none left; onKeyDown handles the back key the same way.
			if (detail_webview.canGoBack()) {
				detail_webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.detail_submit:
			submitComment();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (detail_webview.canGoBack()) {
				detail_webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发表评论
	 */
	private void submitComment() {
		// With no stored user, this opens the login page and leaves the typed comment in place.
		if (UserService.getUsedUser(context) == null) {
			Utils.goOtherPage(context, UserLogin.class);
			return;
		}
		final String content = detail_edittext.getText().toString().trim();
		if (content.length() == 0) {
			Utils.showToast(context, "", "请输入评论内容", "", 0);
			return;
		}
		// This replaces the loading dialog reference; the handler closes this new dialog when the
		// result arrives.
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在提交...", false);
		mDialog.show();
		new Thread() {
			public void run() {
				String result = null;
				try {
					// getParentId is overridable, so the same call posts a new comment here and a
					// reply in a subclass that returns a parent id.
					result = DataService.getUsetComment(context, goPageInfo.getId(), content, TYPE_TEXT, 0, getParentId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSONException leaves result null, and only "100" counts as success, so every
				// other outcome posts COMMENT_FAIL.
				if ("100".equals(result)) {
					handler.sendEmptyMessage(COMMENT_OK);
				} else {
					handler.sendEmptyMessage(COMMENT_FAIL);
				}
			}
		}.start();
	}

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// Progress of 80 or more counts as loaded: the pull refresh ends, the WebView is shown
			// and the dialog closes. This can run several times during one load, and the dialog
			// checks make repeats harmless.
			if (newProgress >= 80) {
				mPullWebView.onPullDownRefreshComplete();
				detail_webview.setVisibility(View.VISIBLE);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@SuppressLint("HandlerLeak")
	class detailHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_OK:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				detail_edittext.setText("");
				Utils.closeKeyword(context, detail_edittext);
				Utils.showToast(context, "", "评论成功", "", 0);
				// Reloads the page so it shows the new comment.
				detail_webview.reload();
				break;
			case COMMENT_FAIL:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Error codes 301 to 309 sign the account out through Utils.removeAccount instead
				// of showing the prompt.
				if (Constant.error_code > 300 && Constant.error_code < 310) {
					Utils.removeAccount(WebviewDetail.this);
				} else {
					Utils.showToast(context, "", Constant.error_prompt, "", 0);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
