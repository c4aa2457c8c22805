/*
 * Shows a prize redemption form built from the PrizeInfo passed in the launching intent under
 * "data", lets the user pick a quantity and enter name, phone and mailing address, then submits
 * the exchange on a worker thread. Control runs from the submit button through checkParameter,
 * which validates the fields, to a confirmation dialog whose submitListener calls submit. The
 * worker thread reports back only through handler messages, so every view and dialog change
 * happens on the main thread. Prizes of type 2 hide the top block, title and total, and keep the
 * default price and a maximum of one.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.ListenService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.DataAnalysis;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyExchangeConfirmDialog;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.MyPromptDialog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 奖品兑换页
 */
public class ExchangePrize extends Activity implements View.OnClickListener {
	
	private RelativeLayout logo_top_layout,//页面顶部布局
							redeem_unit_price_layout,//奖品单价布局
							redeem_num_layout,//奖品数量布局
							redeem_total_score_layout;//兑换总积分布局
	private ImageButton logo_top_back,//页面左侧返回按钮
						redeem_num_add,//奖品数量加按钮
						redeem_num_subtract;//奖品数量减按钮
	private LinearLayout redeem_top_layout,
						 redeem_input_layout,//输入个人信息布局
						 redeem_input_name_layout,//输入姓名布局
						 redeem_input_phone_layout,//输入手机号布局
						 redeem_input_idcard_layout;//输入邮寄地址布局
	
	private TextView redeem_title,//页面主标题
					 redeem_unit_price,//显示奖品的单价
					 redeem_end_date,//显示兑换截止时间
					 redeem_tip,//提示
					 redeem_total_score;//显示兑换奖品的总积分
	private EditText redeem_num_txt,//输入奖品的兑换数量
					 redeem_input_name,//输入姓名
					 redeem_input_phone,//输入手机号
					 redeem_input_idcard;//输入邮寄地址
	private Button redeem_submit;//提交兑换信息
	private Context context;
	/**
	 * Accepts exactly 11 digits: a leading 1, then either 3, 5 or 8 followed by any digit, or the
	 * pair 47, then eight more digits; anything shorter, longer or containing other characters
	 * fails.
	 */
	private final String regPhoneNum = "^(1(([358][0-9])|(47)))\\d{8}$";// 手机号正则表达式(简单验证)
	private MyProgressDialog mDialog;
	private MyPromptDialog promptDialog;
	private MyExchangeConfirmDialog confirmDialog;
	/**
	 * Message codes shared by the worker thread in submit and by handler; each must stay distinct
	 * because handleMessage switches on them.
	 */
	private final int SHOW_DIALOG = 0x01,CLOSE_DIALOG = 0x02,SUBMIT_SUCCESS = 0x03,SUBMIT_FAIL = 0x04;
	private final int FAIL_TIP = 0x05;
	/**
	 * These defaults stay in effect for type-2 prizes, because initPage loads the prize's score
	 * and maximum only for other types; a type-2 exchange therefore passes validation only with a
	 * quantity of 1.
	 */
	private int redeemPrice = 250,//该奖品的单价
				redeemNum = 1,//该奖品的数量
				maxNum = 1;//该奖品最大兑换数量
	private PrizeInfo mPrize;
	private String type;
	private UserInfo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= ExchangePrize.this;
		
		setContentView(R.layout.redeem_prizes);
		// The "data" extra must be present, since initPage dereferences mPrize straight away.
		mPrize = (PrizeInfo) getIntent().getSerializableExtra("data");
		type = getIntent().getStringExtra("type");
		initPage();
	}
	
	private void initPage(){
		logo_top_layout = (RelativeLayout) findViewById(R.id.logo_top_layout);
		logo_top_back = (ImageButton) findViewById(R.id.logo_top_back);
		redeem_title = (TextView) findViewById(R.id.redeem_title);
		redeem_top_layout = (LinearLayout) findViewById(R.id.redeem_top_layout);
		redeem_unit_price_layout = (RelativeLayout) findViewById(R.id.redeem_unit_price_layout);
		redeem_unit_price = (TextView) findViewById(R.id.redeem_unit_price);
		redeem_num_layout = (RelativeLayout) findViewById(R.id.redeem_num_layout);
		redeem_num_add = (ImageButton) findViewById(R.id.redeem_num_add);
		redeem_num_txt = (EditText) findViewById(R.id.redeem_num_txt);
		redeem_num_subtract = (ImageButton) findViewById(R.id.redeem_num_subtract);
		redeem_end_date = (TextView) findViewById(R.id.redeem_end_date);
		redeem_tip = (TextView) findViewById(R.id.redeem_tip);
		redeem_input_layout = (LinearLayout) findViewById(R.id.redeem_input_layout);
		redeem_input_name_layout = (LinearLayout) findViewById(R.id.redeem_input_name_layout);
		redeem_input_name = (EditText) findViewById(R.id.redeem_input_name);
		redeem_input_phone_layout = (LinearLayout) findViewById(R.id.redeem_input_phone_layout);
		redeem_input_phone = (EditText) findViewById(R.id.redeem_input_phone);
		redeem_input_idcard_layout = (LinearLayout) findViewById(R.id.redeem_input_idcard_layout);
		redeem_input_idcard = (EditText) findViewById(R.id.redeem_input_idcard);
		redeem_total_score_layout = (RelativeLayout) findViewById(R.id.redeem_total_score_layout);
		redeem_total_score = (TextView) findViewById(R.id.redeem_total_score);
		redeem_submit = (Button) findViewById(R.id.redeem_submit);
		
		// Type 2 hides the top block, title and total; every other type loads price and maximum
		// from the prize and fills the price, quantity and total fields through refreshNum.
		if(mPrize.getType() == 2){
			redeem_top_layout.setVisibility(View.GONE);
			redeem_title.setVisibility(View.GONE);
			redeem_total_score_layout.setVisibility(View.GONE);
		}else{
			redeemPrice = mPrize.getScore();
			maxNum = mPrize.getMaxExchangeNum();
			refreshNum();
		}
		
		
		logo_top_back.setOnClickListener(this);
		redeem_num_add.setOnClickListener(this);
		redeem_num_subtract.setOnClickListener(this);
		redeem_submit.setOnClickListener(this);
		redeem_end_date.setText("兑奖截止日期:"+mPrize.getExpires());
		initView();
	}
	
	private void initView(){
		Utils.initView(logo_top_layout, -1, Constant.H/11, 0, 0,0 ,0);
		// All sizes come from the screen dimensions in Constant: content is eleven twelfths of the
		// width with half of the remaining twelfth as left margin, and the row height is one
		// twelfth of ten elevenths of the height, so a height of 1320 gives padding 1320*10/11/12
		// = 100.
		int width = Constant.W * 11/12,margin_left = Constant.W/12/2,padding = Constant.H*10/11/12;
		Utils.initView(redeem_title, width, padding*4/3, margin_left, 0,0 ,0);
		Utils.initView(redeem_top_layout, width, padding*3, margin_left, 0,0 ,0);
		Utils.initView(redeem_unit_price_layout, -1, padding, 0, 0, 0, 0);
		Utils.initView(redeem_num_layout, -1, padding, 0, 0, 0, 0);
		Utils.initView(redeem_end_date, -1, padding, 0, 0, 10, 0);
		Utils.initView(redeem_tip, width, padding, margin_left, 0, 0, 0);
		Utils.initView(redeem_input_layout, width, padding*12/3, margin_left, 0, 0, 0);
		Utils.initView(redeem_input_name_layout, -1, padding*4/3, 0, 0, 0, 0);
		Utils.initView(redeem_input_phone_layout, -1, padding*4/3, 0, 0, 0, 0);
		Utils.initView(redeem_input_idcard_layout, -1, padding*4/3, 0, 0, 0, 0);
		Utils.initView(redeem_total_score_layout, width, padding, margin_left, padding/3, 0, 0);
		Utils.initView(redeem_submit, width/2, padding*3/4, margin_left + width/4, padding/3, 0, 0);
		// Prefills name and phone from the stored user when there is one, so only the address must
		// be typed.
		user = UserService.getUsedUser(context);
		if (user != null) {
			if (user.getName() != null) {
				redeem_input_name.setText(user.getName());
			}
			if (user.getMobile() != null) {
				redeem_input_phone.setText(user.getMobile());
			}
		}
		
	}
	
	/**
	 * The total is price times quantity shown in red, e.g. 250 with quantity 2 shows 500; because
	 * it overwrites redeem_num_txt, a hand-typed quantity is replaced by redeemNum.
	 */
	private void refreshNum(){
		
		redeem_unit_price.setText(redeemPrice+"金币");
		redeem_num_txt.setText(redeemNum+"");
		Spanned totalScroe = Html.fromHtml("<font color=#FF0000>"+(redeemPrice*redeemNum)+"</font> 金币");
		redeem_total_score.setText(totalScroe);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Leaves with the same slide animation as the top back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Add has no upper bound here; maxNum is enforced only when checkParameter runs on submit,
		// while subtract stops at 1.
		case R.id.redeem_num_add:
			redeemNum ++;
			refreshNum();
			break;
		case R.id.redeem_num_subtract:
			if(redeemNum > 1){
				redeemNum --;
				refreshNum();
			}
			break;
		case R.id.redeem_submit:
			checkParameter();
			break;
		case R.id.logo_top_back:
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		default:
			break;
		}
	}
	
	/**
	 * 提交
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Fields are read again at confirmation time; for non-type-2 prizes checkParameter has
			// just rewritten the quantity field through refreshNum, so it holds the validated
			// count. The name is URL-encoded before reaching submit, and a type-2 prize sends its
			// code when present, otherwise an empty string.
			confirmDialog.dismiss();
			String number = redeem_num_txt.getText().toString();
			String name = redeem_input_name.getText().toString();
			String phoneNum = redeem_input_phone.getText().toString();
			String ICNum =  redeem_input_idcard.getText().toString();
			String id = mPrize.getId();
			String prizeCode = "";
			if(mPrize.getType() == 2 && mPrize.getPrizeCode() != null)
				prizeCode = mPrize.getPrizeCode();
			submit(id,prizeCode,Integer.parseInt(number), URLEncoder.encode(name), phoneNum, ICNum);
		}
	};
	
	private void submit(final String id,final String prizeCode,final int number,final String name,final String phoneNum,final String ICNum){
		
		// SHOW_DIALOG is queued first and CLOSE_DIALOG last from this same thread, so handler
		// creates mDialog before dismissing it, and the finally block sends CLOSE_DIALOG even
		// after a JSONException.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					JSONArray ja = DataService.prizeExchange(context,id,prizeCode,number,name,phoneNum,ICNum);
					// Only a status of "100" counts as success; otherwise the server's error text
					// is shown through FAIL_TIP when non-blank, else a generic failure toast.
					if(DataAnalysis.checkIsSuccess(ExchangePrize.this, ja).equals("100"))
						handler.sendEmptyMessage(SUBMIT_SUCCESS);
					else{
						String desc = DataAnalysis.json2getErrorTip(ja);
						if(desc.trim().length() == 0)
						handler.sendEmptyMessage(SUBMIT_FAIL);
						else{
							Message msg = new Message();
							msg.what = FAIL_TIP;
							msg.obj = desc;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(SUBMIT_FAIL);
					e.printStackTrace();
				}finally{
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}
	
	/**
	 * Created on the main thread, so it is where the worker's results reach the views and dialogs.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				mDialog = new MyProgressDialog(ExchangePrize.this, R.style.CustomProgressDialog, "正在提交...", false);
				mDialog.show();
				break;
			case CLOSE_DIALOG:
				mDialog.dismiss();
				break;
			case SUBMIT_SUCCESS:
				// Skips the prompt if the activity is already finishing, since showing a dialog
				// for a finishing window can fail; confirming the prompt closes the page through
				// exitListener.
				if(!ExchangePrize.this.isFinishing()){
					promptDialog = new MyPromptDialog(ExchangePrize.this, "恭喜您!兑换成功!", "您可以到\"个人中心--我的礼品\"中查询兑换信息。", "确定", exitListener);
					promptDialog.show();
					// For a type-2 prize that came with a code and a history id, the local record
					// is also updated through ListenService after the exchange succeeds.
					if(mPrize.getType() == 2 && mPrize.getPrizeCode() !=  null && mPrize.getHistoryId() != null)
						ListenService.updatePrize(context, mPrize.getHistoryId(), 1, mPrize.getHistoryTime());
				}
				break;
			case SUBMIT_FAIL:
				Utils.showToast(ExchangePrize.this, "兑奖", "失败", "", 0);
				break;
			case FAIL_TIP:
				String result = (String) msg.obj;
				if(result.trim().length() == 0)
					Utils.showToast(ExchangePrize.this, "注册", "失败", "", 1);
				else
					Toast.makeText(ExchangePrize.this, result, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private View.OnClickListener exitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismisses the prompt before finishing so the dialog is not left attached to a
			// finished window.
			promptDialog.dismiss();
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	};
	
	private void checkParameter(){
		
		String num = redeem_num_txt.getText().toString().trim();
		// The quantity may be typed by hand: only 1 to 9 digits parse, so "abc", an empty field or
		// a 10-digit value that could overflow int become 0 and fail the range check below; with
		// maxNum 2, typing 3 also fails and the toast shows the maximum.
		redeemNum = num.matches("\\d{1,9}") ? Integer.parseInt(num) : 0;// 数量也可手动输入
		if(mPrize.getType() != 2)
			refreshNum();
		// Read after refreshNum so the confirmation shows the total for the parsed quantity; for
		// type 2 the field is hidden and not refreshed.
		String scrore = redeem_total_score.getText().toString();
		String name = redeem_input_name.getText().toString();
		String phone = redeem_input_phone.getText().toString();
		String idcard  = redeem_input_idcard.getText().toString();
		
		// Checks run in order and stop at the first failure: quantity range, name, phone presence
		// and format, then address; only when all pass does the confirmation dialog open.
		if(redeemNum < 1 || redeemNum > maxNum){
			Utils.showToast(this, "最多兑换", maxNum + "", "个!", 0);
			return;
		}
		if(name.trim().length() == 0){
			Utils.showToast(this, "姓名", "不能", "为空!", 0);
			return;
		}
		
		if(phone.trim().length() == 0){
			Utils.showToast(this, "手机号", "不能", "为空!", 0);
			return;
		}else{
			Pattern p = Pattern.compile(regPhoneNum);
	        Matcher ma = p.matcher(phone);
	        if (!ma.matches()) {
				Utils.showToast(this, "手机号", "格式", "不正确!", 0);
				return;
	        }
		}
		if(idcard.trim().length() == 0){
			Utils.showToast(this, "请填写", "邮寄地址", "!", 0);
			return;
		}
		
		String description = mPrize.getName();
		// The name is URL-encoded here as well, so the confirmation dialog receives the encoded
		// form.
		showConfirmDialog(description,num, scrore, URLEncoder.encode(name), phone, idcard);
	}
	
	private void showConfirmDialog(String description,String num,String scrore,String name,String phone,String idcard){
		confirmDialog = new MyExchangeConfirmDialog(this, description, num, scrore, name, phone, idcard, submitListener);
		confirmDialog.show();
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
