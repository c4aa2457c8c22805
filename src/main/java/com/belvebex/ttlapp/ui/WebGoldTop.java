/*
 * Shows a fixed ranking page in a pull-to-refresh WebView and lets a logged-in user share it with
 * a screenshot. The Chrome client keeps progress in urlPro, and at 80 it ends the refresh, shows
 * the view and closes the loading dialog. Delayed checks after Constant.web_outTime fall back to
 * the bundled offline page when the network is down and progress is below 80. The share button
 * saves a screenshot when external storage is mounted and opens a OnekeyShare panel whose link
 * carries Constant.com_id and the user's uid. sendPhoto uploads the screenshot on a worker thread
 * and passes the returned path back through goodHandler, which stores it in file1.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.HttpUpload;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import java.io.File;

public class WebGoldTop extends Activity implements View.OnClickListener{
	private WebView ecommercr_webview;
	public goodHandler handler ;
	private Context context;
	private TextView top_title;
	private ImageView top_lift_back;
	private ImageView top_right_btn;
	public final int SET_SHOPPING_NUM = 1;
	/**
	 * Fixed page that is loaded on pull-down and handed to the JavaScript bridge.
	 */
	private String Url ="https://live.app.example/html/wap/ranking.html";
	
	private MyProgressDialog mDialog;// 对话框
	private int urlPro = 0;//url加载进度
	private PullToRefreshWebView mPullWebView;
	//图片上传
	String file1;
	/**
	 * Message code that sendPhoto uses to deliver the upload result to goodHandler.
	 */
	private static final int FILE_PATH = 2;
	private static final int DEFAULT = 4;
    private String textContent = "荆门摇摇乐福布斯榜，大家帮忙看下有我的名字吗？下载荆门摇摇乐，金币放量日夜不休！";
    private String returnCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommercr_activity);
		// Must be created before intnPage, which gives it to the bridge and posts the timeout
		// check on it.
		handler = new goodHandler();
		context = this;
		intnPage();
		Utils.addActivity(this);
	}
	//初始化页面
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void intnPage()
	{
		
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("排行榜");
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setBackgroundResource(R.drawable.share_btn_bg);
		top_right_btn.setOnClickListener(this);
		mPullWebView = (PullToRefreshWebView)findViewById(R.id.pull_webview);  
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>()
        {
        	@Override
	        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        		
        		if (Utils.checkNetwork(context)) {
	        		ecommercr_webview.loadUrl(Url);
				}else{
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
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
	        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {	
	        }
        });
		ecommercr_webview = mPullWebView.getRefreshableView();
		WebSettings webSettings = ecommercr_webview.getSettings();  
		webSettings.setJavaScriptEnabled(true); 
        ecommercr_webview.addJavascriptInterface(new WebViewAddMethod(context, ecommercr_webview,handler,Url,WebGoldTop.this), "Device");
        ecommercr_webview.setWebChromeClient(new WebViewClient());
        // Shown after the Chrome client is set. It is closed by the first progress report of 80 or
        // more, or by the timeout check when offline.
        mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...",true);
		mDialog.show();
		top_lift_back.setOnClickListener(this);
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
	class goodHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case FILE_PATH:
				// The handler is created in onCreate on the main thread, so this message is
				// delivered there and file1 is only written on that thread.
				file1 = (String)msg.obj;
				break;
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
			if (ecommercr_webview.canGoBack()) {
				ecommercr_webview.goBack();
			}else {
				finish();
			}
			break;
		case R.id.top_right_btn:
			// Sharing requires a current user. Otherwise a toast asks the user to log in and
			// nothing is shared.
			if (UserService.getUsedUser(context)!=null) {
				// 截屏保存后分享
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				// Without mounted external storage no screenshot is taken, yet the share still
				// runs with the same image path.
				if (sdCardExist) {
					File file = new File(this.getString(R.string._sdcard_tTLapp_imgs_) + "/screen.jpg");
					Utils.shoot(
							WebGoldTop.this, file);
				}
				// The link is the ranking page with id set to com_id, an underscore and the uid.
				// For example, com_id 7 and uid 42 give id=7_42.
				String shareUrl = "http://live.app.example/html/wap/ranking.html?id="+Constant.com_id+'_'+UserService.getUsedUser(context).getUid();
				WebGoldTop.ShareApp(context, textContent,this.getString(R.string._sdcard_tTLapp_imgs_) + "/screen.jpg",shareUrl);
			}else {
				Utils.showToast(context, "", "登录后才能分享", "", 0);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 分享
	 * @param context
	 * @param title
	 * @param imageUrl
	 * @param detil
	 */
	public static  void ShareApp(Context context,final String title,String imageUrl,final String detil) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.jinmen, context.getString(R.string.app_name));
		oks.setTitle(title);
		oks.setText(title);
		oks.setImagePath(imageUrl);
		oks.setUrl(detil);
		oks.setSiteUrl("http://www.app.example");
		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.i("", "onshare");
				// Only for the short-message platform, the text becomes the title, a colon and the
				// link, so the link appears in the message body.
				if (platform.getName().equals(ShortMessage.NAME)) {//分享到短信
					paramsToShare.setText(title + ":" + detil);
				}
			}
		});
		
		oks.show(context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so coming back to this
		// screen reloads whatever page the WebView holds.
		ecommercr_webview.reload();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 图片上传
	 **/
	public void sendPhoto(){   
	  new Thread(new Runnable() {
	        String filePath1 = WebGoldTop.this.getString(R.string._sdcard_tTLapp_imgs_);
	        String fileName = "screen.jpg";
	        @Override
	        public void run() {
	        	//服务器
	        	String uploadUrl = Constant.uploadUrl;
	    	   	String files = filePath1+fileName;
	    	   	try{
		           // Runs off the main thread, and the result reaches the UI only through the
		           // handler message. A null path or any exception sends nothing.
		           String filePath = HttpUpload.uploadFile(files, uploadUrl, "filedata");
		           if(filePath != null){
			    	   Message message = new Message();
			    	   message.obj = filePath;
			    	   message.what = FILE_PATH;
			    	   handler.sendMessage(message);
		           }
	    	   	}catch(Exception e){
	    	   		e.printStackTrace();
	    	   	}
	      }
	   }).start();
	}
	
	
	    private class WebViewClient extends WebChromeClient{   
			
	        @Override  
	        public void onProgressChanged(WebView view, int newProgress) {   
	        	
	        	urlPro = newProgress;
	        	// Uses the same 80 threshold as the timeout checks, so a page at 80 counts as
	        	// loaded.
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
