/*
 * Gates entry to the shake screen behind a pass code. The launch extras carry a serialized
 * WebGoPageInfo. The typed code is compared with that object's verify code, and on a match the
 * same object is forwarded to CopyOfShakeActivity and this screen closes. A separate link opens
 * GetCarnetActivity.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.Utils;

public class CarnetActivity extends Activity implements View.OnClickListener{
	
	private ImageView layout_titlebar_iv_left ;
	private EditText  carnet_edittext;
	WebGoPageInfo goPageInfo;
	private TextView carnet_btn;
	private Context context;
	private TextView earnet_gain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		// Both the code check and the forwarded extras use goPageInfo, so it must be read before
		// any click; the "goPageInfo" key matches the one used when forwarding.
		goPageInfo=(WebGoPageInfo) bundle.getSerializable("goPageInfo");
		setContentView(R.layout.carnet_activity);
		context=this;
		intnPage();
		
	}

	/**
	 * Routes all three clickable views to this activity's onClick, whose switch depends on these
	 * registrations; it runs after setContentView so the lookups find the views.
	 */
	private void intnPage() {
		layout_titlebar_iv_left=(ImageView) findViewById(R.id.layout_titlebar_iv_left);
		carnet_edittext=(EditText) findViewById(R.id.carnet_edittext);
		carnet_btn=(TextView) findViewById(R.id.carnet_btn);
		earnet_gain=(TextView) findViewById(R.id.earnet_gain);
		earnet_gain.setOnClickListener(this);
		carnet_btn.setOnClickListener(this);
		layout_titlebar_iv_left.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_titlebar_iv_left:
			finish();
			break;
		case R.id.carnet_btn:
			String code=carnet_edittext.getText().toString();
			// An empty entry shows a prompt and stops without comparing codes.
			if(code.length()==0){
				Utils.showToast(CarnetActivity.this, "", "请输入通关密码", "", 200);
				break;
			}
			// The comparison is exact, with no trimming, so "1234 " does not match "1234".
			if(goPageInfo.getVerifyCode().equals(code)){
				Intent intent = new Intent(); 
				intent.setClass(context, CopyOfShakeActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means going back from the shake screen does not return to code
				// entry.
				finish();
			}else{
				
				Utils.showToast(CarnetActivity.this, "", "通关密码输入错误", "", 200);
			}
			break;
		case R.id.earnet_gain:
			Utils.goOtherPage(context,GetCarnetActivity.class);
			break;

		default:
			break;
		}
	}
	

}
