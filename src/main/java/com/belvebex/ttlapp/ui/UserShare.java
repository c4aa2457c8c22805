/*
 * Shows the share screen, which reuses the shared top bar with its right button hidden. The back
 * button finishes the screen with a slide animation. The invite button builds a fresh OnekeyShare
 * panel holding a title, a text ending in Constant.shaerDownloadUrl, the QR image URL, a link and
 * site fields. A per-platform callback rewrites the text when SMS is the chosen platform.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;

public class UserShare extends Activity implements View.OnClickListener{
	
	private ImageView top_back_btn_US;
	private TextView  top_title_US, invite_btn,top_right_btn_US;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_share);
		initPage();
	}
	
	private void initPage(){
		// The ids are the shared top-bar ids, so onClick switches on R.id.top_back_btn rather than
		// a screen-specific id.
		top_back_btn_US = (ImageView) findViewById(R.id.top_back_btn);
		top_title_US = (TextView) findViewById(R.id.top_title);
		top_right_btn_US = (TextView) findViewById(R.id.top_right_btn);
		invite_btn = (TextView)  findViewById(R.id.invite_btn);
		
		top_title_US.setText("分享");
		top_right_btn_US.setVisibility(View.GONE);
		
		invite_btn.setOnClickListener(this);
		top_back_btn_US.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_back_btn:
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();
				break;
			
			case R.id.invite_btn:
				invite();
				break;
				
		}
	}

	/**
	 * A new OnekeyShare is configured on each click, so no settings carry over between shares.
	 */
	private void invite() {
		OnekeyShare oks = new OnekeyShare();
		// 授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();


		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.jinmen, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share)
				+":我正在玩“荆门摇摇乐”，摇金币，换奖品！快来一起玩吧！注册就送金币。点击下载");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("用荆门摇摇乐看电视，占便宜没够整个人都精神了！红包底价秒杀摇到手软，下载坐等大波金币。" + Constant.shaerDownloadUrl);
		// imageUrl是图片的网络路径
		oks.setImageUrl(Constant.shareErweiMaUrl);
		// url在微信、Facebook等平台中使用
		oks.setUrl(Constant.shaerDownloadUrl);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// setSiteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.vendor.example");

		// 定制短信的分享文字
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// Called once for the platform the user picks; only the SMS platform has its text
				// replaced, with the same sentence plus the download URL.
				Log.i("", "onshare");
				if (platform.getName().equals(
						ShortMessage.NAME)) {
					paramsToShare.setText("用荆门摇摇乐看电视，占便宜没够整个人都精神了！红包底价秒杀摇到手软，下载坐等大波金币。" + Constant.shaerDownloadUrl);
				}

			}
		});
		// Opens the platform chooser with this activity as its context.
		oks.show(this);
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
