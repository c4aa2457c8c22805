/*
 * Shows the user's interactive history (guess, vote and sign-up entries) as a paged list that
 * loads more when pulled up. onCreate builds the views, then a background thread fetches page 1 of
 * NUMBER rows through DataService and posts message codes to handler, which runs on the main
 * thread to show or close a progress dialog, build the adapter or toast that there is no data. A
 * pull-up fetches currentPage + 1 on another thread, and handler merges that page into the held
 * InteractiveHistory and refreshes the list. A scroll callback records whether the list is moving
 * and its first visible row, so getView loads thumbnails only near the screen once scrolling
 * stops. Tapping a row opens WebviewDetail with that row's data.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.ContentList;
import com.belvebex.ttlapp.model.InteractiveHistory;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.AsyncImageLoader.ImageCallback;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullDownView;
import com.belvebex.ttlapp.view.PullDownView.OnPullDownListener;
import com.belvebex.ttlapp.view.ScrollOverListView;
import com.belvebex.ttlapp.view.ScrollOverListView.CallBack;

import java.util.List;

import org.json.JSONException;

// 互动历史页面
public class InteractiveHistorys extends Activity implements OnClickListener{
	/**
	 * The activity itself, assigned in onCreate before any loader thread starts, and passed to
	 * DataService, dialogs, toasts and the image loader.
	 */
	private Context context;
	private ImageView top_lift_back_interactive_history; //顶部左侧按钮控件,顶部右侧图片按钮
	private ImageView top_right_btn_interactive_history;
	private PullDownView pullDownView;
	private ScrollOverListView scrollOverListView;
	/**
	 * Latest paging state: loader threads assign it, handler reads its page counts, and onMore
	 * derives the next page number from it.
	 */
	private InteractiveHistory interactiveHistorys;
	/**
	 * Rows the adapter shows; getCount and getView read it by position.
	 */
	private List<ContentList> contentLists;
	private InteractiveAdapter adapter;
	/**
	 * Written by callBack whenever scrolling starts or stops, and read by getView to decide
	 * whether to load thumbnails.
	 */
	private boolean isScrolling;
	private int firstItem;
	private ListView listView;
	/**
	 * Message codes sent to handler, where each what value selects one case of its switch.
	 */
	private static final int SHOW_DIALOG = 1;
	private static final int SET_DATA = 2;
	private static final int SUCCESS = 3;
	private static final int DEFAULT = 4;
	private static final int CLOSE_DIALOG = 5;
	private static final int SET_MORE_DATA = 6;
	/**
	 * Page size passed with every history request.
	 */
	private static final int NUMBER = 10;
	private static final int LOAD_DATA_ERROR = 7;
	private MyProgressDialog dialog;  //加载提示框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactive_history); 
		context = InteractiveHistorys.this;
		// initPage must run first, because the handler cases triggered by the load use
		// pullDownView and scrollOverListView.
		initPage();
		getInteractiveData();
	}
	
	// 初始化页面
	public void initPage(){
		top_lift_back_interactive_history = (ImageView) findViewById(R.id.top_lift_back_interactive_history);
		top_right_btn_interactive_history = (ImageView) findViewById(R.id.top_right_btn_interactive_history);
		pullDownView = (PullDownView) findViewById(R.id.interactive_history_listview);
		scrollOverListView = (ScrollOverListView) pullDownView.getListView();
		// The right button is hidden but still gets a listener, so its settings intent fires only
		// if it is shown again.
		top_right_btn_interactive_history.setVisibility(View.GONE);
		top_lift_back_interactive_history.setOnClickListener(this);
		top_right_btn_interactive_history.setOnClickListener(this);
		//设置上拉加载更多元素
		pullDownView.setOnPullDownListener(listener);
		scrollOverListView.setCallback(callBack);
		// Only the pull-up footer is used; the header is hidden and onRefresh does nothing.
		pullDownView.setHideHeader();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back_interactive_history:
			// Plays the left_in/left_out animation as the page closes.
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
			InteractiveHistorys.this.finish();
			break;
		case R.id.top_right_btn_interactive_history:
			Intent intent = new Intent(InteractiveHistorys.this,UserSettings.class);
			InteractiveHistorys.this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	// 获取第一页互动历史数据
	public void getInteractiveData(){
		new Thread(new Runnable(){
			public void run() {
				// SHOW_DIALOG goes out before the network call so the dialog covers it; the
				// finally block sends CLOSE_DIALOG after a result, a null or a JSONException.
				handler.sendEmptyMessage(SHOW_DIALOG);
				try{
					interactiveHistorys = DataService.getInteractiveHistory(context,NUMBER,1);
					// A null result sends DEFAULT, which toasts and leaves the list without an
					// adapter.
					if(interactiveHistorys != null){
						contentLists = interactiveHistorys.getContentList();
						handler.sendEmptyMessage(SUCCESS);
					}else{
						handler.sendEmptyMessage(DEFAULT);
					}
				}catch(JSONException e){
					// A JSONException is only printed, so the user sees the dialog close and no
					// list or toast.
					e.printStackTrace();
				} finally{
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}
	
	// 获取互动游戏数据
	public void getInteractiveData(final int pageNum){
		new Thread(new Runnable(){
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try{
					// Same flow as the first-page load but for pageNum; it replaces
					// interactiveHistorys and contentLists instead of appending, and SUCCESS then
					// builds a new adapter.
					interactiveHistorys = DataService.getInteractiveHistory(context,NUMBER,pageNum);
					if(interactiveHistorys != null){
						contentLists = interactiveHistorys.getContentList();
						handler.sendEmptyMessage(SUCCESS);
					}else{
						handler.sendEmptyMessage(DEFAULT);
					}
				}catch(JSONException e){
					e.printStackTrace();
				} finally{
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}
	
	// 主界面动态更新
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case SHOW_DIALOG:
					// A new dialog is made on each SHOW_DIALOG and stored in dialog, so
					// CLOSE_DIALOG dismisses the most recent one.
					dialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", false);
					dialog.show();
					break;
				case SUCCESS:
					// When the server reports one page or fewer, the load-more footer is hidden
					// before the adapter is set.
					if (interactiveHistorys.getTotalPages() <= 1) {
						pullDownView.setHideFooter();
					}
					setAdapter(); 
					break;
				case DEFAULT:
					Utils.showToast(context, "", "暂无任何数据", "", Toast.LENGTH_LONG);
					break;
				case CLOSE_DIALOG:
					dialog.dismiss();
					break;
				case SET_MORE_DATA:
					int pages = msg.arg1;
					InteractiveHistory moreInteractive = (InteractiveHistory)msg.obj;
					// Reaching the last page hides the footer and toasts; e.g. currentPage 3 of
					// totalPages 3 ends paging, while 2 of 3 keeps the footer.
					if(moreInteractive.getCurrentPage() == moreInteractive.getTotalPages()){
						pullDownView.setHideFooter();
						Utils.showToast(InteractiveHistorys.this, "已加载完", "所有", "数据", 0);
					}
					// The counts from the new page are copied onto the held object so the next
					// onMore asks for currentPage + 1 of the merged state.
					interactiveHistorys.setTotal(moreInteractive.getTotal());
					interactiveHistorys.setCurrentPage(moreInteractive.getCurrentPage());
					interactiveHistorys.setTotalPages(moreInteractive.getTotalPages());
					List<ContentList> prizes = moreInteractive.getContentList();
					// Rows are appended in server order; a null or empty page leaves the list
					// unchanged and skips the refresh.
					if(prizes != null && prizes.size() > 0){
						for(int i=0;i<prizes.size();i++){
							interactiveHistorys.getContentList().add(prizes.get(i));
						}
						adapter.notifyDataSetChanged();
					}
					break;
			}
		};
	};
	
	// 上拉加载更多元素接口
	private OnPullDownListener listener = new OnPullDownListener() {
	    public void onRefresh() {
			
		}
		public void onMore(){
			new Thread(new Runnable(){
				public void run() {
					try {
						// The next page is counted from the held state; e.g. after page 1 loads,
						// this requests page 2.
						int page = interactiveHistorys.getCurrentPage() + 1;
						InteractiveHistory moreInteractive = DataService.getInteractiveHistory(context,NUMBER,page);
						if(moreInteractive != null){
							// The fetched page rides in msg.obj so the merge happens on the main
							// thread.
							Message msg = new Message();
							msg.what = SET_MORE_DATA;
							msg.obj = moreInteractive;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(LOAD_DATA_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// notifyDidMore runs in finally so the pull view leaves its loading state
						// whether the fetch succeeded or not.
						pullDownView.notifyDidMore();
					}
				}
			}).start();
		}
	};
	
	/**
	 * 获取滚动状态接口
	 */
	private CallBack callBack = new CallBack(){
		//滚动是否停止
		public void setMsg(boolean isScroll) {
			isScrolling = isScroll;
			// When scrolling stops, the first visible row is saved and the list redrawn so getView
			// loads thumbnails for rows now in view.
			if (!isScroll) { // 滚动停止
				firstItem = scrollOverListView.getFirstVisiblePosition();
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	// 设置adapter
	private void setAdapter(){
		// A fresh adapter is built on each SUCCESS, replacing any earlier one.
		adapter = new InteractiveAdapter();
		scrollOverListView.setAdapter(adapter);
	}
	
	class InteractiveAdapter extends BaseAdapter{	
		public int getCount() {
			return contentLists.size();
		}
		public Object getItem(int position) {
			// Returns the position index, not the row object.
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so all four status labels are hidden below before the branch
			// for this row shows one.
			if(convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.interactive_history_item,null);
			LinearLayout history_layout = (LinearLayout)convertView.findViewById(R.id.history_layout);
			ImageButton interactive_history_img =(ImageButton)convertView.findViewById(R.id.interactive_history_img);
			TextView interactive_history_title =(TextView)convertView.findViewById(R.id.interactive_history_title);
			TextView interactive_history_type =(TextView)convertView.findViewById(R.id.interactive_history_type);
			/*
			 * isGetCoin 是否已领取金币,0:未领取，1:已领取
			 * result 投票结果,0:进行，1:投票结束 
			 * getResult 竞猜结果,0:进行
			 */
			TextView interactive_history_golds =(TextView)convertView.findViewById(R.id.interactive_history_golds); //领取金币
			TextView interactive_history_golds_m =(TextView)convertView.findViewById(R.id.interactive_history_golds_m);  //已领取金币
			TextView interactive_history_golds1 =(TextView)convertView.findViewById(R.id.interactive_history_golds1); //已结束       
			TextView interactive_history_golds2 =(TextView)convertView.findViewById(R.id.interactive_history_golds2);   //进行中
			interactive_history_golds_m.setVisibility(View.GONE);
			interactive_history_golds.setVisibility(View.GONE);
			interactive_history_golds1.setVisibility(View.GONE);
			interactive_history_golds2.setVisibility(View.GONE);
			interactive_history_title.setText(contentLists.get(position).getTitle()); //设置标题
			interactive_history_type.setText(contentLists.get(position).getModel()); //设置栏目类型
			// The model text picks the branch; a model other than these three leaves every status
			// label hidden.
			if(contentLists.get(position).getModel().equals("竞猜")){
				// A result of 0 means the guess is still open, so only the in-progress label
				// shows.
				if (contentLists.get(position).getResult() == 0) { 
					// 进行时
					interactive_history_golds.setVisibility(View.GONE);
					interactive_history_golds1.setVisibility(View.GONE);
					interactive_history_golds_m.setVisibility(View.GONE);
					interactive_history_golds2.setVisibility(View.VISIBLE);
					interactive_history_golds2.setText("进行中");
				}else{ 
					// 结束时
					if(contentLists.get(position).getCoinNum() > 0){  //代表竞猜中  获取到了金币
						if(contentLists.get(position).getIsGetCoin() == 1){ //1:已领取
							interactive_history_golds_m.setVisibility(View.VISIBLE);
							interactive_history_golds.setVisibility(View.GONE);
							interactive_history_golds1.setVisibility(View.GONE);
							interactive_history_golds2.setVisibility(View.GONE);
						}else{ //0:未领取
							interactive_history_golds.setVisibility(View.VISIBLE);
							interactive_history_golds.setText(contentLists.get(position).getCoinNum()+"");
							interactive_history_golds1.setVisibility(View.GONE);
							interactive_history_golds2.setVisibility(View.GONE);
						}
					}else{
						interactive_history_golds_m.setVisibility(View.GONE);
						interactive_history_golds.setVisibility(View.GONE);
						interactive_history_golds1.setText("没猜中");
						interactive_history_golds1.setVisibility(View.VISIBLE);
						interactive_history_golds2.setVisibility(View.GONE);
					}
				}
			}else if(contentLists.get(position).getModel().equals("投票")){
				// Votes show in-progress for result 0 and ended otherwise, with no coin labels.
				if (contentLists.get(position).getResult() == 0) {
					// 进行时
					interactive_history_golds_m.setVisibility(View.GONE);
					interactive_history_golds.setVisibility(View.GONE);
					interactive_history_golds1.setVisibility(View.GONE);
					interactive_history_golds2.setVisibility(View.VISIBLE);
					interactive_history_golds2.setText("进行中");
				}else{
					// 结束时
					interactive_history_golds_m.setVisibility(View.GONE);
					interactive_history_golds.setVisibility(View.GONE);
					interactive_history_golds1.setText("已结束");
					interactive_history_golds1.setVisibility(View.VISIBLE);
					interactive_history_golds2.setVisibility(View.GONE);
				}
			}else if(contentLists.get(position).getModel().equals("报名")){
				// Sign-ups follow the vote pattern with their own open and closed texts.
				if (contentLists.get(position).getResult() == 0) {
					// 进行时
					interactive_history_golds_m.setVisibility(View.GONE);
					interactive_history_golds.setVisibility(View.GONE);
					interactive_history_golds1.setVisibility(View.GONE);
					interactive_history_golds2.setVisibility(View.VISIBLE);
					interactive_history_golds2.setText("报名中");
				}else{
					// 结束时
					interactive_history_golds_m.setVisibility(View.GONE);
					interactive_history_golds.setVisibility(View.GONE);
					interactive_history_golds1.setText("报名结束");
					interactive_history_golds1.setVisibility(View.VISIBLE);
					interactive_history_golds2.setVisibility(View.GONE);
				}
			}
			// Thumbnail window around the top of the screen; e.g. firstItem 10 gives start 9 and
			// end 16, and firstItem 0 gives start 0 and end 6.
			int end = firstItem + 6;
			int start = firstItem -1 >= 0 ? firstItem -1 : 0;
			if(isScrolling){
				// While the list is moving the image is cleared and no load starts, keeping
				// scrolling light.
				interactive_history_img.setImageBitmap(null);
			}else{
				if(position <= end && position >= start){
					String imageurl = contentLists.get(position).getListPic();
					final String fileName = Utils.getFileName(imageurl);
					if(imageurl != null && !imageurl.trim().equals("")){
						// The button is tagged with the URL so the async callback can find the
						// view still showing that URL; if the row was recycled for another URL,
						// findViewWithTag returns null and the bitmap is skipped.
						convertView.setTag(fileName);
						interactive_history_img.setTag(imageurl);
						// A non-null return is shown at once; otherwise imageLoaded sets the
						// bitmap when it arrives.
						Bitmap cachedImage = AsyncImageLoader.getInstance().loadBitmap(context, imageurl,
								fileName, false,new ImageCallback() {
							 public void imageLoaded(Bitmap bitmap,String imageurl) {
									ImageButton tempBtn = (ImageButton) scrollOverListView.findViewWithTag(imageurl);
									if(tempBtn != null && bitmap != null){
										tempBtn.setImageBitmap(bitmap);
										if(scrollOverListView != null)
											scrollOverListView.addCache(fileName, bitmap, tempBtn);
									}
							}
						});
						if (cachedImage != null) {
							interactive_history_img.setImageBitmap(cachedImage);
							if(scrollOverListView != null)
								scrollOverListView.addCache(fileName, cachedImage, interactive_history_img);
						}
					}
				}
			}
			
			// 游戏信息item的点击事件
			history_layout.setOnClickListener(new android.view.View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Copies id, picture, detail URL, model and comment flag into a serializable
					// WebGoPageInfo passed under the key "goPageInfo".
					WebGoPageInfo goPageInfo = new WebGoPageInfo();
					goPageInfo.setId(contentLists.get(position).getId()+"");
					goPageInfo.setListPic(contentLists.get(position).getListPic());
					goPageInfo.setDetailUrl(contentLists.get(position).getDetailUrl());
					goPageInfo.setModel(contentLists.get(position).getModel());
					goPageInfo.setIsComment(contentLists.get(position).getIsComment()+"");
					Intent i = new Intent();
					i.setClass(context, WebviewDetail.class);
					Bundle b = new Bundle();
					b.putSerializable("goPageInfo", goPageInfo);
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * These lifecycle overrides only call the superclass and add no behavior.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	
	
}
