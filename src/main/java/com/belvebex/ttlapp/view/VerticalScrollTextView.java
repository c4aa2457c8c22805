/*
 * Shows a list of Sentence lines one at a time, centered in the view. Each line stays for 3 s and
 * then scrolls up over 15 frames of 20 ms while the next line rises from below. The list wraps
 * back to its first line. scrollRunnable advances index and frame, and onDraw draws from those two
 * values. Call setList and then updateUI to start; detaching the view stops the timer.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * 竖直方向轮流滚动显示几行文字
 */
public class VerticalScrollTextView extends TextView {

	// 每行停留的时间
	private static final int STAY_TIME = 3000;
	// 滚动时每帧的间隔
	private static final int FRAME_TIME = 20;
	// 滚动一行的帧数
	private static final int FRAME_COUNT = 15;

	private Paint mPaint;
	private List<Sentence> list;
	private int index = 0;// 当前行
	private int frame = 0;// 当前行已滚动的帧数
	private Handler handler = new Handler();

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			frame++;
			// After the 15th frame the next line becomes current and frame resets, so it sits
			// still for STAY_TIME. Example: with 3 lines, index 2 wraps to 0.
			if (frame >= FRAME_COUNT) {
				frame = 0;
				index = (index + 1) % list.size();
				handler.postDelayed(this, STAY_TIME);
			} else {
				handler.postDelayed(this, FRAME_TIME);
			}
			invalidate();
		}
	};

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setList(List<Sentence> list) {
		this.list = list;
		index = 0;
		frame = 0;
	}

	/**
	 * 开始滚动，只有一行时不滚动
	 */
	public void updateUI() {
		// Removing the callback first keeps repeated calls from stacking several timers. A list of
		// one line is drawn but never scrolls.
		handler.removeCallbacks(scrollRunnable);
		invalidate();
		if (list != null && list.size() > 1) {
			handler.postDelayed(scrollRunnable, STAY_TIME);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (list == null || list.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		mPaint.setTextSize(getTextSize());
		mPaint.setColor(getCurrentTextColor());
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// This is the baseline that centers the text vertically. Example: height 100, ascent -30
		// and descent 8 give (100+30-8)/2 = 61.
		float y = (getHeight() - fm.ascent - fm.descent) / 2f;
		// At frame 5 of 15 in a 90px view, the lines move up by 30px.
		float offset = getHeight() * frame / (float) FRAME_COUNT;
		canvas.drawText(list.get(index).getName(), x, y - offset, mPaint);
		if (frame > 0) {
			// 下一行从下面滚上来
			canvas.drawText(list.get((index + 1) % list.size()).getName(), x, y - offset + getHeight(), mPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(scrollRunnable);
	}
}
