/*
 * Base for screens that ask before quitting. A back press opens a confirm dialog. Confirming stops
 * the background services, records how long the app ran, saves state through Utils and ends the
 * whole process. The dialog and the save call get getParent(), the activity hosting this one,
 * rather than this activity. onDestroy records and saves the same run time, so it is kept even
 * when the screen closes by another route.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.XMPPService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyConfirmDialog;

public class BaseActivity extends Activity {

	private MyConfirmDialog confirmDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here. Any other key returns false.
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String msg = "您确定要退出程序吗?";
			confirmDialog = new MyConfirmDialog(this.getParent(), "温馨提示",msg,
					exitListener);
			confirmDialog.show();
			isConsumed = true;
		} 
		return isConsumed;
	}
	private View.OnClickListener exitListener=new  View.OnClickListener(){
		public void onClick(View v) {
			Constant.isFirst=false;
			// Elapsed time since Constant.lastRunTime in whole seconds, so 90500 ms gives 90.
			Constant.lastUseTime=(System.currentTimeMillis()-Constant.lastRunTime)/1000;
			// The listen service is stopped only when Constant.listenServiceType is set, but the
			// XMPP service is stopped in every case.
			if(Constant.listenServiceType) {
				Intent intentService=new Intent(BaseActivity.this, ListenInfoService.class);
				BaseActivity.this.stopService(intentService);
			}
			Intent XTintent=new Intent(BaseActivity.this, XMPPService.class);
			BaseActivity.this.stopService(XTintent);
			System.out.println(ListenInfoService.instance==null);

			Utils.saveMessage(BaseActivity.this.getParent());
			BaseActivity.this.finish();
			System.gc();
			System.runFinalization();
			System.exit(0);
			confirmDialog.dismiss();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constant.lastUseTime=(System.currentTimeMillis()-Constant.lastRunTime)/1000;
		Utils.saveMessage(this.getParent());
	}
	
}
