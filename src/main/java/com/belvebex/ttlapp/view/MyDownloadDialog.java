/*
 * Shows a non-cancelable progress dialog for a download, with a percentage title, a progress bar
 * and a single button whose label and click handler come from the caller. init runs from onCreate
 * and starts the display at 0%. After that, the caller pushes updates through refreshProgress.
 * That method uses the views init looked up, so it only works once the dialog has been created.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 下载进度框
 */
public class MyDownloadDialog extends Dialog {
	
	private Context context;
	private String text;
	private View.OnClickListener listener;
	private TextView dialog_download_title;
	private ProgressBar dialog_download_progress;
	private Button dialog_download_cancel;
	
	public MyDownloadDialog(Context context) {
		super(context);
	}
	
	public MyDownloadDialog(Context context,
			String text,View.OnClickListener listener) {
		super(context, R.style.alertDialog);
		this.context = context;
		this.text = text;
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
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_progress, null);
		dialog_download_title = (TextView) view.findViewById(R.id.dialog_download_title);
		dialog_download_progress = (ProgressBar) view.findViewById(R.id.dialog_download_progress);
		dialog_download_cancel = (Button) view.findViewById(R.id.dialog_download_cancel);
		
		dialog_download_title.setText("正在下载 (0%)");
		dialog_download_progress.setProgress(0);
		dialog_download_cancel.setText(text);
		dialog_download_cancel.setOnClickListener(listener);
		
		setContentView(view);
	}
	
	/**
	 * Rebuilds the title through Html.fromHtml so that only the number and percent sign are
	 * colored, then moves the bar. For example, a value of 42 gives the title 正在下载 (42%) with 42%
	 * colored, and 42 is passed to the bar unchanged.
	 */
	public void refreshProgress(int value){
		Spanned span = Html.fromHtml("正在下载 (<font color=#2ECCFA>"+value+"%"+"</font>)");
		dialog_download_title.setText(span);
		dialog_download_progress.setProgress(value);
	}
}
