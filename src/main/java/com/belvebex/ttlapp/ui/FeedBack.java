/*
 * Collects free-text feedback and sends it on a worker thread when the title bar's send text is
 * tapped, with handler turning the result into a toast on the main thread. The send control is
 * made unclickable on tap and clickable again on failure or empty text, so one submission runs at
 * a time; success closes the page.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Utils;

/**
 * 意见反馈
 */
public class FeedBack extends Activity implements View.OnClickListener
{
	private ImageView top_back_btn_feedback;
	private EditText feedback;
	private TextView top_title_feedback, top_right_feedback;
	private String codeString;
	private final static int SUBMIT_FALSE=1;
	private final static int SUBMIT_TRUE=0;
	private final static int NO_MESSAGE=2;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initPage();
	}
	
	private void initPage()
	{
		top_back_btn_feedback = (ImageView) findViewById(R.id.top_back_btn);
		top_title_feedback = (TextView) findViewById(R.id.top_title);
		top_right_feedback = (TextView) findViewById(R.id.top_right_btn);
		feedback = (EditText)findViewById(R.id.feedback);
		
		top_title_feedback.setText("意见反馈");
		top_right_feedback.setText("|  发送");
		
		top_back_btn_feedback.setOnClickListener(this);
		top_right_feedback.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.top_right_btn:
			// Disabled before the thread starts so repeated taps cannot send the same text twice
			// while a request is running.
			top_right_feedback.setClickable(false);
			getUserFeedBack();
			break;
		case R.id.top_back_btn:
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
			break;
		}
	}
	
	private void getUserFeedBack()
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					// Logged-in users send their mobile number as the contact, others send the
					// literal "2"; blank or whitespace-only text sends NO_MESSAGE and returns
					// without contacting the server.
					if(UserService.getUsedUser(FeedBack.this)!=null)
					{
						if(feedback.getText().toString().trim().equals(""))
						{
							handler.sendEmptyMessage(NO_MESSAGE);
							return;
						}else {
							codeString = DataService.submitUserFeedback(FeedBack.this, 
									2, UserService.getUsedUser(FeedBack.this).getMobile(), "android", feedback.getText().toString());
						}

					}else {
						if (!feedback.getText().toString().trim().equals("")) 
						{
							codeString = DataService.submitUserFeedback(FeedBack.this, 
									2, "2", "android", feedback.getText().toString());

						} else {
							handler.sendEmptyMessage(NO_MESSAGE);
							return;
						}
					}
					// Only "100" counts as success; a null codeString or any other exception lands
					// in the catch and is reported as a failure.
					if(codeString.equals("100"))
					{
						handler.sendEmptyMessage(SUBMIT_TRUE);
					}else {
						handler.sendEmptyMessage(SUBMIT_FALSE);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(SUBMIT_FALSE);
				}
			}
		}).start();
		
	}
	
	/**
	 * Created on the main thread, so every message from the worker is handled there; it re-enables
	 * the send control on failure or empty input and leaves it disabled on success while the page
	 * closes.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUBMIT_TRUE:
				top_right_feedback.setClickable(false);
				Utils.showToast(FeedBack.this, "提交", "成功", "", 0);
				FeedBack.this.finish();
				break;
			case SUBMIT_FALSE:
				top_right_feedback.setClickable(true);
				Utils.showToast(FeedBack.this, "提交", "失败", "", 0);
				break;
			case NO_MESSAGE:
				top_right_feedback.setClickable(true);
				Utils.showToast(FeedBack.this, "亲,", "你还没写你的意见哦", "", 0);
				break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	
}
