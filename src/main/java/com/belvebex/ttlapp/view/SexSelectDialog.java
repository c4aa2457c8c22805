/*
 * Shows a three-choice selection dialog whose title, option labels and click handlers all come
 * from the caller. The constructor stores them, and onCreate calls initView. initView inflates the
 * layout through the dialog's own inflater, so the class keeps no context field.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 性别选择弹出框
 */
public class SexSelectDialog extends Dialog {
	
	private View.OnClickListener[] mClickListenners;
	private String[] names;
	private String title;
	
	public SexSelectDialog(Context context) {
		super(context);
	}
	
	public SexSelectDialog(Context context,
			int theme, String title,String[] names,View.OnClickListener[] click) {
		super(context, theme);
		this.title = title;
		this.names = names;
		this.mClickListenners = click;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {

		View v = getLayoutInflater().inflate(R.layout.dialog_sex_select, null);
		TextView sex_select = (TextView) v.findViewById(R.id.sex_select);
		TextView boy = (TextView) v.findViewById(R.id.boy);
		TextView girl = (TextView) v.findViewById(R.id.girl);
		TextView confidentiality = (TextView) v.findViewById(R.id.confidentiality);
		
		sex_select.setText(title);
		// The names and listener arrays are read by position, using indexes 0, 1 and 2, so each
		// array needs at least three entries or this throws ArrayIndexOutOfBoundsException; any
		// extra entries are ignored. The listeners are attached as given, and the dialog does not
		// dismiss itself on a click.
		boy.setText(names[0]);
		girl.setText(names[1]);
		confidentiality.setText(names[2]);
		
		boy.setOnClickListener(mClickListenners[0]);
		girl.setOnClickListener(mClickListenners[1]);
		confidentiality.setOnClickListener(mClickListenners[2]);
		setContentView(v);
	}
}
