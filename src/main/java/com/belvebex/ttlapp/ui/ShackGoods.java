/*
 * Shows a translucent dialog-style screen that slides in with the down/up animations, sizes its
 * window from the screen width held in Constant.W, lays out the wire view through Utils.initView
 * and closes when exit_btn is tapped.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

public class ShackGoods extends Activity implements View.OnClickListener{

	private View wire;
	private ImageView exit_btn,check_goods,buy_goods;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_goods);
		
		overridePendingTransition(R.anim.down, R.anim.up);   
    
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Multiplying before dividing keeps integer precision: with Constant.W at 1080 the window
		// is 1080*95/100 = 1026 pixels wide.
		params.width = Constant.W * 95/100;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 0.8f;
		window.setAttributes(params);
		
		initPage();
	}

	private void initPage() {
		wire = findViewById(R.id.wire);
		exit_btn = (ImageView)findViewById(R.id.exit_btn);
		check_goods = (ImageView)findViewById(R.id.check_goods);
		buy_goods = (ImageView)findViewById(R.id.buy_goods);
		
		exit_btn.setOnClickListener(this);
		check_goods.setOnClickListener(this);
		buy_goods.setOnClickListener(this);
		
		// The first and third values are derived from Constant.W the same way; with W at 1080 they
		// come to 820 and 64 after integer truncation.
		Utils.initView(wire, Constant.W*76/100, 1, Constant.W*6/100, 20, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_btn:
				finish();				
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
	protected  void   onStop()   { 
	super.onStop();
	} 	
}
