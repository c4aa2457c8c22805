/*
 * A Toast whose view is inflated from the view_tips layout, holding a message and an icon and
 * centred vertically. makeText_2 builds it. setIcon and setText find their views inside that
 * inflated layout, so they work only on an instance whose view was set by makeText_2.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;

/**
 * 带图标的提示Toast
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText_2(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		View v = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
		return result;
	}

	public void setIcon(int iconResId) {
		// getView() returns the layout set in makeText_2; on a toast built only through the
		// constructor it is null.
		ImageView iv = (ImageView) getView().findViewById(R.id.tips_icon);
		iv.setImageResource(iconResId);
	}

	@Override
	public void setText(CharSequence s) {
		TextView tv = (TextView) getView().findViewById(R.id.tips_msg);
		tv.setText(s);
	}
}
