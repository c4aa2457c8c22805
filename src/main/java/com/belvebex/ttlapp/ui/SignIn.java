/*
 * Builds and shows a full-screen sign-in popup from a SignInfo with the day count and coin
 * amounts, and on a get_rewards tap runs DataService.getIsSign on a worker thread. The result is
 * posted to a Handler created with the object, so its messages run on the constructing thread.
 * Success swaps sign_in_M for yilingqu, then after one second closes the popup and updates the
 * gold total in TableActivity. Failure closes the popup and shows a toast, and for error codes 301
 * to 309 it also opens UserLogin.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

public class SignIn {
	
	private Activity activity;
	private SignInfo signInfo;
	private TextView sign_in_day;
	private RelativeLayout sign_in_layout;
	private ImageView sign_in_M;
	private TextView sign_in_number;
	private TextView yilingqu;
	private TextView sign_in_word1;
	private TextView sign_in_word2;
	private Button get_rewards;
	
	/**
	 * These are static, so each new SignIn replaces the view and popup held here.
	 */
	public static View sign_in_view;
	public static PopupWindow sign_in_popup;
	
	//签到状态
	private boolean isSigning;
	
	public final int SIGN_SUCCESS = 1;
	public final int SIGN_DEFAULT = 2;
	public final int DELAY = 3;
	
	
	public SignIn(Activity activity,SignInfo signInfo){
		
		this.activity = activity;
		this.signInfo = signInfo;
		
		sign_in_view = LayoutInflater.from(activity)
				.inflate(R.layout.sign_in_popupwindow, null);
		
		sign_in_popup = new PopupWindow(activity.getParent());
		sign_in_popup.setBackgroundDrawable(new BitmapDrawable());
		sign_in_popup.setAnimationStyle(R.style.pop);
		sign_in_popup.setContentView(sign_in_view);
		sign_in_popup.setWidth(LayoutParams.FILL_PARENT);
		sign_in_popup.setHeight(LayoutParams.FILL_PARENT);
		
		
		sign_in_day = (TextView)sign_in_view.findViewById(R.id.sign_in_day);
		sign_in_layout = (RelativeLayout)sign_in_view.findViewById(R.id.sign_in_layout);
		sign_in_M = (ImageView)sign_in_view.findViewById(R.id.sign_in_M);
		sign_in_number = (TextView)sign_in_view.findViewById(R.id.sign_in_number);
		yilingqu = (TextView)sign_in_view.findViewById(R.id.yilingqu);
		sign_in_word1 = (TextView)sign_in_view.findViewById(R.id.sign_in_word1);
		sign_in_word2 = (TextView)sign_in_view.findViewById(R.id.sign_in_word2);
		get_rewards = (Button)sign_in_view.findViewById(R.id.get_rewards);
		
		
		// The shown day is one past getSigninDate: a value of 2 displays as day 3.
		sign_in_day.setText("签到第"+(signInfo.getSigninDate()+1)+"天");
		sign_in_number.setText("+"+signInfo.getRightScore());
		
		sign_in_word1.setText("今日签到已获得"+signInfo.getRightScore()+"金币");
		sign_in_word2.setText("坚持签到超过7天将每天获得"+signInfo.getMaxScore()+"金币");
		
		SpannableStringBuilder builder=new SpannableStringBuilder(sign_in_word1.getText().toString());
		SpannableStringBuilder builder2=new SpannableStringBuilder(sign_in_word2.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
		// Only the score is colored. The prefix is 7 characters and the text ends in 2, so a score
		// of 10 gives an 11-character string and a red range from 7 to 9.
		builder.setSpan(redSpan, 7, builder.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(redSpan, 13, builder2.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A second span object is needed because setting the same span again on one Spannable
		// moves it instead of adding a range. Offsets 6 to 8 cover the 7 and the character after
		// it, while 13 skips that text's 13-character prefix.
		builder2.setSpan(redSpan2, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sign_in_word1.setText(builder);
		sign_in_word2.setText(builder2);
		
		get_rewards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button first keeps repeated taps from starting more requests. It
				// is not re-enabled, since every outcome closes the popup.
				get_rewards.setEnabled(false);
				get_rewards.setTextColor(Color.GRAY);
				getIsSign();
				
			}
		});

		sign_in_popup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case SIGN_SUCCESS:
				sign_in_M.setVisibility(View.GONE);
				yilingqu.setVisibility(View.VISIBLE);
				// The DELAY message keeps the claimed state visible for one second before the
				// popup closes.
				handler.sendEmptyMessageDelayed(DELAY, 1000);
				break;
			case SIGN_DEFAULT:
				if(Constant.error_code>300&&Constant.error_code<310){
					sign_in_popup.dismiss();
					Utils.showToast(activity, "", Constant.error_prompt, "", 0);
					Utils.goOtherPage(activity, UserLogin.class);
				}else{
					Utils.showToast(activity, "", "签到失败", "", 0);
					sign_in_popup.dismiss();	
				}
				break;
			case DELAY:
				sign_in_popup.dismiss();
				TableActivity.home_top_gold.setText(Constant.score+ signInfo.getRightScore() + "");
				break;
			default:
				break;
			}
		}
	};
	
	
	public void getIsSign() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// This runs on a worker thread, so views change only through the handler.
				// Integer.parseInt throws if the stored uid is not numeric, which ends the thread
				// without sending a message.
				isSigning = DataService.getIsSign(activity, Integer.parseInt(UserService
							.getUsedUser(activity).getUid()));
				if(isSigning){
					handler.sendEmptyMessage(SIGN_SUCCESS);
				}else{
					handler.sendEmptyMessage(SIGN_DEFAULT);
				}
				
			}
		}).start();
	}	
	
}
