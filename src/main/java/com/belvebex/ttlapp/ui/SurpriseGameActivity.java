/*
 * Shows the page named by the WebGoPageInfo passed in the intent inside a pull-to-refresh WebView,
 * with JavaScript on and a Device interface. A progress dialog opens at start. The chrome client
 * hides the page until load progress reaches 80, then shows it, closes the dialog, ends the
 * refresh and stamps the update time. A pull-down reloads the URL, or loads a bundled no-network
 * page when offline. After Constant.web_outTime, a check swaps in that page if the device is still
 * offline and progress is below 80.
 */
package com.belvebex.ttlapp.ui;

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

import java.text.SimpleDateFormat;
import java.util.Date;

public class SurpriseGameActivity extends Activity implements View.OnClickListener{
	
	private WebView game_webview;
	private TextView top_title;
	private ImageView top_lift_back;
	private MyProgressDialog mDialog; 
	private Context context;
	private WebGoPageInfo goPageInfo;
	private String url;
	private PullToRefreshWebView mPullWebView;
	public final int SHOW_DAILOG = 1;
	public final int CLOSE_DAILOG = 2;
	public final int LOADING_URL = 3;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Holds the last progress reported by the chrome client, from 0 to 100. It starts at 0, so the
     * timeout check treats the load as unfinished until progress arrives.
     */
    private int urlPro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surprise_game_activity);
		context = this;
		
		// goPageInfo must be present in the intent, because intnPage reads its detail URL straight
		// away.
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		intnPage();
		
		Utils.addActivity(this);
		Utils.getPageName(this, "game");
	}


	private void intnPage() {
		top_lift_back = (ImageView)findViewById(R.id.top_lift_back);
		top_title = (TextView)findViewById(R.id.top_title);
		
		top_title.setText("游戏屋");
		
		url = goPageInfo.getDetailUrl();
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				if (Utils.checkNetwork(context)) {
					game_webview.loadUrl(url);
				} else {
					game_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				handler.postDelayed(new Runnable(){
						public void run() {
							if (!Utils.checkNetwork(context) && urlPro < 80) {
										game_webview.loadUrl("file:///android_asset/nonetwork.html");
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
		game_webview = mPullWebView.getRefreshableView();
		
		WebSettings webSettings = game_webview.getSettings();  
	    webSettings.setJavaScriptEnabled(true);  
	    webSettings.setDefaultTextEncodingName("utf-8");
	    webSettings.setAllowFileAccess(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true);
	    
	    // handler is a field initialised at construction, so it already exists here even though it
	    // is declared further down.
	    handler.sendEmptyMessage(SHOW_DAILOG);
	    
	    // WebViewAddMethod receives the handler, the URL and this activity, and is exposed to page
	    // script under the name Device.
	    game_webview.addJavascriptInterface(new WebViewAddMethod(context,game_webview,handler,url,this), "Device");
		game_webview.setWebChromeClient(new WebViewClient());
		game_webview.setFocusable(true);  
		game_webview.setFocusableInTouchMode(true);
		game_webview.requestFocus();
		game_webview.requestFocusFromTouch();
		// The view stays hidden until the chrome client reports 80 percent, so a partly drawn page
		// is not shown.
		game_webview.setVisibility(View.GONE);
		// The fallback applies only when the device is offline and progress is below 80. If the
		// page reached 80 first or the network is up, nothing changes.
		handler.postDelayed(new Runnable(){
				public void run() {
					if (!Utils.checkNetwork(context) && urlPro < 80) {
								game_webview.loadUrl("file:///android_asset/nonetwork.html");
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
					}	
		}, Constant.web_outTime);
		
		game_webview.setOnKeyListener(new View.OnKeyListener() {
	      	 @Override  
	          public boolean onKey(View v, int keyCode, KeyEvent event) {  
	              // Returning false leaves every key, including back, to default handling.
	              return false;  
	          }  
	      });
		
		top_lift_back.setOnClickListener(this);
	}
	
	private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullWebView.setLastUpdatedLabel(text); 
    }
	
    private String formatDateTime(long time) {
        // A time of 0 gives an empty label; other times format as month-day hour:minute.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private class WebViewClient extends  WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// Every report at or above 80 repeats these steps, so CLOSE_DAILOG is resent and the
			// label restamped. A repeat close is harmless because the handler checks isShowing.
			if(newProgress >= 80){
				game_webview.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(CLOSE_DAILOG);
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
    
    class goodHandler extends Handler{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case SHOW_DAILOG:
				// Each SHOW_DAILOG creates a new dialog and overwrites mDialog, so CLOSE_DAILOG
				// can close only the newest one.
				mDialog = new MyProgressDialog(context,R.style.CustomProgressDialog,"正在加载...",true);
				mDialog.show();
				break;
			case CLOSE_DAILOG:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case LOADING_URL:
				game_webview.loadUrl(url);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
    public goodHandler handler = new goodHandler();
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binding Device again on each resume replaces the earlier interface object with a fresh
		// one holding the same handler and URL.
		game_webview.addJavascriptInterface(new WebViewAddMethod(context,game_webview,handler,url,this), "Device");
		game_webview.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		game_webview.onPause();
	}
	
}
