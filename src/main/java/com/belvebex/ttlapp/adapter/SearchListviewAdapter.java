/*
 * Reuses the parent's string-list adapter for search history and passes the history layout and its
 * text id, so history rows differ from hot-search cells.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;

import com.telleza.yyl.R;

import java.util.List;

/**
 * 搜索历史的适配器
 */
public class SearchListviewAdapter extends SearchGridviewAdapter {

	public SearchListviewAdapter(Context context, List<String> historyList) {
		super(context, historyList, R.layout.search_history_adapter, R.id.history_item_text);
	}
}
