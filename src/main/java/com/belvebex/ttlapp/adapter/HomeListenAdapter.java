/*
 * Supplies exactly thirty rows, each an inflated copy of the same item layout with no data bound;
 * getItem returns null and every id is zero.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleza.yyl.R;

public class HomeListenAdapter extends BaseAdapter {

	public Context context;

	public HomeListenAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 30;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder is attached only when the row is first inflated, so a recycled row
			// already carries it.
			HomeListenView listenView = new HomeListenView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_listview_item, null);
			convertView.setTag(listenView);
		}
		HomeListenView listenView1 = (HomeListenView) convertView.getTag();
		return convertView;
	}

	public class HomeListenView {
		public TextView textView;
	}

}
