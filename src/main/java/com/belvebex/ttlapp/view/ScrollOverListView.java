/*
 * A ListView that installs its own scroll listener once in the constructor. That listener forwards
 * each event to the listener stored by the overridden setOnScrollListener, and reports whether the
 * list is scrolling to a CallBack. It also keeps a map of soft-referenced bitmaps by file name,
 * which is cleared when the view leaves the window.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * PullDownView里的ListView，滚动状态通过CallBack通知出去
 */
public class ScrollOverListView extends ListView {

	/**
	 * 滚动状态的回调
	 */
	public static interface CallBack {
		/**
		 * @param isScrolling true正在滚动，false滚动停止
		 */
		void setMsg(boolean isScrolling);
	}

	private CallBack mCallBack;
	private OnScrollListener mOnScrollListener;
	// 列表里已显示的图片
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public ScrollOverListView(Context context) {
		super(context);
		// super is used because the override below only stores the listener. Calling it here would
		// leave ListView with no real listener.
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mCallBack != null) {
					// Any state other than idle, such as touch scrolling or flinging, reports
					// true.
					mCallBack.setMsg(scrollState != OnScrollListener.SCROLL_STATE_IDLE);
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setCallback(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 缓存已加载的图片
	 */
	public void addCache(String fileName, Bitmap bitmap, ImageView view) {
		// Soft references let the VM reclaim the bitmaps when memory runs short. Adding the same
		// file name again replaces the earlier entry.
		imageCache.put(fileName, new SoftReference<Bitmap>(bitmap));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		imageCache.clear();
	}
}
