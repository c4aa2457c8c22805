/*
 * Static help screen explaining how to get the pass code. It sets the explanation text, and both
 * the title-bar back icon and the bottom button close the page with a left-slide animation.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 如何获取通关密码
 */
public class GetCarnetActivity extends Activity implements View.OnClickListener {

	private ImageView layout_titlebar_iv_left;
	private TextView get_carnet_tv_1;
	private Button webView_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_carnet_activity);
		layout_titlebar_iv_left = (ImageView) findViewById(R.id.layout_titlebar_iv_left);
		get_carnet_tv_1 = (TextView) findViewById(R.id.get_carnet_tv_1);
		webView_btn = (Button) findViewById(R.id.webView_btn);

		get_carnet_tv_1.setText("通关密码会在电视节目中公布，请留意收看节目，记下屏幕上出现的通关密码，"
				+ "回到摇奖页面输入后即可参与摇奖。");
		layout_titlebar_iv_left.setOnClickListener(this);
		webView_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_titlebar_iv_left:
		// Both ids fall through to the same close, so the button has no action of its own.
		case R.id.webView_btn:// 回去输入通关密码
			finish();
			// Must follow finish directly to replace the default exit animation.
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
}
