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
 * 搜索历史的适配器
 */
public class SearchListviewAdapter extends BaseAdapter {

	private Context context;
	private List<String> historyList;

	public SearchListviewAdapter(Context context, List<String> historyList) {
		this.context = context;
		this.historyList = historyList;
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_adapter, parent, false);
		}
		TextView history_item_text = (TextView) convertView.findViewById(R.id.history_item_text);
		history_item_text.setText(historyList.get(position));
		return convertView;
	}
}
