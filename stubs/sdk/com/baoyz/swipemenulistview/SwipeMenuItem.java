// Stand-in for baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuItem: one button of a swipe
// menu (background, width in px, icon).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
