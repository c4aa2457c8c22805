/*
 * An abstract vertical layout that puts a header above a view created by the subclass and reveals
 * the header when the user pulls down. onSizeChanged hides the header with a negative top padding
 * equal to its height. Pulling scrolls the layout to a negative scrollY, which brings the header
 * into view. onInterceptTouchEvent takes over a drag when the child is at its top and the drag
 * goes down, or when the header already shows. onTouchEvent then moves the header by a damped
 * distance, and the header's State drives the hint text. On release past the header height, the
 * state becomes REFRESHING and the listener's onPullDownToRefresh is called. The header stays open
 * until onPullDownRefreshComplete is called.
 */
package com.belvebex.ttlapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telleza.yyl.R;

/**
 * 下拉刷新的基类，头部在上，可刷新的View在下
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听器
	 */
	public static interface OnRefreshListener<V extends View> {
		/**
		 * 下拉松手后会被调用
		 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉松手后会被调用
		 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	// 阻尼系数，越大越难拉
	private static final float OFFSET_RADIO = 2.5f;
	// 回滚的时间
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> mRefreshListener;
	private HeaderLoadingLayout mHeaderLayout;
	private int mHeaderHeight;
	/**
	 * Set once in the constructor from createRefreshableView.
	 */
	T mRefreshableView;
	/**
	 * The Y position that move deltas are measured from; it stays -1 until the first down event.
	 */
	private float mLastMotionY = -1;
	/**
	 * True while this layout, rather than its child, owns the current drag.
	 */
	private boolean mIsHandledTouchEvent = false;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// This runs inside the base constructor, before the subclass's own field initializers have
		// run. So createRefreshableView must not rely on subclass fields, and it must return a
		// view that has no parent yet.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建可以刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否可以下拉刷新（可刷新的View已滚到顶部）
	 */
	protected abstract boolean isReadyForPullDown();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 头部藏在上面，可刷新的View占满整个高度
		mHeaderHeight = mHeaderLayout.getContentSize();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
		ViewGroup.LayoutParams lp = mRefreshableView.getLayoutParams();
		// The child gets the exact layout height, so it fills the visible area while the header
		// sits above it.
		if (lp.height != h) {
			lp.height = h;
			mRefreshableView.setLayoutParams(lp);
		}
		// Posted so that the new padding and height are laid out in a fresh pass after the current
		// one ends.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Up or cancel ends the drag. Returning false lets the child receive the up event, for
		// example to complete a click.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			// mLastMotionY moves only past the touch slop, so small moves add up. With a slop of
			// 8, steps of 3px give deltas of 3, 6 and then 9, and only the third passes. While
			// refreshing, any move is checked.
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing()) {
				mLastMotionY = event.getY();
				if (isReadyForPullDown()) {
					// 头部已拉出来，或者正在往下拉
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
				}
			}
			break;
		}
		// On down this is always false, so the child still receives the down event.
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 子View没有处理按下时，由这里接着处理拉动
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isReadyForPullDown()) {
				// A 50px finger move moves the header by 20px.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				mIsHandledTouchEvent = true;
				handled = true;
			} else {
				// With the child away from its top the header does not move, and up will not reset
				// it.
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// 松手时超过头部高度就开始刷新
				if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefreshing();
					handled = true;
				}
				// After startRefreshing the state is REFRESHING, so the header settles fully open.
				// Otherwise it collapses to 0.
				resetHeaderLayout();
			}
			break;
		}
		return handled;
	}

	/**
	 * 设置刷新的监听器
	 */
	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 得到可刷新的View
	 */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * 结束下拉刷新，没有在刷新时什么也不做
	 */
	public void onPullDownRefreshComplete() {
		// Resetting the state before scrolling sends the header back to 0 and stops
		// isPullRefreshing from holding it open.
		if (isPullRefreshing()) {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * 设置最后更新的时间文本
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	private boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * 拉动头部
	 * @param delta 移动的距离
	 */
	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		// scrollY is negative while the header shows, and a negative delta means the finger moves
		// up. Example: scrollY -10 with delta -15 gives 5, which is at least 0, so the scroll
		// stops at 0 instead of passing the resting position.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			// 头部已全部收起
			scrollTo(0, 0);
			return;
		}
		// A delta of 20 lowers scrollY by 20, which reveals 20 more pixels of the header.
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		// Avoids dividing by zero before the header is measured. A scale of 1 or more means the
		// arrow is fully opaque.
		if (mHeaderHeight > 0) {
			mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
		}
		// While refreshing, pulling only moves the header and keeps the REFRESHING state.
		// Otherwise, with a 60px header, 61px of scroll gives RELEASE_TO_REFRESH and 60px gives
		// PULL_TO_REFRESH.
		if (!isPullRefreshing()) {
			if (scrollY > mHeaderHeight) {
				mHeaderLayout.setState(ILoadingLayout.State.RELEASE_TO_REFRESH);
			} else {
				mHeaderLayout.setState(ILoadingLayout.State.PULL_TO_REFRESH);
			}
		}
	}

	/**
	 * 刷新时头部停在头部高度，否则收起
	 */
	private void resetHeaderLayout() {
		if (isPullRefreshing()) {
			smoothScrollTo(-mHeaderHeight);
		} else {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	private void startRefreshing() {
		// Keeps the listener from being called again while a refresh is still running.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void smoothScrollTo(int newScrollY) {
		// Animates from the current scrollY to the target over SCROLL_DURATION ms, calling
		// scrollTo on every frame.
		ValueAnimator animation = ValueAnimator.ofInt(getScrollY(), newScrollY);
		animation.setDuration(SCROLL_DURATION);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		animation.start();
	}

	/**
	 * 下拉刷新的头部，布局为pull_to_refresh_header
	 */
	static class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

		private View mContainer;
		private View mArrowImageView;
		private ProgressBar mProgressBar;
		private TextView mHintTextView;
		private TextView mHeaderTimeView;
		/**
		 * Starts as NONE, so the first setState to any other state updates the views.
		 */
		private State mCurState = State.NONE;

		public HeaderLoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
			mContainer = findViewById(R.id.pull_to_refresh_header_content);
			mArrowImageView = findViewById(R.id.pull_to_refresh_header_arrow);
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
			mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			mHeaderTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mHeaderTimeView.setText(label);
		}

		@Override
		public State getState() {
			return mCurState;
		}

		@Override
		public void setState(State state) {
			// pullHeaderLayout calls setState on every move, so an unchanged state returns here
			// without touching the views again.
			if (mCurState == state) {
				return;
			}
			mCurState = state;
			switch (state) {
			case RELEASE_TO_REFRESH:
				mArrowImageView.setVisibility(View.VISIBLE);
				mArrowImageView.setRotation(180);
				mProgressBar.setVisibility(View.GONE);
				mHintTextView.setText("松开后刷新");
				break;
			case REFRESHING:
				mArrowImageView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				mHintTextView.setText("正在加载...");
				break;
			// PULL_TO_REFRESH, RESET and any other state land here, with the arrow upright and the
			// pull hint shown.
			default:
				mArrowImageView.setVisibility(View.VISIBLE);
				mArrowImageView.setRotation(0);
				mProgressBar.setVisibility(View.GONE);
				mHintTextView.setText("下拉可以刷新");
				break;
			}
		}

		@Override
		public void onPull(float scale) {
			// 箭头随拉动的距离渐显
			mArrowImageView.setAlpha(Math.min(1f, scale));
		}

		@Override
		public int getContentSize() {
			// The height of the inner content view, not the whole FrameLayout; it is 0 before the
			// first measure.
			return mContainer.getMeasuredHeight();
		}
	}
}
