/*
 * Shows the page named by the intent's WebGoPageInfo in a pull-to-refresh WebView, with a loading
 * dialog and a bundled no-network page as the fallback. A pull-down loads the detail URL when the
 * network check passes, and the local asset otherwise. The Chrome client stores load progress in
 * urlPro. At 80 it ends the refresh animation, shows the WebView and dismisses the dialog. Delayed
 * checks posted on the shared handler read urlPro after Constant.web_outTime and switch to the
 * offline page if the network is down and progress is still under 80.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

public class WebEcommerceActivity extends Activity {
	private WebView ecommercr_webview;
	public Handler handler = new Handler();
	private Context context;
	private TextView top_title,shopping_number;
	private PullToRefreshWebView mPullWebView;  
	private ImageView top_lift_back;
	private ImageView top_right_btn;
	private WebGoPageInfo goPageInfo;
	/**
	 * Holds the last progress value the Chrome client reported, from 0 to 100. The delayed timeout
	 * checks compare it with 80 to decide whether the page has effectively loaded.
	 */
	private int urlPro = 0;//url加载进度
	private MyProgressDialog mDialog;// 对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommercr_activity);
		context = this;
		// Must be non-null, because the refresh listener and the JavaScript bridge both call
		// getDetailUrl on it.
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		intnPage();
		Utils.addActivity(this);
	}
	//初始化页面
	@SuppressLint("JavascriptInterface")
	private void intnPage()
	{
		
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		shopping_number = (TextView) findViewById(R.id.shopping_number);
		//购物车
		top_right_btn.setVisibility(View.VISIBLE);
		shopping_number.setVisibility(View.VISIBLE);
		mPullWebView = (PullToRefreshWebView)findViewById(R.id.pull_webview);  
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>()
        {
        	@Override
	        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) 
	        {
	    		// When online, the real detail URL is loaded. When offline, the bundled asset is
	    		// shown at once instead of waiting for the timeout.
	    		if (Utils.checkNetwork(context)) {
		    		ecommercr_webview.loadUrl(goPageInfo.getDetailUrl());
				}else{
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
	        	// A second check runs after the timeout. For example, if the network dropped and
	        	// progress stopped at 40, the offline page replaces it and the dialog closes.
	        	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!Utils.checkNetwork(context)&&urlPro<80) {
							ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
							if (mDialog!=null&&mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					}
				}, Constant.web_outTime);
	        }
	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView)
	        {	
	        }
        });
		// The listener is registered before this field is set. It only reads the field when a pull
		// happens, and by then the field is set.
		ecommercr_webview = mPullWebView.getRefreshableView();
		mDialog = new MyProgressDialog(context,R.style.CustomProgressDialog,"正在加载...",true);
		mDialog.show();
		WebSettings webSettings = ecommercr_webview.getSettings();  
		webSettings.setJavaScriptEnabled(true); 
		// Exposes a WebViewAddMethod object to page scripts under the name "Device", sharing this
		// activity's handler.
		ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(context, ecommercr_webview,handler,goPageInfo.getDetailUrl(),WebEcommerceActivity.this), "Device");
        ecommercr_webview.setWebChromeClient(new WebViewClient());
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!Utils.checkNetwork(context)&&urlPro<80) {
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
    private class WebViewClient extends WebChromeClient{          
        @Override  
        public void onProgressChanged(WebView view, int newProgress) {   
        	urlPro = newProgress;
        	// Progress of 80 counts as loaded, so the dialog and refresh indicator clear before
        	// the page reports 100.
        	if (newProgress >= 80) {
        		mPullWebView.onPullDownRefreshComplete();
        		ecommercr_webview.setVisibility(View.VISIBLE);
        		if (mDialog!=null&&mDialog.isShowing()) {
            		mDialog.dismiss();
        		}
			}
            super.onProgressChanged(view, newProgress);  
        }   
	}
}
