/*
 * Shows a list of lottery games loaded on a background thread, with a pop-up menu toggled from the
 * header's right button. onCreate creates lotteryHander, binds the views and starts
 * getLotteryInfo. The worker stores the result in lotteryInfoBuys and posts message codes, so that
 * lotteryHander shows progress, sets the adapter or shows an error, and then closes the dialog on
 * the main thread. The adapter reads lotteryInfoBuys together with firstItem and isScrolling,
 * which the list's scroll callback keeps current, to decide which rows load images. A row tap
 * opens number selection for a running game, and menu entries open record, rule or bonus pages,
 * two of them only for a logged-in user.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.MyPromptDialog;
import com.belvebex.ttlapp.view.PullDownView;
import com.belvebex.ttlapp.view.ScrollOverListView;

import java.util.List;

import org.json.JSONException;

public class LotteryCenter extends Activity implements View.OnClickListener{
	private RelativeLayout text_top_layout;//头部布局
	private ImageView logo_text_top_back;// 头部的返回按钮 
	private TextView logo_text_top_text;// 头部文字显示 
	private TextView logo_text_top_right;// 头部右边的显示
	private PullDownView pullDownView;
	private ScrollOverListView mListView;
	private LinearLayout lottert_center_top_select_layout;
	private TextView lottert_center_kjjl;// 开奖记录按钮
	private TextView lottert_center_tzjl;// 投注记录按钮
	private TextView lottert_center_gzjs;//规则介绍按钮
	private TextView lottert_center_cpzx;//彩票中心按钮
	private ImageView lottery_center_top_log;//彩票中心的图标
	private lotteryAdapter adapter;
	private List<LotteryInfoBuy> lotteryInfoBuys;
	private lotteryHander hander;
	private View headview;
	/**
	 * Written by callBack when scrolling stops and read by getView to centre the window of rows
	 * that load images.
	 */
	private int firstItem;   //首个可见item选项
	/**
	 * Set by callBack; while true, getView clears row images instead of loading them.
	 */
	private boolean isScrolling;
	/**
	 * Message codes posted by the worker thread and switched on in lotteryHander.
	 */
	private static final int SHOW_DIALOG = 1;
	private static final int SET_LOTTERY_DATA = 2;
	private static final int SET_DEFEAT_DATA =3;
	private static final int SET_CLOSE_DIALOG =4;
	private static final int SET_ERROR_DIALOG =5;
	private Boolean isSelectLayout_marker=false;//判断弹框的显示或消失
	private MyProgressDialog dialog;
	/**
	 * Login prompt kept in a field so that clickListener can dismiss it before opening the login
	 * page.
	 */
	private MyPromptDialog dialog2;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lotterycenter);
		// Created before getLotteryInfo starts, because the worker thread posts to it straight
		// away.
		hander = new lotteryHander();
		firstItem = 0;
		isScrolling = false;
		intnPage();
			getLotteryInfo();
		Utils.getPageName(this, "lottery");
		   }

	
private void intnPage() {
	text_top_layout = (RelativeLayout)findViewById(R.id.text_top_layout);	
	logo_text_top_back = (ImageView)findViewById(R.id.logo_text_top_back);// 头部的返回按钮
	logo_text_top_text = (TextView)findViewById(R.id.logo_text_top_text);// 头部文件显示
	logo_text_top_right = (TextView)findViewById(R.id.logo_text_top_right);// 头部右边的显示
	lottert_center_top_select_layout = (LinearLayout)findViewById(R.id.lottert_center_top_select_layout);
	lottert_center_kjjl = (TextView)findViewById(R.id.lottert_center_kjjl);//开奖记录按钮
	lottert_center_tzjl= (TextView)findViewById(R.id.lottert_center_tzjl);//投注记录按钮
	lottert_center_gzjs = (TextView)findViewById(R.id.lottert_center_gzjs);//规则介绍游戏按钮
	lottert_center_cpzx = (TextView)findViewById(R.id.lottert_center_cpzx);//彩票中心按钮
	pullDownView = (PullDownView)findViewById(R.id.lottery_pulldownview);
	mListView = (ScrollOverListView)pullDownView.getListView();
	// Turns off automatic fetch-more and hides the pull header and footer, so the list neither
	// refreshes nor pages.
	pullDownView.enableAutoFetchMore(false,1);
	pullDownView.setHideHeader();
	pullDownView.setHideFooter();
	mListView.setCallback(callBack);
	// The banner image is added as a list header here, before setAdapter is ever called.
	headview =getLayoutInflater().inflate(R.layout.lottery_top_img, null);
	lottery_center_top_log = (ImageView)headview.findViewById(R.id.lottery_center_top_log);
	mListView.addHeaderView(headview);
	logo_text_top_back.setOnClickListener(this);
	logo_text_top_right.setOnClickListener(this);
	lottert_center_kjjl.setOnClickListener(this);
	lottert_center_tzjl.setOnClickListener(this);
	lottert_center_gzjs.setOnClickListener(this);
	lottert_center_cpzx.setOnClickListener(this);
	// Sizes are derived from the screen size in Constant.W and Constant.H.
	Utils.initView(text_top_layout, -1, Constant.H/11, 0, 0, 0, 0);
	Utils.initView(lottery_center_top_log, -1, Constant.H/4, 0, 0, 0, 0);
	Utils.initView4Relative(pullDownView, -1, -1, 0, Constant.H/11, 0, 0);
	// Worked with W=720 and H=1280 in integer math, evaluated left to right: W/3 is 240,
	// 240*218/138 is 379, W-W/3-W/30 is 720-240-24=456, and H/11-379/11 is 116-34=82.
	Utils.initView4Relative(lottert_center_top_select_layout, Constant.W/3, Constant.W/3*218/138,Constant.W-Constant.W/3-Constant.W/30, Constant.H/11-(Constant.W/3*218/138/11), 0, 0);
}

/**
 * Copies the list's flag into isScrolling, and records the first visible position only when the
 * flag turns false, so the image window follows the resting position.
 */
private ScrollOverListView.CallBack callBack = new  ScrollOverListView.CallBack() {	
	@Override
	public void setMsg(boolean bottom_flag) {
		isScrolling = bottom_flag;
		if(!isScrolling){
			firstItem = mListView.getFirstVisiblePosition(); 
		}
	}
};
	
//从网络上获取加载页面需要的数据
public void getLotteryInfo(){
	// Network work runs off the main thread, and every view change goes through hander.
	new Thread(new Runnable() {
		@Override
		public void run() {
			hander.sendEmptyMessage(SHOW_DIALOG);
			try {
				lotteryInfoBuys = DataService.getLotteryInfoBuys(LotteryCenter.this);
				if(lotteryInfoBuys != null){
					hander.sendEmptyMessage(SET_LOTTERY_DATA);
				}else{
					// A null result from the service is reported with the shared error prompt
					// rather than by showing an empty list.
					hander.sendEmptyMessage(SET_ERROR_DIALOG);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs after success, a null result or a JSONException alike. Messages from this
				// one thread stay in order, so the close arrives after the show.
				hander.sendEmptyMessage(SET_CLOSE_DIALOG);}
		   }
       }).start();
}
	
private void setAdapter(){
	// The adapter reads the field lotteryInfoBuys directly, so it is only attached after the fetch
	// returned a non-null list.
	adapter = new lotteryAdapter();
	mListView.setAdapter(adapter);
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottert_center_kjjl:// 开奖记录
			lottert_center_top_select_layout.setVisibility(View.GONE);
			goOtherPage(LotteryRecord.class);
			break;

		case R.id.lottert_center_tzjl:// 投注记录
			// With no stored user, a prompt appears whose button (clickListener) opens UserLogin,
			// and the menu is hidden.
			if (UserService.getUsedUser(this) == null) {
				dialog2 = new MyPromptDialog(this,"该操作需要登录","请登录","登录",clickListener);
				dialog2.show();
				lottert_center_top_select_layout.setVisibility(View.GONE);
			} else {
				lottert_center_top_select_layout.setVisibility(View.GONE);
				goOtherPage(BettingRecord.class);
			}
			break;

		case R.id.lottert_center_gzjs:// 规则介绍
			goOtherPage(RuleIntroduction.class);
			lottert_center_top_select_layout.setVisibility(View.GONE);
			break;

		case R.id.lottert_center_cpzx:// 彩票中心
			if (UserService.getUsedUser(this) != null) {
				goOtherPage(LotteryCenters.class);
				lottert_center_top_select_layout.setVisibility(View.GONE);
			} else {
				dialog2 = new MyPromptDialog(this, "该操作需要登录",
						"请登录你的账号", "登录", clickListener);
				dialog2.show();
			}
			break;

		case R.id.logo_text_top_back:// 返回按钮
			this.finish();
	        // Called after finish to set the exit animation.
	        this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;

		case R.id.logo_text_top_right:// 右边按钮
			// The flag mirrors the menu's visibility, so one button both opens and closes it.
			if (isSelectLayout_marker) {
				lottert_center_top_select_layout.setVisibility(View.GONE);
				isSelectLayout_marker = false;
			} else {
				lottert_center_top_select_layout.setVisibility(View.VISIBLE);
				isSelectLayout_marker = true;
			}
			break;
		}
	}
	
	private View.OnClickListener logingListener = new View.OnClickListener() {
		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(LotteryCenter.this,UserLogin.class);
			LotteryCenter.this.startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialog2.dismiss();
			startActivity(new Intent(LotteryCenter.this, UserLogin.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	};
	
	/**
	 * Opens the given activity class with the left-side transition animation.
	 */
	private void goOtherPage(Class<?> cla) {
		Intent intent = new Intent();
		intent.setClass(LotteryCenter.this, cla);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	class lotteryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Relies on lotteryInfoBuys being non-null, which holds because the adapter is only
			// set after a non-null fetch.
			return lotteryInfoBuys.size();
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
			// Recycled rows are reused, and their child views are looked up again on every bind.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.lottery_adapter_item, null);
			}
			LinearLayout linearLayout_lottery_centerLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout_lottery_center);
			ImageButton lottery_adapter_item_img = (ImageButton)convertView.findViewById(R.id.lottery_adapter_item_img);
			TextView lottery_adapter_item_name = (TextView)convertView.findViewById(R.id.lottery_adapter_item_name);
			TextView lottery_adapter_item_monery = (TextView)convertView.findViewById(R.id.lottery_adapter_item_monery);
			TextView lottery_adapter_item_number = (TextView)convertView.findViewById(R.id.lottery_adapter_item_number);
			lottery_adapter_item_name.setText(lotteryInfoBuys.get(position).getTitle());
			 // 将奖池以最大控制到万元显示
			if((int)(lotteryInfoBuys.get(position).getPond()/10000.0F) > 0){
				lottery_adapter_item_monery.setText("奖池：" + (int)(lotteryInfoBuys.get(position).getPond()/10000.0F)+"万");
			}else{
				lottery_adapter_item_monery.setText("奖池：计算中");
			}
			// An isEnd of 0 shows the issue number and end time; any other value shows the item's
			// message.
			if(lotteryInfoBuys.get(position).getIsEnd() == 0){
				lottery_adapter_item_number.setText("第" + lotteryInfoBuys.get(position).getNumber() + "期   "+lotteryInfoBuys.get(position).getEndTime());
			}else{
				lottery_adapter_item_number.setText(lotteryInfoBuys.get(position).getMessage());
			}
			// Rows from firstItem-2, floored at 0, up to firstItem+6 load images: with firstItem 5
			// that is 3 to 11, and with firstItem 1 it is 0 to 7.
			final int mlastItem = firstItem + 6;  //最后可见选项
			final int mzfilstItem = ((firstItem-2) >= 0) ? (firstItem-2):0; //第一可见的item，
			if(!isScrolling){
				if(position <= mlastItem && position >= mzfilstItem ){	
					String imageurl = lotteryInfoBuys.get(position).getTopPic();
					final String fileName = Utils.getFileName(imageurl);
					if(imageurl != null && !imageurl.trim().equals("")){
						// The button is tagged with its url so the async callback can find it
						// through findViewWithTag. If the row has since been rebound to another
						// url, the lookup does not return it and the late bitmap is not set on it.
						convertView.setTag(fileName);
						lottery_adapter_item_img.setTag(imageurl);
						Bitmap cachedImage =AsyncImageLoader.getInstance().loadBitmap(LotteryCenter.this,imageurl, fileName,true,new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
								ImageButton tempBtn = (ImageButton) mListView.findViewWithTag(imageUrl);
						if (tempBtn != null&&imageDrawable!=null) {
							tempBtn.setImageBitmap(imageDrawable);
							if(mListView != null){
								mListView.addCache(fileName, imageDrawable, tempBtn);
							}
						 }
					  }
				     }); 
						// A non-null return is used at once, and otherwise the bitmap is applied
						// only through the callback above.
						if (cachedImage != null) {
							lottery_adapter_item_img.setImageBitmap(cachedImage);
							if (mListView != null) {
							    mListView.addCache(fileName, cachedImage, lottery_adapter_item_img);
						     }
					      } 
					}
				}
		 }else{
	    	// While the list is scrolling, images are cleared rather than loaded.
	    	lottery_adapter_item_img.setImageBitmap(null);
		 }
		 // A fresh listener is set on every bind so that it captures this row's final position.
		 linearLayout_lottery_centerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(lotteryInfoBuys.get(position).getIsEnd() == 1){
					Utils.showToast(LotteryCenter.this, "本期已结束", "请等待下一期开始", "", 0);
				}else{
					lottert_center_top_select_layout.setVisibility(View.GONE);
					Intent intent = new Intent(LotteryCenter.this,LotterySelectionNumber.class);
					Bundle bundle = new Bundle();
					// The whole LotteryInfoBuy goes to LotterySelectionNumber under the key
					// "LotteryInfoBuy".
					bundle.putSerializable("LotteryInfoBuy", lotteryInfoBuys.get(position));
					intent.putExtras(bundle);
					LotteryCenter.this.startActivity(intent);
				}
			}
		 });
		return convertView;
	}
}
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and may touch views.
	 */
	class lotteryHander extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG:
				// Kept in the field dialog so that a later close or error message can dismiss it.
				dialog = new MyProgressDialog(LotteryCenter.this, R.style.CustomProgressDialog, "正在获取...", true);
				dialog.show();
				break;
			case SET_LOTTERY_DATA:
				setAdapter();
				break;
			case SET_DEFEAT_DATA:
				dialog = new MyProgressDialog(LotteryCenter.this,R.style.CustomProgressDialog, "信息获取失败",true);
				dialog.show();
				break;
			case SET_CLOSE_DIALOG:
				dialog.dismiss();
				break;
			case SET_ERROR_DIALOG:
				Utils.showToast(LotteryCenter.this, "", Constant.error_prompt, "", 0);
			   dialog.dismiss();
			}
		}
	}
}
