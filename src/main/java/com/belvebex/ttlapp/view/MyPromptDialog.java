/*
 * Shows a modal single-button prompt with a caller-supplied title, message and button label. The
 * five-argument constructor stores these values and the listener, and onCreate calls init to
 * inflate the layout and fill it. No dismiss is wired anywhere, and back presses and outside
 * touches are turned off, so the button's listener is the only way the dialog offers to close.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 提示框（单个按钮）
 */
public class MyPromptDialog extends Dialog {
	
	private Context context;
	private String title;
	private String description;
	private View.OnClickListener listener;
	private TextView dialog_prompt_title;
	private TextView dialog_prompt_description;
	private Button dialog_prompt_submit;
	private String textname;
	
	public MyPromptDialog(Context context) {
		super(context);
	}
	
	public MyPromptDialog(Context context,
			String title,String description,String textname,View.OnClickListener listener) {
		super(context, R.style.alertDialog);
		this.context = context;
		this.title = title;
		this.description = description;
		this.listener = listener;
		this.textname =textname;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
		dialog_prompt_title = (TextView) view.findViewById(R.id.dialog_prompt_title);
		dialog_prompt_description = (TextView) view.findViewById(R.id.dialog_prompt_description);
		dialog_prompt_submit = (Button) view.findViewById(R.id.dialog_prompt_submit);
		
		dialog_prompt_title.setText(title);
		dialog_prompt_description.setText(description);
		dialog_prompt_submit.setText(textname);
		
		// The button only runs the caller's listener, so that listener must call dismiss for the
		// prompt to go away.
		dialog_prompt_submit.setOnClickListener(listener);
		setContentView(view);
	}
}
