/*
 * Displays the bundled agreement page in a WebView, with a back image that closes the screen.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telleza.yyl.R;

public class UserAgreement extends Activity {
	private WebView agreenment;
	private ImageView top_back_btn_agreement;
	private String conment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		agreenment = (WebView) findViewById(R.id.agreenment);
		// Loaded from the app's assets, so it shows without a network connection.
		agreenment.loadUrl("file:///android_asset/agreement.html");
		top_back_btn_agreement = (ImageView) findViewById(R.id.top_back_btn_agreement);
		top_back_btn_agreement.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the left_in and left_out animations to the closing transition instead of
				// the default one.
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();
			}
		});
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
