/*
 * Shows a bundled rules page from the app's assets in a plain WebView under a header bar. The
 * header's height is scaled from the screen height, and its back button closes the screen with a
 * slide animation.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.GameRule;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

public class RuleIntroduction extends Activity implements View.OnClickListener {
    private RelativeLayout styl_top_layout_introduction;
    private ImageButton logo_top_back_introduction;
    private MyProgressDialog dialog;
    private final int SHOW_DIALOG = 1,CLOSE_DIALOG = 2,SET_DATA = 3;
    private GameRule gameRule;
    private int NUM = 1;
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_introduction);
		initPage();
	}

	public void initPage() {
	     // WebView 加载网页资源
        webView = (WebView)findViewById(R.id.ruleintroduction);
        // 指定要加载的网页地址
        webView.loadUrl("file:///android_asset/doubleballs.html");
        // 设置WebViewClient，使得页面跳转在webView页面里面进行，否者会调用系统的浏览器
        webView.setWebViewClient(new WebViewClient()); 
	        
		 // The header layout and back button are looked up after the WebView is set up, and the
		 // back button is routed to onClick.
		 styl_top_layout_introduction = (RelativeLayout) findViewById(R.id.logo_top_layout_introduction);
		 logo_top_back_introduction = (ImageButton) findViewById(R.id.logo_top_back_introduction);
     	 logo_top_back_introduction.setOnClickListener(this);
	     // Header height is Constant.H / 11 with integer division, so an H of 1920 gives 174; the
	     // -1 and the zero values are passed through to Utils.initView unchanged.
	     Utils.initView(styl_top_layout_introduction, -1, Constant.H / 11, 0, 0, 0, 0);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.logo_top_back_introduction:
			// The left slide transition is applied after finish so that it affects this exit.
			finish();
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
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
}
