/*
 * Lists the user's betting records in pages of up to 200. getLotteryRecord fetches page 1 on a
 * worker thread, and the pull-down view's onMore fetches later pages the same way. Workers never
 * touch views: they post message codes, plus the fetched page for more data, to
 * BettingRecordHandler on the main thread. The handler shows and closes the progress dialog, fills
 * or extends the list and reports errors. The adapter draws rows from bettingRecord1 and loads
 * logos only for rows near the first visible one while the list is still.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.BettingRecordList;
import com.belvebex.ttlapp.model.BettingRecords;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullDownView;
import com.belvebex.ttlapp.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 投注记录
 */
@SuppressLint("HandlerLeak")
public class BettingRecord extends BaseActivity implements View.OnClickListener {

	/**
	 * Created only when the first page has rows. Until then refreshAdapter does nothing.
	 */
	private bettingAdapter adapter;
	private TextView logo_text_top_text;
	private ImageView logo_text_top_back;
	private TextView logo_text_top_right;
	private RelativeLayout text_top_layout;

	private MyProgressDialog dialog;
	private BettingRecordHandler handler;
	
	/**
	 * Message codes for BettingRecordHandler. Each one names a UI step the main thread runs.
	 */
	private static final int SHOW_DIALOG_DATA = 1; // 显示加载中...对话框
	private static final int SHOW_CLOSE_DIALOG = 2; // 关闭对话框
	private static final int SHOW_EEROR_DIALOG = 3; // 数据错误对话框
	private static final int SHOW_SET_DATA = 4; // 显示数据
	private static final int REFRESH_ADAPTER = 5; // 刷新列表
	private static final int SET_DATA_DEFAULT = 6; // 暂无数据
	private static final int SET_DATA_BETTING = 8; // 加载更多数据
	private static final int LOADING_DATA_ERROR = 9; // 加载更多数据错误
	private final int GET_ERROR = 7;
	
	/**
	 * Server paging state (total, currentPage, totalPage) plus the rows gathered so far. onMore
	 * reads currentPage from here to choose the next page.
	 */
	private BettingRecords bettingRecords;
	/**
	 * Rows the adapter shows. SHOW_SET_DATA takes them from
	 * bettingRecords.getBettingRecordLists().
	 */
	private List<BettingRecordList> bettingRecord1;
	private int page = 1;// 页面
	/**
	 * Rows requested per page. It is also compared with the total to decide whether another page
	 * can exist.
	 */
	private static final int NUMBER = 200;

	/**
	 * True while the list scrolls, and getView skips logo loading then.
	 */
	private boolean isScrolling;
	/**
	 * First visible position, captured when scrolling stops. It centres the window of rows whose
	 * logos get loaded.
	 */
	private int firstItem;
	private ScrollOverListView mListView;
	private PullDownView betting_record_pulldownview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.betting_record);
		bettingRecords = new BettingRecords();
		bettingRecord1 = new ArrayList<BettingRecordList>();
		handler = new BettingRecordHandler();
		intnPage();
		getLotteryRecord();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves this screen without BaseActivity's exit dialog, after emptying the
			// shared red and blue lists.
			Constant.redList.clear();
			Constant.blueList.clear();
			finish();
			isConsumed = true;
		} else {
			// Other keys go to BaseActivity, which handles only back, so they return false.
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	private void intnPage() {

		text_top_layout = (RelativeLayout) findViewById(R.id.text_top_layout);

		logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
		logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
		logo_text_top_text.setText("投注记录");
		logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
		logo_text_top_right.setVisibility(View.GONE);
		betting_record_pulldownview = (PullDownView) findViewById(R.id.betting_record_pulldownview);
		mListView = (ScrollOverListView) betting_record_pulldownview.getListView();
		betting_record_pulldownview.setOnPullDownListener(listener);
		// Automatic fetching at the list end is off, so more rows load only through onMore.
		betting_record_pulldownview.enableAutoFetchMore(false, 1);
		betting_record_pulldownview.setHideHeader();
		mListView.setCallback(callBack);
		logo_text_top_back.setOnClickListener(this);
		// The header bar height is one eleventh of Constant.H, so 1100 gives 100.
		Utils.initView(text_top_layout, ViewGroup.LayoutParams.FILL_PARENT, Constant.H / 11, 0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_text_top_back:
			Constant.redList.clear();
			Constant.blueList.clear();
			finish();
			BettingRecord.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		}

	}

	private void setAdapter() {
		adapter = new bettingAdapter();
		mListView.setAdapter(adapter);
	}

	private void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void getLotteryRecord() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Posted first so the dialog exists before SHOW_CLOSE_DIALOG arrives. Messages
				// from this one thread reach the handler in the order they were sent.
				handler.sendEmptyMessage(SHOW_DIALOG_DATA);
				try {
					page = 1;// 重新加载从第一页起
					// Replaces bettingRecords as a whole, so this reload starts the paging state
					// over.
					bettingRecords = DataService.getBettingRecord(BettingRecord.this, NUMBER, page);
					if (bettingRecords != null) {
						handler.sendEmptyMessage(SHOW_SET_DATA);
					} else {
						handler.sendEmptyMessage(GET_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after a JSONException as well, so the dialog is dismissed in that case
					// too.
					handler.sendEmptyMessage(SHOW_CLOSE_DIALOG);
				}
			}
		}).start();
	}

	/**
	 * 加载更多数据
	 */
	private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {

		@Override
		public void onRefresh() {
			new Thread(new Runnable() {
				@Override
				public void run() {

				}
			}).start();
		}

		@Override
		public void onMore() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The next page follows the last one merged into bettingRecords, so
						// current page 2 requests page 3.
						page = bettingRecords.getCurrentPage() + 1;
						BettingRecords more = DataService.getBettingRecord(BettingRecord.this, NUMBER, page);
						if (more != null) {
							Message msg = new Message();
							msg.what = SET_DATA_BETTING;
							// The page travels in msg.obj so it is merged on the main thread
							// rather than here.
							msg.obj = more;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(LOADING_DATA_ERROR);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	};
	private ScrollOverListView.CallBack callBack = new ScrollOverListView.CallBack() {
		@Override
		public void setMsg(boolean msg) {
			isScrolling = msg;
			// When scrolling stops, the resting position is saved and the list is redrawn, so
			// getView loads logos for the rows now on screen.
			if (!msg) {
				firstItem = mListView.getFirstVisiblePosition();
				adapter.notifyDataSetChanged();
			}
		}
	};

	class BettingRecordHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SHOW_DIALOG_DATA:
				dialog = new MyProgressDialog(BettingRecord.this, R.style.CustomProgressDialog, "正在获取...", false);
				dialog.show();
				break;
			case SHOW_CLOSE_DIALOG:
				// The dialog was created by SHOW_DIALOG_DATA, which the same worker posts before
				// this message.
				dialog.dismiss();
				break;
			case SET_DATA_BETTING:
				BettingRecords more = (BettingRecords) msg.obj;
				// On the last page, for example page 3 of 3, the user is told and the footer is
				// hidden so no further page is requested.
				if (more.getCurrentPage() == more.getTotalPage()) {
					Utils.showToast(BettingRecord.this, "已加载完","所有","数据", 1);
					betting_record_pulldownview.setHideFooter();
				}
				// Paging fields are copied so that the next onMore asks for the page after this
				// one.
				bettingRecords.setTotal(more.getTotal());
				bettingRecords.setCurrentPage(more.getCurrentPage());
				bettingRecords.setTotalPage(more.getTotalPage());

				// New rows are appended rather than replacing the list, so earlier pages stay
				// visible.
				List<BettingRecordList> bettingRecordLists = more.getBettingRecordLists();
				if (bettingRecordLists != null && bettingRecordLists.size() > 0) {
					for (int i = 0; i < bettingRecordLists.size(); i++) {
						bettingRecords.getBettingRecordLists().add(bettingRecordLists.get(i));
					}
				}
				refreshAdapter();
				betting_record_pulldownview.notifyDidMore();
				break;
			case LOADING_DATA_ERROR:
				// Error code 303 signs the user out through Utils.removeAccount and closes the
				// page. Other codes only show a failure toast.
				if(Constant.error_code == 303){
					Utils.removeAccount(BettingRecord.this);
					finish();
					BettingRecord.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}else{
					Utils.showToast(BettingRecord.this, "数据加载","失败","", 0);
				}
				break;
			case SHOW_SET_DATA:

				// A total below 200 fits in the first page, so the load-more footer is hidden. A
				// total of 150 hides it, while 200 or more keeps it.
				if (NUMBER > bettingRecords.getTotal()) {
					betting_record_pulldownview.setHideFooter();
				}
				
				bettingRecord1 = bettingRecords.getBettingRecordLists();
				if (bettingRecord1 != null && bettingRecord1.size() > 0) {
					setAdapter();
				} else {
					// An empty first page sets no adapter and shows a no-records toast through a
					// further message.
					handler.sendEmptyMessage(SET_DATA_DEFAULT);
				}
				break;

			case SET_DATA_DEFAULT:
				Utils.showToast(BettingRecord.this, "","暂无投注记录", "",0);
				break;
			case GET_ERROR:
				
				break;
			default:
				break;
			}
		}
	}

	class bettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bettingRecord1.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are recycled. A reused view keeps its children, and the code below sets text
			// and visibility for the record at position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.betting_record_adapter_item, null);
			}
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			final ImageButton betting_adapter_item_img = (ImageButton) convertView.findViewById(R.id.betting_adapter_item_img);
			final TextView betting_adapter_item_number = (TextView) convertView.findViewById(R.id.betting_adapter_item_number);
			final TextView betting_adapter_item_way = (TextView) convertView.findViewById(R.id.betting_adapter_item_way);
			final TextView betting_adapter_item_date = (TextView) convertView.findViewById(R.id.betting_adapter_item_date);
			final TextView betting_adapter_item_monery = (TextView) convertView.findViewById(R.id.betting_adapter_item_monery);
			final TextView betting_adapter_item_wait = (TextView) convertView.findViewById(R.id.betting_adapter_item_wait);
			final TextView betting_adapter_item_pay = (TextView) convertView.findViewById(R.id.betting_adapter_item_pay);

			betting_adapter_item_number.setText(bettingRecord1.get(position).getLotteryName());
			betting_adapter_item_date.setText(bettingRecord1.get(position).getBetTime());
			betting_adapter_item_monery.setText(bettingRecord1.get(position).getBetPrice() + "元");
			if (bettingRecord1.get(position).getBuyType() == 1) {
				betting_adapter_item_way.setText("代购");
			}
			// Closed bets (isBetEnd 1) report a result only for status 2, and other statuses show
			// grey failure or expiry text. Open bets show the pay button for status 0 and grey
			// progress text for the rest.
			if (bettingRecord1.get(position).getIsBetEnd() == 1) {
				switch (bettingRecord1.get(position).getStatus()) {

				case -2: // 系统问题
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("出票失败");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));

					break;
				case -1: // 用户中途取消/余额不足
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("支付失败");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));

					break;
				case 0: // 待支付
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("订单过期");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));

					break;
				case 1: // 已支付 等待出票
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("出票失败");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));
					break;
				case 2: // 已出票
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					// Win or loss is shown only once the result is published (isPublish 1). A win
					// is shown in red. Until then the row waits for the draw.
					if (bettingRecord1.get(position).getIsPublish() == 1) {
						if (bettingRecord1.get(position).getIsWin() == 1) {
							betting_adapter_item_wait.setText("中奖");
							betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.red));

						} else {
							betting_adapter_item_wait.setText("未中奖");
							betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));
						}
					} else {
						betting_adapter_item_wait.setText("等待开奖");
						betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));
					}
					break;

				}
			} else {
				switch (bettingRecord1.get(position).getStatus()) {

				case -2: // 系统问题
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("出票失败");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));
					break;
				case -1: // 用户中途取消/余额不足
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("支付失败");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));
					break;
				case 0: // 待支付
					// Only an unpaid order on an open bet offers the pay button, and the status
					// text is hidden for that row.
					betting_adapter_item_pay.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setVisibility(View.GONE);
					betting_adapter_item_pay.setText("去支付");
					break;
				case 1: // 已支付 等待出票
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("等待出票");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));

					break;
				case 2: // 已出票
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("等待开奖");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));
					break;

				case 3: // 出票中
					betting_adapter_item_pay.setVisibility(View.GONE);
					betting_adapter_item_wait.setVisibility(View.VISIBLE);
					betting_adapter_item_wait.setText("出票中");
					betting_adapter_item_wait.setTextColor(getResources().getColor(R.color.grey));

					break;

				}
			}

			// Tapping a row opens LotteryLineItem with that record passed as a Serializable extra
			// under the key BettingRecordList.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(BettingRecord.this, LotteryLineItem.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BettingRecordList", bettingRecord1.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// Logos load only for rows from two above to six below firstItem, with the lower bound
			// clamped at 0. firstItem 1 gives rows 0 to 7, and firstItem 10 gives rows 8 to 16.
			int visibleLastIndex = firstItem + 6;
			int visibleFirstIndex = (firstItem - 2 >= 0) ? (firstItem - 2) : 0;
			if ((bettingRecord1 != null) && (!isScrolling) && (position <= visibleLastIndex) && (position >= visibleFirstIndex)) {

				String imageurl = bettingRecord1.get(position).getLogo();
				final String filename = Utils.getFileName(imageurl);
			
				// Rows with no file name or a blank URL request no logo.
				if (filename != null && !imageurl.trim().equals("")) {
					convertView.setTag(filename);
					// The button is tagged with its URL so the callback can find it again by tag
					// when the load finishes.
					betting_adapter_item_img.setTag(imageurl);
					Bitmap cachedImageBitmap = AsyncImageLoader.getInstance().loadBitmap(BettingRecord.this, imageurl, filename, true, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String url) {
							// 按地址找回对应的图片按钮，列表复用后可能已不存在
							ImageButton tempBtn = (ImageButton) mListView.findViewWithTag(url);
							if (tempBtn != null && bitmap != null) {
								tempBtn.setImageBitmap(bitmap);
								if (mListView != null) {
									mListView.addCache(filename, bitmap, tempBtn);
								}
							}
						}
					});
					// A bitmap returned at once is shown now and added to the list cache.
					// Otherwise the button is cleared until the callback delivers an image.
					if (cachedImageBitmap != null) {
						betting_adapter_item_img.setImageBitmap(cachedImageBitmap);
						if (mListView != null) {
							mListView.addCache(filename, cachedImageBitmap, betting_adapter_item_img);
						}
					} else {
						betting_adapter_item_img.setImageBitmap(null);

					}
				}
			}

			return convertView;
		}

		private AsyncImageLoader.ImageCallback ImageCallback() {
			return null;
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Coming back to this screen reloads from page 1 when Constant.isPayOk or Constant.isNew
		// is set, and the flag that triggered the reload is cleared.
		if (Constant.isPayOk) {
			Constant.isPayOk = false;
			getLotteryRecord();
		}
		if (Constant.isNew) {
			getLotteryRecord();
			Constant.isNew = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
