/*
 * A vertical layout with a header view on top and a ScrollOverListView below, whose footer row
 * loads more items. A tap on the footer, or scrolling near the end when auto-fetch is enabled,
 * calls fetchMore. fetchMore marks the view as busy, shows the loading text and calls the
 * listener's onMore. The caller must then call notifyDidMore, which posts a message that resets
 * the footer on the handler's thread. setHideFooter removes the footer for good and blocks any
 * later fetch. The header is only shown or hidden here; this class does no pull handling.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 带头部和"加载更多"底部的列表，列表为ScrollOverListView
 */
public class PullDownView extends LinearLayout {

	/**
	 * 刷新和加载更多的监听
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int WHAT_DID_MORE = 1;

	private View mHeaderView;
	private View mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;
	private ScrollOverListView mListView;
	private OnPullDownListener mOnPullDownListener;
	// 是否正在加载更多
	private boolean mIsFetchMoreing = false;
	// 底部是否已隐藏
	private boolean mIsHideFooter = false;
	// 是否滚到底部自动加载更多
	private boolean mEnableAutoFetchMore = false;
	// 滚到倒数第几项时自动加载
	private int mAutoFetchIndex = 1;

	/**
	 * Bound to the Looper of the thread that builds the view. Footer views are therefore changed
	 * only on that thread, even when notifyDidMore is called from elsewhere.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_MORE:
				// Clearing the busy flag lets the next footer tap or scroll trigger fetchMore
				// again. Until notifyDidMore is called, loading more stays blocked.
				mIsFetchMoreing = false;
				mFooterTextView.setText("点击加载更多");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_down_head, this, false);
		addView(mHeaderView);

		mListView = new ScrollOverListView(context);
		// Inflating against mListView with attach false gives the footer list layout params
		// without adding it; addFooterView below is what adds it.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, mListView, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		mListView.addFooterView(mFooterView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the footer row. Example: with index 1 and 20 items, first
				// 12 plus visible 7 gives 19, which is at least 19, so a fetch starts. onScroll
				// fires repeatedly, and the busy flag in fetchMore stops repeated calls. An empty
				// list never fetches.
				if (mEnableAutoFetchMore && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - mAutoFetchIndex) {
					fetchMore();
				}
			}
		});
		addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Nothing happens while a fetch is running, after the footer is hidden, or before a listener
	 * is set.
	 */
	private void fetchMore() {
		if (mIsFetchMoreing || mIsHideFooter || mOnPullDownListener == null) {
			return;
		}
		mIsFetchMoreing = true;
		mFooterTextView.setText("正在加载...");
		mFooterLoadingView.setVisibility(View.VISIBLE);
		mOnPullDownListener.onMore();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/**
	 * 得到里面的ListView（ScrollOverListView）
	 */
	public ListView getListView() {
		return mListView;
	}

	/**
	 * 是否滚到底部时自动加载更多
	 * @param enable 是否自动加载
	 * @param index 滚到倒数第几项时加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		// index is how many items from the end still count as near the bottom; 0 means the fetch
		// starts only when the footer row itself is visible.
		mAutoFetchIndex = index;
	}

	public void setHideHeader() {
		mHeaderView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏"加载更多"，数据已全部加载
	 */
	public void setHideFooter() {
		if (!mIsHideFooter) {
			// The flag keeps removeFooterView from running twice and makes fetchMore return early
			// from now on. This class has no call that adds the footer back.
			mIsHideFooter = true;
			mListView.removeFooterView(mFooterView);
		}
	}

	/**
	 * 加载更多完成，可在子线程调用
	 */
	public void notifyDidMore() {
		// Can be called from a worker thread, because the footer changes run later in
		// handleMessage.
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}
}
