/*
 * Runs the bet confirmation screen for a 双色球 order, where each ticket is a red list at index i of
 * Constant.redList paired with the blue list at the same index of Constant.blueList. Other screens
 * can also change these shared static lists. The screen adds random tickets, deletes tickets and
 * changes the multiplier, and alllotteryNumber keeps the bet count and price summary up to date.
 * Paying checks login and the 5000 limit, then builds a JSON array, and a worker thread submits
 * it. The worker's results come back as messages to nunberConfirmHandler, which opens the payment
 * screen or shows the error. onResume and onRestart recount the tickets and finish the screen once
 * Constant.isPayOk is set.
 */
package com.belvebex.ttlapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyConfirmDialog;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双色球选号完成
 */
public class LotterySelectionNumberConfirm extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for nunberConfirmHandler, which is created in onCreate and so handles them on
	 * the UI thread; the submit thread only sends these codes and never touches views itself.
	 */
	private final int NOTIFYDATA = 1; //更新界面
	private final int ADDDATA = 2; //添加机选号码并更新界面
	private final int SUBMITDATA = 3; //投注信息
	private final int SHOW_DIALOG = 4; //显示mDialog
	private final int CLOSE_DIALOG = 5; //隐藏mDialog
	private final int GET_ERROR = 6; //提交失败
	private ImageView logo_text_top_back;
	private TextView logo_text_top_text;
	private TextView logo_text_top_right;

	private MyProgressDialog mDialog;
	
	private RelativeLayout text_top_layout;
	
	private RelativeLayout number_confirm_botton_layout;
	private TextView number_confirm_botton_textview;
	private ImageView number_confirm_botton_delete;
	private TextView number_confirm_botton_pay;
	
	private LinearLayout number_confirm_power_layout;
	
	private LinearLayout number_confirm_selsct_layout;
	private ImageView number_confirm_img_sd;
	private ImageView number_confirm_img_zd;
	
	private ListView number_confirm_listview;
	private ImageView confirm_power_jian;
	private EditText confirm_power_text;
	private ImageView confirm_power_jia;
	
	/**
	 * Total bets over all tickets, recomputed by alllotteryNumber; each bet costs 2 yuan, so the
	 * order price is allPour*2*powerNumber.
	 */
	private int allPour=0;//此次投注的注数
	
	/**
	 * MyRandom fills these with a fresh list each call, because ADDDATA stores the list objects
	 * themselves in the shared lists.
	 */
	private List<String> randomRedList;//随机生成的红球
	private List<Integer> shakeRedList;//随机摇出的红球
	private List<String> randomBlueList;//随机生成的蓝球
	private List<Integer> shakeBlueList;//随机摇出的篮球
	private List<String> red;
	private List<String> blue;
	
	/**
	 * Kept between 1 and 50 by the plus/minus buttons and the text watcher.
	 */
	private int powerNumber=1;//投注的倍数
	
	private nunberConfirmHandler handler;//数据更新handler
	private listAdapter adapter;//适配器
	private boolean isOnclick=false;

	/**
	 * Built on the UI thread in getSubmitBetInfo and then read by the submit thread.
	 */
	private JSONArray array;
    /**
     * Written by the submit thread and read by the SUBMITDATA case after the handler receives that
     * message.
     */
    private SubmitBetInfo betInfo;
    private LotteryInfoBuy lotteryInfoBuy;//传送过来的期号数据
	private MyConfirmDialog confirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.selection_number_confirm);
		// Stays true while this screen holds an order; every exit path sets it back to false.
		Constant.isLotteryPay = true;
		
		//运行更新数据的handler
		handler = new nunberConfirmHandler();
		
		// getSubmitBetInfo later reads this issue's id and number.
		lotteryInfoBuy = (LotteryInfoBuy) getIntent().getSerializableExtra("LotteryInfoBuy");//获取传送过来的期号数据
		intinPage();//初始化页面
		// Must run after intinPage, because it writes to the summary TextView that intinPage looks
		// up.
		alllotteryNumber();
	}

	private void intinPage(){
		text_top_layout = (RelativeLayout) findViewById(R.id.text_top_layout);
		logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
		logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
		logo_text_top_text.setText("双色球选号");
		logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
		logo_text_top_right.setVisibility(View.GONE);
		number_confirm_botton_layout = (RelativeLayout) findViewById(R.id.number_confirm_botton_layout);

		number_confirm_botton_textview = (TextView) findViewById(R.id.number_confirm_botton_textview);
		number_confirm_botton_delete = (ImageView) findViewById(R.id.number_confirm_botton_delete);
		number_confirm_botton_pay = (TextView) findViewById(R.id.number_confirm_botton_pay);
		number_confirm_power_layout = (LinearLayout) findViewById(R.id.number_confirm_power_layout);
		number_confirm_selsct_layout = (LinearLayout) findViewById(R.id.number_confirm_selsct_layout);
		number_confirm_img_sd = (ImageView) findViewById(R.id.number_confirm_img_sd);
		number_confirm_img_zd = (ImageView) findViewById(R.id.number_confirm_img_zd);
		number_confirm_listview = (ListView) findViewById(R.id.number_confirm_listview);
		number_confirm_listview.setCacheColorHint(0);//去除背景颜色
		number_confirm_listview.setFastScrollEnabled(false);
		number_confirm_listview.setDivider(null);//去除分割线
		confirm_power_jian = (ImageView) findViewById(R.id.confirm_power_jian);
		confirm_power_text = (EditText) findViewById(R.id.confirm_power_text);
		confirm_power_jia = (ImageView) findViewById(R.id.confirm_power_jia);
		adapter = new listAdapter();
		number_confirm_listview.setAdapter(adapter);
		
		logo_text_top_back.setOnClickListener(this);
		number_confirm_img_sd.setOnClickListener(this);
		number_confirm_img_zd.setOnClickListener(this);
		number_confirm_botton_delete.setOnClickListener(this);
		confirm_power_jian.setOnClickListener(this);
		confirm_power_jia.setOnClickListener(this);
		number_confirm_botton_pay.setOnClickListener(this);
		number_confirm_botton_textview.setOnClickListener(this);
		
		// Sizes are fractions of screen height H; with H=1100 the title bar is 0–100, the select
		// bar 100–200, the list 200–927, the multiplier bar 927–1000 and the bottom bar 1000–1100.
		Utils.initView(text_top_layout, ViewGroup.LayoutParams.FILL_PARENT, Constant.H/11, 0, 0, 0, 0);
		Utils.initView4Relative(number_confirm_power_layout, ViewGroup.LayoutParams.FILL_PARENT, Constant.H/15, 0, Constant.H-Constant.H/11-Constant.H/15, 0, 0);
		Utils.initView4Relative(number_confirm_botton_layout, ViewGroup.LayoutParams.FILL_PARENT, Constant.H/11, 0, Constant.H-Constant.H/11, 0, 0);
		Utils.initView4Relative(number_confirm_selsct_layout, ViewGroup.LayoutParams.FILL_PARENT, Constant.H/11, 0, Constant.H/11, 0, 0);
		// Each image takes half the width left after the W/20 and W/40 margins, keeps a 287:58
		// width-to-height ratio and is centred vertically in the H/11 bar.
		int confirm_img_w = (Constant.W-Constant.W/20-Constant.W/40)/2;
		Utils.initView(number_confirm_img_sd, confirm_img_w, confirm_img_w*58/287, Constant.W/40, (Constant.H/11-confirm_img_w*58/287)/2, 0, 0);
		Utils.initView(number_confirm_img_zd, confirm_img_w, confirm_img_w*58/287, Constant.W/40, (Constant.H/11-confirm_img_w*58/287)/2, 0, 0);
		int listview_h = Constant.H-Constant.H*3/11-Constant.H/15;
		Utils.initView4Relative(number_confirm_listview, Constant.W-Constant.W/20, listview_h, Constant.W/40, Constant.H*2/11, Constant.W/40, 0);
		
		//倍数输入框的点击及内容改变监听
		confirm_power_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					
			}
		});
		
		confirm_power_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Empty text clears the summary; 0 is replaced by "1" and above 50 by "50". Each
				// setText fires this watcher again with the new text, which updates powerNumber
				// and the summary. This cap checks only the multiple; the 5000 yuan limit is
				// checked on pay.
				String number = s+"";
					if(number.length()>0){
						
						if(Integer.parseInt(number)==0){
							confirm_power_text.setText("1");
					        Utils.showToast(LotterySelectionNumberConfirm.this,
									"","投注最小为1倍",
									"", 0);
						}
						if(Integer.parseInt(number)>50){
							confirm_power_text.setText("50");
							powerNumber=50;
							Utils.showToast(LotterySelectionNumberConfirm.this,
									"","投注最大为50倍",
									"", 0);
							// For example 3 bets at 50 times shows "2元*3注*50倍=300元".
							number_confirm_botton_textview.setText("2元*"+allPour+"注*"+powerNumber+"倍="+allPour*2*powerNumber+"元");
						}else{
							if(Integer.parseInt(number)>0){
								powerNumber = Integer.parseInt(number);
								number_confirm_botton_textview.setText("2元*"+allPour+"注*"+powerNumber+"倍="+allPour*2*powerNumber+"元");
							}else{
								number_confirm_botton_textview.setText("2元*"+allPour+"注*"+powerNumber+"倍="+allPour*2*1+"元");
							}
						}
					}else{
							number_confirm_botton_textview.setText("");
					}
			}
		});
		
		//触摸列表时让列表获取焦点
		number_confirm_listview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v,  MotionEvent event) {
				// Touching the list takes focus from the multiplier EditText; returning false lets
				// the list still scroll and handle clicks.
				number_confirm_listview.setFocusable(true);
				number_confirm_listview.setFocusableInTouchMode(true);
				number_confirm_listview.requestFocus();
				return false;
			}
		});
	}
	
	class nunberConfirmHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFYDATA: 
				adapter.notifyDataSetChanged();
				alllotteryNumber();
				break;
			case ADDDATA:
				// Red and blue are added together so index i in both lists keeps naming the same
				// ticket.
				Constant.redList.add(randomRedList);
				Constant.blueList.add(randomBlueList);
				adapter.notifyDataSetChanged();
				alllotteryNumber();
				break;
				//发送投注信息
				case SUBMITDATA:
					// Passes the betInfo returned by DataService.submitBetInfo to the payment
					// screen.
					Intent intent = new Intent(LotterySelectionNumberConfirm.this, LotteryLinePay.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("betInfo", betInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in,R.anim.left_out);
					break;
				case SHOW_DIALOG:
					// A new dialog is made each time; CLOSE_DIALOG dismisses whichever one mDialog
					// last held.
					mDialog = new MyProgressDialog(LotterySelectionNumberConfirm.this, R.style.CustomProgressDialog, "正在加载...", true);
					mDialog.show();
					break;
				case CLOSE_DIALOG:
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					break;
				case GET_ERROR:
					// Codes 301 to 309 go to Utils.removeAccount; any other error shows
					// Constant.error_prompt once and then clears it, so the same message is not
					// shown again.
					if (Constant.error_code>300&&Constant.error_code<310) {
						Utils.removeAccount(LotterySelectionNumberConfirm.this);
						overridePendingTransition(R.anim.left_in,R.anim.left_out);
					} else {
						if (Constant.error_prompt.length()>0) {
							Utils.showToast(LotterySelectionNumberConfirm.this, "",
									Constant.error_prompt,  "", 0);
							Constant.error_prompt = "";
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.number_confirm_img_sd:
			// Turns back on the multiplier controls that deleteListener disabled.
			confirm_power_jia.setClickable(true);
			confirm_power_jian.setClickable(true);
			confirm_power_text.setClickable(true);
			Intent intent = new Intent(LotterySelectionNumberConfirm.this, LotterySelectionNumber.class);
			startActivity(intent);
			break;
			
		case R.id.number_confirm_img_zd:
			confirm_power_jia.setClickable(true);
			confirm_power_jian.setClickable(true);
			confirm_power_text.setClickable(true);
			MyRandom();
			break;
			
		case R.id.confirm_power_jian:
			
			if(powerNumber==1){
				Utils.showToast(LotterySelectionNumberConfirm.this,
						"","投注最小为1倍",
						"", 0);
			}else{
				powerNumber--;
				confirm_power_text.setText(powerNumber+"");
				number_confirm_botton_textview.setText("2元*"+allPour+"注*"+powerNumber+"倍="+allPour*2*powerNumber+"元");
			
			}
			
			break;
		case R.id.confirm_power_jia:
			
			// The amount is checked before the 50-times cap; with 100 bets at 25 times,
			// 100*2*26=5200 is over 5000, so the multiple stays at 25.
			if(allPour*2*(powerNumber+1)>5000){
				Utils.showToast(LotterySelectionNumberConfirm.this,
						"单次投注最大金额不能超过","5000",
						"元", 0);
			}else{
				if(powerNumber+1>50){
					Utils.showToast(LotterySelectionNumberConfirm.this,
							"","投注最大为50倍",
							"", 0);
				}else{
					powerNumber++;
					confirm_power_text.setText(powerNumber+"");
					number_confirm_botton_textview.setText("2元*"+allPour+"注*"+powerNumber+"倍="+allPour*2*powerNumber+"元");
				}
				
			}
			
			break;

		case R.id.number_confirm_botton_delete:
			if(Constant.redList.size()>0){
				String descriptions = "您要删除本次投注记录\n"+ "您确定要删除吗？";
				confirmDialog = new MyConfirmDialog(LotterySelectionNumberConfirm.this, "温馨提示",
						descriptions, deleteListener);
				confirmDialog.show();
				
				
			}else{
				Utils.showToast(LotterySelectionNumberConfirm.this,
						 "","您已经删除所有投注记录",
						 "", 0);
			}
			
			break;
		case R.id.number_confirm_botton_pay:
			if(Constant.redList.size()>0){
				// An empty multiplier box blocks payment even though powerNumber still holds its
				// last value.
				if(confirm_power_text.getText().length()>0){
					
					//判断用户是否登陆
					UserInfo user = UserService.getUsedUser(LotterySelectionNumberConfirm.this);
					if (user == null) {
						Intent intentLog = new Intent(LotterySelectionNumberConfirm.this, UserLogin.class);
						startActivity(intentLog);
					} else {
						
						// Checked again because typing can reach 50 times without an amount check;
						// 60 bets at 50 times is 6000 yuan and is refused.
						if(allPour*2*powerNumber>5000){
							Utils.showToast(LotterySelectionNumberConfirm.this,
									"单次投注最大金额不能超过","5000",
									"元", 0);
						}else{
							getSubmitBetInfo();
						}
						
					}
				}else{
					Utils.showToast(LotterySelectionNumberConfirm.this,
							 "","至少一倍才能投注",
							 "", 0);
				}
			}else{
				Utils.showToast(LotterySelectionNumberConfirm.this,
						 "","至少有一注彩票才能付款",
						 "", 0);
			}
			break;
		case R.id.logo_text_top_back:
			// Same logic as the hardware back key in onKeyDown: ask first if tickets exist,
			// otherwise clear the shared state and leave.
			if(Constant.redList.size()>0){
				String description = "退出将会删除本次投注记录\n"+ "您确定要退出吗？";
				confirmDialog = new MyConfirmDialog(LotterySelectionNumberConfirm.this, "温馨提示",
						description, exitListener);
				confirmDialog.show();
				
			}else{
				Constant.isLotteryPay = false;
				Constant.redList.clear();
				Constant.blueList.clear();
				LotterySelectionNumberConfirm.this.finish();
				LotterySelectionNumberConfirm.this.overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
			}
			
			break;

		default:
			
			break;
		}
		
	}
	
	/**
	 * Clears the shared ticket lists before finishing, so the next order starts empty.
	 */
	private View.OnClickListener exitListener = new View.OnClickListener() {

		//退出确定
		@Override
		public void onClick(View v) {
			
			Constant.isLotteryPay = false;
			Constant.redList.clear();
			Constant.blueList.clear();
			confirmDialog.dismiss();
			LotterySelectionNumberConfirm.this.finish();
			LotterySelectionNumberConfirm.this.overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		}
	};
	
	/**
	 * Removes every ticket and resets the multiple to 1. The multiplier controls stay disabled
	 * until a ticket is added again through the 手动 or 自动 image.
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {

		//删除确定
		@Override
		public void onClick(View v) {
			
			number_confirm_botton_textview.setText("");
			Constant.redList.clear();
			Constant.blueList.clear();
			confirm_power_jia.setClickable(false);
			confirm_power_jian.setClickable(false);
			confirm_power_text.setText("1");
			powerNumber=1;
			confirm_power_text.setClickable(false);
			adapter.notifyDataSetChanged();
			confirmDialog.dismiss();
		}
	};
	
	//支付成功后返回时清除已经下注的数据
	@Override
	protected void onRestart() {
		// Recounts first because tickets may have changed on another screen. If Constant.isPayOk
		// is true it is reset here, so the onResume that follows does not act on it again.
		super.onRestart();
		alllotteryNumber();
		handler.sendEmptyMessage(NOTIFYDATA);

		if (Constant.isPayOk) {
			Constant.isPayOk = false;
			Constant.isLotteryPay = false;
			Constant.redList.clear();
			Constant.blueList.clear();
			LotterySelectionNumberConfirm.this.finish();
			LotterySelectionNumberConfirm.this.overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		}
	}
	
	//计算注数
	private void alllotteryNumber(){
		// Walks both lists by the same index, so it relies on redList and blueList having equal
		// sizes.
		allPour=0;
		for(int i=0;i<Constant.redList.size();i++){
			allPour = allPour+lotteryNumber(Constant.redList.get(i).size(),Constant.blueList.get(i).size());
		}
		number_confirm_botton_textview.setText("2元*"+allPour+"注*"+powerNumber+"倍="+allPour*2*powerNumber+"元");
	}
	
	/**
	 * Returns C(redNumber, 6) * blueNumber. At step i the running value is a product of i+1
	 * consecutive numbers, which is divisible by i+1, so the integer division is exact. For 8 red
	 * and 2 blue the steps give 8, 28, 56, 70, 56, 28, times 2 = 56. With fewer than 6 red a
	 * factor becomes 0, so the result is 0.
	 */
	private int lotteryNumber(int redNumber,int blueNumber){
		
		//红球选6个的组合数,逐步相乘相除避免阶乘溢出
		long all_number = 1;
		for (int i = 0; i < 6; i++) {
			all_number = all_number * (redNumber - i) / (i + 1);
		}
			all_number = all_number*blueNumber;
		return (int) all_number;
	}
	
	//自动生成随机号码
	private void MyRandom(){
		shakeRedList = new ArrayList<Integer>();
		shakeBlueList = new ArrayList<Integer>();
		randomRedList = new ArrayList<String>();
		randomBlueList = new ArrayList<String>();
		int num;
		// 产生6个不相同的红色球数字
		Random rd = new Random();
		while (shakeRedList.size() < 6) {
			num = rd.nextInt(34);
			if (num != 0 && !shakeRedList.contains(num)) {
				shakeRedList.add(num);
				if (num < 10) {
					randomRedList.add("0" + num);
				} else {
					randomRedList.add(num + "");
				}
			}
		}

		while (shakeBlueList.size() < 1) {// 产生1个蓝色球数字
			num = rd.nextInt(17);
			if (num != 0 && !shakeBlueList.contains(num)) {
				shakeBlueList.add(num);
				if (num < 10) {
					randomBlueList.add("0" + num);
				} else {
					randomBlueList.add(num + "");
				}
			}
		}
		// Sent through the handler instead of changing the lists here; ADDDATA adds the ticket and
		// refreshes the list and totals.
		handler.sendEmptyMessage(ADDDATA);
	}
	
	//监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true); every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(Constant.redList.size()>0){
				String description = "退出将会删除本次投注记录\n"+ "您确定要退出吗？";
				confirmDialog = new MyConfirmDialog(LotterySelectionNumberConfirm.this, "温馨提示",
						description, exitListener);
				confirmDialog.show();
				
			}else{
				Constant.isLotteryPay = false;
				Constant.redList.clear();
				Constant.blueList.clear();
				LotterySelectionNumberConfirm.this.finish();
				LotterySelectionNumberConfirm.this.overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
			}
			return true;
		}
		return false;
	}
	
	
	//适配器
	class listAdapter extends BaseAdapter{
		
		
		@Override
		public int getCount() {
			// One row per ticket in the shared red list.
			return Constant.redList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.selection_number_confirm_item, null);
			}
			RelativeLayout number_confirm_item_layout = (RelativeLayout) convertView.findViewById(R.id.number_confirm_item_layout);
			TextView number_confirm_item_nunber = (TextView) convertView.findViewById(R.id.number_confirm_item_nunber);
			TextView number_confirm_item_paynunber = (TextView) convertView.findViewById(R.id.number_confirm_item_paynunber);
			ImageView number_confirm_item_delete = (ImageView) convertView.findViewById(R.id.number_confirm_item_delete);
			
			// Sorts the shared lists in place; the zero-padded strings make "05" come before "12".
			List<String> red = Constant.redList.get(position);
			Collections.sort(red); //给红色球排序
			
			List<String> blue = Constant.blueList.get(position);
			Collections.sort(blue); //给蓝色球排序
			
			// Builds HTML that Html.fromHtml turns into red-coloured red balls followed by
			// blue-coloured blue balls.
			String numtext = "";
			for (int i = 0; i < red.size(); i++) {
				numtext = numtext + "<font color=#a30d0d>" + red.get(i) + "</font>" + "  ";
			}
			for (int i = 0; i < blue.size(); i++) {
				numtext = numtext + "<font color=#0d53b1>" + blue.get(i) + "</font>" + "  ";
			}

			number_confirm_item_nunber.setText(Html.fromHtml(numtext));
			
			// More than one bet is labelled 复式 with its count and exactly one is labelled 单式. A
			// ticket with fewer than 6 reds counts 0, and neither branch then sets the text.
			if(lotteryNumber(red.size(),blue.size())>1){
				number_confirm_item_paynunber.setText( "复式 "+lotteryNumber(red.size(),blue.size())+"注");
			}else if(lotteryNumber(red.size(),blue.size())==1){
				number_confirm_item_paynunber.setText( "单式 "+"1"+" 注");
			}
			
			
			//删除事件
			number_confirm_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// position is the one captured when this row was bound; NOTIFYDATA then
					// refreshes the rows and the totals.
					Constant.redList.remove(position);
					Constant.blueList.remove(position);
					handler.sendEmptyMessage(NOTIFYDATA);
				}
			});
			
			number_confirm_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Opens the picker with the row index so that ticket can be edited.
					Intent intent = new Intent(LotterySelectionNumberConfirm.this, LotterySelectionNumber.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}

	//提交网络请求
	private void getSubmitBetInfo() {

		// For each ticket, betCode is the reds joined by commas, then "#", then the blues joined
		// by commas, e.g. "03,07,12,18,25,31#09". betNum is the multiple, and betPrice is that
		// ticket's bet count times 2 without the multiple. playType is "02" when there are more
		// than 6 reds or more than 1 blue, and "01" otherwise.
		array = new JSONArray();
		for (int i=0;i<Constant.redList.size();i++) {
			JSONObject jsonObject = new JSONObject();
			List<String> red = Constant.redList.get(i);
			List<String> blue = Constant.blueList.get(i);

			//投注号码
			String rednumber="";
			for (int j = 0; j < red.size(); j++) {
				
				if(j==red.size()-1){
					rednumber = rednumber+red.get(j)+"#";
				}else{
					rednumber = rednumber+red.get(j)+",";
				}
			}
			for (int k = 0; k < blue.size(); k++) {
				
				if(k==blue.size()-1){
					rednumber = rednumber+blue.get(k);
				}else{
					rednumber = rednumber+blue.get(k)+",";
				}
			}

			try {
				jsonObject.put("betCode", rednumber);
				jsonObject.put("betNum", powerNumber);
				jsonObject.put("betPrice", lotteryNumber(red.size(),blue.size())*2);
				if(red.size()>6||blue.size()>1){
					jsonObject.put("playType", "02");
				}else{
					jsonObject.put("playType", "01");
				}
				array.put(i, jsonObject);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// The network call runs off the UI thread. Because CLOSE_DIALOG is in finally, the handler
		// receives SHOW_DIALOG, then SUBMITDATA or GET_ERROR, then CLOSE_DIALOG, and the dialog
		// closes even after a JSONException.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try{
					betInfo = DataService.submitBetInfo(LotterySelectionNumberConfirm.this,
							lotteryInfoBuy.getId(), lotteryInfoBuy.getNumber(), array);
					
					if(betInfo!=null){
						handler.sendEmptyMessage(SUBMITDATA);
					}else{
						handler.sendEmptyMessage(GET_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
				
			}
		}).start();
		
	}
		
	@Override
	protected void onResume() {
		// Recounts on every return, such as from the picker, which may have changed the shared
		// lists, then refreshes the rows through NOTIFYDATA.
		super.onResume();
		
		alllotteryNumber();
		handler.sendEmptyMessage(NOTIFYDATA);
		
		if (Constant.isPayOk) {
			Constant.isPayOk = false;
			Constant.isLotteryPay = false;
			Constant.redList.clear();
			Constant.blueList.clear();
			LotterySelectionNumberConfirm.this.finish();
			LotterySelectionNumberConfirm.this.overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
