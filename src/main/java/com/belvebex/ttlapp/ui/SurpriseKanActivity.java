/*
 * Shows the web page described by the WebGoPageInfo from the intent inside a pull-to-refresh
 * WebView, with a back image that closes the activity. Pulling down loads the detail URL, or the
 * bundled offline page when there is no network. A delayed check swaps to that offline page and
 * closes the dialog if the network is gone and progress is still below 80. The handler owns the
 * progress dialog, the chrome client records progress in urlPro and reveals the WebView at 80, and
 * the JavaScript bridge is handed the same handler.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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

import java.text.SimpleDateFormat;

@SuppressLint("SetJavaScriptEnabled")
public class SurpriseKanActivity extends Activity implements OnClickListener{

	private ImageView top_lift_back;
	private TextView top_title;
	private WebGoPageInfo goPageInfo;
	private PullToRefreshWebView mPullWebView;
	private WebView game_webview;
	private String url;
	private MyProgressDialog mDialog;
	private Context context;
	
	/**
	 * Message codes for goodHandler; the progress dialog is only created, dismissed or the URL
	 * reloaded through these.
	 */
	public final int SHOW_DAILOG = 1;
	public final int CLOSE_DAILOG = 2;
	public final int LOADING_URL = 3;
	
	@SuppressWarnings("unused")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Created during construction on the main thread, so it is bound to that looper and its
	 * messages and delayed runnables run on the UI thread.
	 */
	public goodHandler handler = new goodHandler();
	/**
	 * Last progress reported by the chrome client, 0 to 100; the timeout checks treat anything
	 * below 80 as an unfinished load.
	 */
	private int urlPro = 0;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surprise_game_activity);
        context = this;
        // The intent must carry a WebGoPageInfo under this key, because intnPage dereferences it
        // without a null check.
        goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
        intnPage();
        Utils.addActivity(this);
    }
    @SuppressLint("JavascriptInterface")
	private void intnPage() {
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(goPageInfo.getTitle());
		url = goPageInfo.getDetailUrl();
		
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		// The listener reads game_webview only when a refresh fires, so assigning that field
		// further down works as long as no refresh happens first.
		OnRefreshListener<WebView> listener = new OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				
				if(Utils.checkNetwork(context)){
					game_webview.loadUrl(url);
				}else{
					game_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				// After Constant.web_outTime, the offline page replaces the load only if the
				// network is gone and progress never reached 80; with the network up nothing
				// happens, even for a slow load.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!Utils.checkNetwork(context) && urlPro<80){
							//无网络
							game_webview.loadUrl("file:///android_asset/nonetwork.html");
							//关闭进度条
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
		};
		mPullWebView.setOnRefreshListener(listener);
		
		game_webview = mPullWebView.getRefreshableView();
		//webview设置
		WebSettings webSettings = game_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		
		//设置自适应屏幕，两者合用
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		//启用进度条
		handler.sendEmptyMessage(SHOW_DAILOG);
		
		// Exposes the bridge object to page scripts under the name Device, giving it this handler
		// and the page URL.
		game_webview.addJavascriptInterface(new WebViewAddMethod(context,game_webview,handler,url,this),"Device");
		game_webview.setWebChromeClient(new WebViewClient());
		// 获取触摸焦点
		game_webview.setFocusable(true);
		game_webview.setFocusableInTouchMode(true);
		game_webview.requestFocus();
		game_webview.requestFocusFromTouch();
		// Hidden until onProgressChanged reports at least 80, so the dialog is shown instead of a
		// half-drawn page.
		game_webview.setVisibility(View.GONE);
		// Same timeout check as on refresh, armed once at startup.
		this.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!Utils.checkNetwork(context) && urlPro<80){
					//无网络
					game_webview.loadUrl("file:///android_asset/nonetwork.html");
					//关闭进度条
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);
		game_webview.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key, including back, to default handling.
				return false;
			}
		});
		top_lift_back.setOnClickListener(this);
		
		// Throws if the page name is null; only the prizeList page triggers this call.
		if(goPageInfo.getPagename().equals("prizeList")){
			Utils.getPageName(context, "prizeList");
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_lift_back:
			finish();
			break;
		}
	}
	
	private class WebViewClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// For example, progress 85 shows the page, closes the dialog and ends the refresh
			// animation; later updates such as 100 repeat this harmlessly because the dialog is
			// checked before dismissing.
			if(newProgress >= 80){
				game_webview.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(CLOSE_DAILOG);
				mPullWebView.onPullDownRefreshComplete();
			}
			super.onProgressChanged(view, newProgress);
		}
		
	}
	
	class goodHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_DAILOG:
				// Each SHOW message builds a new dialog and overwrites mDialog, so CLOSE reaches
				// only the newest one.
				mDialog = new MyProgressDialog(context,
						R.style.CustomProgressDialog, "正在加载...", true);
				mDialog.show();
				break;
			case CLOSE_DAILOG:
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			// Reloads the stored detail URL without the network check done on refresh.
			case LOADING_URL:
				game_webview.loadUrl(url);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
