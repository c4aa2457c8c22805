/*
 * Shows a non-cancelable update prompt whose buttons depend on whether the update is forced. The
 * constructor stores the forced flag, the description and the listener. onCreate calls init, which
 * inflates the layout and uses the flag to show either a single submit button or the two-button
 * row. In both modes the caller's listener handles the update action, and the dialog does not
 * dismiss itself when that listener runs.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 版本更新提示框（默认两个按钮）
 */
public class MyVersionUpdateDialog extends Dialog {
	
	private Context context;
	/**
	 * Only the value 1 selects forced mode; 0 or any other value gives the optional two-button
	 * mode.
	 */
	private int forced;
	private String description;
	private View.OnClickListener listener;
	private TextView dialog_version_update_description;
	private LinearLayout dialog_version_update_layout;
	private Button dialog_version_update_confirm;
	private Button dialog_version_update_cancel;
	private Button dialog_version_update_submit;
	
	public MyVersionUpdateDialog(Context context) {
		super(context);
	}
	
	public MyVersionUpdateDialog(Context context,
			int forced,String description, View.OnClickListener listener) {
		super(context, R.style.alertDialog);
		this.context = context;
		this.forced = forced;
		this.description = description;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update_prompt, null);
		dialog_version_update_description = (TextView) view.findViewById(R.id.dialog_version_update_description);
		dialog_version_update_layout = (LinearLayout) view.findViewById(R.id.dialog_version_update_layout);
		dialog_version_update_confirm = (Button) view.findViewById(R.id.dialog_version_update_confirm);
		dialog_version_update_cancel = (Button) view.findViewById(R.id.dialog_version_update_cancel);
		dialog_version_update_submit = (Button) view.findViewById(R.id.dialog_version_update_submit);
		
		dialog_version_update_description.setText(description);
		// In forced mode, hiding the two-button row also removes the cancel button. With back
		// presses and outside touches turned off, the listener on the submit button is the
		// dialog's only way out.
		if(forced == 1){
			dialog_version_update_layout.setVisibility(View.GONE);
			dialog_version_update_submit.setVisibility(View.VISIBLE);
			dialog_version_update_submit.setOnClickListener(listener);
		}else{
			dialog_version_update_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyVersionUpdateDialog.this.dismiss();
				}
			});
			dialog_version_update_confirm.setOnClickListener(listener);
		}
		setContentView(view);
	}
}
