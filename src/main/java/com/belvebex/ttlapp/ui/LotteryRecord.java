/*
 * Shows a list of past draw results. onCreate wires the views and starts a background thread that
 * fetches the records through DataService, and that thread reports back only by posting message
 * codes to RecordHandler on the main thread. The handler opens the progress dialog, fills the list
 * or shows a toast, and closes the dialog. The fetched list is kept in the lotteryList field,
 * which RecordAdapter reads on each bind. The thread always posts the close code after the result
 * code, and each row splits the run code into up to six red numbers and one blue number.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.TimeUtil;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullDownView;
import com.belvebex.ttlapp.view.ScrollOverListView;

import java.util.List;

import org.json.JSONException;

/**
 * 开奖记录
 */
@SuppressLint("HandlerLeak")
public class LotteryRecord extends Activity implements View.OnClickListener {

	private TextView logo_text_top_text;
	private ImageView logo_text_top_back;
	private TextView logo_text_top_right;
	private PullDownView lottery_record_pullDownView;
	private ScrollOverListView mListView;
	private MyProgressDialog dialog;
	private RecordHandler handler;
	/**
	 * Assigned by the fetch thread and read by the handler and the adapter; it is null until a
	 * fetch returns.
	 */
	private List<LotteryInfoBuy> lotteryList;

	/**
	 * Message codes posted by the fetch thread. SHOW_DIALOG_DATA creates the dialog that
	 * SHOW_CLOSE_DIALOG later dismisses, and both come from one thread in that order, so the
	 * dialog exists before it is closed.
	 */
	private static final int SHOW_DIALOG_DATA = 1; // 显示加载中...对话框
	private static final int SHOW_CLOSE_DIALOG = 2; // 关闭对话框
	private static final int SHOW_SET_DATA = 3; // 显示数据
	private static final int GET_ERROR = 4; // 数据错误

	/**
	 * View ids of the six red-number slots in a row, in display order; the array length caps how
	 * many red numbers are shown.
	 */
	private static final int[] REDS = { R.id.record_item_red_1, R.id.record_item_red_2, R.id.record_item_red_3,
			R.id.record_item_red_4, R.id.record_item_red_5, R.id.record_item_red_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_record);
		// Created before getLotteryRecord so the fetch thread has a handler to post to; it is
		// built on the main thread, so its messages run there.
		handler = new RecordHandler();
		intnPage();
		getLotteryRecord();
		Utils.addActivity(this);
	}

	private void intnPage() {
		logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
		logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
		logo_text_top_text.setText("开奖记录");
		logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
		logo_text_top_right.setVisibility(View.GONE);
		lottery_record_pullDownView = (PullDownView) findViewById(R.id.lottery_record_pullDownView);
		mListView = (ScrollOverListView) lottery_record_pullDownView.getListView();
		// Fetch-more is switched off and the header and footer are hidden, so the list loads once
		// and is not refreshed by dragging.
		lottery_record_pullDownView.enableAutoFetchMore(false, 1);
		lottery_record_pullDownView.setHideHeader();
		lottery_record_pullDownView.setHideFooter();
		logo_text_top_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_text_top_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the network call off the main thread. A null list and a JSONException both end in
	 * GET_ERROR, and the finally block posts SHOW_CLOSE_DIALOG in every case.
	 */
	private void getLotteryRecord() {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG_DATA);
				try {
					lotteryList = DataService.getLotteryListInfo(LotteryRecord.this);
					if (lotteryList != null) {
						handler.sendEmptyMessage(SHOW_SET_DATA);
					} else {
						handler.sendEmptyMessage(GET_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_ERROR);
				} finally {
					handler.sendEmptyMessage(SHOW_CLOSE_DIALOG);
				}
			}
		}.start();
	}

	class RecordHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG_DATA:
				dialog = new MyProgressDialog(LotteryRecord.this, R.style.CustomProgressDialog, "正在获取...", false);
				dialog.show();
				break;
			case SHOW_CLOSE_DIALOG:
				dialog.dismiss();
				break;
			case SHOW_SET_DATA:
				// An empty but non-null list shows a "no records" toast instead of attaching an
				// adapter.
				if (lotteryList.size() > 0) {
					mListView.setAdapter(new RecordAdapter());
				} else {
					Utils.showToast(LotteryRecord.this, "", "暂无开奖记录", "", 0);
				}
				break;
			case GET_ERROR:
				Utils.showToast(LotteryRecord.this, "", Constant.error_prompt, "", 0);
				break;
			default:
				break;
			}
		}
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lotteryList.size();
		}

		@Override
		public Object getItem(int position) {
			return lotteryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lottery_record_adapter_item, null);
			}
			LotteryInfoBuy info = lotteryList.get(position);
			TextView record_item_date = (TextView) convertView.findViewById(R.id.record_item_date);
			TextView record_item_blue = (TextView) convertView.findViewById(R.id.record_item_blue);
			// The row title is the issue number followed by the run time, formatted by
			// TimeUtil.str2Date5 from its string form.
			record_item_date.setText("第" + info.getNumber() + "期  " + TimeUtil.str2Date5(String.valueOf(info.getRunTime())));
			// 开奖号码格式: 红球,红球,...#蓝球
			String[] code = info.getRunCode().split("#");
			// Example: "01,05,12,20,28,33#07" fills the six red slots with 01 to 33 and the blue
			// slot with 07. With only four reds the last two slots are blanked, extra reds beyond
			// six are dropped, and with no '#' the blue slot is empty.
			String[] reds = code[0].split(",");
			for (int i = 0; i < REDS.length; i++) {
				TextView red = (TextView) convertView.findViewById(REDS[i]);
				// Unused slots are cleared because a recycled row may still hold numbers from an
				// earlier position.
				red.setText(i < reds.length ? reds[i] : "");
			}
			record_item_blue.setText(code.length > 1 ? code[1] : "");
			return convertView;
		}
	}
}
