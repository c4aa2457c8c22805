/*
 * Shows a titled dialog with three tappable rows, filling row i's text from names[i] and its click
 * handler from mClickListenners[i] for i = 0, 1, 2. The rows are bound in initView, which runs
 * from onCreate when the dialog is first shown, so the arrays must be set through the six-argument
 * constructor before then.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleza.yyl.R;

public class BaoLiaoVideoSelectDialog extends Dialog{
	private View.OnClickListener[] mClickListenners;
	private String[] names;
	private String title;
	private int num;


	public BaoLiaoVideoSelectDialog(Context context) {
		super(context);
	}

	/**
	 * Stores the array references as given, so later edits to those arrays before the first show
	 * affect what initView binds.
	 */
	public BaoLiaoVideoSelectDialog(Context context, int theme, String title,
			String[] names,View.OnClickListener[] clickListenners,int num) {
		super(context, theme);
		this.title=title;
		this.names=names;
		this.num=num;
		mClickListenners=clickListenners;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	/**
	 * Binds by fixed index, so names and mClickListenners each need at least three elements or an
	 * ArrayIndexOutOfBoundsException is thrown while the dialog is created; index 0 is the record
	 * row, 1 the native row, 2 the video row.
	 */
	public void initView() {
		View v = getLayoutInflater().inflate(R.layout.dialog_video_photo_select, null);
		TextView title_txt=(TextView) v.findViewById(R.id.dialog_select_title);
		
		LinearLayout record_layout=(LinearLayout) v.findViewById(R.id.dialog_select_record_layout);
		TextView record_txt=(TextView) v.findViewById(R.id.dialog_select_record_text);
		
		LinearLayout native_layout=(LinearLayout) v.findViewById(R.id.dialog_select_native_layout);
		TextView native_txt=(TextView) v.findViewById(R.id.dialog_select_native_text);
		
		LinearLayout layout=(LinearLayout) v.findViewById(R.id.dialog_select_video_layout);
		TextView video_txt=(TextView) v.findViewById(R.id.dialog_select_video_text);
		
		title_txt.setText(title);
		
		record_txt.setText(names[0]);
		
		native_txt.setText(names[1]);
		
		video_txt.setText(names[2]);
        
		// The listener goes on the whole LinearLayout row, so a tap anywhere in the row, not only
		// on its text, triggers it.
		record_layout.setOnClickListener(mClickListenners[0]);
		
		native_layout.setOnClickListener(mClickListenners[1]);
		
		layout.setOnClickListener(mClickListenners[2]);
		
		setContentView(v);
	}

}
