/*
 * Turns every fling into one d-pad left or right key press, so each swipe moves the gallery by
 * exactly one item. A fling with zero horizontal velocity counts as a move to the right.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图的Gallery，每次滑动只翻一张
 */
public class FocusGallery extends Gallery {

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑看上一张，向左滑看下一张
		if (velocityX > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
