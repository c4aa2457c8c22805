/*
 * A vertical LinearLayout that puts a pull-to-refresh header above the ListView declared as its
 * child, and fires a load-more callback when the list comes to rest at its last item. The header
 * is moved only through its negative topMargin: headerHeight means hidden, and 0 or more means the
 * refresh zone. Touch moves reach onTouchEvent either directly or through the ListView's
 * OnTouchListener (onTouch), and drag the margin. On release, onInterceptTouchEvent animates the
 * header to 0, which starts a refresh, or back to hidden. The host then calls onRefreshFinished or
 * onRefreshJustOver, and one of the load* methods, to clear the busy flags.
 */
package com.belvebex.ttlapp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.DefaultUtil;

import java.util.Date;

/**
 * Registers itself as the ListView's touch and scroll listener in onLayout, so all gestures on the
 * list pass through onTouch and onScrollStateChanged.
 */
public class ListViewPullRefresh extends LinearLayout implements
        View.OnTouchListener, AbsListView.OnScrollListener {
    ListView mainView;
    int lastMouseDownY = 0;
    View header;
    // 头部高度的负值，即头部完全隐藏时的topMargin
    int headerHeight = 0;
    int tailHeight = 0;
    /**
     * When true, ACTION_MOVE no longer drags the header, but a release still rebounds a header
     * that is already visible.
     */
    public boolean stopRefresh = false;
    ImageView topArrowDown;
    ImageView topArrowUp;
    ProgressBar topProgressBar;
    ImageView refreshOk;
    TextView topTipText;
    // 是否进入刷新区域
    boolean isInRefreshRegion = false;
    // 是否正在刷新中
    boolean isRefreshing = false;
    // 是否已完成初次布局初始化
    boolean loadOnce = false;

    ViewGroup.MarginLayoutParams topMarginLayoutParams;
    boolean isFirstAblePull = false;
    // 自定义的布局，底部布局
    View bottomView;
    // 底部加载更多布局
    View tail;
    // 底部视图的子控件
    TextView bottomTipText;
    ProgressBar bottomProgressBar;
    // 是否正在加载中
    boolean isLoadMore = false;
    // 底部视图的布局参数
    LinearLayout.LayoutParams bottomMarginLayoutParams;
    // 刷新监听器
    PullRefreshListener pullRefreshListener;
    // 更多监听器
    LoadMoreListener loadMoreListener;
    /**
     * Damping factor applied to each finger delta: 0.5 while pulling down from the top of the
     * list, 1.4 while pushing a visible header back up.
     */
    float pullSillyValue = 0.5f;
    int margin_top = headerHeight;
    boolean isDown = false;
    /**
     * Records which arrow state is showing, so the rotate animation restarts only when the margin
     * crosses 0, not on every move event.
     */
    boolean isTopArrowDown = true;
    private boolean isBackPull = false;
    /**
     * Stays true until the first qualifying pull move of a gesture, and is reset on release; that
     * first move only re-bases lastMouseDownY.
     */
    private boolean isFistInPull = true;

    public ListViewPullRefresh(Context context) {
        this(context, null);
    }

    Animation arrowAnimation = null;

    public ListViewPullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.listview_pull_to_refresh, null);
        topTipText = (TextView) header.findViewById(R.id.top_tip);
        topArrowDown = (ImageView) header.findViewById(R.id.top_arrow_down);
        topArrowUp = (ImageView) header.findViewById(R.id.top_arrow_upper);
        topProgressBar = (ProgressBar) header.findViewById(R.id.top_progress);
        refreshOk = (ImageView) header.findViewById(R.id.top_refresh_ok);
        tail = LayoutInflater.from(context).inflate(R.layout.listview_pull_to_addmore, null);
        bottomTipText = (TextView) tail.findViewById(R.id.bottom_tip);
        this.setOrientation(VERTICAL);
        arrowAnimation = AnimationUtils.loadAnimation(context, R.anim.top_arrow_rotate);


        // Index 0 puts the header above the layout's own XML child, which makes the list child 1;
        // onLayout depends on that order.
        this.addView(header, 0);
        // Created on the constructing thread, so margin updates sent from the legacy animation
        // thread are applied there. Each message's what is the new topMargin value.
        reboundHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                topMarginLayoutParams.topMargin = msg.what;
                header.setLayoutParams(topMarginLayoutParams);

                // Reaching 0 means the header is fully shown, so the refresh callback fires and
                // isRefreshing blocks further drags.
                if (msg.what == 0) {
                    Log.e("aaaaa", "sssssssssss1111111111111111111");
                    if (pullRefreshListener != null)
                        pullRefreshListener.pullRefreshing(true);
                    isRefreshing = true;
                } else if (msg.what == headerHeight) {
                    isRefreshing = false;
                    topArrowDown.setVisibility(View.VISIBLE);
                    topProgressBar.setVisibility(View.GONE);
                    refreshOk.setVisibility(View.GONE);
                    topArrowUp.setVisibility(View.GONE);
                    topArrowUp.clearAnimation();
                    topArrowDown.clearAnimation();
                }
                if (isRefreshing) {
                    topTipText.setText("正在刷新");
                    topArrowUp.clearAnimation();
                    topArrowDown.clearAnimation();
                    topArrowDown.setVisibility(View.GONE);
                    topArrowUp.setVisibility(View.GONE);
                    topProgressBar.setVisibility(View.VISIBLE);
                }
            }
        };

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && !loadOnce) {
            // Assumes exactly one child was declared and that it is a ListView; any other type
            // fails this cast.
            mainView = (ListView) getChildAt(1);
            mainView.setOnTouchListener(this);
            mainView.setOnScrollListener(this);
            // The header height is only known after layout. loadOnce keeps a later relayout from
            // snapping a visible header back to hidden.
            headerHeight = -header.getHeight();
            topMarginLayoutParams = (ViewGroup.MarginLayoutParams) header
                    .getLayoutParams();
            topMarginLayoutParams.topMargin = headerHeight;
            header.setLayoutParams(topMarginLayoutParams);
            loadOnce = true;

        }
    }

    /**
     * Returns true when the list is empty, or when item 0 is visible with its top edge at 0,
     * meaning the list cannot scroll up any further.
     */
    private boolean CanPullAble() {
        // 获取ListView第一个item，列表为空时也可下拉
        View firstView = mainView.getChildAt(0);
        if (firstView != null) {
            int firstViewPostion = mainView.getFirstVisiblePosition();
            if (firstViewPostion != 0 || firstView.getTop() != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isTackOver = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下处理，获取第一次按下的坐标
                // The parent sees ACTION_DOWN before the ListView does, so the start Y recorded
                // here is the one onTouch and onTouchEvent measure deltas from.
                lastMouseDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isRefreshing) {
                    isFistInPull = true;
                    isFirstAblePull = false;
                    // A release only acts when the header is at least partly visible, meaning its
                    // margin is above headerHeight.
                    if (isInRefreshRegion
                            && topMarginLayoutParams.topMargin > headerHeight) {
                        // Already exactly at 0, so no animation is needed and the refresh starts
                        // immediately.
                        if (topMarginLayoutParams.topMargin == 0)// 说明正好回弹到0位置
                        {
                            if (pullRefreshListener != null) {
                                Log.e("aaaaa", "sssssssssss111111222222222222222222222222211");
                                pullRefreshListener.pullRefreshing(true);
                            }
                            isRefreshing = true;
                            topArrowDown.clearAnimation();
                            topArrowUp.clearAnimation();
                            topArrowDown.setVisibility(View.GONE);
                            topArrowUp.setVisibility(View.GONE);
                            topProgressBar.setVisibility(View.VISIBLE);
                        } else {

                            // Over-pulled, for example a margin of 30: it animates from 30 to 0,
                            // and the refresh starts when the animation reaches 0. Returning true
                            // takes the event from the child.
                            reboundAnimThread(topMarginLayoutParams.topMargin,
                                    0, false);
                            isTackOver = true;
                        }
                    } else {// 如果没有达到可刷新距离则回弹隐藏；或者正在刷新则不反应。
                        // Released short of the zone, for example at -40 with headerHeight -100:
                        // it animates from -40 back to -100 and hides the header.
                        if (topMarginLayoutParams.topMargin > headerHeight) {
                            reboundAnimThread(topMarginLayoutParams.topMargin,
                                    headerHeight, false);
                            isInRefreshRegion = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return isTackOver;
    }

    Handler reboundHandler;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTackOver = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下处理，获取第一次按下的坐标
                lastMouseDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:// 移动后坐标的变化处理
                if (!isRefreshing && !this.stopRefresh) {// 正在刷新则不反应
                    // ///////////////////////////刷新数据//////////////////////////////////////////////////////
                    if (CanPullAble() && (event.getRawY() - lastMouseDownY > 0)) {
                        // Re-bases the start Y so the distance moved before the pull began is not
                        // added to the margin.
                        if (isFistInPull) {// 说明刚刚开始拉动
                            lastMouseDownY = (int) event.getRawY();
                            isFistInPull = false;
                        }
                        pullSillyValue = 0.5f;
                        // Example: the finger moves 40 px down, so the margin grows by 40 × 0.5 =
                        // 20. The int field truncates any fraction.
                        topMarginLayoutParams.topMargin += (event.getRawY() - lastMouseDownY)
                                * pullSillyValue;
                        header.setLayoutParams(topMarginLayoutParams);
                        lastMouseDownY = (int) event.getRawY();

                        // At 0 or more, the whole header is visible, and releasing here will
                        // refresh.
                        if (topMarginLayoutParams.topMargin >= 0) {
                            isInRefreshRegion = true;
                            if (isTopArrowDown) {
                                topArrowDown.setVisibility(View.VISIBLE);
                                isTopArrowDown = false;
                                topArrowUp.clearAnimation();
                                topArrowUp.setVisibility(View.GONE);
                                topArrowDown.startAnimation(arrowAnimation);
                                arrowAnimation.setFillAfter(true);
                            }
                        } else {
                            isInRefreshRegion = false;// 否，说明不可刷新
                            if (!isTopArrowDown) {
                                topArrowUp.setVisibility(View.VISIBLE);
                                isTopArrowDown = true;
                                topArrowDown.clearAnimation();
                                topArrowDown.setVisibility(View.GONE);
                                topArrowUp.startAnimation(arrowAnimation);
                                arrowAnimation.setFillAfter(true);
                            }
                        }
                        isTackOver = true;

                    }
                    // ///////////////////////////回弹及同步视图信息//////////////////////////////////////////////////////
                    else if (topMarginLayoutParams.topMargin > headerHeight) {

                        // Example: the finger moves 10 px up, so the margin shrinks by 14 and the
                        // header hides faster than the finger moves.
                        pullSillyValue = 1.4f;
                        topMarginLayoutParams.topMargin += (event.getRawY() - lastMouseDownY)
                                * pullSillyValue;
                        header.setLayoutParams(topMarginLayoutParams);
                        lastMouseDownY = (int) event.getRawY();
                        if (topMarginLayoutParams.topMargin >= 0) {// 说明可刷新
                            isInRefreshRegion = true;// 可刷新
                            if (isTopArrowDown) {
                                topArrowDown.setVisibility(View.VISIBLE);
                                isTopArrowDown = false;
                                topArrowUp.clearAnimation();
                                topArrowUp.setVisibility(View.GONE);
                                topArrowDown.startAnimation(arrowAnimation);
                                arrowAnimation.setFillAfter(true);
                            }
                        } else {
                            isInRefreshRegion = false;// 否，说明不可刷新
                            if (!isTopArrowDown) {
                                topArrowUp.setVisibility(View.VISIBLE);
                                isTopArrowDown = true;
                                topArrowDown.clearAnimation();
                                topArrowDown.setVisibility(View.GONE);
                                topArrowUp.startAnimation(arrowAnimation);
                                arrowAnimation.setFillAfter(true);
                            }
                        }
                        // Clamps at the hidden position, so the header never slides further above
                        // the list than its own height.
                        if (topMarginLayoutParams.topMargin <= headerHeight) {
                            topMarginLayoutParams.topMargin = headerHeight;
                            header.setLayoutParams(topMarginLayoutParams);
                            isFirstAblePull = false;
                        }
                        isTackOver = true;

                    }
                }
                break;
        }
        return isTackOver;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing) {
                    // Needs more than 4 px downward from the recorded down point, so small jitter
                    // is still handled by the ListView as a scroll or tap.
                    if ((ev.getRawY() - lastMouseDownY) > 4 && CanPullAble()) {
                        this.onTouchEvent(ev);
                        // 给ListView发送取消事件，避免其继续处理本次拖动
                        try {
                            // Sends a copy of the event as ACTION_CANCEL, so the ListView drops
                            // its own scroll or press handling for this drag.
                            MotionEvent myE_cancel = MotionEvent.obtain(ev);
                            myE_cancel.setAction(MotionEvent.ACTION_CANCEL);
                            mainView.onTouchEvent(myE_cancel);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (topMarginLayoutParams.topMargin > headerHeight) {
                        this.onTouchEvent(ev);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isRefreshing) {
                    isFistInPull = true;
                    // Runs the release logic of onInterceptTouchEvent, either refreshing or
                    // rebounding, because the ListView received this UP.
                    if (topMarginLayoutParams.topMargin > headerHeight) {
                        isBackPull = false;
                        this.onInterceptTouchEvent(ev);
                        return true;
                    } else if (topMarginLayoutParams.topMargin == headerHeight
                            && isBackPull) {
                        isBackPull = false;
                        return true;
                    }
                    isBackPull = false;
                }
                break;
        }
        // When this returns false, the ListView goes on to handle the event itself.
        return super.onTouchEvent(ev);
    }

    /**
     * 执行回弹效果,和是否有回弹结束目标值后的过度动画效果
     *
     * @param isSleep
     *            是否有进过度动画
     */
    private void reboundAnimThread(final int startValue, final int toValue,
                                   final boolean isSleep) {

        // Uses a timed thread instead of ValueAnimator when DefaultUtil.getAndroidOSVersion() is
        // below 11.
        if (DefaultUtil.getAndroidOSVersion() < 11) {
            final Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: from 10 to 0 it sends 8, 6, 4 and 2, each 4 ms apart, then the
                    // final 0. This only moves downward, so startValue must be above toValue.
                    int i = startValue;
                    do {
                        i -= 2;
                        reboundHandler.sendEmptyMessage(i);
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 递减
                    } while (i - 2 > toValue);
                    reboundHandler.sendEmptyMessage(toValue);
                }
            });
            // The one-second delay applies only when starting from 0 with isSleep, so the "refresh
            // done" icon stays visible before the header hides.
            if (startValue == 0 && isSleep) {
                Handler han = new Handler();
                han.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        th.start();
                    }
                }, 1000);
            } else
                th.start();
        } else {
            // Animates over 100 ms with a deceleration curve, writing each value straight into the
            // header's topMargin.
            final ValueAnimator animation = ValueAnimator.ofInt(startValue,
                    toValue);
            animation.setDuration(100);
            animation.setInterpolator(new DecelerateInterpolator());
            animation
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int vlaue = (Integer) animation.getAnimatedValue();
                            topMarginLayoutParams.topMargin = vlaue;
                            header.setLayoutParams(topMarginLayoutParams);
                        }
                    });
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Applies the same end-of-travel rules as reboundHandler: reaching 0 starts a
                    // refresh, and reaching headerHeight resets the header.
                    if (toValue == 0) {
                        if (pullRefreshListener != null) {
                            Log.e("aaaaa", "sssssssssss11111133333333333333333333333311111");
                            pullRefreshListener.pullRefreshing(true);
                        }
                        isRefreshing = true;
                    } else if (toValue == headerHeight) {
                        isRefreshing = false;
                        topArrowDown.setVisibility(View.VISIBLE);
                        refreshOk.setVisibility(View.GONE);
                        topArrowUp.setVisibility(View.GONE);
                        topArrowUp.clearAnimation();
                        topArrowDown.clearAnimation();
                        topProgressBar.setVisibility(View.GONE);
                    }
                    if (isRefreshing) {
                        topArrowUp.clearAnimation();
                        topArrowDown.clearAnimation();
                        topArrowDown.setVisibility(View.GONE);
                        topArrowUp.setVisibility(View.GONE);
                        topProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            if (startValue == 0 && isSleep) {
                Handler han = new Handler();
                han.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        animation.start();
                    }
                }, 1000);
            } else
                animation.start();
        }

    }

    /**
     * 设置刷新监听器
     *
     * @param listener
     *            刷新监听器
     */
    public void setOnPullRefreshListener(PullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    /**
     * 设置加载更多监听器
     *
     * @param listener
     *            加载更多监听器
     */
    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部停下时加载更多
        if (scrollState == SCROLL_STATE_IDLE && !isLoadMore && !isLoadAll && loadMoreListener != null
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            isLoadMore = true;
            loadMoreListener.loadMore();
        }
    }

    /**************************************************************************
     * 用于设置状态的方法
     *
     *
     **********************************************/

    public void onRefreshFinished() {
        if (topMarginLayoutParams != null) {
            topArrowDown.setVisibility(View.GONE);
            topArrowUp.setVisibility(View.GONE);
            topProgressBar.setVisibility(View.GONE);
            refreshOk.setVisibility(View.VISIBLE);
            // Shows the completion time in the header tip text while it hides.
            topTipText.setText(new Date().toLocaleString());
            // Passes isSleep as true, so a header resting at 0 waits one second before hiding.
            reboundAnimThread(topMarginLayoutParams.topMargin, headerHeight,
                    true);
            // A new refresh reopens paging, so load-more can fire again after loadToEnd or
            // loadEmpty.
            this.isLoadAll = false;
        }
    }

    /**
     * Hides the header at once, without the completion icon or the time text.
     */
    public void onRefreshJustOver() {
        if (topMarginLayoutParams != null) {
            topProgressBar.setVisibility(View.GONE);
            reboundAnimThread(topMarginLayoutParams.topMargin, headerHeight,
                    false);
        }
    }

    public void onLoadMoreFinished() {
        if (bottomTipText != null)
            // 这里最好使用string类型的
            bottomTipText.setText("点击刷新");
        if (bottomProgressBar != null)
            bottomProgressBar.setVisibility(View.GONE);
        // Clears both flags, so the next idle stop at the bottom can request more data.
        isLoadMore = false;
        isLoadAll = false;
    }

    public boolean isHeaderRefreshing() {
        return this.isRefreshing;
    }

    public boolean isFooterLoading() {
        return this.isLoadMore;
    }

    public interface PullRefreshListener {
        public void pullRefreshing(boolean isResh);
    }

    /**
     * Once set by loadToEnd or loadEmpty, it suppresses load-more until onRefreshFinished or
     * onLoadMoreFinished resets it.
     */
    boolean isLoadAll = false;

    public void loadError() {
        if (bottomTipText != null)
            // 这里最好使用string类型的
            bottomTipText.setText("网络不给力，点击重试");
        if (bottomProgressBar != null)
            bottomProgressBar.setVisibility(View.GONE);
        isLoadMore = false;
    }

    public void loadToEnd() {
        if (bottomTipText != null)
            // 这里最好使用string类型的
            bottomTipText.setText("已加载全部");
        if (bottomProgressBar != null)
            bottomProgressBar.setVisibility(View.GONE);
        // Marks the data as fully loaded, so scrolling to the bottom no longer calls loadMore.
        isLoadAll = true;
        isLoadMore = false;
    }

    public void loadEmpty() {
        if (bottomTipText != null)
            // 这里最好使用string类型的
            bottomTipText.setText("已加载全部,或下拉重试");
        if (bottomProgressBar != null)
            bottomProgressBar.setVisibility(View.GONE);
        isLoadAll = true;
        isLoadMore = false;
    }

    public interface LoadMoreListener {
        public void loadMore();
    }

    /**
     * Switches the header to its refreshing look and blocks drags, but does not change the margin;
     * the header stays wherever it currently is.
     */
    public void Refreshing() {
        isRefreshing = true;
        topArrowDown.clearAnimation();
        topArrowUp.clearAnimation();
        topArrowDown.setVisibility(View.GONE);
        topArrowUp.setVisibility(View.GONE);
        topProgressBar.setVisibility(View.VISIBLE);

    }
}
