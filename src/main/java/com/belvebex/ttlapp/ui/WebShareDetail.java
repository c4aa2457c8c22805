/*
 * Shows a detail page in a pull-to-refresh WebView for the WebGoPageInfo passed in the launching
 * intent, and lets the user share that page for a possible coin reward. onCreate reads the page
 * info. intnPage then wires the title bar, the refresh listener, JavaScript and the Device bridge,
 * the progress client and a loading dialog, and arms a timeout. The progress client and the
 * timeout runnables share urlPro: progress of 80 or more ends the refresh and closes the dialog,
 * while a timeout with no network and progress under 80 swaps in the bundled offline page. Sharing
 * runs a statistics call on a worker thread, and its ShareGold result reaches goodHandler on the
 * main thread.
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
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.ShareGold;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

/**
 * 分享奖励金币详情页
 * 
 */
public class WebShareDetail extends Activity implements View.OnClickListener{
	private PullToRefreshWebView mPullWebView;
	private WebView ecommercr_webview;

    private ImageView top_lift_back;
    private TextView top_title;
    private ImageView top_right_btn;
    private TextView shopping_number;
    public final int SET_SHOPPING_NUM = 1;
    private final int SET_share = 2;
    private MyProgressDialog mDialog;
    private Context context;
    public goodHandler handler;
    /**
     * Last progress reported by the WebChromeClient, from 0 to 100. The delayed timeout checks
     * read it to decide whether the page counts as loaded, which means 80 or more.
     */
    private int urlPro = 0;
    /**
     * Written by the share worker thread and read in handleMessage only after SET_share is posted,
     * so the main thread sees the fetched value.
     */
    private ShareGold gold;
    private WebGoPageInfo goPageInfo;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommercr_activity);
		// Created on the main thread, so its messages and posted runnables run there. It must
		// exist before intnPage, which hands it to the bridge and posts to it.
		handler = new goodHandler();
		context=this;
		// Must be set before intnPage, which reads its detail URL for the refresh listener, the
		// bridge and sharing.
		this.goPageInfo=(WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		intnPage();
		Utils.addActivity(this);
	}
	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		top_lift_back=(ImageView) findViewById(R.id.top_lift_back);
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("详情");
		top_right_btn=(ImageView) findViewById(R.id.top_right_btn);
		shopping_number=(TextView) findViewById(R.id.shopping_number);
		
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setBackgroundResource(R.drawable.share_btn_bg);
		
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				if(Utils.checkNetwork(context)){
					// With a connection this reloads the page from the detail URL; otherwise the
					// bundled offline page is shown at once.
					ecommercr_webview.loadUrl(goPageInfo.getDetailUrl());
				}else{
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				// After Constant.web_outTime, if the device is still offline and progress stayed
				// under 80, this forces the offline page and closes any open dialog.
				handler.postDelayed(new Runnable() {
					public void run() {
						if(!Utils.checkNetwork(context)){
							if(urlPro<80){
							ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}}
						}
					}
				}, Constant.web_outTime);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
				
			}
		});
		
        ecommercr_webview=mPullWebView.getRefreshableView();
		WebSettings webSettings = ecommercr_webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
		// Exposes WebViewAddMethod to page JavaScript under the name Device, giving it this
		// activity, the WebView, the handler and the detail URL.
		ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(context,ecommercr_webview,handler,goPageInfo.getDetailUrl(),this), "Device");
		ecommercr_webview.setWebChromeClient(new WebViewClient());
		
        top_right_btn.setOnClickListener(this);
        top_lift_back.setOnClickListener(this);
		//通过自定义的类来创建Dialog
		mDialog = new MyProgressDialog(context,R.style.CustomProgressDialog,"正在加载...", true);
		mDialog.show();
	
		// Same timeout check as the pull-down path, applied to the first display while the dialog
		// opened above is showing.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!Utils.checkNetwork(context)){
					if(urlPro<80){
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}}
				
			}
		}, Constant.web_outTime);
}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.top_lift_back:
	        	// Back first walks the WebView history, and closes the activity only when there is
	        	// no earlier page.
	        	if(ecommercr_webview.canGoBack()){
	        		ecommercr_webview.goBack();
	        	}else{
	        	finish();}
	            break;
	            
     	case R.id.top_right_btn:
	        	// Builds the shared link by appending an id query; for example, a detail URL
	        	// ending in /item with com_id 12 gives /item?id=12_.
	        	String shareUrl = goPageInfo.getDetailUrl() + "?id=" + Constant.com_id + "_";
	        	// Falls back to an empty share text when the short title is null or empty.
	        	if(goPageInfo.getShortTitle()!=null&&goPageInfo.getShortTitle().length()>0){
	        		Utils.ShareApp(context,goPageInfo.getContentTitle(),goPageInfo.getShortTitle(),goPageInfo.getListPic(), shareUrl, this);
				}else{
					Utils.ShareApp(context,goPageInfo.getContentTitle(), "",goPageInfo.getListPic(), shareUrl, this);
				}
	    		// Stores the item id in shared Constant state, which the worker thread below reads
	    		// back for the statistics call.
	    		Constant.shareId = goPageInfo.getId();
	    		new Thread() {
	    			public void run() {
	    				try {
	    					// Network call kept off the main thread. A null result or an exception
	    					// sends no message, so no toast appears.
	    					gold = DataService.addStatistics(context, Constant.shareId, 1);
	    					if (gold != null) {
	    						handler.sendEmptyMessage(SET_share);
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}
	    		}.start();
	        break;
	        
		default:
			break;
		} 
	}
	private class WebViewClient extends WebChromeClient 
	{
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        	// Progress is recorded first so pending timeout checks see the latest value.
        	urlPro = newProgress;
            // At 80 or more the refresh indicator stops, the WebView is shown and the dialog
            // closes. This can repeat for later progress values, and the isShowing check keeps the
            // dismiss harmless.
            if (newProgress >= 80)
            {
                mPullWebView.onPullDownRefreshComplete();
                ecommercr_webview.setVisibility(View.VISIBLE);
                if (mDialog != null && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }
	protected void onResume() {
		super.onResume();
		
	};
	 protected void onStop() {
			super.onStop();
	};
	class goodHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SET_share:
				// Only a prize value of 1 shows the toast with the awarded score; any other value
				// stays silent.
				if(gold.getPrize()==1){
				Utils.showToast(context, "", "分享获得"+gold.getScore()+"金币", "", 0);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}
}
