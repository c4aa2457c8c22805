/*
 * Shows a game page from the intent's WebGoPageInfo in a plain WebView, optionally forcing
 * landscape and hiding the header bar. JavaScript is enabled, and a WebViewAddMethod bridge named
 * "Device" receives the activity's goodHandler, so the handler must exist before intnPage runs.
 * The Chrome client stores progress in urlPro and reveals the WebView at 80. A delayed check after
 * Constant.web_outTime shows the bundled offline page if the network is down and progress is still
 * below 80. The back button steps through WebView history before closing the activity.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.WebViewAddMethod;

public class WebGameDetail extends Activity implements View.OnClickListener{
	private WebView ecommercr_webview;
	public goodHandler handler ;
	private Context context;
	private TextView top_title,shopping_number;
	private ImageView top_lift_back;
	private ImageView top_right_btn;
	private RelativeLayout layout;
	private WebGoPageInfo goPageInfo;
	/**
	 * Message code for the handler. The switch in goodHandler has no case for it, so such a
	 * message falls to the default branch.
	 */
	public final int SET_SHOPPING_NUM = 1;
	private int urlPro = 0;//url加载进度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_webview);
		// Created before intnPage, which passes it into the JavaScript bridge and posts the
		// timeout check on it.
		handler = new goodHandler();
		context = this;
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		// Only the value 1 forces landscape; any other value leaves the orientation to the system.
		if (goPageInfo.getLandscape() == 1) {//横屏
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		intnPage();
		Utils.addActivity(this);
	}
	//初始化页面
	@SuppressLint("JavascriptInterface")
	private void intnPage()
	{
		layout = (RelativeLayout) findViewById(R.id.top_layout);
		if (goPageInfo.getHideHeader()==1) {//隐藏头标题
			layout.setVisibility(View.GONE);
		}
		
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(goPageInfo.getTitle());
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		shopping_number = (TextView) findViewById(R.id.shopping_number);
		
		ecommercr_webview = (WebView) findViewById(R.id.ecommercr_webview);
		WebSettings webSettings = ecommercr_webview.getSettings(); 
		//只有在webSettings中设置了JavaScriptEnabled为true这样html里面的JavaScript脚本才能被执行.
		webSettings.setJavaScriptEnabled(true);
        //webview交互权限   
        ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(context, ecommercr_webview,handler,goPageInfo.getDetailUrl(),WebGameDetail.this), "Device");
        ecommercr_webview.setWebChromeClient(new WebViewClient());
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!Utils.checkNetwork(context)&&urlPro<80) {
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
			}
		}, Constant.web_outTime);
        top_lift_back.setOnClickListener(this);
	}
	class goodHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			// No message code is handled here, so every message reaches the default branch and
			// then the base Handler.
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			// For example, after following two links inside the page, two presses step back
			// through them and a third press closes the activity.
			if (ecommercr_webview.canGoBack()) {
				ecommercr_webview.goBack();
			}else {
				finish();
			}
			break;
		default:
			break;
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
    private class WebViewClient extends WebChromeClient{          
        @Override  
        public void onProgressChanged(WebView view, int newProgress) {   
        	urlPro = newProgress;
        	// Progress runs from 0 to 100. From 80 upward the view is made visible, even though
        	// loading may still continue.
        	if (newProgress >= 80) {
				ecommercr_webview.setVisibility(View.VISIBLE);
			}
            super.onProgressChanged(view, newProgress);  
        }   
	}
}
