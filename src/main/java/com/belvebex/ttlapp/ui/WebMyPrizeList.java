/*
 * Shows the user's prize list page in a pull-to-refresh WebView, with a title bar and a loading
 * dialog. onCreate reads an optional "name" extra, then intnPage wires the views, the JavaScript
 * bridge, the progress client and a no-network timeout. The progress client and both timeout
 * runnables share urlPro. Once progress reaches 80, the refresh ends and the dialog closes. A
 * timeout that finds no network while progress is below 80 loads the bundled no-network page
 * instead. Back, from either the title button or the key, steps back through WebView history
 * before leaving the screen.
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

public class WebMyPrizeList extends Activity implements View.OnClickListener{
	private Context context;
	private ImageView top_lift_back;
	private TextView top_title;
	private ImageView top_right_btn;
	private TextView shopping_number;
	private WebView ecommercr_webview;
	private String webview;
	/**
	 * Created in onCreate before intnPage runs. It is passed to the JavaScript bridge and carries
	 * the delayed timeout runnables.
	 */
	public goodHandler handler;
	
	/**
	 * 显示自定义进度条
	 */
	private MyProgressDialog mDialog;
	
	/**
	 * The order matters: handler and context must be set before intnPage, which posts to the
	 * handler and builds the dialog with the context.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommercr_activity);
        handler = new goodHandler();
        context = this;
        // Only null versus non-null matters here. Non-null makes back with no WebView history call
        // Utils.goOtherPage with UserCenter instead of finishing.
        webview=getIntent().getStringExtra("name");
        intnPage();
        Utils.addActivity(this);
	}

	private PullToRefreshWebView mPullWebView;
	
	/**
	 * Loaded on pull-down when the network check passes, and handed to the bridge at creation.
	 */
	private String url = "https://gifts.example/html/wap/member/prizeList.html";
	private WebGoPageInfo goPageInfo;
	/**
	 * Last progress value reported by the chrome client, from 0 to 100. The timeout runnables
	 * compare it with 80 to decide whether loading stalled.
	 */
	private int urlPro = 0;
	public final int SET_SHOPPING_NUM = 1;
    /**
     * Fields and the dialog are set up before the refresh listener can fire. ecommercr_webview is
     * assigned after the listener is registered, which works because the listener reads the field
     * only when a pull happens.
     */
    @SuppressLint("JavascriptInterface")
	private void intnPage(){
		top_lift_back=(ImageView) findViewById(R.id.top_lift_back);
		
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("我的礼品");
		
		top_right_btn=(ImageView) findViewById(R.id.top_right_btn);
		
		shopping_number=(TextView) findViewById(R.id.shopping_number);
		
		// Stays up until progress reaches 80 or a timeout finds no network.
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", true);
	    mDialog.show();
	    
		  // 初始化PullToRefreshWebView
	    mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
	    mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
	        	//判断网络连接
	        	if(Utils.checkNetwork(context)){
	    			ecommercr_webview.loadUrl(url);
	    		}else{
	    			ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
	    		}
	        	// Each pull arms its own check. For example, with no network and progress at 30
	        	// when Constant.web_outTime elapses, the fallback page loads and the dialog
	        	// closes. At 90, nothing happens.
	        	handler.postDelayed(new Runnable() {
	        		  @Override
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
	        public void onPullUpToRefresh(
	                PullToRefreshBase<WebView> refreshView) {
	            
	        }
	    });
	    
	    ecommercr_webview=mPullWebView.getRefreshableView();
	    	    
	    WebSettings webSettings = ecommercr_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page JavaScript reaches the WebViewAddMethod object under the name "Device". It gets the
		// same handler and url as this screen.
		ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(context,ecommercr_webview,handler, url,this), "Device");
		ecommercr_webview.setWebChromeClient(new WebViewClient());
		//超时后仍无网络则显示无网络页面
		handler.postDelayed(new Runnable() {
    		  @Override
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
	

	
	/**
	 * Despite its name, this is a WebChromeClient. It is used only for progress.
	 */
	private class WebViewClient extends WebChromeClient {
	      @Override
	      public void onProgressChanged(WebView view, int newProgress) {
	    	  urlPro = newProgress;
	         // 80 serves as "loaded enough": the pull indicator is reset, the WebView is made
	         // visible and the dialog is dismissed. Later calls at 80 or more repeat this
	         // harmlessly because of the isShowing guard.
	         if(newProgress >= 80 ){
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
	public void onClick(View v) {
		// Only the back arrow is registered with this listener.
		switch (v.getId()) {
		case R.id.top_lift_back:
			if(ecommercr_webview.canGoBack()){
					ecommercr_webview.goBack();
			}else{
				if(webview!=null){
					Utils.goOtherPage(context, UserCenter.class,
							"webview");
				}else{
					this.finish();
				}
			}	
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True is returned only for the back key, so every other key reports as unhandled.
		boolean isback=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ecommercr_webview.canGoBack()){
				ecommercr_webview.goBack();
			}else{
				if(webview!=null){
					Utils.goOtherPage(context, UserCenter.class,
							"webview");
				}else{
					this.finish();
				}
			}
			isback=true;
		}
		return isback;
	}
	
	/**
	 * Every message falls through to the default Handler behaviour. The instance is used for
	 * postDelayed and is shared with the bridge.
	 */
	class goodHandler extends Handler{
		@Override
	    public void handleMessage(Message mes) {
	        switch(mes.what){
	    		
	    	 default:
	             super.handleMessage(mes);
	             break;
	        }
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
