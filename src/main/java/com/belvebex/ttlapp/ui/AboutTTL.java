/*
 * Shows a static about screen with a title and release date, and hides the header's right button.
 * It handles three taps: back closes the screen with a slide animation, the agreement text opens
 * UserAgreement, and the phone text starts a call to the service number that onCreate reads from
 * string resources.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

public class AboutTTL extends Activity implements View.OnClickListener{

	private ImageView top_back_btn_aboutttl;
	private TextView top_title_aboutttl;
	private TextView about_time;
	private TextView top_right_btn_aboutttl;
	private TextView banben;
	private TextView phone;
	private TextView agreement;
	private String phone_number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_ttl);
		// Read before initpage, so the number is set by the time the phone text can be tapped.
		phone_number = this.getString(R.string.about_setviceTel);
		initpage();
	}
	private void initpage() {
		 top_back_btn_aboutttl = (ImageView) findViewById(R.id.top_back_btn);
		top_title_aboutttl = (TextView) findViewById(R.id.top_title);
		top_right_btn_aboutttl = (TextView) findViewById(R.id.top_right_btn);
		banben = (TextView) findViewById(R.id.banben);
		phone = (TextView) findViewById(R.id.phone);
		agreement = (TextView) findViewById(R.id.agreement);
		top_title_aboutttl.setText("关于荆门摇摇乐");
		about_time = (TextView)findViewById(R.id.about_time);
		about_time.setText(Constant.RELEASE_DATE);
		// The shared header layout has a right button that this screen leaves out.
		top_right_btn_aboutttl.setVisibility(View.GONE);
		top_back_btn_aboutttl.setOnClickListener(this);
		phone.setOnClickListener(this);
		agreement.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			this.finish();
			break;
		case R.id.agreement:
			Utils.goOtherPage(this, UserAgreement.class);
			break;
		case R.id.phone:
			//客服电话
			Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone_number));
			// ACTION_CALL places the call at once instead of opening the dialer, and on Android
			// this needs the CALL_PHONE permission.
			startActivity(phoneIntent);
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
