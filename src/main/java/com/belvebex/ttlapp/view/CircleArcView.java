/*
 * Draws a 270-degree ring gauge with a countdown number in it, animated once by a worker thread.
 * The view starts full at maxCount, and on its first pre-draw a thread steps the number down by
 * one and shrinks the front arc by 270/max degrees per step until it reaches num. The thread
 * writes arc_y and score_text, and onDraw reads them after each postInvalidate.
 */
package com.belvebex.ttlapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

@SuppressLint("ViewConstructor")
public class CircleArcView extends View {

	private int backColor = 0xddffffff;//背景颜色
	private int frontColor = 0xddff0000;//正面颜色
	private RectF rectf;//圆弧的边框
	private int max;//最大值
	/**
	 * Sweep of the front arc in degrees, starting at the full 270 so the gauge begins full.
	 */
	private float arc_y = 270;
	private float tb;
	private Paint paint_back;
	private Paint paint_front;
	private Paint paint_font;
	private Paint paint_font1;
	/**
	 * score is the target value the countdown stops at; score_text is the value currently drawn,
	 * starting at max.
	 */
	private int score;
	private int score_text;

	public CircleArcView(Context context, int num,int maxCount) {
		super(context);
		max = maxCount;
		score_text=maxCount;
		init(num);
	}

	public void init(int num) {
		score = num; 
		// tb is the base unit in pixels, giving a 10 px stroke, 30 px and 20 px text, and a 125 by
		// 125 px view.
		tb = 10;
		paint_back = new Paint();// 创建一个画笔
		paint_back.setAntiAlias(true);
		paint_back.setColor(backColor);// 设置背景颜色
		paint_back.setStrokeWidth(1 * tb);// 设置空心边框宽度
		paint_back.setStyle(Paint.Style.STROKE);// 设置空心

		paint_front = new Paint();// 创建一个画笔
		paint_font = new Paint();// 创建一个画笔
		paint_font1 = new Paint();// 创建一个画笔

		paint_font.setAntiAlias(true);// 抗锯齿
		paint_front.setColor(frontColor);// 设置正面颜色

		paint_font.setTextSize(tb * 3f);
		paint_font1.setTextSize(tb * 2f);
		paint_font.setColor(frontColor);
		paint_font1.setColor(frontColor);

		paint_front.setStrokeWidth(1 * tb);// 设置空心边框宽度
		paint_front.setTextAlign(Paint.Align.CENTER);
		paint_front.setStyle(Paint.Style.STROKE);// 设置空心
		paint_front.setAntiAlias(true);// 设置画笔的锯齿效果

		rectf = new RectF();// 圆弧的边框
		rectf.set(2.1f * tb, 2.5f * tb, 11.5f * tb, 11.5f * tb);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (12.5f * tb), (int) (12.5f * tb));
		setLayoutParams(params);

		// Starts the animation thread on the first pre-draw and then removes the listener, so
		// later draws start no more threads; returning false cancels that one frame.
		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						new thread();
						getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		// Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves a
		// 90-degree gap at the bottom of the ring.
		c.drawArc(rectf, 135, 270, false, paint_back);
		c.drawArc(rectf, 135, arc_y, false, paint_front);

		c.drawText("还剩余", 4 * tb, 7 * tb, paint_font1);
		c.drawText(score_text+"", 4 * tb, 10 * tb, paint_font);
	}

	/**
	 * Its constructor starts the thread at once; count steps down together with score_text and
	 * ends the loop.
	 */
	class thread implements Runnable {
		private Thread thread;
		private int statek;
		int count;

		public thread() {
			count = max;
			thread = new Thread(this);
			thread.start();
		}

		@Override
		public void run() {
			while (true) {
				// State 0 waits 200 ms once before stepping begins; state 1 then steps every 15
				// ms.
				switch (statek) {
				case 0:
					try {
						Thread.sleep(200);
						statek = 1;
					} catch (InterruptedException e) {
					}

					break;

				case 1:
					try {
						System.out.println(score_text);
						if (score!=score_text) {
							Thread.sleep(15);
							if(max>0){
								// After max minus score steps the sweep is 270*score/max; for
								// example, max 10 and score 4 take 6 steps of 27 degrees, leaving
								// 108 degrees while the text goes from 10 to 4.
								arc_y = arc_y - (360f-90f) / max;
								score_text--;							
								count--;
							}
							if (score_text<=max) {
								// postInvalidate is used because this runs off the UI thread.
								postInvalidate();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
				// Ends when count reaches score or max is not positive; when score is at least
				// max, it ends right after the 200 ms wait without changing anything.
				if(count<=score || max<=0){
					break;
				}
			}

		}

	}
}
