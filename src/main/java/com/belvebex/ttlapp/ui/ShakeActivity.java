/*
 * Runs a shake-to-win screen. A shake plays a sound, spins a hint image and fetches a shake result
 * on a background thread. When both the sound and the fetch have finished, it shows one of five
 * popups chosen from the result: a prize gift, a flash-sale item, a plain discounted item, a plain
 * coin packet or a merchant coin packet. Worker threads report back through two Handlers. The
 * flags isRound and isDate settle which finishes first, the sound or the fetch, and isPob_gold
 * keeps shake detection off while a coin popup is open. onResume builds a fresh ShakeListener,
 * player and animation, and onPause and onStop tear them down.
 */
package com.belvebex.ttlapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.HomeMessages;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.AsyncImageLoader.ImageCallback;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.ShakeListener;
import com.belvebex.ttlapp.util.ShakeListener.OnShakeListener;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.CircleArcView;
import com.belvebex.ttlapp.view.MyConfirmDialog;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;

public class ShakeActivity extends BaseActivity {

	private TextView crazily_channel_text;
	/**
	 * Message codes. myHandler handles 3, 4, 5, 6 and 9 (shake result, loading dialog, no
	 * network), and handler handles 1, 2, 7, 8, 10, 11 and 12 (cart, notice, sign-in, score).
	 */
	private final static int GOODS_SUCCESS = 1;
	private final static int GOODS_DEFAULT = 2;
	private final static int SET_DATA = 3;
	private final static int NO_GOODS_DATA = 4;
	private final static int SHOW_DIALOG = 5;
	private final static int CLOSE_DIALG = 6;
	private final static int MESSAGE_SUCCESS = 7;
	private final static int MESSAGE_DEFAULT = 8;
	private final static int NO_NETWORK = 9;
	private final static int SIGN_DATA = 10;
	private final static int SIGN_NO_DATA = 11;
	private final static int SET_SCORE = 12;
	private static int score = 0;
	private ShakeListener mShakeListener;
	private Animation operatingAnim;
	private PopupWindow popup;
	private PopupWindow popup_gold;
	private PopupWindow popup_price;
	private PopupWindow popup_mer_gold;
	private PopupWindow popup_shake_gift;
	private ImageView rotate;
	private ImageView light_ring_bg;
	private ImageView yyl_bg;
	private ImageView hands_bg;
	private ImageView words_discteption;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private MediaPlayer mediaPlayer = null;
	private Timer mTimer = new Timer();
	private int count = 1;

	/**
	 * True only between onResume and onPause or onStop; myHandler shows result popups and the
	 * no-goods toast only while it is set, so a result that arrives in the background is dropped.
	 */
	private Boolean inShakeType = false;
	/**
	 * True from a shake until its sound completes; while it is set, the fetch thread posts nothing
	 * and leaves delivery to the completion listener.
	 */
	private boolean isRound = false;
	/**
	 * True while a shake result fetch is in flight; the fetch thread clears it before checking
	 * isRound.
	 */
	private boolean isDate = false;
	/**
	 * Set only when the loading dialog is shown, so CLOSE_DIALG, which every fetch posts,
	 * dismisses a dialog only if one was actually opened.
	 */
	private boolean isDailog = false;
	/**
	 * True while a coin popup is up; onResume, the sign-in fetch and the back key all check it
	 * before restarting shake detection or offering exit.
	 */
	private boolean isPob_gold = false;
	/**
	 * Two-step state of the merchant packet button: false means the next tap reveals the coins,
	 * true means it opens the merchant page.
	 */
	private boolean isMerBtnType = false;
	private boolean isShakeType = false;

	TableActivity tab;
	private MyProgressDialog dialog;
	private VersionInfo versionInfo;
	private SignInfo signInfo;
	private HomeMessages message;
	Context context;
	View popupView, popup_gift;
	/**
	 * Holds every bitmap that initImage puts on screen; onResume empties it.
	 */
	List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	private MyConfirmDialog confirmDialog;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initPage, because initPage looks up views by id.
		setContentView(R.layout.surprise_activity);

		initPage();

		signInfo = new SignInfo();
		context = this;

		Intent intent = getIntent();
		String str = intent.getStringExtra("detail");
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright and turns it on; the lock is acquired in onResume and released
		// in onPause, so each call pairs with the other.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

		// onResume releases this player and creates a new one, so this instance lives only until
		// the first resume.
		mediaPlayer = MediaPlayer.create(this, R.raw.shakes);
	}

	/**
	 * 初始化页面及其控件
	 */

	public void initPage() {

		// Caches the view references that initView and the popup builders use;
		// crazily_channel_text also serves as the anchor for every popup.
		crazily_channel_text = (TextView) findViewById(R.id.crazily_channel_text);
		light_ring_bg = (ImageView) findViewById(R.id.light_ring_bg);
		hands_bg = (ImageView) findViewById(R.id.hands_bg);
		rotate = (ImageView) findViewById(R.id.rotate);
		words_discteption = (ImageView) findViewById(R.id.words_discteption);

		initView();

		// Copies the shared version info only if it has been loaded; otherwise the field stays
		// null.
		if (Constant.versionInfo != null) {
			versionInfo = Constant.versionInfo;
		}
	}

	public void initView() {

		// All sizes come from the screen size cached in Constant.W and Constant.H. At W=720 the
		// first two values are 216 and 360 and the third is 252.
		Utils.initView4Relative(rotate, Constant.W * 3 / 10,
				Constant.W * 100 / 200, Constant.W * 7 / 20, Constant.H * 25
						/ 100 - 20, 0, 0);

		Utils.initView4Relative(light_ring_bg, Constant.W * 4 / 5,
				Constant.W * 4 / 5, Constant.W / 10, Constant.H / 10 - 20, 0, 0);

		Utils.initView4Relative(hands_bg, Constant.W * 3 / 4,
				Constant.W * 3 / 4, Constant.W / 8, Constant.H / 8 - 20, 0, 0);

		// The second value is W*95/100*118/639, which keeps a 639:118 ratio to the first: at
		// W=720, 684 gives 684*118/639 = 126 after integer division. onResume repeats this layout
		// with a different last offset.
		Utils.initView4Relative(words_discteption, Constant.W * 95 / 100,
				Constant.W * 95 / 100 * 118 / 639, Constant.W * 1 / 40,
				Constant.H - Constant.W * 95 / 100 * 118 / 639 - 80, 0, 0);

	}

	public void getMessageWin() {

		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs on a worker thread. A successful fetch is stored in Constant.messages,
					// where MESSAGE_SUCCESS reads it back.
					message = DataService.getMessages(ShakeActivity.this);
				
					if (message != null) {
						Constant.messages = message;
						handler.sendEmptyMessage(MESSAGE_SUCCESS);
					} else {
						handler.sendEmptyMessage(MESSAGE_DEFAULT);
					}
				} catch (JSONException e) {
					// A JSON error is only logged and no message is posted, so the notice text
					// stays unchanged.
					e.printStackTrace();
				}

			}

		}).start();

	}

	/**
	 * 横竖屏切换时
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Restarts the hint animation only if it had already started, so a rotation during a shake
		// keeps the image moving without starting it when idle.
		if (operatingAnim != null && rotate != null
				&& operatingAnim.hasStarted()) {

			rotate.clearAnimation();
			rotate.startAnimation(operatingAnim);
		}
	}

	/**
	 * 动画提示开始
	 */
	public void startRoate() {

		// operatingAnim stays null until the first onResume loads it.
		if (operatingAnim != null) {
			rotate.startAnimation(operatingAnim);
		}
	}

	/**
	 * 初始化非秒杀状态下PopioWindow
	 */
	public void InitPop() {

		// Builds the popup for an ordinary, non-flash-sale item. It reads shakeResult directly, so
		// it must run only after SET_DATA has confirmed a non-null result.
		popupView = LayoutInflater.from(this).inflate(
				R.layout.shake_panic_buying, null);
		RelativeLayout shake_panic_buy_relayout = (RelativeLayout) popupView
				.findViewById(R.id.shake_panic_buy_relayout);
		Utils.initView(shake_panic_buy_relayout, -1, Constant.H * 5 / 6, 0,
				Constant.H / 12, 0, 0);

		ImageView shake_panic_buy_img = (ImageView) popupView
				.findViewById(R.id.shake_panic_buy_img);
		ImageView biankuangs = (ImageView) popupView
				.findViewById(R.id.biankuangs);
		Utils.initView4Relative(shake_panic_buy_img, Constant.H / 5,
				Constant.H / 5, (Constant.W - Constant.H / 5) / 2,
				Constant.H * 21 / 100, 0, 0);
		Utils.initView4Relative(biankuangs, Constant.H / 5, Constant.H / 5,
				(Constant.W - Constant.H / 5) / 2, Constant.H * 21 / 100, 0, 0);

		ImageView biankuangs1 = (ImageView) popupView
				.findViewById(R.id.biankuangs1);
		Utils.initView4Relative(biankuangs1, Constant.H / 5, Constant.H / 5,
				(Constant.W - Constant.H / 5) / 2, Constant.H * 21 / 100, 0, 0);

		ProgressBar progress_bar1 = (ProgressBar) popupView
				.findViewById(R.id.progress_bar1);
		Utils.initView4Relative(progress_bar1, -2, -2, (Constant.W - 30) / 2,
				Constant.H * 30 / 100, 0, 0);
		progress_bar1.setVisibility(View.GONE);

		TextView view = (TextView) popupView
				.findViewById(R.id.product_description);

		Button button1 = (Button) popupView.findViewById(R.id.button1);
		Button button = (Button) popupView.findViewById(R.id.button2);
		ImageView shake_close_btn_img = (ImageView) popupView
				.findViewById(R.id.shake_close_btn_img);
		Utils.initView4Relative(shake_close_btn_img, -2, -2,
				Constant.W * 47 / 60, Constant.W / 4, 0, 0);
		shake_panic_buy_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShakeActivity.this,
						WebGoodsDetail.class);
				WebGoPageInfo goPageInfo = new WebGoPageInfo();
				goPageInfo.setDetailUrl(shakeResult.getUrl());
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				popup.dismiss();
			}
		});
		shake_close_btn_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				popup.dismiss();
			}
		});

		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A logged-in user adds the item to the cart, and the outcome comes back through
				// handler. A user who is not logged in goes to the login screen with shake
				// detection stopped.
				if (UserService.getUsedUser(ShakeActivity.this) != null) {
					senGoodsId();
				} else {
					mShakeListener.stop();
					Utils.goOtherPage(ShakeActivity.this, UserLogin.class);
				}
			}
		});
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShakeActivity.this,
						WebGoodsDetail.class);
				WebGoPageInfo goPageInfo = new WebGoPageInfo();

				goPageInfo.setDetailUrl(shakeResult.getUrl());
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				popup.dismiss();
			}
		});

		// Dims the activity window to half opacity behind the popup; the dismiss listener set
		// below restores full opacity.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// The popup covers the full display and is focusable, so it takes key and touch input
		// while it is shown.
		popup = new PopupWindow(popupView, dm.widthPixels, dm.heightPixels, true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.setAnimationStyle(R.style.pop);
		TextView product_description = (TextView) popupView
				.findViewById(R.id.product_description);
		TextView yy_price_panic = (TextView) popupView
				.findViewById(R.id.yy_price_panic);
		TextView discount_panic = (TextView) popupView
				.findViewById(R.id.discount_panic);
		TextView market_price_panic = (TextView) popupView
				.findViewById(R.id.market_price_panic);

		
		initImage(shakeResult.getGoodsImg(), shake_panic_buy_img);
		product_description.setText(shakeResult.getGoodsName());
		yy_price_panic.setText(shakeResult.getPrice());
		market_price_panic.setText("市场价：\n" + shakeResult.getMarketPrice());
		market_price_panic.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Both prices must be numeric strings, or parseDouble throws and the popup is never shown.
		double price = Double.parseDouble(shakeResult.getPrice());
		double marketPrice = Double.parseDouble(shakeResult.getMarketPrice());
		// Discount is expressed on a ten-point scale: price 39 against market 99 gives 10*39/99 =
		// 3.939, formatted by "###.0" as 3.9.
		double discount = 10 * price / marketPrice;
		DecimalFormat df2 = new DecimalFormat("###.0");
		discount_panic.setText(df2.format(discount) + "折");
		popup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

		// The popup is centred on the screen; the anchor view only supplies the window to attach
		// to.
		popup.showAtLocation(crazily_channel_text, Gravity.CENTER, 0, 0);

	}

	com.belvebex.ttlapp.model.ShakeResult shakeResult;

	/**
	 * 异步线程获取摇摇结果
	 */
	public void getDataShake() {
		// Fetches the shake result for Constant.cpid off the UI thread; what the UI does next
		// depends on whether the shake sound has already finished.
		new Thread(new Runnable() {
			public void run() {

				try {
					shakeResult = DataService.getShakeResult(ShakeActivity.this,
							Constant.cpid);
					// Marks the fetch as done before testing isRound, so the completion listener
					// can tell that it need not wait any longer.
					isDate = false;
					// If the sound is still playing, this thread posts no result; the completion
					// listener posts SET_DATA once the sound ends.
					if (isRound == false) {
						if (shakeResult != null) {
							myHandler.sendEmptyMessage(SET_DATA);
						} else {

							// A null result is reported as no network when the device is offline
							// and as no goods otherwise; both cases restart shake detection in
							// myHandler.
							if (!Utils.checkNetwork(context)) {
								myHandler.sendEmptyMessage(NO_NETWORK);

							} else {
								myHandler.sendEmptyMessage(NO_GOODS_DATA);
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error isDate stays true and no result is posted, though the
					// finally block still posts CLOSE_DIALG.
					return;

				} finally {
					// Runs on every path, including the early return, so a loading dialog opened
					// by the completion listener is always closed; myHandler ignores it unless
					// isDailog is set.
					myHandler.sendEmptyMessage(CLOSE_DIALG);
				}

			}
		}).start();
	}

	/**
	 * 初始化秒杀时的popuWindow
	 */
	public void initSeckilling() {
		// Builds the flash-sale popup. It needs a non-null shakeResult and numeric price strings,
		// as InitPop does.
		popup_price_view = LayoutInflater.from(this).inflate(
				R.layout.price_spike, null);

		RelativeLayout price_spike = (RelativeLayout) popup_price_view
				.findViewById(R.id.price_spike);
		Utils.initView(price_spike, Constant.W * 4 / 5, Constant.H * 6 / 7,
				Constant.W / 10, Constant.H / 10, 0, 0);

		ImageView price_spike_img = (ImageView) popup_price_view
				.findViewById(R.id.price_spike_img);
		Utils.initView4Relative(price_spike_img, Constant.W * 4 / 5,
				Constant.W * 4 / 5, 0, 0, 0, 0);

		ImageView biankuangs1 = (ImageView) popup_price_view
				.findViewById(R.id.biankuangs1);
		Utils.initView4Relative(biankuangs1, -1, Constant.W * 4 / 5,
				Constant.W * 4 / 5, 0, 0, 0);

		ImageView biankuangs = (ImageView) popup_price_view
				.findViewById(R.id.biankuangs);
		Utils.initView4Relative(biankuangs, Constant.W * 4 / 5,
				Constant.W * 4 / 5, 0, 0, 0, 0);

		RelativeLayout sack_layout = (RelativeLayout) popup_price_view
				.findViewById(R.id.sack_layout);
		Utils.initView4Relative(sack_layout, Constant.W * 2 / 3,
				Constant.H / 5, Constant.W / 15, Constant.H * 3 / 100, 0, 0);
		ImageView sack_words = (ImageView) popup_price_view
				.findViewById(R.id.sack_words);
		Utils.initView4Relative(sack_words, Constant.W * 2 / 5,
				Constant.H / 15, Constant.W * 7 / 50, Constant.H / 20, 0, 0);

		TextView goods_describe = (TextView) popup_price_view
				.findViewById(R.id.goods_describe);
		Utils.initView4Relative(goods_describe, Constant.W * 3 / 4, -2,
				Constant.W / 30, Constant.H * 1 / 100, 0, 0);

		LinearLayout residue_numbers = (LinearLayout) popup_price_view
				.findViewById(R.id.residue_numbers);
		residue_numbers.setGravity(Gravity.CENTER);
		// The arc view draws the stock left against the total; its arguments come straight from
		// the result.
		residue_numbers.addView(new CircleArcView(this, shakeResult
				.getGoodsLeft(), shakeResult.getTotal()));
		residue_numbers.setGravity(Gravity.CENTER);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup_price = new PopupWindow(popup_price_view, dm.widthPixels,
				dm.heightPixels, true);
		popup_price.setBackgroundDrawable(new BitmapDrawable());

		popup_price.setAnimationStyle(R.style.pop);
		ImageView close_btn = (ImageView) popup_price_view
				.findViewById(R.id.close_btn);

		TextView xianshi_price = (TextView) popup_price_view
				.findViewById(R.id.xianshi_price);
		TextView xianshi_price_number = (TextView) popup_price_view
				.findViewById(R.id.xianshi_price_number);
		TextView yy_prices = (TextView) popup_price_view
				.findViewById(R.id.yy_prices);
		TextView discount_price = (TextView) popup_price_view
				.findViewById(R.id.discount_price);
		TextView shichang_prices = (TextView) popup_price_view
				.findViewById(R.id.shichang_prices);

		TextView lijiqianggou = (TextView) popup_price_view
				.findViewById(R.id.lijiqianggou);
		Utils.initView4Relative(lijiqianggou, Constant.W * 3 / 5,
				Constant.W * 219 / 1800, Constant.W / 10, Constant.H * 76
						/ 100, 0, 0);

		// A sold-out item shows the sold-out layer and the disabled button image.
		if (shakeResult.getGoodsLeft() == 0) {
			sack_layout.setVisibility(View.VISIBLE);
			lijiqianggou.setClickable(false);
			lijiqianggou.setBackgroundResource(R.drawable.lijiqianggou_no);

		}

		lijiqianggou.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Repeats the stock check, so a tap on the buy button of a sold-out item does
				// nothing.
				if (shakeResult.getGoodsLeft() != 0) {
					Intent intent = new Intent(ShakeActivity.this,
							WebGoodsDetail.class);
					WebGoPageInfo goPageInfo = new WebGoPageInfo();
					goPageInfo.setDetailUrl(shakeResult.getUrl());
					Bundle bundle = new Bundle();

					bundle.putSerializable("goPageInfo", goPageInfo);
					intent.putExtras(bundle);

					startActivity(intent);

					popup_price.dismiss();
				}
			}
		});
		initImage(shakeResult.getGoodsImg(), price_spike_img);
		close_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				popup_price.dismiss();
			}
		});

		xianshi_price.setText(shakeResult.getXinshiPrice() + "元");
		goods_describe.setText(shakeResult.getGoodsName());

		xianshi_price_number.setText("限时秒杀" + shakeResult.getTotal() + "套");
		yy_prices.setText(shakeResult.getMarketPrice() + "元");
		yy_prices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		double price = Double.parseDouble(shakeResult.getPrice());
		double marketPrice = Double.parseDouble(shakeResult.getMarketPrice());
		// Rounded to one decimal with Math.round: price 39 against market 99 gives 3.939, then
		// round(39.39)=39, then 3.9; price 50 against market 100 prints as 5.0.
		double discount = 10 * price / marketPrice;
		discount = Math.round(10 * discount) / 10.0;
		discount_price.setText(discount + "折");
		discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		shichang_prices.setText("摇摇价：" + shakeResult.getPrice() + "元");
		shichang_prices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		popup_price.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popup_price.showAtLocation(crazily_channel_text, Gravity.CENTER, 0, 0);

	}

	View popup_price_view;
	View popup_golds_view;

	/**
	 * 摇摇豆
	 */
	public void initGolds() {
		// Builds the plain coin packet popup, shown when the result carries coins and no merchant
		// content.
		popup_golds_view = LayoutInflater.from(context).inflate(
				R.layout.popup_glods, null);

		RelativeLayout popup_golds = (RelativeLayout) popup_golds_view
				.findViewById(R.id.popup_golds);
		Utils.initView(popup_golds, Constant.W * 4 / 5, Constant.H * 5 / 7,
				Constant.W / 10, Constant.H / 6, 0, 0);

		final ImageView red_packet_img = (ImageView) popup_golds_view
				.findViewById(R.id.red_packet_img);
		Utils.initView4Relative(red_packet_img, Constant.W * 1 / 2,
				Constant.W * 1 / 2, Constant.W * 16 / 100,
				Constant.W * 25 / 100, 0, 0);

		ImageView close_btn_red_packet = (ImageView) popup_golds_view
				.findViewById(R.id.close_btn_red_packet);

		final RelativeLayout golds_numbers_layout = (RelativeLayout) popup_golds_view
				.findViewById(R.id.golds_numbers_layout);
		Utils.initView4Relative(golds_numbers_layout, Constant.W * 1 / 2,
				Constant.W * 1 / 2, Constant.W * 16 / 100,
				Constant.W * 25 / 100, 0, 0);
		golds_numbers_layout.setVisibility(View.GONE);

		final TextView open_red_packet = (TextView) popup_golds_view
				.findViewById(R.id.open_red_packet);
		final TextView golds_numbers = (TextView) popup_golds_view
				.findViewById(R.id.golds_numbers);
		golds_numbers.setText("+" + shakeResult.getCoinNum());

		// The shared score grows as soon as the popup is built, before the user opens the packet.
		Constant.score += shakeResult.getCoinNum();
		open_red_packet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MediaPlayer mediaPlayer = MediaPlayer.create(ShakeActivity.this,
						R.raw.openpakage);
				// A logged-in tap blocks further taps for 500 ms, plays the opening sound and
				// swaps the packet image for the coin count. SET_SCORE 500 ms later refreshes the
				// score, clears isPob_gold, closes the popup and resumes shake detection.
				if (UserService.getUsedUser(context) != null) {
					open_red_packet.setClickable(false);
					handler.postDelayed(new Runnable() {

						public void run() {
							open_red_packet.setClickable(true);
						}
					}, 500);
					mediaPlayer.start();
					red_packet_img.setVisibility(View.GONE);
					golds_numbers_layout.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(SET_SCORE, 500);
				} else {
					// Without a logged-in user the packet is not opened: the flag is cleared,
					// detection stops, the login screen opens and the popup closes.
					isPob_gold = false;
					mShakeListener.stop();
					Utils.goOtherPage(context, UserLogin.class);
					Utils.showToast(context, "", "登陆后才能领取金币哦！", "", 0);
					popup_gold.dismiss();
				}
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// Unlike the item popups, this one is not focusable.
		popup_gold = new PopupWindow(popup_golds_view, dm.widthPixels,
				dm.heightPixels, false);
		popup_gold.setBackgroundDrawable(new BitmapDrawable());

		popup_gold.setAnimationStyle(R.style.pop);

		close_btn_red_packet.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				popup_gold.dismiss();
			}
		});

		popup_gold.showAtLocation(crazily_channel_text, Gravity.CENTER, 0, 0);
		// Every way of closing this popup, whether by close button, SET_SCORE or login redirect,
		// ends here: opacity is restored, shake detection restarts and isPob_gold is cleared.
		popup_gold.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mShakeListener.start();
				isPob_gold = false;
			}
		});
	}

	/**
	 * Builds the merchant coin packet popup. Shake detection stays stopped until the user reveals
	 * the coins, shares or closes the popup.
	 */
	public void merChatGolds() {
		// Local file path, built from a string resource, of the image handed to the share call and
		// to Utils.inputImage at the end.
		String path = getString(R.string._sdcard_tTLapp_imgs_) + "icon.jpg";
		mShakeListener.stop();
		isMerBtnType = false;

		popup_golds_view = LayoutInflater.from(context).inflate(
				R.layout.merchant_glods, null);

		RelativeLayout popup_golds = (RelativeLayout) popup_golds_view
				.findViewById(R.id.popup_golds);
		Utils.initView(popup_golds, Constant.W * 4 / 5, Constant.H * 5 / 7,
				Constant.W / 10, Constant.H / 6, 0, 0);

		final ImageView red_packet_img = (ImageView) popup_golds_view
				.findViewById(R.id.red_packet_img);
		Utils.initView4Relative(red_packet_img, Constant.W * 1 / 2,
				Constant.W * 1 / 2, Constant.W * 16 / 100, Constant.W / 6, 0, 0);

		ImageView close_btn_red_packet = (ImageView) popup_golds_view
				.findViewById(R.id.close_btn_red_packet);

		final RelativeLayout golds_numbers_layout = (RelativeLayout) popup_golds_view
				.findViewById(R.id.golds_numbers_layout);
		Utils.initView4Relative(golds_numbers_layout, Constant.W * 7 / 10,
				Constant.W * 7 / 10, Constant.W * 5 / 100, Constant.W / 15, 0,
				0);
		golds_numbers_layout.setVisibility(View.GONE);

		final TextView open_red_packet = (TextView) popup_golds_view
				.findViewById(R.id.open_red_packet);
		TextView golds_numbers = (TextView) popup_golds_view
				.findViewById(R.id.golds_numbers);
		TextView merchan_detail = (TextView) popup_golds_view
				.findViewById(R.id.merchan_detail);
		ImageView gold_share_btn = (ImageView) popup_golds_view
				.findViewById(R.id.gold_share_btn);

		Utils.initView4Relative(merchan_detail, Constant.W * 1 / 2,
				Constant.W / 4, Constant.W * 16 / 100, Constant.W / 5
						+ Constant.W * 1 / 2, 0, 0);

		ImageView merchant_bg = (ImageView) popup_golds_view
				.findViewById(R.id.merchant_bg);

		initImage(shakeResult.getGoodsImg(), merchant_bg);

		golds_numbers.setText("+" + shakeResult.getCoinNum());

		// As in initGolds, the coins are added to the shared score when the popup is built.
		Constant.score += shakeResult.getCoinNum();
		merchan_detail.setText(shakeResult.getContent());

		// The merchant text links to the merchant page only when the result has a non-empty URL.
		if (shakeResult.getUrl() != null && shakeResult.getUrl().length() > 0) {
			merchan_detail.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WebGoPageInfo goPageInfo = new WebGoPageInfo();
					goPageInfo.setDetailUrl(shakeResult.getUrl());
					Intent intent = new Intent(context, WebCommon.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goPageInfo", goPageInfo);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});
		}

		open_red_packet.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (UserService.getUsedUser(context) != null) {
					// The second tap, after the coins have been revealed, opens the merchant page
					// and closes the popup.
					if (isMerBtnType) {
						WebGoPageInfo goPageInfo = new WebGoPageInfo();
						goPageInfo.setDetailUrl(shakeResult.getUrl());
						Intent intent = new Intent(context, WebCommon.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("goPageInfo", goPageInfo);
						intent.putExtras(bundle);
						startActivity(intent);

						popup_mer_gold.dismiss();

					} else {
						// The first tap reveals the coin count, share and close buttons, hides the
						// merchant text, resumes shake detection and refreshes the score.
						isMerBtnType = true;
						open_red_packet.setText("查看详情");
						close_btn_red_packet.setVisibility(View.VISIBLE);
						merchan_detail.setVisibility(View.GONE);
						golds_numbers.setVisibility(View.VISIBLE);
						gold_share_btn.setVisibility(View.VISIBLE);
						mShakeListener.start();
						TableActivity.getScore();
					}

					red_packet_img.setVisibility(View.GONE);
					golds_numbers_layout.setVisibility(View.VISIBLE);

				} else {
					// Without a logged-in user the packet is not opened and the login screen is
					// shown, but this popup stays open.
					isPob_gold = false;
					mShakeListener.stop();
					Utils.goOtherPage(context, UserLogin.class);
					Utils.showToast(context, "", "登陆后才能领取金币哦！", "", 0);
				}

			}
		});

		gold_share_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shares using the provider name and the local image path, then closes the popup
				// and resumes detection.
				Utils.ShareShakeGold(context, shakeResult.getProvider(), path);
				popup_mer_gold.dismiss();
				mShakeListener.start();
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup_mer_gold = new PopupWindow(popup_golds_view, dm.widthPixels,
				dm.heightPixels, false);
		popup_mer_gold.setBackgroundDrawable(new BitmapDrawable());

		popup_mer_gold.setAnimationStyle(R.style.pop);

		close_btn_red_packet.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				popup_mer_gold.dismiss();
			}
		});

		popup_mer_gold.showAtLocation(crazily_channel_text, Gravity.CENTER, 0,
				0);
		// Closing restores opacity, restarts detection and clears isPob_gold, whichever button
		// closed the popup.
		popup_mer_gold.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mShakeListener.start();
				isPob_gold = false;
			}
		});
		Utils.inputImage(context, path);
	}

	/**
	 * Builds the prize popup, shown when the result carries a prize code; shake detection restarts
	 * when it closes.
	 */
	private void initShakeGift() {
		popup_gift = LayoutInflater.from(context).inflate(R.layout.shake_gift,
				null);

		RelativeLayout shake_gift = (RelativeLayout) popup_gift
				.findViewById(R.id.shake_gift);
		Utils.initView(shake_gift, Constant.W * 4 / 5, Constant.H * 6 / 7,
				Constant.W / 10, Constant.H / 10, 0, 0);

		ImageView shake_gift_img = (ImageView) popup_gift
				.findViewById(R.id.shake_gift_img);
		Utils.initView4Relative(shake_gift_img, Constant.W * 4 / 5,
				Constant.W * 4 / 5, 0, 0, 0, 0);

		TextView shake_gift_describe = (TextView) popup_gift
				.findViewById(R.id.shake_gift_describe);
		TextView shake_gift_win = (TextView) popup_gift
				.findViewById(R.id.shake_gift_win);
		ImageView shake_gift_close_btn = (ImageView) popup_gift
				.findViewById(R.id.shake_gift_close_btn);
		TextView shake_gift_get_btn = (TextView) popup_gift
				.findViewById(R.id.shake_gift_get_btn);
		
		initImage(shakeResult.getGoodsImg(), shake_gift_img);
		shake_gift_describe.setText(shakeResult.getGoodsName() + "\n"
				+ "该奖品由【" + shakeResult.getProvider() + "】提供！");
		shake_gift_win.setText("市场价：" + shakeResult.getPrice() + "元");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup_shake_gift = new PopupWindow(popup_gift, dm.widthPixels,
				dm.heightPixels, false);
		popup_shake_gift.setBackgroundDrawable(new BitmapDrawable());

		popup_shake_gift.setAnimationStyle(R.style.pop);

		popup_shake_gift.showAtLocation(crazily_channel_text, Gravity.CENTER,
				0, 0);
		popup_shake_gift.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mShakeListener.start();
			}
		});
		shake_gift_close_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				popup_shake_gift.dismiss();
				mShakeListener.start();
			}
		});
		// Packs the shown prize into a PrizeInfo of type 2 and hands it to the redeem screen.
		// parseDouble requires a numeric price string.
		shake_gift_get_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popup_shake_gift.dismiss();
				PrizeInfo infos = new PrizeInfo();
				infos.setId(shakeResult.getGoodsId() + "");
				infos.setName(shakeResult.getGoodsName());
				infos.setPrice(Double.parseDouble(shakeResult.getPrice()));
				infos.setProvider(shakeResult.getProvider());
				infos.setPic(shakeResult.getGoodsImg());
				infos.setPrizeCode(shakeResult.getPrizeCode());
				infos.setType(2);
				redeemPrize(infos);
			}
		});

	}

	/**
	 * The prize travels under the key "data" as a Serializable extra, and the new screen slides in
	 * with the left_in and left_out animations.
	 */
	private void redeemPrize(PrizeInfo pi) {
		Intent intent = new Intent(context, ExchangePrize.class);
		Bundle bun = new Bundle();
		bun.putSerializable("data", pi);
		intent.putExtras(bun);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
		
	}

	/**
	 * 异步线程发送商品ID
	 */

	public void senGoodsId() {
		// Adds the current item to the cart off the UI thread. Success dismisses the item popup
		// with a toast through handler, and failure only shows the error prompt.
		new Thread(new Runnable() {
			public void run() {

				String goodsid = String.valueOf(shakeResult.getGoodsId());

				boolean isSuccess = DataService.sendGoodsId(
						ShakeActivity.this, goodsid);
				if (isSuccess) {
					handler.sendEmptyMessage(GOODS_SUCCESS);
				} else {
					handler.sendEmptyMessage(GOODS_DEFAULT);
				}
			}

		}).start();

	}

	/**
	 * 初始图片
	 */

	private void initImage(String imgUrl, ImageView img) {

		final String imageurl = imgUrl;
		final ImageView img_view = img;

		// A null file name puts the default icon on the view as its background. An empty or blank
		// URL leaves the view untouched.
		final String fileName = Utils.getFileName(imageurl);
		if (fileName == null) {
			img.setBackgroundResource(R.drawable.default_icon);
		} else {
			Bitmap cachedImage = null;
			if (imageurl == null || imageurl.trim().equals("")) {
				return;
			}
			// A non-null return is shown at once. The callback handles bitmaps delivered through
			// it and falls back to the default icon on null. Both paths round the corners and keep
			// the bitmap in bitmapCache.
			cachedImage = AsyncImageLoader.getInstance().loadBitmap(
					ShakeActivity.this, imageurl, fileName, false,
					new ImageCallback() {

						public void imageLoaded(Bitmap bitmap, String imageurl) {
							if (img_view != null) {
								if (bitmap != null) {
									img_view.setImageBitmap(Utils
											.toRoundCorner(bitmap, 3));
									bitmapCache.add(bitmap);
								} else {
									img_view.setBackgroundResource(R.drawable.default_icon);
								}
							}
						}
					});
			if (cachedImage != null) {
				img.setImageBitmap(Utils.toRoundCorner(cachedImage, 3));
				bitmapCache.add(cachedImage);
			}
		}

	}

	/** 获取签到信息 */
	public void getSignInfo() {
		// Detection is paused while sign-in info is fetched, so a shake cannot open a popup over
		// the sign-in dialog.
		if (mShakeListener != null)
			mShakeListener.stop();
		new Thread(new Runnable() {

			public void run() {

				try {

					signInfo = DataService.getSignInfo(context);

					if (signInfo != null) {
						// The sign-in popup is posted only for a user who has not signed in today;
						// a user who already has posts nothing.
						if (signInfo.getSigninToday() == 0) {
							handler.sendEmptyMessage(SIGN_DATA);
						}
					} else {
						handler.sendEmptyMessage(SIGN_NO_DATA);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				} finally {
					// Runs even after a JSON error; detection resumes unless a coin popup owns the
					// screen.
					if (!isPob_gold) {
						mShakeListener.start();
					}
				}
			}

		}).start();

	}

	/** 界面在后台 */
	protected void onPause() {
		// Mirrors onResume: stops detection, marks the screen as inactive for myHandler, silences
		// the sound, clears the hint animation and releases the wake lock taken in onResume.
		super.onPause();
		mShakeListener.stop();
		inShakeType = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (operatingAnim.isInitialized()) {
			rotate.clearAnimation();
		}
		wl.release();

		// Detaching the callback keeps a late shake event from reaching Shake while the screen is
		// in the background.
		mShakeListener.setOnShakeListener(null);
	}

	/** 从后台运行到前台 */
	protected void onResume() {
		super.onResume();
		TableActivity.listen_num.setVisibility(View.GONE);
		// Pairs with the release in onPause; each resume takes the lock once.
		wl.acquire();
		// A new listener is built on each resume, because onPause detached the old one.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new Shake());
		// If a coin popup is still open, detection stays off until that popup is dismissed.
		if (!isPob_gold) {
			mShakeListener.start();
		}

		// onStop released the old player, so a new one is created here on each resume.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, R.raw.shakes);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		operatingAnim.setInterpolator(interpolator);
		inShakeType = true;

		// Falls back to reading the screen size if it has not been cached yet; all sizes below
		// divide from these two values.
		if ((Constant.W == 0) || (Constant.H == 0))
			Utils.getPhoneResolution(this);

		Utils.initView4Relative(rotate, Constant.W * 3 / 10,
				Constant.W * 100 / 200, Constant.W * 7 / 20, Constant.H * 25
						/ 100 - 20, 0, 0);

		Utils.initView4Relative(light_ring_bg, Constant.W * 4 / 5,
				Constant.W * 4 / 5, Constant.W / 10, Constant.H / 10 - 20, 0, 0);

		Utils.initView4Relative(hands_bg, Constant.W * 3 / 4,
				Constant.W * 3 / 4, Constant.W / 8, Constant.H / 8 - 20, 0, 0);

		// Same as initView except the last offset, which here is H - H*11/40 - the image height.
		Utils.initView4Relative(words_discteption, Constant.W * 95 / 100,
				Constant.W * 95 / 100 * 118 / 639, Constant.W * 1 / 40,
				Constant.H - Constant.H * 11 / 40 - Constant.W * 95 / 100 * 118
						/ 639, 0, 0);

		// Constant.isSign is a one-shot request: it is cleared first, then sign-in info is fetched
		// only when the device is online and a user is logged in.
		if (Constant.isSign) {
			Constant.isSign = false;
			if (Utils.checkNetwork(context)) {
				if (UserService.getUsedUser(context) != null)
					getSignInfo();
			}
		}
		bitmapCache.clear();
	}

	/** 界面不可见时 */
	@Override
	protected void onStop() {
		// The player is released here and recreated in onResume; detection is stopped and the
		// screen marked inactive as in onPause.
		super.onStop();
		if (mShakeListener != null)
			mShakeListener.stop();
		inShakeType = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();// onResume时重新创建
		// Closes any open sign-in popup so it does not outlive the visible screen.
		if (SignIn.sign_in_popup != null) {
			SignIn.sign_in_popup.dismiss();
		}

	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Picks the popup from the result. A prize code means the gift popup. A coin count of
			// -1 means an item popup, flash-sale when isXianShi is 1 and plain when it is 0, with
			// detection restarted at once. Any other coin count means a coin popup, merchant when
			// content is non-empty.
			case SET_DATA:
				if (inShakeType) {
					if (shakeResult.getPrizeCode() != null) {
						initShakeGift();
					} else if (shakeResult.getCoinNum() == -1) {
						if (shakeResult.getIsXianShi() == 1) {
							initSeckilling();
						} else if (shakeResult.getIsXianShi() == 0) {
							InitPop();
						}
						mShakeListener.start();
					} else {

						// Set before building either coin popup, so onResume, the sign-in fetch
						// and the back key leave detection alone until the popup is dismissed.
						isPob_gold = true;
						if (shakeResult.getContent() != null
								&& shakeResult.getContent().length() > 0) {
							merChatGolds();
						} else {
							initGolds();
							// Detection stays off while the plain coin popup is showing and
							// resumes through its dismiss listener.
							if (popup_gold.isShowing()) {
								mShakeListener.stop();
							} else {
								mShakeListener.start();
							}
						}
					}

				}
				break;
			case NO_GOODS_DATA:
				if (inShakeType) {
					Utils.showToast(ShakeActivity.this, "",
							Constant.error_prompt, "", 1);
					mShakeListener.start();
				}
				break;
			case SHOW_DIALOG:
				dialog = new MyProgressDialog(ShakeActivity.this,
						R.style.CustomProgressDialog, "正在加载...", true);
				dialog.show();
				break;
			case CLOSE_DIALG:
				// Only a dialog opened by the completion listener is closed; for fetches that
				// finished before the sound ended, isDailog is false.
				if (isDailog) {
					isDailog = false;
					dialog.dismiss();
				}
				break;
			// Unlike NO_GOODS_DATA, this shows the toast and restarts detection even when
			// inShakeType is false.
			case NO_NETWORK:
				Utils.showToast(ShakeActivity.this, "", " 亲，无网络",
						"查看网络是否畅通", 0);
				mShakeListener.start();
				break;
			default:
				break;
			}
		}
	};

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GOODS_SUCCESS:

				Utils.showToast(ShakeActivity.this, "", "加入购物车", "成功", 1);
				// Closes the item popup that the add-to-cart button belongs to.
				popup.dismiss();
				break;
			case GOODS_DEFAULT:
				Utils.showToast(ShakeActivity.this, "", Constant.error_prompt,
						"", 1);
				break;

			case MESSAGE_SUCCESS:

				// message and Constant.messages are the same object, since getMessageWin stores
				// one into the other before posting this.
				if (message.getMessage() != null) {
					crazily_channel_text.setText(Constant.messages.getYyNotice());
				} else {
					crazily_channel_text.setText("暂无公告");
				}

				break;
			case MESSAGE_DEFAULT:
				break;
			case SIGN_DATA:
				new SignIn(ShakeActivity.this, signInfo);
				break;
			case SIGN_NO_DATA:
				break;
			case SET_SCORE:
				// Posted 500 ms after a plain coin packet is opened; it refreshes the shared score
				// and closes that popup.
				TableActivity.getScore();
				isPob_gold = false;
				popup_gold.dismiss();
				mShakeListener.start();
				break;
			default:
				break;
			}
		}

	};

	// 重力加速监听
	class Shake implements OnShakeListener {

		/**
		 * Closes any item or merchant popup left from the last shake, then starts a new round.
		 * Detection stops at the end, and the popup or toast that follows restarts it.
		 */
		public void onShake() {
			if (popup_price != null)
				popup_price.dismiss();
			if (popup != null)
				popup.dismiss();
			if (popup_mer_gold != null) {
				popup_mer_gold.dismiss();
			}

			mediaPlayer.start();
			// Both flags are raised before the fetch starts, so the fetch thread sees isRound set
			// and leaves delivery to the completion listener if the sound is still playing.
			isRound = true;
			isDate = true;

			getDataShake();

			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				public void onCompletion(MediaPlayer arg0) {

					// By now the sound has ended. If the fetch is done with a result, it is shown
					// at once. If the fetch is done with no result, a new fetch starts. While a
					// fetch is running, the loading dialog opens and the fetch thread posts the
					// result when it finishes.
					isRound = false;
					if (isDate == false && shakeResult != null) {

						myHandler.sendEmptyMessage(SET_DATA);
					} else {

						if (isDate == false) {
							getDataShake();
						}
						isDailog = true;

						myHandler.sendEmptyMessage(SHOW_DIALOG);

					}

					overridePendingTransition(R.anim.up, R.anim.down);
				}

			});

			startRoate();
			mShakeListener.stop();
		}
	}

	public interface ShakeCallback {
		public void callback(boolean shaped);
	}

	/**
	 * The back key is always consumed: it opens the exit dialog unless a coin popup is up, in
	 * which case it does nothing. All other keys return false so normal handling applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isPob_gold) {
				String description = "您确定要退出程序吗?";
				// getParent() supplies the dialog context, so this screen must run inside a parent
				// activity for the dialog to show.
				confirmDialog = new MyConfirmDialog(getParent(), "温馨提示",
						description, exitListener);
				confirmDialog.show();
			}
			break;
		default:
				ret = false;
			break;
		}
		return ret;
	}
	
	
	private OnClickListener exitListener = new OnClickListener()
	{

		public void onClick(View v)
		{
			// Ends the activity and then the whole process with exit code 0.
			ShakeActivity.this.finish();
			System.gc();
			System.runFinalization();
			System.exit(0);
			confirmDialog.dismiss();
			
		}
		
	};

	
	
}
