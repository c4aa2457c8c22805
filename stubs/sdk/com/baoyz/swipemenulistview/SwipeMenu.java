// Stand-in for baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenu: the items of a row's menu.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class SwipeMenu {
	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
