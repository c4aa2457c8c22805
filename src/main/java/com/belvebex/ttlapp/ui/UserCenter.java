package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.UserOtherInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserCenter extends Activity implements View.OnClickListener {

	private MyProgressDialog dialog;
	private Context context;
	private LinearLayout grid_item_layout;
	private GridView gridView;
	private ImageView top_lift_back_usercenter, user_img, top_right_btn_usercenter, message;
	private TextView user_name, user_golds, numbers;
	private String mFilePath, mFileName = "user_logo.jpg", webview;
	private GridAdapter adapter;
	android.os.Process process = new android.os.Process();
	private myBroadCast broadCast;
	/**
	 * Holds the count text for each of the nine grid cells, in the same order as GridAdapter's
	 * images and name arrays. getView reads info.get(position), so the list must always hold
	 * exactly nine entries.
	 */
	List<String> info = new ArrayList<String>();
	private UserOtherInfo userOtherInfo;
	private static final int SHOW_GOLDS = 1;
	private static final int SET_DATA = 2;
	private static final int NO_DATA = 3;
	private static final int SHOW_DIALOG = 4;
	private static final int CLOSE_DIALOG = 5;
	private static final int SET_DATAS = 6;
	/**
	 * This is the Handler message code that reloads the avatar image. It is not the file name,
	 * which comes from Constant.avatar.
	 */
	private static final int avatar = 7;
	private static final int SET_NAME = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		/** sd卡路径变量 */
		mFilePath = getString(R.string._sdcard_tTLapp_imgs_);
		context = this;
		// Seed placeholders so the grid can draw before getUserOtherInfo returns. The first six
		// cells show counts; the last three cells have no count and stay blank.
		info.add("0");
		info.add("0");
		info.add("0");
		info.add("0");
		info.add("0");
		info.add("0");
		info.add("");
		info.add("");
		info.add("");
		webview = getIntent().getStringExtra("detail");
		initPage();
		getGolds();
		broadCast = new myBroadCast();
		IntentFilter filter = new IntentFilter("EditName");
		context.registerReceiver(broadCast, filter);

		Utils.addActivity(this);
	}

	public void initPage() {
		gridView = (GridView) findViewById(R.id.user_center_grid);
		top_lift_back_usercenter = (ImageView) findViewById(R.id.top_lift_back_usercenter);
		top_right_btn_usercenter = (ImageView) findViewById(R.id.top_right_btn_usercenter);
		user_img = (ImageView) findViewById(R.id.user_img1);
		user_name = (TextView) findViewById(R.id.user_name);
		user_golds = (TextView) findViewById(R.id.user_golds);

		user_golds.setText(Constant.score + "金币");

		// An empty user name falls back to the mobile number. The same rule is repeated in
		// onRestart and in SET_NAME.
		if (!UserService.getUsedUser(context).getUserName().equals("")) {
			user_name.setText(UserService.getUsedUser(this).getUserName());
		} else {
			user_name.setText(UserService.getUsedUser(this).getMobile());
		}
		setImageLogo();
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);

		top_lift_back_usercenter.setOnClickListener(this);
		top_right_btn_usercenter.setOnClickListener(this);

		message = (ImageView) findViewById(R.id.message);
		numbers = (TextView) findViewById(R.id.numbers);
		numbers.setVisibility(View.GONE);

		user_img.setOnClickListener(this);
		message.setOnClickListener(this);
		numbers.setOnClickListener(this);
		user_golds.setText(Constant.score + "金币");
	}

	/**
	 * A missing avatar file is only logged, and the layout's default image stays. An inSampleSize
	 * of 1 decodes the image at full size.
	 */
	public void setImageLogo() {
		try {
			FileInputStream fileInputStream = new FileInputStream(mFilePath
					+ Constant.avatar);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeStream(
					new BufferedInputStream(fileInputStream), null, options);
			user_img.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the name and avatar when returning from another screen, since they may have
	 * changed while this activity was stopped.
	 */
	protected void onRestart() {
		super.onRestart();
		if (!UserService.getUsedUser(context).getUserName().equals("")) {
			user_name.setText(UserService.getUsedUser(this).getUserName());
		} else {
			user_name.setText(UserService.getUsedUser(this).getMobile());
		}
		handler.sendEmptyMessage(avatar);
	}

	class GridAdapter extends BaseAdapter {
		private int[] images = new int[] { R.drawable.shopping_cart,
				R.drawable.all_canceled_order, R.drawable.my_exchange,
				R.drawable.interactive_history, R.drawable.collection,
				R.drawable.my_wallet, R.drawable.baoliao, R.drawable.address_bg, R.drawable.opinion_bg  };
		private String[] name = new String[] { "购物车", "全部订单", "我的礼品",
				"互动历史", "收藏夹", "我的钱包", "我要爆料", "地址管理", "意见反馈" };

		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.usercenter_grid_item, null);
			}
			//定义资源
			RelativeLayout grid_item_layout_usercenter = (RelativeLayout) convertView.findViewById(R.id.grid_item_layout);
			ImageView grid_img_usercenter = (ImageView) convertView
					.findViewById(R.id.grid_img_usercenter);
			TextView grid_name_usercenter = (TextView) convertView
					.findViewById(R.id.grid_name_usercenter);
			TextView grid_number_usercenter = (TextView) convertView
					.findViewById(R.id.grid_number_usercenter);
			
			// Sizes use integer division on Constant.W and Constant.H. For W = 1080, W*28/100
			// gives 302 and W/33 gives 32.
			Utils.initView(grid_item_layout_usercenter, Constant.W*28/100, Constant.H*20/100, Constant.W/33,Constant.H/33, 0,0);
			//适配
			grid_img_usercenter.setBackgroundResource(images[position]);
			grid_name_usercenter.setText(name[position]);
			grid_number_usercenter.setText(info.get(position)+ "");
			grid_item_layout_usercenter.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Cases are matched by grid position, so they must follow the order of the
					// images and name arrays.
					switch (position) {
					case 0:
						Utils.goOtherPage(context, WebShoppingCart.class);//购物车
						break;
					case 1:
						Utils.goOtherPage(context, WebOrderList.class);//全部订单
						break;
					case 2:
						Utils.goOtherPage(context, WebMyPrizeList.class);//我的礼品
						break;
					case 3:
						Utils.goOtherPage(context, InteractiveHistorys.class);//互动历史
						break;
					case 4:
						Utils.goOtherPage(context, WebMyCollect.class);//收藏夹
						break;
					case 6:
						Utils.goOtherPage(context, MyBaoLiao.class);//我要爆料
						break;
					case 7:
						Utils.goOtherPage(context, WebAddressEdit.class);//地址管理
						break;
					case 8:
						Utils.goOtherPage(context, FeedBack.class);//意见反馈
						break;
					default:
						break;
					}
				}
	});
			return convertView;
		}

	}

	/**
	 * Background threads post here, and all view changes happen on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_GOLDS:
				// Offline, the label keeps the Constant.score value that initPage set.
				if (Utils.checkNetwork(context)) {
					user_golds.setText(msg.obj + "金币");
				}
				break;
			case NO_DATA:
				// Only error codes 301 to 309 force a new login. Any other code just redraws the
				// grid with the fallback counts.
				if (Constant.error_code > 300 && Constant.error_code < 310) {
					Utils.goOtherPage(context, UserLogin.class);
					finish();
					Utils.showToast(context, "登录失效", "请重新登录", "", 0);
				}
				adapter.notifyDataSetChanged();
				break;
			case SHOW_DIALOG:
				dialog = new MyProgressDialog(context,
						R.style.CustomProgressDialog, "正在加载...", false);
				dialog.show();
				break;
			case CLOSE_DIALOG:
				dialog.dismiss();
				break;
			case SET_DATAS:

				// Only the exact string "0" hides the unread badge. Any other value is shown as
				// text.
				if (userOtherInfo.getMsgUnreadNum().equals("0")) {
					numbers.setVisibility(View.GONE);
				} else {
					numbers.setVisibility(View.VISIBLE);
					numbers.setText(userOtherInfo.getMsgUnreadNum());
				}
				adapter.notifyDataSetChanged();
				break;
			case avatar:
				FileInputStream fileInputStream;
				try {
					fileInputStream = new FileInputStream(mFilePath
							+ Constant.avatar);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bitmap = BitmapFactory.decodeStream(
							new BufferedInputStream(fileInputStream), null,
							options);
					user_img.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case SET_NAME:
				if (!UserService.getUsedUser(context).getUserName().equals("")) {
					user_name.setText(UserService.getUsedUser(context)
							.getUserName());
				} else {
					user_name.setText(UserService.getUsedUser(context)
							.getMobile());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_btn_usercenter:
			Intent intent1 = new Intent(UserCenter.this, UserSettings.class);
			startActivity(intent1);
			break;
		case R.id.top_lift_back_usercenter:
			// When opened with a "detail" extra, back goes to TableActivity instead of finishing.
			// onKeyDown repeats this logic, so keep the two in step.
			if (webview != null) {
				Utils.goOtherPage(context, TableActivity.class);
			} else {
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				finish();
			}
			break;
		case R.id.user_img1:
			Intent intent = new Intent(this, EditProfile.class);
			Bundle bundle = new Bundle();
			// userOtherInfo stays null until getUserOtherInfo succeeds, so EditProfile may receive
			// null here.
			bundle.putSerializable("goPageInfo", userOtherInfo);
			intent.putExtras(bundle);
			startActivity(intent); // 点击了头像进入信息编辑并带着所需数据（userOtherInfo）
			break;
		// The badge and the message icon open the same page.
		case R.id.numbers:
		case R.id.message:
			Utils.goOtherPage(context, WebMessage.class);
			break;
		default:
			break;
		}
	}

	public void getGolds() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int golds = DataService.refreshUserScore(UserCenter.this);
					Message msg = new Message();
					msg.obj = golds;
					msg.what = SHOW_GOLDS;
					handler.sendMessage(msg);
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Deletes the account keyed by its mobile number, then returns to TableActivity. If there is
	 * no current user, nothing happens.
	 */
	private void removeAccount() {
		UserInfo user = UserService.getUsedUser(this);
		if (user != null) {
			UserService.deleteUser(this, user.getMobile());
			Utils.goOtherPage(this, TableActivity.class);
			finish();
		}
	}

	/*
	 * 获取UserOtherInfo信息
	 */
	public void getUserOtherInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Messages to one Handler are handled in the order they are sent. So
					// SHOW_DIALOG creates the dialog before the CLOSE_DIALOG from the finally
					// block dismisses it.
					handler.sendEmptyMessage(SHOW_DIALOG);
					userOtherInfo = DataService.getUserOtherInfo(context);
					// When the fetch returns nothing, fall back to the counts last cached in
					// Constant. Otherwise cache the fresh counts in Constant and SharedPreferences
					// for next time.
					if (userOtherInfo == null) {
						info.clear();
						info.add(Constant.CartGoodsNum);
						info.add(Constant.OrderNum);
						info.add(Constant.PrizeNum);
						info.add(Constant.ActivityNum);
						info.add(Constant.Collection);
						info.add(Constant.wallet);
						info.add("");
						info.add("");
						info.add("");

						handler.sendEmptyMessage(NO_DATA);
					} else {
						info.clear();
						info.add(userOtherInfo.getCartGoodsNum());
						info.add(userOtherInfo.getOrderNum());
						info.add(userOtherInfo.getPrizeNum());
						info.add(userOtherInfo.getActivityNum());
						info.add(userOtherInfo.getCollection());
						info.add(userOtherInfo.getWallet());
						info.add("");
						info.add("");
						info.add("");
						Constant.CartGoodsNum = userOtherInfo.getCartGoodsNum();
						Constant.OrderNum = userOtherInfo.getOrderNum();
						Constant.PrizeNum = userOtherInfo.getPrizeNum();
						Constant.ActivityNum = userOtherInfo.getActivityNum();
						Constant.Collection = userOtherInfo.getCollection();
						Constant.wallet = userOtherInfo.getWallet();
						SharedPreferencesUtil.setParameter(context,"CartGoodsNum",Constant.CartGoodsNum);
						SharedPreferencesUtil.setParameter(context,"OrderNum",Constant.OrderNum);
						SharedPreferencesUtil.setParameter(context,"PrizeNum",Constant.PrizeNum);
						SharedPreferencesUtil.setParameter(context,"ActivityNum",Constant.ActivityNum);
						SharedPreferencesUtil.setParameter(context,"Collection",Constant.Collection);
						SharedPreferencesUtil.setParameter(context,"wallet",Constant.wallet);
						handler.sendEmptyMessage(SET_DATAS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs in finally, so the dialog is closed even when parsing throws a
					// JSONException.
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}).start();
	}

	/* 手机返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview != null) {
				Utils.goOtherPage(context, TableActivity.class);
			} else {
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * Counts and score are fetched again every time the screen becomes visible.
	 */
	protected void onResume() {
		super.onResume();
		getUserOtherInfo();
		getGolds();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate. Both must stay in the same
		// lifecycle pair.
		unregisterReceiver(broadCast);
	}
	/**
	 * An "EditName" broadcast only triggers a name refresh on the UI thread. The intent contents
	 * are ignored.
	 */
	public class myBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(SET_NAME);
		}
		
	}
}
