/*
 * Lists five rows inflated from shake_result_listview_item in a wrap-content window. Tapping a row
 * sets its image to check_on, copies that row's TV_name text into the shared Constant.TVname and
 * closes the screen, leaving the pick there for other code to read. The adapter holds no data of
 * its own, so every row's text comes from the item layout itself.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;

public class ShakeResult extends Activity{
	
	private ListView shake_result_list;
	private ShakeAdapter adapter;
	private TextView test;
	LinearLayout shakeResultLayout;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_result);
		
		context = this;
		
		initPage();

		
		// initPage must run first because it creates the adapter and finds the list; both are null
		// before it.
		shake_result_list.setAdapter(adapter);
		
		Window addwindow = getWindow();
		WindowManager.LayoutParams params = addwindow.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 1f;
		addwindow.setAttributes(params);
		
	}

	public void initPage() {		
		shake_result_list = (ListView)findViewById(R.id.shake_result_list);
		shakeResultLayout = (LinearLayout)findViewById(R.id.shake_result_layout);
		
		adapter = new ShakeAdapter();
	}

	class ShakeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at five, and getItem and getItemId return no real data, so
			// rows differ only through their inflated views.
			return 5;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A recycled convertView is reused as is. A new listener is set on every call, so each
			// listener captures the views of the row currently being bound rather than a stale
			// one.
			if(null == convertView)
				convertView = getLayoutInflater().inflate(R.layout.shake_result_listview_item, null);
			LinearLayout shake_listview_item = (LinearLayout)convertView.findViewById(R.id.shake_listview_item);
			final TextView TV_name = (TextView)convertView.findViewById(R.id.TV_name);
			TextView times = (TextView)convertView.findViewById(R.id.times);
			final ImageView img = (ImageView)convertView.findViewById(R.id.img);
			
			shake_listview_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					img.setBackgroundResource(R.drawable.check_on);
					ShakeResult.this.overridePendingTransition(R.anim.left_in, R.anim.left_out); 
					Constant.TVname = TV_name.getText().toString();
					ShakeResult.this.finish();
				}
			});
			
			return convertView;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override 
	protected  void   onStop()   { 
	super.onStop();
	} 
	
}
