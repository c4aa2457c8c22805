/*
 * Shows a modal two-button dialog like the plain confirmation dialog, but the caller also sets the
 * text of both buttons. The six-argument constructor stores the title, message, listener and both
 * labels. onCreate calls init, which inflates the layout, copies these values into the views and
 * wires the buttons. Because cancelable and cancel-on-outside-touch are both turned off, the
 * dialog closes only through the cancel button or through whatever the confirm listener does.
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
 * 确认框（默认两个按钮）
 */
public class MyDailog extends Dialog {
	
	private Context context;
	private String title;
	private String description;
	private View.OnClickListener listener;
	private TextView dialog_confirm_title;
	private TextView dialog_confirm_description;
	private Button dialog_confirm_cancel;
	private Button dialog_confirm_confirm;
	private String confirm_cancel_text;
	private String confirm_confirm_text;
	
	public MyDailog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyDailog(Context context,
			String title,String description,View.OnClickListener listener,String confirm_cancel_text,String confirm_confirm_text) {
		super(context, R.style.alertDialog);
		this.context = context;
		this.title = title;
		this.description = description;
		this.listener = listener;
		this.confirm_cancel_text = confirm_cancel_text;
		this.confirm_confirm_text = confirm_confirm_text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		View view = LayoutInflater.from(context).inflate(R.layout.my_dailog, null);
		dialog_confirm_title = (TextView) view.findViewById(R.id.dialog_confirm_title);
		dialog_confirm_description = (TextView) view.findViewById(R.id.dialog_confirm_description);
		dialog_confirm_cancel = (Button) view.findViewById(R.id.dialog_confirm_cancel);
		dialog_confirm_confirm = (Button) view.findViewById(R.id.dialog_confirm_confirm);
		
		dialog_confirm_title.setText(title);
		dialog_confirm_description.setText(description);
		// Both labels are applied only after the views are found. With the one-argument
		// constructor they stay null, which TextView shows as empty text, so the buttons end up
		// with no label at all.
		dialog_confirm_cancel.setText(confirm_cancel_text);
		dialog_confirm_confirm.setText(confirm_confirm_text);
		dialog_confirm_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDailog.this.dismiss();
			}
		});
		// The confirm button gets the caller's listener unchanged, with no dismiss added, so the
		// dialog stays open unless that listener closes it.
		dialog_confirm_confirm.setOnClickListener(listener);
		
		setContentView(view);
	}
}
