/*
 * Shows a list of strings, one per cell, by inflating a given layout and writing each string into
 * the TextView with a given id. The public constructor picks the hot-search layout; the
 * package-private one lets a subclass pass its own layout and text id.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleza.yyl.R;

import java.util.List;

/**
 * 热门搜索的适配器（SearchListviewAdapter 用它显示搜索历史，换用自己的布局）
 */
public class SearchGridviewAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int layout;
	private int textId;

	public SearchGridviewAdapter(Context context, List<String> hotList) {
		this(context, hotList, R.layout.search_hot_adapter, R.id.hot_item_text);
	}

	/**
	 * The layout must contain a TextView with id textId, or getView fails on the cast or null
	 * lookup.
	 */
	SearchGridviewAdapter(Context context, List<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view; recycled views come from the same layout,
		// so the text id lookup still finds its view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(list.get(position));
		return convertView;
	}
}
