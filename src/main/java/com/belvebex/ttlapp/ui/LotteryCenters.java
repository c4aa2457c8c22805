/*
 * Shows the user's jackpot total and bonus and links to claiming, bonus details and betting
 * records. onCreate binds the views and calls getBonusDetails, whose worker thread stores
 * bonusDetails and posts codes to CentersHandler on the main thread. The handler shows progress,
 * fills the two texts or handles an error, and then closes the dialog. The claim button opens
 * LotteryGetMonery only when the bonus text is numeric, and otherwise fetches again. In onResume
 * the public static getMoneryType flag, when set, zeroes the shown bonus and resets itself.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.BonusDetails;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

import org.json.JSONException;

public class LotteryCenters extends Activity implements View.OnClickListener{
	private RelativeLayout text_top_layout;//头部布局
	private ImageView logo_text_top_back;// 头部的返回按钮 
	private TextView logo_text_top_text;// 头部文字显示 
	private TextView logo_text_top_right;// 头部右边的显示
	private LinearLayout lottert_center_top_select_layout;
	private TextView lottery_conters_ljjj_text;//累计大奖金额
	private TextView lottery_centers_jj_text;//奖金详情
	private TextView lottery_centers_jj_btn;//领取奖金
	private TextView lottery_centers_jjmx_btn;//奖金明细
	private TextView lottery_centers_tzjl_btn;//投注记录
	private CentersHandler handler;
	private BonusDetails bonusDetails;
	private final int SHOW_DIALOG = 1;
	private final int CLOSE_DIALOG = 2;
	private final int SET_DATA = 3;
	private final int GET_ERROR = 4;
	private MyProgressDialog mDialog;
	/**
	 * Static, so it is shared by every instance; onResume reads it and clears it.
	 */
	public static boolean getMoneryType=false;
	private Boolean isSelectLayout_marker=false;//判断弹框的显示或消失
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lottery_centers);
		handler = new CentersHandler();
		intnPage();
		getBonusDetails();
		}
	private void intnPage() {
		text_top_layout = (RelativeLayout)findViewById(R.id.text_top_layout);
		logo_text_top_back = (ImageView)findViewById(R.id.logo_text_top_back);// 头部的返回按钮
		logo_text_top_text = (TextView)findViewById(R.id.logo_text_top_text);// 头部文件显示
		logo_text_top_text.setText("彩票中心");
		logo_text_top_right = (TextView)findViewById(R.id.logo_text_top_right);// 头部右边的显示
		logo_text_top_right.setVisibility(View.GONE);
		lottery_conters_ljjj_text = (TextView)findViewById(R.id.lottery_conters_ljjj_text);
		lottery_centers_jj_text = (TextView)findViewById(R.id.lottery_centers_jj_text);
		lottery_centers_jj_btn = (TextView)findViewById(R.id.lottery_centers_jj_btn);
		lottery_centers_jjmx_btn = (TextView)findViewById(R.id.lottery_centers_jjmx_btn);
		lottery_centers_tzjl_btn = (TextView)findViewById(R.id.lottery_centers_tzjl_btn);
		lottert_center_top_select_layout = (LinearLayout)findViewById(R.id.lottert_center_top_select_layout);
		logo_text_top_back.setOnClickListener(this);
		logo_text_top_right.setOnClickListener(this);	
		lottery_centers_jj_btn.setOnClickListener(this);
		lottery_centers_jjmx_btn.setOnClickListener(this);
		lottery_centers_tzjl_btn.setOnClickListener(this);
		Utils.initView(text_top_layout, -1, Constant.H/11, 0, 0, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lottery_centers_jj_btn://领取奖金
			// 奖金须为合法数字
			if(bonusDetails != null && bonusDetails.getBonus().matches("-?\\d+(\\.\\d+)?")){
				Intent intent = new Intent(this, LotteryGetMonery.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BonusDetails", bonusDetails);
				intent.putExtras(bundle);
				this.startActivity(intent);
			}else{
				getBonusDetails();
			}
			break;
		case R.id.lottery_centers_jjmx_btn://奖金明细
			startActivity(new Intent(LotteryCenters.this, LotteryMoneryDetail.class));
			break;
		case R.id.lottery_centers_tzjl_btn://投注记录
			startActivity(new Intent(LotteryCenters.this,BettingRecord.class));
			break;
		case R.id.logo_text_top_back:// 返回按钮
		     this.finish();
		     this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		     break;
		}
	}
	
	public void getBonusDetails(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					// Assigned on the worker thread and read by the handler only after SET_DATA or
					// GET_ERROR has been posted.
					bonusDetails = DataService.getBonusDetails(LotteryCenters.this);
					if(bonusDetails==null){
						handler.sendEmptyMessage(GET_ERROR);
					}else{
						handler.sendEmptyMessage(SET_DATA);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Sent whether the fetch succeeded, returned null or threw.
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}
	
	class CentersHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_DIALOG:
				mDialog = new MyProgressDialog(LotteryCenters.this, R.style.CustomProgressDialog, "正在加载...", true);
				mDialog.show();
				break;
			case CLOSE_DIALOG:
				// Guarded so that a close with no shown dialog does nothing.
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case SET_DATA:
				lottery_conters_ljjj_text.setText(bonusDetails.getJackpot());
				lottery_centers_jj_text.setText(bonusDetails.getBonus());
				break;
			case GET_ERROR:
				// Bounds are exclusive, so only codes 301 to 309 remove the account; 300 and 310
				// fall through to the prompt.
				if(Constant.error_code>300&&Constant.error_code<310){
					Utils.removeAccount(LotteryCenters.this);
					LotteryCenters.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}else{
					if(Constant.error_prompt.length()>0){
						Utils.showToast(LotteryCenters.this, "", Constant.error_prompt, "",0);
						// Cleared after showing so that the same prompt is not toasted again.
						Constant.error_prompt ="";
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first start, when the flag is false. When the flag is set, both
		// the model and the text become "0.00", which still passes the numeric check in onClick.
		if(getMoneryType){
			getMoneryType =false;
			bonusDetails.setBonus("0.00");
			lottery_centers_jj_text.setText("0.00");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

}
