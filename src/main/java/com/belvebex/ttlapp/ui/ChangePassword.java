/*
 * Lets the current user change their password. The send button first checks for a network.
 * changePassword then validates the three fields on the UI thread and, if they pass, submits the
 * old and new password from a worker thread through DataService. The worker reports only through
 * handler messages, in this order: SHOW_DIALOG, then SUBMIT_SUCCESS or FAIL_TIP, then CLOSE_DIALOG
 * from its finally block. Because of that order, the progress dialog opened by the first message
 * is the one the last message dismisses. The success prompt's confirm button closes the screen.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.DataAnalysis;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.MyPromptDialog;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class ChangePassword extends Activity implements View.OnClickListener{
	
	/**
	 * handleMessage switches on these codes, so the five values must stay distinct.
	 */
	private final int FAIL_TIP = 0X03; //提交失败
	private static final int SUBMIT_SUCCESS = 0X01; //提交成功
	private static final int SUBMIT_FAIL = 0X02; //提交失败
	private static final int SHOW_DIALOG = 0X00;
	private static final int CLOSE_DIALOG = 0X04;
	
	private EditText old_pwd, new_pwd, enter_new_pwd;
	private TextView user_name_cp;
	private ImageView top_back_btn_CP;
	private TextView top_title_CP;
	private TextView top_right_btn_CP;
	private MyPromptDialog myPromptDialog;
	private MyProgressDialog myProgressDialog;
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initPage(); //初始化
	}

	private void initPage() { 	//初始化页面
		top_back_btn_CP = (ImageView)findViewById(R.id.top_back_btn);
		top_title_CP = (TextView)findViewById(R.id.top_title);
		top_right_btn_CP = (TextView)findViewById(R.id.top_right_btn);
		
		old_pwd = (EditText)findViewById(R.id.old_pwd);
		new_pwd = (EditText)findViewById(R.id.new_pwd);
		enter_new_pwd = (EditText)findViewById(R.id.enter_new_pwd);
		userInfo = UserService.getUsedUser(this);
		user_name_cp = (TextView) findViewById(R.id.username_cp);
		
		top_title_CP.setText("修改密码");
		top_right_btn_CP.setText("| 发送");
		user_name_cp.setText("当前用户:" + userInfo.getUserName());
		
		top_back_btn_CP.setOnClickListener(this);
		top_right_btn_CP.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
			break;
		case R.id.top_right_btn:
			// The network check comes first, so with no network nothing is validated or sent.
			if(!Utils.checkNetwork(this)){
				Utils.showToast(this,"","暂无网络","数据提交失败",0);
				break;
			}
			changePassword();
			break;
		default:break;
		}
	}
	
	//用户更改密码
	public void changePassword(){	
		Utils.closeKeyword(this,  old_pwd);
		
		final String  oldpwd = old_pwd.getText().toString();
		final String  newpwd = new_pwd.getText().toString();
		final String  enterpwd = enter_new_pwd.getText().toString();
		
		// The length checks use trimmed text, so "12345  " trims to five characters and is
		// rejected. The first failing check shows its toast and returns.
		if(oldpwd.trim().length() < 6){
			Utils.showToast(this,"旧密码不能少于","6位","",0);
			return;
		}
		if(newpwd.trim().length() < 6){
			Utils.showToast(this,"新密码不能少于","6位","",0);
			return;
		}
		// Old and new passwords are compared after trimming, so "abcdef" and "abcdef " count as
		// the same.
		if(oldpwd.trim().equals(newpwd.trim())){
			Utils.showToast(this,"新密码不能与旧密码","相同","",0);
			return;
		}
		if(enterpwd.trim().length() < 6){
			Utils.showToast(this,"确认密码不能少于","6位","",0);
			return;
		}
		// This comparison is not trimmed, so "abcdef" and "abcdef " differ here even though both
		// passed the trimmed length check. The untrimmed values are what get submitted.
		if(!enterpwd.equals(newpwd)){
			Utils.showToast(this,"新密码两次输入","不一致","",0);
			return;
		}
		new Thread(new Runnable() { 		
			public void run() {
				// Sent before the request so the progress dialog is up while the call blocks.
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					JSONArray result = DataService.userResetPassword(ChangePassword.this, oldpwd,newpwd);	
			        	//判断是否修改成功
					String reCode = DataAnalysis.checkIsSuccess(ChangePassword.this,result);
					// Only the code "100" counts as success; null or any other code takes the
					// error branch.
					if(reCode!=null && reCode.equals("100") ){
						handler.sendEmptyMessage(SUBMIT_SUCCESS);
					}else{
						//请求失败,弹出Toast提示
						String desc = DataAnalysis.json2getErrorTip(result);
						// A blank error description sends no failure message, so the user only
						// sees the dialog close.
						if(desc.trim().length() !=0){
							Message msg = new Message();
							msg.what = FAIL_TIP;
							msg.obj = desc;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Both messages go to the same handler in send order, so CLOSE_DIALOG is
					// always handled after any result message.
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}
	
	//主线程Handler
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG://显示
				myProgressDialog = new MyProgressDialog(ChangePassword.this, R.style.CustomProgressDialog, "正在提交...", false);
				myProgressDialog.show();
				break;
			case SUBMIT_SUCCESS: //密码修改成功
				myPromptDialog = new MyPromptDialog(ChangePassword.this, "密码修改成功!", "新的密码已生效,请牢记!", "确定", listener);
				myPromptDialog.show();
				break;
			case FAIL_TIP:
				String desc = (String)msg.obj;
				// The server's description is shown as a long toast, followed by a generic failure
				// toast.
				Toast.makeText(ChangePassword.this, desc, Toast.LENGTH_LONG).show();
				Utils.showToast(ChangePassword.this, "提交", "失败", "", 0);
				break;
			case CLOSE_DIALOG://关闭
				// Dismisses the dialog created under SHOW_DIALOG, which was handled earlier in the
				// same queue.
				myProgressDialog.dismiss();
				break;
			}
		}
	};
	
	 //响应点击监听器 密码提交成功后提示语点击确定按钮的监听器
	private View.OnClickListener listener = new View.OnClickListener() {
		// Closes the prompt before finishing; the transition set right after finish applies to
		// this exit.
		public void onClick(View v) {
			myPromptDialog.dismiss();   //隐藏提示框
			finish();
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
