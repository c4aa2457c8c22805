/*
 * Shows a loading dialog with an animated image and a message. Only the constructor that takes a
 * theme and a message builds any content. It inflates the layout, sets the text, starts the frame
 * animation and sets the content view right away rather than in onCreate, so the animation is
 * already running before show is called. A dialog built that way can be cancelled by the back key
 * or by touching outside it.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 加载框
 */
public class MyProgressDialog extends Dialog {

	public Context context;
	public String msg;
	public boolean cancelable;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public MyProgressDialog(Context context, int theme, String msg,
			boolean cancelable) {
		super(context, theme);
		
		this.context = context;
		this.msg = msg;

		setCanceledOnTouchOutside(true);
		
		View my_progress_load = LayoutInflater.from(context).inflate(R.layout.progress_load, null);
		ImageView my_progress_load_img = (ImageView) my_progress_load.findViewById(R.id.my_progress_load_img);
		TextView my_progress_msg = (TextView) my_progress_load.findViewById(R.id.my_progress_msg);
		my_progress_msg.setText(msg);
		
		setCancelable(true);
		
		// The cast requires the layout to give the image an AnimationDrawable background; any
		// other drawable throws a ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) my_progress_load_img.getBackground();
		animationDrawable.start();
		
		setContentView(my_progress_load);

	}
}
