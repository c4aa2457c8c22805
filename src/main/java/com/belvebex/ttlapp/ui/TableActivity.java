/*
 * Hosts the app's four-tab main screen: a RadioGroup picks which embedded activity the TabHost
 * shows and rearranges the shared top bar (gold count, search, surprise button and a number badge)
 * to match. Worker threads fetch version info, cart count, user score, an upload URL and the
 * avatar image. They hand results back to the UI thread as Message codes on two Handlers, which
 * update views and fields in Constant. The activity also starts the listening and XMPP services
 * and registers a network-change receiver in onCreate, then stops the XMPP service and unregisters
 * the receiver in onDestroy.
 */
package com.belvebex.ttlapp.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.NetReceiver;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.service.XMPPService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.NetWorkUtil;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.belvebex.ttlapp.util.TipsToast;
import com.belvebex.ttlapp.util.UpdateVersionService;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyDailog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Date;

import org.json.JSONException;

/**
 * tab选项卡
 */
@SuppressWarnings("deprecation")
public class TableActivity extends TabActivity implements View.OnClickListener {
	public TabHost mTabHost;

	private ImageView home_personal_center, // 个人中央按钮
			home_surprise, // 惊喜按钮
			home_search,// 搜索按钮
			home_personal_center_logo,
			shake_1, shake_2, listen_1, listen_2, home_1, home_2, home_3;

	TextView tv_choujiang;

	private RelativeLayout tab_top, shake_lucency_layout, listen_lucency_layout,
			home_lucency_layout;

	private RadioButton tab_btn_shake, tab_btn_home, tab_btn_listen,
			tab_btn_ecshop;

	/**
	 * Static so that the static getScore() can reach the activity context; it is reassigned on
	 * every onCreate.
	 */
	private static Context context; // 上下文
	/**
	 * Receives SET_SCORE, SET_USER_AVATAR and SET_SHOPPING_NUM from worker threads so view updates
	 * run on the main thread.
	 */
	private static TabHomeHandler handler;
	/**
	 * listen_num is used only as the cart-count badge on the shop tab; every other tab hides it.
	 */
	public static TextView home_top_gold, // 金币显示
			listen_num;
	private Intent intentService;
	/**
	 * The three what-codes 10, 11 and 12 are distinct because they share one handler;
	 * UPDATE_VERSION goes to handler1 instead.
	 */
	public final int SET_SHOPPING_NUM = 12;

	/**
	 * These strings are both the tab tags passed to setCurrentTabByTag and the indicator labels,
	 * so renaming one changes both.
	 */
	public static final String TAB_HOME = "活动", // 主页tab
			TAB_SHAKE = "摇摇抢购",
			TAB_LISTEN = "听听有礼",
			TAB_ECSHOP = "电视商城";
	/**
	 * Set by the radio listener and read in onClick to decide what home_surprise opens.
	 */
	boolean isHome;

	/**
	 * Written on a worker thread in getScore and read by the SET_SCORE handler case.
	 */
	private static int score = 0; // 用户金币

	private static final int SET_SCORE = 10, // 更新积分
			SET_USER_AVATAR = 11;// 更新用户头像

	private final int UPDATE_VERSION = 1;// 更新版本

	private VersionInfo versionInfo;// 版本信息类
	/**
	 * Directory for the cached avatar; deleteFolderFile also prunes old files from it.
	 */
	private String mFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/JMAPP/imgs/";// 用户头像缓存地址
	private String mFileName = Constant.avatar; // 用户头像名称

	private String name = "";// 界面name
	/**
	 * Shared between the avatar worker threads, which fill it, and the SET_USER_AVATAR handler
	 * case, which displays it.
	 */
	private Bitmap bitmap = null;

	/**
	 * Static, so one toast is created and then reused across later calls and instances.
	 */
	private static TipsToast tipsToast;
	private UserInfo userInfo;
	Intent xmppIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_activity);
		intentService = new Intent(this, ListenInfoService.class);
		TableActivity.context = this;
		// Starts a background version fetch whose result comes back through handler1 and may show
		// the update dialog.
		getVersionInfo();
		// Removes cached files older than 30 days before the avatar is looked up again below.
		deleteFolderFile(mFilePath);
		getCartNum();
		// Optional "name" extra: "home" keeps the home tab, any other non-null value switches to
		// the shake tab, and null stays on home.
		name = getIntent().getStringExtra("name");
		handler = new TabHomeHandler();
		mTabHost = this.getTabHost();
		home_personal_center = (ImageView) findViewById(R.id.home_personal_center);
		home_surprise = (ImageView) findViewById(R.id.home_surprise);
		tv_choujiang = (TextView) findViewById(R.id.home_choujiang);
		tab_top = (RelativeLayout) findViewById(R.id.tab_top);
		listen_num = (TextView) findViewById(R.id.listen_num);
		listen_num.setVisibility(View.GONE);
		if (Constant.versionInfo != null) {
			versionInfo = Constant.versionInfo;
		}
		shake_lucency_layout = (RelativeLayout) findViewById(R.id.shake_lucency_layout);
		shake_1 = (ImageView) findViewById(R.id.shake_1);
		shake_2 = (ImageView) findViewById(R.id.shake_2);
		listen_lucency_layout = (RelativeLayout) findViewById(R.id.listen_lucency_layout);
		listen_1 = (ImageView) findViewById(R.id.listen_1);
		listen_2 = (ImageView) findViewById(R.id.listen_2);
		home_lucency_layout = (RelativeLayout) findViewById(R.id.home_lucency_layout);
		home_1 = (ImageView) findViewById(R.id.home_1);
		home_2 = (ImageView) findViewById(R.id.home_2);
		home_3 = (ImageView) findViewById(R.id.home_3);
		home_personal_center = (ImageView) findViewById(R.id.home_personal_center);
		home_personal_center_logo = (ImageView) findViewById(R.id.home_personal_center_logo);
		home_top_gold = (TextView) findViewById(R.id.home_top_gold);
		home_search = (ImageView) findViewById(R.id.home_search);
		home_search.setOnClickListener(this);
		home_personal_center.setOnClickListener(this);
		home_surprise.setOnClickListener(this);
		tab_btn_shake = (RadioButton) findViewById(R.id.tab_btn_shake);
		tab_btn_home = (RadioButton) findViewById(R.id.tab_btn_home);
		tab_btn_listen = (RadioButton) findViewById(R.id.tab_btn_listen);
		tab_btn_ecshop = (RadioButton) findViewById(R.id.tab_btn_ecshop);
		// 为每一个Tab设置文字和内容
		TabHost.TabSpec ts1 = mTabHost.newTabSpec(TAB_HOME).setIndicator(
				TAB_HOME);
		ts1.setContent(new Intent(this, HomeActivity.class));
		mTabHost.addTab(ts1);
		TabHost.TabSpec ts2 = mTabHost.newTabSpec(TAB_SHAKE).setIndicator(
				TAB_SHAKE);
		ts2.setContent(new Intent(this, ShakeActivity.class));
		mTabHost.addTab(ts2);
		TabHost.TabSpec ts3 = mTabHost.newTabSpec(TAB_LISTEN).setIndicator(
				TAB_LISTEN);
		ts3.setContent(new Intent(this, ListenHistory.class));
		mTabHost.addTab(ts3);
		TabHost.TabSpec ts4 = mTabHost.newTabSpec(TAB_ECSHOP).setIndicator(
				TAB_ECSHOP);
		ts4.setContent(new Intent(this, WebShoppingList.class));
		mTabHost.addTab(ts4);
		// Each radio button id maps to one tab tag, and each case sets every top-bar view it needs
		// so that switching tabs in any order leaves a consistent bar.
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 选中第1个按钮，则将第1个Tab显示出来，下面同理
				case R.id.tab_btn_home:
					isHome = true;
					tab_top.setVisibility(View.VISIBLE);
					home_search.setVisibility(View.GONE);
					home_top_gold.setVisibility(View.VISIBLE);
					mTabHost.setCurrentTabByTag(TAB_HOME);
					home_surprise.setVisibility(View.VISIBLE);
					tv_choujiang.setVisibility(View.VISIBLE);
					home_surprise.setImageResource(R.drawable.ic_cdj);
					home_surprise.setEnabled(true);
					listen_num.setVisibility(View.GONE);
					TableActivity.this.stopService(intentService);
					Utils.getPageName(context, "home");
					tv_choujiang.setOnClickListener(TableActivity.this);
					break;
				case R.id.tab_btn_shake:
					isHome = false;
					tab_top.setVisibility(View.VISIBLE);
					home_search.setVisibility(View.GONE);
					home_top_gold.setVisibility(View.VISIBLE);
					mTabHost.setCurrentTabByTag(TAB_SHAKE);
					Utils.getPageName(context, "yyl");
					home_surprise.setVisibility(View.GONE);
					tv_choujiang.setVisibility(View.GONE);
					listen_num.setVisibility(View.GONE);
					TableActivity.this.stopService(intentService);
					break;
				case R.id.tab_btn_listen:
					// Only the listen tab runs ListenInfoService; every other case stops it, so
					// leaving this tab ends the service.
					Constant.listenServiceType = true;
					isHome = false;
					tab_top.setVisibility(View.GONE);
					tv_choujiang.setVisibility(View.GONE);
					home_search.setVisibility(View.GONE);
					home_top_gold.setVisibility(View.VISIBLE);
					mTabHost.setCurrentTabByTag(TAB_LISTEN);
					home_surprise.setVisibility(View.GONE);
					listen_num.setVisibility(View.GONE);
					TableActivity.this.startService(intentService);
					Utils.getPageName(context, "ttl");
					break;
				case R.id.tab_btn_ecshop:
					isHome = false;
					tv_choujiang.setVisibility(View.GONE);
					home_search.setVisibility(View.VISIBLE);
					home_top_gold.setVisibility(View.GONE);
					tab_top.setVisibility(View.VISIBLE);
					mTabHost.setCurrentTabByTag(TAB_ECSHOP);
					home_surprise.setVisibility(View.VISIBLE);
					home_surprise.setImageResource(R.drawable.shopping_bg);
					home_surprise.setEnabled(true);
					// Shows the last fetched cart count; at zero the badge stays hidden, as the
					// previous tab left it.
					if (carNumber > 0) {
						listen_num.setVisibility(View.VISIBLE);
						listen_num.setText(carNumber + "");
					}
					TableActivity.this.stopService(intentService);
					break;
				}
			}
		});
		// Checking the home button fires the listener above, so the initial top-bar layout comes
		// from the same code as a user tap.
		radioGroup.check(R.id.tab_btn_home);
		if (name != null) {
			if (name.equals("home")) {
				mTabHost.setCurrentTabByTag(TAB_HOME);
				home_surprise.setBackgroundResource(R.drawable.home_listen_sel);
			} else {
				mTabHost.setCurrentTabByTag(TAB_SHAKE);
			}
		} else {
			mTabHost.setCurrentTabByTag(TAB_HOME);
		}
		getUploadUrl();
		// The avatar is loaded only when a user is logged in and the file named by Constant.avatar
		// is not yet on disk; with no user the default icon is shown.
		File file = new File(mFilePath + mFileName);
		if (UserService.getUsedUser(context) != null) {
			if (!file.exists()) {
				setImageLogo();
				home_personal_center_logo.setVisibility(View.VISIBLE);
			}
		} else {
			home_personal_center.setVisibility(View.VISIBLE);
			home_personal_center_logo.setVisibility(View.GONE);
		}
		home_top_gold.setOnClickListener(this);
		shake_lucency_layout.setOnClickListener(this);
		home_lucency_layout.setOnClickListener(this);
		listen_lucency_layout.setOnClickListener(this);
		home_top_gold.setText(Constant.score + "");
		// Each call passes a size in which the second value is the first scaled by a fixed
		// fraction with integer division, e.g. W=720 gives 720*7/12=420 and 420*225/385=245; the
		// fourth value is Constant.H minus that same 245.
		Utils.initView4Relative(shake_1, Constant.W * 7 / 12, Constant.W * 7
				/ 12 * 225 / 385, Constant.W / 50, Constant.H - Constant.W * 7
				/ 12 * 225 / 385, 0, 0);
		Utils.initView4Relative(shake_2, Constant.W * 3 / 4, Constant.W * 3 / 4
				* 182 / 524, Constant.W / 4, Constant.W / 50, 0, 0);
		Utils.initView4Relative(listen_1, Constant.W * 6 / 7, Constant.W * 6
				/ 7 * 228 / 563, Constant.W / 7 - Constant.W / 50, Constant.H
				- Constant.W * 6 / 7 * 228 / 563, 0, 0);
		Utils.initView4Relative(listen_2, Constant.W * 3 / 4, Constant.W * 3 / 4
				* 191 / 473, Constant.W / 4, Constant.W / 50, 0, 0);
		Utils.initView4Relative(home_1, Constant.W * 7 / 8, Constant.W * 7 / 8
				* 280 / 550, Constant.W / 16, Constant.H - Constant.W * 7 / 8
				* 280 / 550, 0, 0);
		Utils.initView4Relative(home_2, Constant.W, Constant.W * 327 / 640, 0, 0,
				0, 0);
		Utils.initView4Relative(home_3, Constant.W / 2, Constant.W / 2 * 547
				/ 500, Constant.W / 4, (Constant.H - (Constant.W / 2 * 547 / 500))
				/ 2, 0, 0);
		Utils.getPageName(context, "home");

		// Started here and stopped in onDestroy, so the XMPP service lives as long as this
		// activity.
		xmppIntent = new Intent(this,XMPPService.class);
		startService(xmppIntent);
		// With no connection the user is told and sent to NetWorkActivity with request code 1.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			showTips(R.drawable.tips_error, "网络未连接，请先连接网络...");
			Intent intent = new Intent().setClass(this, NetWorkActivity.class);
			startActivityForResult(intent, 1);
		}
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		// A pending push page is opened once and then cleared, so a later onCreate does not reopen
		// it.
		if (Constant.push_goPageInfo != null) {
			WebGoPageInfo goPageInfo = Constant.push_goPageInfo;
			Utils.IsPush(context, goPageInfo);
			Constant.push_goPageInfo = null;
		}

	}

	/**
	 * Chooses one of three paths from Constant.avatar: empty means download and save under a new
	 * timestamp name; set but with the file missing means re-download under the existing name;
	 * present means decode the file on the calling thread and show it at once.
	 */
	public void setImageLogo() {
		userInfo = UserService.getUsedUser(context);
		if (Constant.avatar.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					bitmap = AsyncImageLoader.getInstance().loadBitmapFromUrl(
							userInfo.getAvatar());
					if (bitmap != null) { // 存在头像
						// The timestamp gives each saved avatar a new file name; Constant.avatar
						// then records it with a ".jpg" suffix, which later calls use to build the
						// path.
						String name = System.currentTimeMillis() + "";
						AsyncImageLoader.getInstance().BitmapToFile(mFilePath,
								name, bitmap);
						handler.sendEmptyMessage(SET_USER_AVATAR);
						Constant.avatar = name + ".jpg";
					}
				}
			}).start();
		} else {
			// Constant.avatar already holds a name from an earlier download, so only the file
			// needs restoring.
			File file = new File(mFilePath + Constant.avatar);
			if (!file.exists()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						UserInfo userInfo = UserService.getUsedUser(context);
						bitmap = AsyncImageLoader.getInstance()
								.loadBitmapFromUrl(userInfo.getAvatar());
						// Keeps the part before the first dot, e.g. "12345.jpg" gives "12345", so
						// the file is saved under the name Constant.avatar already points to.
						String[] names = Constant.avatar.split("\\.");
						AsyncImageLoader.getInstance().BitmapToFile(mFilePath,
								names[0], bitmap);
						handler.sendEmptyMessage(SET_USER_AVATAR);
					}
				}).start();
			} else {
				// This path runs on the caller's thread, so the bitmap is set directly without the
				// handler.
				FileInputStream f;
				try {
					bitmap = null;
					f = new FileInputStream(mFilePath + Constant.avatar);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					bitmap = BitmapFactory.decodeStream(
							new BufferedInputStream(f), null, options);
					home_personal_center.setImageBitmap(bitmap);
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dispatches clicks for the top-bar views and the three overlay layouts; each overlay click
	 * only hides that overlay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_personal_center:
			Utils.stopView(home_personal_center);
			if (UserService.getUsedUser(this) != null) {
				Utils.goOtherPage(this, UserCenter.class);
			} else {
				Utils.goOtherPage(this, UserLogin.class);
			}
			TableActivity.this.stopService(intentService);
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.home_top_gold:
			Utils.stopView(home_top_gold);
			Utils.goOtherPage(context, WebGoldTop.class);
			break;
		case R.id.home_search:
			Utils.stopView(home_search);
			Utils.goOtherPage(context, WebSearchActivity.class);
			break;
		case R.id.home_surprise:
			Utils.stopView(home_surprise);
			// The same button opens a web page on the home tab and the shopping cart on the shop
			// tab, following isHome as set by the radio listener.
			if (isHome) {
				Intent intent = new Intent();
				intent.setClass(context, WebCommon.class);
				WebGoPageInfo goPageInfo = new WebGoPageInfo();
				goPageInfo
						.setDetailUrl("https://www.host.example/html/wap/news.html?parentCode=CDJ");
				goPageInfo.setTitle("摇大奖");
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Utils.goOtherPage(this, WebShoppingCart.class);
			}
			break;
		// Listener is attached only when the home tab is selected; it opens the same page as
		// home_surprise and also sets a page name.
		case R.id.home_choujiang:
			Intent intent = new Intent();
			intent.setClass(context, WebCommon.class);
			WebGoPageInfo goPageInfo = new WebGoPageInfo();
			goPageInfo.setDetailUrl("https://www.host.example/html/wap/news.html?parentCode=CDJ");
			goPageInfo.setTitle("摇大奖");
			goPageInfo.setPagename("orderDetail");
			Bundle bundle = new Bundle();
			bundle.putSerializable("goPageInfo", goPageInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.shake_lucency_layout:
			shake_lucency_layout.setVisibility(View.GONE);
			break;
		case R.id.listen_lucency_layout:
			listen_lucency_layout.setVisibility(View.GONE);
			break;
		case R.id.home_lucency_layout:
			home_lucency_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 获取用户金币数
	public static void getScore() {
		// Refreshes the user's gold on a worker thread; the SET_SCORE handler case shows it,
		// copies it into Constant.score and saves it under the "score" preference key.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					score = DataService.refreshUserScore(context);
					handler.sendEmptyMessage(SET_SCORE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取上传文件url
	private void getUploadUrl() {
		// The result is not used here; DataService is called only for its effect.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataService.getUploadUrl(context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on every return to this screen, so the cart count, score and avatar are re-fetched each
	 * time, and a logged-out user sees the default icon and a gold count of 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCartNum();
		if (UserService.getUsedUser(context) != null) {
			getScore();
		}
		File file = new File(mFilePath + mFileName);
		if (UserService.getUsedUser(context) != null) {
			home_personal_center_logo.setVisibility(View.VISIBLE);
			home_personal_center.setVisibility(View.VISIBLE);
			setImageLogo();
		} else {
			home_personal_center_logo.setVisibility(View.GONE);
			home_personal_center.setVisibility(View.VISIBLE);
			home_personal_center.setImageResource(R.drawable.home_personal_center_sel);
			home_top_gold.setText("0");
		}
		if (Constant.isHistory) {
			Constant.isHistory = false;
		}
		// Screen size is recomputed if Constant.W or H is still 0, since the layout math in
		// onCreate divides and scales by them.
		if (Constant.W == 0 || Constant.H == 0) {
			Utils.getPhoneResolution(this);
		}
		// Any activities recorded in Utils.activityList are closed whenever this screen resumes.
		if (Utils.activityList != null && Utils.activityList.size() > 0) {
			Utils.killall(context);
		}
		String name = this.mTabHost.getCurrentTabTag();
		// A non-empty prize string shows the registration dialog on each resume until goMessage
		// clears it.
		if (Constant.prizeStr != null && Constant.prizeStr.length() > 0) {
			myDailog = new MyDailog(context, "恭喜你，注册成功！", Constant.prizeStr,
					goMessage, "稍后领取", "立即领取");
			myDailog.show();
		}
	}

	private MyDailog myDailog;
	private View.OnClickListener goMessage = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			myDailog.dismiss();
			// Clearing prizeStr stops onResume from showing the dialog again.
			Constant.prizeStr = "";
			Utils.goOtherPage(context, WebMessage.class);
		}
	};

	/**
	 * Runs checkVersion on the main thread after getVersionInfo posts UPDATE_VERSION, because
	 * checkVersion may show a dialog.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_VERSION:
				checkVersion();
				break;
			}
		};
	};

	/**
	 * Compares the installed and server versions as integers made by deleting dots, e.g. "1.2.3"
	 * becomes 123 and "1.3.0" becomes 130, and shows the update dialog only when the server number
	 * is larger.
	 */
	public void checkVersion() {
		if (Utils.checkNetwork(this)) {
			VersionInfo vi = Constant.versionInfo;
			if (vi != null) {
				// An empty server code skips the comparison, since parsing "" as a Long would
				// throw.
				Long code = Long.valueOf(Constant.VERSION_CODE.replace(".", ""));
				if(vi.getCode().length()>0){
					Long newCode = Long.valueOf(vi.getCode().replace(".", ""));
					if (vi != null && (newCode > code)) {
						UpdateVersionService update = new UpdateVersionService(this, vi);
						update.showUpdateVersionDialog();
					}
				}
			}
		} else {
			// 当前无网络
			Utils.showToast(this, "", "当前没有网络", "", 0);
		}
	}

	// 获取版本信息
	private void getVersionInfo() {
		// Stores a non-null result in Constant.versionInfo before posting, so checkVersion reads
		// the new value; a failed fetch only prints the stack trace.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					VersionInfo vi = DataService.getVersion(TableActivity.this);
					if (vi != null) {
						Constant.versionInfo = vi;
						handler1.sendEmptyMessage(UPDATE_VERSION);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Deletes each entry directly in the folder whose last-modified time is more than 30 whole
	 * days old; an empty path or a non-directory does nothing, and any exception is caught and
	 * printed.
	 */
	public void deleteFolderFile(String filePath) {
		boolean empty = TextUtils.isEmpty(filePath);
		try {
			if (!empty) {
				File file = new File(filePath);
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						File f = files[i];
						Date date_now = new Date(System.currentTimeMillis());
						// Because getIntervalDays truncates, a file 30.9 days old gives 30 and is
						// kept, while one 31.2 days old gives 31 and is deleted.
						if (getIntervalDays(new Date(f.lastModified()),
								date_now) > 30) {
							f.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whole days from fDate to oDate, truncated toward zero, using 86,400,000 ms per day;
	 * it returns -1 if either date is null and a negative value if fDate is later.
	 */
	public int getIntervalDays(Date fDate, Date oDate) {
		if (null == fDate || null == oDate) {
			return -1;
		}
		long intervalMilli = oDate.getTime() - fDate.getTime();
		return (int) (intervalMilli / (24 * 60 * 60 * 1000));

	}

	private void getCartNum() {
		// Stores the count in carNumber, which both the radio listener and the SET_SHOPPING_NUM
		// case read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					carNumber = DataService.getCartNum(context);
					handler.sendEmptyMessage(SET_SHOPPING_NUM);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private int carNumber;
	private RadioGroup radioGroup;

	/**
	 * Applies worker-thread results to the views; as an inner class it reads this activity's
	 * fields such as bitmap, carNumber and mTabHost.
	 */
	class TabHomeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_SCORE:
				home_top_gold.setText(score + "");
				Constant.score = score;
				// Persisting the score lets it survive a restart in the "score" preference.
				SharedPreferencesUtil.setParameter(context, "score",Constant.score);
				break;
			case SET_SHOPPING_NUM:
				// The badge is shown only while the shop tab is current; on other tabs the count
				// waits until the user switches to the shop tab.
				if (mTabHost.getCurrentTabTag().equals(TAB_ECSHOP)) {
					if (carNumber > 0) {
						listen_num.setVisibility(View.VISIBLE);
						listen_num.setText(carNumber + "");
					}
				}
				break;
			// Shows the bitmap saved by the most recent avatar worker thread.
			case SET_USER_AVATAR:
				Log.e("qqqqq", "ssss");
				home_personal_center_logo.setVisibility(View.VISIBLE);
				home_personal_center.setImageBitmap(bitmap);
				break;
			}
			super.handleMessage(msg);
		}
	}

	private Boolean linstenHistoryType = false;

	// 网络状态广播
	NetReceiver mReceiver = new NetReceiver();
	/**
	 * Receives only the CONNECTIVITY_CHANGE action, added in onCreate before registration.
	 */
	IntentFilter mFilter = new IntentFilter();

	/**
	 * Reuses the single static toast: on API levels below 14 it is cancelled before being shown
	 * again, and on newer levels it is reshown as is; the icon and text are set after show().
	 */
	private void showTips(int iconResId, String tips) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT >= 14) {
			} else {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText_2(getApplication().getBaseContext(),
					tips, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(tips);

	}
	/**
	 * Undoes onCreate's receiver registration and XMPP service start.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		stopService(xmppIntent);
	}
}
