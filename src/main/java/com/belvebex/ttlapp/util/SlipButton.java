/*
 * A two-state switch view drawn from four drawables: a green or white track and a normal or
 * pressed thumb. A touch press only changes the thumb image. Release goes through performClick,
 * which flips the state, redraws, and notifies the listener. setCheck changes the state without
 * notifying.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telleza.yyl.R;

/**
 * 滑动开关
 */
public class SlipButton extends View {

	private boolean nowChoose = false;// 当前状态
	private boolean onTouch = false;// 是否按下
	private Drawable bg_on, bg_off, slip_btn, slip_btn_pressed;
	private OnChangedListener listener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bg_on = getResources().getDrawable(R.drawable.switch_btn_bg_green);
		bg_off = getResources().getDrawable(R.drawable.switch_btn_bg_white);
		slip_btn = getResources().getDrawable(R.drawable.switch_btn_normal);
		slip_btn_pressed = getResources().getDrawable(R.drawable.switch_btn_pressed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The green track's own size is the wanted size, and resolveSize caps it at an AT_MOST
		// limit or replaces it with an EXACTLY size.
		setMeasuredDimension(resolveSize(bg_on.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(bg_on.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable bg = nowChoose ? bg_on : bg_off;
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		Drawable btn = onTouch ? slip_btn_pressed : slip_btn;
		// A drawable with no intrinsic width, which reports a value of 0 or less, gets a square
		// thumb the height of the view. For example, with w=100 and a 40-pixel thumb, "on" draws
		// the thumb from 60 to 100.
		int btnWidth = btn.getIntrinsicWidth() > 0 ? btn.getIntrinsicWidth() : h;
		int left = nowChoose ? w - btnWidth : 0;// 开在右，关在左
		btn.setBounds(left, 0, left + btnWidth, h);
		btn.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, including ACTION_DOWN, makes the view keep getting the
		// gesture, so ACTION_UP arrives and toggles the state; a cancelled gesture only clears the
		// pressed look.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouch = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			onTouch = false;
			performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouch = false;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		nowChoose = !nowChoose;
		invalidate();
		if (listener != null) {
			listener.onChanged(nowChoose, this);
		}
		return true;
	}

	/**
	 * 设置开关状态(不触发监听)
	 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	public interface OnChangedListener {
		public void onChanged(boolean CheckState, View view);
	}
}
