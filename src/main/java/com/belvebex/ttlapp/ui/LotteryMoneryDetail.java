/*
 * Lists the user's money records page by page. onCreate fetches page 1 of NUMBER rows on a worker
 * thread into logbook; pulling for more fetches the page after logbook's current one. All results
 * come back as MoneryHandler messages, which show the first page, append later pages to cashLists
 * and hide the footer once nothing remains, while DetailAdapter renders cashLists.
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
import com.belvebex.ttlapp.model.CashList;
import com.belvebex.ttlapp.model.OperationalLogbook;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullDownView;
import com.belvebex.ttlapp.view.ScrollOverListView;

import java.util.List;

import org.json.JSONException;

/**
 * 奖金明细
 */
@SuppressLint("HandlerLeak")
public class LotteryMoneryDetail extends Activity implements View.OnClickListener {

	private TextView logo_text_top_text;
	private ImageView logo_text_top_back;
	private TextView logo_text_top_right;
	private PullDownView monery_detail_pulldownview;
	private ScrollOverListView mListView;
	private MyProgressDialog dialog;
	private MoneryHandler handler;
	private OperationalLogbook logbook;
	/**
	 * Taken from the first page; later pages are appended here, and DetailAdapter reads it
	 * directly.
	 */
	private List<CashList> cashLists;
	private DetailAdapter adapter;

	private static final int SHOW_DIALOG_DATA = 1; // 显示加载中...对话框
	private static final int SHOW_CLOSE_DIALOG = 2; // 关闭对话框
	private static final int SHOW_SET_DATA = 3; // 显示数据
	private static final int GET_ERROR = 4; // 数据错误
	private static final int SET_MORE_DATA = 5; // 加载更多数据
	/**
	 * Rows per page requested from DataService.
	 */
	private static final int NUMBER = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_monery_detail);
		handler = new MoneryHandler();
		intnPage();
		getMoneryDetail();
		Utils.addActivity(this);
	}

	private void intnPage() {
		logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
		logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
		logo_text_top_text.setText("奖金明细");
		logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
		logo_text_top_right.setVisibility(View.GONE);
		monery_detail_pulldownview = (PullDownView) findViewById(R.id.monery_detail_pulldownview);
		mListView = (ScrollOverListView) monery_detail_pulldownview.getListView();
		monery_detail_pulldownview.setOnPullDownListener(listener);
		monery_detail_pulldownview.enableAutoFetchMore(false, 1);
		monery_detail_pulldownview.setHideHeader();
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

	private void getMoneryDetail() {
		new Thread() {
			public void run() {
				// SHOW_CLOSE_DIALOG in finally always follows SHOW_DIALOG_DATA from the same
				// thread, so the dismiss is handled after the dialog exists.
				handler.sendEmptyMessage(SHOW_DIALOG_DATA);
				try {
					// Page numbers start at 1.
					logbook = DataService.getOperationalLogbook(LotteryMoneryDetail.this, NUMBER, 1);
					if (logbook != null) {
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

	/**
	 * 加载更多数据
	 */
	private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onMore() {
			// If the first page failed, a pull for more ends the pending fetch and retries page 1,
			// showing the progress dialog again.
			if (logbook == null) { // 首页未取到，重取首页
				monery_detail_pulldownview.notifyDidMore();
				getMoneryDetail();
				return;
			}
			new Thread() {
				public void run() {
					try {
						OperationalLogbook more = DataService.getOperationalLogbook(LotteryMoneryDetail.this, NUMBER,
								logbook.getCurrentPage() + 1);
						if (more != null) {
							Message msg = new Message();
							msg.what = SET_MORE_DATA;
							msg.obj = more;
							// The page travels in msg.obj so that logbook and cashLists are only
							// changed on the main thread.
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(GET_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GET_ERROR);
					}
				}
			}.start();
		}
	};

	class MoneryHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG_DATA:
				dialog = new MyProgressDialog(LotteryMoneryDetail.this, R.style.CustomProgressDialog, "正在获取...", false);
				dialog.show();
				break;
			case SHOW_CLOSE_DIALOG:
				dialog.dismiss();
				break;
			case SHOW_SET_DATA:
				cashLists = logbook.getCashLists();
				// getTotal() no greater than the rows loaded, e.g. 12 against 12, means nothing
				// more to fetch, so the footer is hidden.
				if (logbook.getTotal() <= cashLists.size()) {
					monery_detail_pulldownview.setHideFooter();
				}
				// With no rows, no adapter is set and only a toast is shown.
				if (cashLists.size() > 0) {
					adapter = new DetailAdapter();
					mListView.setAdapter(adapter);
				} else {
					Utils.showToast(LotteryMoneryDetail.this, "", "暂无明细", "", 0);
				}
				break;
			case SET_MORE_DATA:
				OperationalLogbook more = (OperationalLogbook) msg.obj;
				// logbook keeps the latest page number and page count so the next onMore asks for
				// the following page.
				logbook.setCurrentPage(more.getCurrentPage());
				logbook.setTotalPage(more.getTotalPage());
				cashLists.addAll(more.getCashLists());
				// Once the current page reaches the page count, e.g. page 4 of 4, the footer is
				// hidden.
				if (more.getCurrentPage() >= more.getTotalPage()) {
					monery_detail_pulldownview.setHideFooter();
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-for-more state so the footer can be used again.
				monery_detail_pulldownview.notifyDidMore();
				break;
			case GET_ERROR:
				// Error codes 301 to 309 hand the account to Utils.removeAccount and close this
				// screen; other errors show Constant.error_prompt.
				if (Constant.error_code > 300 && Constant.error_code < 310) {
					Utils.removeAccount(LotteryMoneryDetail.this);
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else {
					Utils.showToast(LotteryMoneryDetail.this, "", Constant.error_prompt, "", 0);
				}
				// An adapter exists only after a non-empty first page, which is when a pull for
				// more may be pending.
				if (adapter != null) {
					monery_detail_pulldownview.notifyDidMore();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rows come straight from cashLists, so pages appended in SET_MORE_DATA appear after
	 * notifyDataSetChanged.
	 */
	class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cashLists.size();
		}

		@Override
		public Object getItem(int position) {
			return cashLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view and only refills its three texts.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.monery_detail_item, null);
			}
			CashList cash = cashLists.get(position);
			TextView monery_detail_time = (TextView) convertView.findViewById(R.id.monery_detail_time);
			TextView monery_detail_type = (TextView) convertView.findViewById(R.id.monery_detail_type);
			TextView monery_detail_monery = (TextView) convertView.findViewById(R.id.monery_detail_monery);
			monery_detail_time.setText(cash.getOpTime());
			monery_detail_type.setText(cash.getOpDesc());
			monery_detail_monery.setText(cash.getAmount() + "元");
			return convertView;
		}
	}
}
