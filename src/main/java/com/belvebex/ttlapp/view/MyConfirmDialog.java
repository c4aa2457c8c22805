/*
 * Shows a modal two-button confirmation dialog with a caller-supplied title and message. The
 * four-argument constructor only stores its inputs, and onCreate calls init to inflate the layout
 * and wire it, so the values must be set before the dialog is first shown. Back presses and
 * outside touches are turned off, so the dialog offers only two exits: the cancel button, which
 * dismisses it, and whatever the confirm listener does.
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
public class MyConfirmDialog extends Dialog {
	
	private Context context;
	private String title;
	private String description;
	/**
	 * Attached directly to the confirm button with no dismiss added around it, so this listener
	 * must call dismiss if confirming should close the dialog.
	 */
	private View.OnClickListener listener;
	private TextView dialog_confirm_title;
	private TextView dialog_confirm_description;
	private Button dialog_confirm_cancel;
	private Button dialog_confirm_confirm;
	
	public MyConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyConfirmDialog(Context context,
			String title,String description,View.OnClickListener listener) {
		super(context, R.style.alertDialog);
		this.context = context;
		this.title = title;
		this.description = description;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		dialog_confirm_title = (TextView) view.findViewById(R.id.dialog_confirm_title);
		dialog_confirm_description = (TextView) view.findViewById(R.id.dialog_confirm_description);
		dialog_confirm_cancel = (Button) view.findViewById(R.id.dialog_confirm_cancel);
		dialog_confirm_confirm = (Button) view.findViewById(R.id.dialog_confirm_confirm);
		
		dialog_confirm_title.setText(title);
		dialog_confirm_description.setText(description);
		dialog_confirm_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyConfirmDialog.this.dismiss();
			}
		});
		dialog_confirm_confirm.setOnClickListener(listener);
		
		setContentView(view);
	}
}
