/*
 * Shows a full-width maintenance image and turns the back key into a prompt dialog instead of
 * leaving the page. Confirming that dialog clears Constant.isFirst and saves through Utils. It
 * then stops ListenInfoService when Constant.listenServiceType is set, and ends the whole process
 * with System.exit.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyPromptDialog;

/**
 * App维护页面类
 */
public class MaintainActivity extends Activity {

	private ImageView maintain;
	private MyPromptDialog myPromptDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_activity);
		intnPage();
	}

	private void intnPage(){
		maintain = (ImageView)findViewById(R.id.maintain);
		// The height keeps a 640:467 ratio to the width, with the multiplication done before the
		// integer division: for W = 1080, 1080*467 = 504360 and 504360/640 = 788.
		Utils.initView(maintain, Constant.W,Constant.W*467/640,0,0, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not closed and the user only
		// sees the maintenance prompt; every other key returns false and is left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String HEHE = "升级维护中！";
    		myPromptDialog = new MyPromptDialog(MaintainActivity.this,"温馨提示", HEHE, "确定", exitListener);
    		myPromptDialog.show();
			return true;
		}
		return false;
	}
    
    private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Constant.isFirst = false;//常量类中写一个标识符为false
			// The flag change and the save happen before the process is ended a few lines below.
			Utils.saveMessage(MaintainActivity.this.getParent());//常量保存
			if(Constant.listenServiceType){
				Intent intentService = new Intent(MaintainActivity.this, ListenInfoService.class);
				stopService(intentService);
			}
			System.out.println(ListenInfoService.instance==null);
			System.gc();
			System.runFinalization();
			System.exit(0); 
			myPromptDialog.dismiss();
		}
	};
}
