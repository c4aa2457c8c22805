/*
 * Hosts the shop home page in a pull-to-refresh WebView and, on resume, checks whether the user
 * still needs to sign in for the day. intnPage configures the WebView and keeps it hidden. It
 * queues SHOW_DAILOG so goodHandler creates the loading dialog, and arms an offline timeout. The
 * progress client reveals the page and queues CLOSE_DAILOG once progress reaches 80. onResume
 * consumes the Constant.isSign flag, and getSignInfo fetches sign-in data on a worker thread,
 * posting SET_DATA when today is not yet signed. The back key walks the WebView history, or asks
 * for confirmation before exitListener stops services and ends the process.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.service.XMPPService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyConfirmDialog;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 商城首页
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebShoppingList extends Activity{

	private SignInfo signInfo;
	
    private ImageView sign_in_M;
	private View sign_in_view;
	private RelativeLayout sign_in_layout;
	private TextView sign_in_number;
	private TextView sign_in_day;
	private TextView sign_in_word1;
	private TextView sign_in_word2;
	private PopupWindow sign_in_popup;
	private MyConfirmDialog confirmDialog;
	
	public final int SHOW_DAILOG = 1;
	public final int CLOSE_DAILOG = 2;
	public final int LOADING_URL = 3;
	public final int SET_DATA = 4;
	public final int SIGN_SUCCESS = 5;
	public final int SIGN_DEFAULT = 6;
	public final int REFRESH = 7;
	/**
	 * Home address loaded on pull-down refresh and by LOADING_URL, and handed to the bridge.
	 */
	private String url="https://shop.example/wap/index.html";
	
	private WebView home_WebView;

	public goodHandler handler;
	private boolean isSigning;
	private Context context;

	private MyProgressDialog mDialog;
	private PullToRefreshWebView mPullWebView;
	/**
	 * Format for the refresh label; for example, March 5 at 14:07 gives 03-05 14:07.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * Latest WebView progress, from 0 to 100, shared between the progress client and the delayed
	 * timeout checks.
	 */
	private int urlPro = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		signInfo=new SignInfo();
		context=this;
		// The handler must exist before intnPage, which sends it messages and posts runnables to
		// it.
		handler=new goodHandler();
		intnPage();
	}
	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		home_WebView=mPullWebView.getRefreshableView();
		WebSettings webSettings = home_WebView.getSettings();
	    webSettings.setJavaScriptEnabled(true); 
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The dialog is created by the handler rather than here, so mDialog stays null until this
		// message is processed. CLOSE_DAILOG is queued later on the same handler and is therefore
		// handled after the dialog exists.
		handler.sendEmptyMessage(SHOW_DAILOG);
        
		home_WebView.addJavascriptInterface(new WebViewAddMethod(context,home_WebView,handler,url,this), "Device");
		home_WebView.setWebChromeClient(new WebViewClient());
		home_WebView.setFocusable(true);
		home_WebView.setFocusableInTouchMode(true);
		home_WebView.requestFocus();
		home_WebView.requestFocusFromTouch();
		// Kept hidden until progress reaches 80, so a partly drawn page is not shown.
		home_WebView.setVisibility(View.GONE);
		
		// After Constant.web_outTime, an offline device with progress under 80 gets the bundled
		// offline page and the dialog is dismissed.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!Utils.checkNetwork(context)){
					if(urlPro<80){
					home_WebView.loadUrl("file:///android_asset/nonetwork.html");
					mDialog.dismiss();}
				}
				
			}
		}, Constant.web_outTime);
		
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				if(Utils.checkNetwork(context)){
					// An online refresh reloads the current page and then loads the home URL.
					home_WebView.reload();
					home_WebView.loadUrl(url);
				}else{
					home_WebView.loadUrl("file:///android_asset/nonetwork.html");
				}
				handler.postDelayed(new Runnable() {
					public void run() {
						if(!Utils.checkNetwork(context)){
							if(urlPro<80){
							home_WebView.loadUrl("file:///android_asset/nonetwork.html");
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
		
		// Returning false leaves every key event to normal handling, including onKeyDown below.
		home_WebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
	}
	private void setLastUpdateTime(){
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}
	private String formatDateTime(long time) {
		// A zero time yields an empty label instead of a formatted epoch date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	private class WebViewClient extends WebChromeClient 
	{
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        	urlPro=newProgress;
            if (newProgress >= 80)
            {
            	home_WebView.setVisibility(View.VISIBLE);
                // Closing goes through the handler so that it is ordered after the SHOW_DAILOG
                // message that creates the dialog.
                handler.sendEmptyMessage(CLOSE_DAILOG);
                mPullWebView.onPullDownRefreshComplete();
                // Each call at 80 or above updates the label with the current time.
                setLastUpdateTime();
            }
            Log.e("aaaaa","ssssssss"+newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

	class goodHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DAILOG:
				mDialog = new MyProgressDialog(context,R.style.CustomProgressDialog,"正在加载...", true);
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
				// Builds a SignIn for this activity with the fetched info; the object is not kept
				// here.
				new SignIn(WebShoppingList.this, signInfo);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}
	protected void onResume() {
		super.onResume();
		// Hides the listen badge held by TableActivity through its static view field.
		TableActivity.listen_num.setVisibility(View.GONE);
		// The flag is cleared before fetching, so each request raised through it triggers at most
		// one fetch from here. Sign info is requested only with a network and a stored user.
		if(Constant.isSign){
			Constant.isSign = false;
			if (Utils.checkNetwork(context) && UserService.getUsedUser(context) != null ) {
				getSignInfo();
			}
		}
	};
	 protected void onStop() {
		super.onStop();
        // Dismisses the sign-in popup held statically by SignIn so it does not stay up after this
        // activity stops.
        if(SignIn.sign_in_popup != null){
            SignIn.sign_in_popup.dismiss();
        }
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void getSignInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs off the main thread. Only a non-null result with signinToday equal to 0
					// posts SET_DATA, so a signed day or a null result shows nothing.
					signInfo =DataService.getSignInfo(context);
					if(signInfo!=null && signInfo.getSigninToday()==0){
						handler.sendEmptyMessage(SET_DATA);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					Constant.isSign = false;
				}
			}
		}).start();
	}

    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Constant.isFirst = false;
    		// Elapsed time since Constant.lastRunTime in whole seconds; for example, 125400 ms
    		// gives 125.
    		Constant.lastUseTime = (System.currentTimeMillis() - Constant.lastRunTime) / 1000 ;
    		// The listen service is stopped only when Constant.listenServiceType is set, while the
    		// XMPP service is stopped in every case.
    		if(Constant.listenServiceType){
				Intent intentService = new Intent(WebShoppingList.this, ListenInfoService.class);
				WebShoppingList.this.stopService(intentService);
			}
			Intent intent = new Intent(WebShoppingList.this, XMPPService.class);
			WebShoppingList.this.stopService(intent);
			// Saves messages through the parent activity before the process ends.
			Utils.saveMessage(getParent());
			WebShoppingList.this.finish();
			// Requests garbage collection and finalization, then ends the whole process with exit
			// status 0.
			System.gc();
        	System.runFinalization();
			System.exit(0);
            confirmDialog.dismiss();
        }
    };
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed here in both branches, while any other key returns false and
		// keeps default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (home_WebView.canGoBack()) {
				home_WebView.goBack();
			}
			else{
				//退出程序
	    	    String description = "您确定要退出程序吗?";
	    	    // The dialog uses the parent activity as its context and runs exitListener when
	    	    // the user confirms.
	    	    confirmDialog = new MyConfirmDialog(getParent(), "温馨提示", description, exitListener);
	    	    confirmDialog.show();
			}
			flag = true;
		}
		return flag;
	}
}
