// Stand-in for baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuListView: a ListView whose rows
// show, after a swipe to the left, the buttons the SwipeMenuCreator put in the row's menu (a swipe to the
// right hides them). Tapping a button reports (position, menu, index) to the OnMenuItemClickListener; the
// menu closes when the listener returns false. No sliding animation: the buttons just appear at the row's end.
// Test hook: performMenuItemClick(position, index) taps menu item `index` of row `position`.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int openPosition = -1; // 打开菜单的行
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** 点击第 position 行菜单的第 index 项；返回监听器的结果 */
	public boolean performMenuItemClick(int position, int index) {
		return menuItemClick(position, createMenu(), index);
	}

	private boolean menuItemClick(int position, SwipeMenu menu, int index) {
		boolean keepOpen = false;
		if (onMenuItemClickListener != null) {
			keepOpen = onMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
		if (!keepOpen) {
			showMenu(-1);
		}
		return keepOpen;
	}

	private SwipeMenu createMenu() {
		SwipeMenu menu = new SwipeMenu(getContext());
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		return menu;
	}

	/** 打开第 position 行的菜单（-1 关闭） */
	private void showMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuLayout) {
				MenuLayout layout = (MenuLayout) child;
				layout.showMenu(layout.position == openPosition);
			}
		}
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && isSwipe(ev)) {
				swiping = true;
				if (ev.getX() < downX) {
					// The menu opens as soon as a left move passes the touch slop. The library
					// instead tracks the finger and opens only past a distance or on a fling.
					showMenu(pointToPosition((int) downX, (int) downY));
				} else {
					showMenu(-1);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		}
		if (swiping) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** 一行：原来的行视图，后面是菜单按钮 */
	private class MenuLayout extends LinearLayout {
		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int position;

		MenuLayout(Context context, View content) {
			super(context);
			setOrientation(HORIZONTAL);
			setContent(content);
			menu = createMenu();
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView button = new ImageView(context);
				button.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					button.setImageResource(item.getIcon());
				}
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menuItemClick(position, menu, index);
					}
				});
				// In this stub, each button shows only the item's background and icon. The
				// library's menu view also shows the item's title text.
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
			addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			addView(view, 0, new LinearLayout.LayoutParams(0, height, 1f));
		}

		void showMenu(boolean show) {
			// The menu just appears or disappears at the row's end. The library slides the row
			// with the finger and animates it open or closed.
			menuView.setVisibility(show ? VISIBLE : GONE);
		}
	}

	/** 把每行包进 MenuLayout 的适配器 */
	private class MenuAdapter implements WrapperListAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				View content = adapter.getView(position, layout.content, parent);
				if (content != layout.content) {
					layout.setContent(content);
				}
			} else {
				layout = new MenuLayout(getContext(), adapter.getView(position, null, parent));
			}
			layout.position = position;
			layout.showMenu(position == openPosition);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
