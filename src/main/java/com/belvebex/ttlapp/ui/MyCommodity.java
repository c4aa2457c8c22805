/*
 * Lists the current user's prizes page by page, NUMBER items at a time. Each network call runs on
 * a new thread and posts its results and status codes to the handler, which alone changes
 * prizeInfos and the refresh view on the main thread. The first load shows a progress dialog.
 * Pull-to-refresh fetches every page loaded so far in one request and replaces the list, while
 * load-more fetches the next page and appends it. Tapping a row opens DetailGetPrize with that
 * prize marked as type 2.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.adapter.MyCommodityInfo;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.PrizeList;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.view.ListViewPullRefresh;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能：我的领取记录页面
 */
public class MyCommodity extends Activity implements View.OnClickListener, ListViewPullRefresh.PullRefreshListener, ListViewPullRefresh.LoadMoreListener {
	private Context context;
	private ListView listView;
	private ImageView top_lift_back;                    // 返回按钮
	private TextView top_title;                         // 标题
	private PrizeList pl;                               // 礼品列表
	private MyCommodityInfo commodityInfo;              // 礼品信息列表
	private ListViewPullRefresh listViewPullRefresh;
	private MyProgressDialog mDialog;
	/**
	 * These are message codes for the handler; each background thread reports through them rather
	 * than touching views itself.
	 */
	private final int SHOW_DIALOG=1,CLOSE_DIALOG=2,DATA_NOTIFY = 3,REFRESH_OK=4,REFRESH_NO_MORE = 5,LOAD_MORE_OK = 6;
	private final int NUMBER=10;
	/**
	 * The adapter shares this list, so it is changed only in the handler's DATA_NOTIFY case and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<PrizeInfo> prizeInfos = new ArrayList<PrizeInfo>();
	/**
	 * Counts how many pages are shown, so that pullRefreshing can fetch them all again in a single
	 * request.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_commodity);
		context = this;
		intnPage();
	}
	
	/**
	 * 功能：初始化页面
	 */
	private void intnPage(){
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("我的礼品");
		listViewPullRefresh = (ListViewPullRefresh)findViewById(R.id.my_commodity_listviewRefresh);
		listView = (ListView) findViewById(R.id.my_commodity_list_view);
		// The footer is added before setAdapter, as older ListView versions require footers to be
		// added first.
		listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.listview_pull_to_addmore, null)); 
		commodityInfo = new MyCommodityInfo(this,listView,prizeInfos);
		listView.setAdapter(commodityInfo);
		getPrizeList();
		listViewPullRefresh.setOnPullRefreshListener(this);
		listViewPullRefresh.setOnLoadMoreListener(this);
		//给listView设置监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position prizeInfos.size(), so this check keeps taps on
				// it from being read as a prize.
				if(position < prizeInfos.size()){
					PrizeInfo info = prizeInfos.get(position);
					info.setType(2);
					redeemPrize(info);
				}
			}
		});
		top_lift_back.setOnClickListener(this);
	}
	
	/**
	 * 单击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void redeemPrize(PrizeInfo pi){
		Intent intent = new Intent(context,DetailGetPrize.class);
		Bundle bun = new Bundle();
		bun.putSerializable("data", pi);
		intent.putExtras(bun);
		startActivity(intent);
	}
	
	private void getPrizeList() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					// Asks for page 1; DATA_NOTIFY is sent with arg1 = 0, so the items are
					// appended to the empty list.
					pl = DataService.getUserPrizes(context,NUMBER, 1);
					if(pl != null){
						if(pl.getPrizes() != null){
							handler.obtainMessage(DATA_NOTIFY, pl.getPrizes()).sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					// Runs even after an exception, and because SHOW_DIALOG was queued first, the
					// dialog is shown before it is closed.
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", true);
				mDialog.show();
				break;
			case CLOSE_DIALOG:
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case DATA_NOTIFY:// 列表只在主线程改动
				// Only pullRefreshing sends arg1 = 1, so a refresh replaces the list while other
				// loads add to it.
				if(msg.arg1 == 1)
					prizeInfos.clear();
				prizeInfos.addAll((List<PrizeInfo>) msg.obj);
				commodityInfo.notifyDataSetChanged();
				break;
			case REFRESH_OK:
				listViewPullRefresh.onRefreshFinished();
				break;
			case REFRESH_NO_MORE:
				listViewPullRefresh.loadToEnd();
				break;
			case LOAD_MORE_OK:
				listViewPullRefresh.onLoadMoreFinished();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void loadMore() {
		// With no earlier successful load there is nothing to page from, so loading simply
		// finishes.
		if(pl == null)
			handler.sendEmptyMessage(LOAD_MORE_OK);
		else if(pl.getTotal() <= pl.getCurrentPage() * NUMBER)
			handler.sendEmptyMessage(REFRESH_NO_MORE);
		else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					PrizeList more = null;
					try {
						page++;
						// The page number comes from pl's current page, not from the page field.
						more = DataService.getUserPrizes(context, NUMBER, pl.getCurrentPage()+1);
						if(more != null){
							// Replacing pl with the new page moves its current page forward for
							// the next loadMore check.
							pl = more;
							if(more.getPrizes() != null){
								handler.obtainMessage(DATA_NOTIFY, more.getPrizes()).sendToTarget();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						// The end check is repeated on the new result; if the request failed, more
						// is null and loading just finishes.
						if(more != null && more.getTotal() <= more.getCurrentPage() * NUMBER)
							handler.sendEmptyMessage(REFRESH_NO_MORE);
						else
							handler.sendEmptyMessage(LOAD_MORE_OK);
					}
				}
			}).start();
		}
	}
	
	@Override
	public void pullRefreshing(boolean isInThread) {
		new Thread(new Runnable() {					
			@Override
			public void run() {
				try {
					// Fetches all loaded pages at once: page 3 gives 30 items requested as page 1.
					int number = page * NUMBER;
					pl = null;
					pl = DataService.getUserPrizes(context,number, 1);
					if(pl != null){
						// Marking the result as page `page` lets the next loadMore request page +
						// 1, for example 4 after three pages.
						pl.setCurrentPage(page);// 一次取回了前page页
						if(pl.getPrizes() != null){
							handler.obtainMessage(DATA_NOTIFY, 1, 0, pl.getPrizes()).sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					// The refresh indicator is finished whether or not the request succeeded.
					handler.sendEmptyMessage(REFRESH_OK);
				}
			}
		}).start();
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
