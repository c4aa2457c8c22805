/*
 * Shows a product detail page in a pull-to-refresh WebView, taking the detail URL from the
 * WebGoPageInfo in the launching intent. The chrome client records load progress in urlPro. At 80
 * percent it ends the refresh animation, shows the WebView and closes the loading dialog. After
 * startup and after each pull-down, a delayed runnable on the shared handler loads a bundled
 * offline page if the network is down and progress is still under 80.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebShoppingProduct extends Activity implements View.OnClickListener{
	
	private PullToRefreshWebView mPullWebView;
	private WebView ecommercr_webview;
	private ImageView top_back,product_search;
	public goodHandler handler;
	private Context context;
	public final int SET_SHOPPING_NUM = 1;
	
	private WebGoPageInfo goPageInfo;
	
	private MyProgressDialog mDialog;//加载动画
	
	private int urlPro = 0;//记录加载进度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity);
		handler = new goodHandler(); 
		context = this;
		// getSerializableExtra gives null when the extra is absent, and intnPage then fails on
		// goPageInfo.getDetailUrl(), so callers must always supply it.
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		
		// Must run after goPageInfo is read, because the refresh listener and the JavaScript
		// bridge both use its detail URL.
		intnPage();
		
		Utils.addActivity(this);
	}

	/**
	 * 初始化控件
	 */
	private void intnPage(){
		top_back = (ImageView) findViewById(R.id.top_back_btn);
		product_search = (ImageView) findViewById(R.id.product_search);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);   
        
		//设置下拉刷新的监听
        mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView  ) {
				if(Utils.checkNetwork(context)){
					ecommercr_webview.loadUrl(goPageInfo.getDetailUrl());
				}else{
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				
				// Example: the page is pulled down while offline at progress 30. After
				// Constant.web_outTime ms the network is still down and 30 is below 80, so the
				// offline page is loaded and the dialog closed.
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						if(!Utils.checkNetwork(context)){
							if(urlPro < 80){//网页未加载出来
								ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
						}
					}
				}, Constant.web_outTime);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
				
			}
        });

        // Assigned after the listener is registered, which works because the listener reads this
        // field only when a pull happens.
        ecommercr_webview = mPullWebView.getRefreshableView();
        //设置WebView属性，能够执行Javascript脚本 
        WebSettings webSettings = ecommercr_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //注册JS
        ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(context,
				ecommercr_webview, handler, goPageInfo.getDetailUrl(), this), "Device");
        // The inner WebViewClient class extends WebChromeClient, so it is installed as the chrome
        // client and is what updates urlPro.
        ecommercr_webview.setWebChromeClient(new WebViewClient());
        
        
        // Dismissed either when progress reaches 80 or by the offline timeout check.
        mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", true);
		mDialog.show();
        
		//添加监听事件
		top_back.setOnClickListener(this);
		product_search.setOnClickListener(this);
		
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!Utils.checkNetwork(context)){
					if(urlPro < 80){//网页未加载出来
						ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				}
			}
		}, Constant.web_outTime);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn://返回
			finish();
			break;
		case R.id.product_search://搜索按钮
			Utils.goOtherPage(context, WebSearchActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 记录网页加载进度，加载到80%后结束刷新并关闭加载动画
	 */
	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			urlPro = progress;
			// Once 80 percent is reached the page counts as loaded; the isShowing check keeps
			// later progress calls from dismissing the dialog again.
			if(progress >= 80){
				mPullWebView.onPullDownRefreshComplete();//清除加载效果
				ecommercr_webview.setVisibility(View.VISIBLE);
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, progress);
		}
	}
	
	
	class goodHandler extends Handler{
		@Override
        public void handleMessage(Message msg) {  
            switch(msg.what){ 
	            case SET_SHOPPING_NUM:
            	break;
            } 
            super.handleMessage(msg);  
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
}
