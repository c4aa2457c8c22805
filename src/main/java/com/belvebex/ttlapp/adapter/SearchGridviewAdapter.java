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
 * 热门搜索的适配器
 */
public class SearchGridviewAdapter extends BaseAdapter {

	private Context context;
	private List<String> hotList;

	public SearchGridviewAdapter(Context context, List<String> hotList) {
		this.context = context;
		this.hotList = hotList;
	}

	@Override
	public int getCount() {
		return hotList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_hot_adapter, parent, false);
		}
		TextView hot_item_text = (TextView) convertView.findViewById(R.id.hot_item_text);
		hot_item_text.setText(hotList.get(position));
		return convertView;
	}
}
