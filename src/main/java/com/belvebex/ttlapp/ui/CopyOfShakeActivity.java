/*
 * Runs a shake-to-win page: a device shake plays a sound and spins an image while a background
 * thread asks DataService for a shake result. The round's outcome is shown once both the sound has
 * ended and the request has returned. The outcome is a prize popup, a coin toast, a no-prize
 * dialog or a limit dialog. The flags isRound and isDate, shared between the main thread and the
 * request thread, decide which side reports. The shake listener is stopped for each round and
 * restarted when the user closes the outcome. onResume builds the listener, player and animation
 * and takes a wake lock, and onPause and onStop tear them down.
 */
package com.belvebex.ttlapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.FromWebShakeBean;
import com.belvebex.ttlapp.model.HomeMessages;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.ShakeListener;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.CustomNotWinDialog;
import com.belvebex.ttlapp.view.MyConfirmDialog;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CopyOfShakeActivity extends BaseActivity {

	/**
	 * 摇一摇活动页面
	 */

	
	private static final int GOODS_SUCCESS = 1;
	/**
	 * Values for Message.what. The round codes are handled by myHandler, and the notice, cart,
	 * sign and score codes by handler, so a code sent to the other handler falls through its
	 * switch unhandled.
	 */
	private static final int GOODS_DEFAULT = 2;
	private static final int SET_DATA = 3;
	private static final int NO_GOODS_DATA = 4;
	private static final int SHOW_DIALOG = 5;
	private static final int CLOSE_DIALG = 6;
	private static final int MESSAGE_SUCCESS = 7;
	private static final int MESSAGE_DEFAULT = 8;
	private static final int NO_NETWORK = 9;
	private static final int SIGN_DATA = 10;
	private static final int SIGN_NO_DATA = 11;
	private static final int SET_SCORE = 12;
	private static int score = 0;

	private PowerManager pm;
	/**
	 * Acquired in onResume and released in onPause, so the screen stays bright only while this
	 * page is in front.
	 */
	private PowerManager.WakeLock wl;
	ImageView iv_back;
	/**
	 * Rebuilt in every onResume and released in onStop.
	 */
	private MediaPlayer mediaPlayer = null;
	private Animation operatingAnim;

	private ImageView rotate;
	/**
	 * True only from onResume until onPause or onStop; while false, myHandler drops SET_DATA and
	 * NO_GOODS_DATA so no result dialog opens over a page that is not in front.
	 */
	private Boolean inShakeType = false;
	private ShakeListener mShakeListener;
	private MyConfirmDialog confirmDialog;
	private TextView crazily_channel_text;
	Dialog NOdialog;
	private MyProgressDialog dialog;
	Context context;
	private HomeMessages message;
	private SignInfo signInfo;
	private boolean isRound = false;// 判断音频是否播放完毕
	private boolean isDate = false;// 判断数据是否得到
	CustomNotWinDialog notWinDialog;
	View popup_gift;
	private PopupWindow popup_shake_gift;
	TableActivity tab;
	FromWebShakeBean shakeResult;
	WebGoPageInfo goPageInfo;
	/**
	 * Set only when the loading dialog is shown after the sound ends; getDataShake sends
	 * CLOSE_DIALG after every request, and this flag makes that a no-op when no dialog was opened.
	 */
	private boolean isDailog = false;
	/**
	 * While true, onResume leaves the shake listener stopped; SET_SCORE clears it and restarts the
	 * listener.
	 */
	private boolean isPob_gold = false;

	/**
	 * Holds bitmaps shown in the prize popup; emptied on each onResume.
	 */
	List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	/**
	 * Receives round results posted from the request thread so that dialogs and toasts are created
	 * on the thread that built this handler.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG:
				dialog = new MyProgressDialog(CopyOfShakeActivity.this, R.style.CustomProgressDialog, "正在加载...", true);
				dialog.show();
				break;
			case CLOSE_DIALG:
				if(isDailog==true){
					isDailog=false;
					dialog.dismiss();
				}
				break;
			case SET_DATA:
				if(inShakeType){
					// Four outcomes: a prize opens the popup, coins show a toast, a last-chance
					// loss shows the limit dialog, and any other loss shows the no-prize dialog.
					// The listener restarts right away only for coins; the others restart it when
					// closed, except the limit case.
					if(shakeResult.isWin()){
						if(shakeResult.isPrize()){
							initShakeGift();
						}else{
							mShakeListener.start();
							Utils.showToast(context, "恭喜您获得",shakeResult.getCoin()+"","金币！",200);
						}
					}else{
						if(shakeResult.isLast()){
							notWinDialog.showLimitDialog();
							// The listener stays stopped, so further shakes on this page do
							// nothing.
							mShakeListener.stop();
						}else{
							NOdialog = notWinDialog.showNoPrizeDialog();
							NOdialog.findViewById(R.id.shake_gift_close_btn).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									NOdialog.dismiss();
									mShakeListener.start();
								}
							});
							// Both buttons of the no-prize dialog do the same thing: close it and
							// allow the next shake.
							NOdialog.findViewById(R.id.shake_gift_get_btn).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									NOdialog.dismiss();
									mShakeListener.start();
								}
							});
						}
						
						
					}
				}
				break;
				case NO_GOODS_DATA:
					if(inShakeType){
						Utils.showToast(CopyOfShakeActivity.this, "",Constant.error_prompt,"",1);
						// Restarts the listener so the user can shake again after a failed
						// request.
						mShakeListener.start();
					}
					break;
				case NO_NETWORK:
					// Unlike the other round codes, this one is not gated by inShakeType.
					Utils.showToast(CopyOfShakeActivity.this, "", " 亲，无网络", "查看网络是否畅通", 0);
					mShakeListener.start();
					break;
			}
		}
		
	};

	public interface ShakeCallback{
		void callback(boolean b);
	}
	
	/**
	 * Receives the notice, cart, sign-in and score messages; getMessageWin posts here from its
	 * thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GOODS_SUCCESS:
				Utils.showToast(CopyOfShakeActivity.this, "", "加入购物车", "成功", 1);
				break;
			case GOODS_DEFAULT:
				Utils.showToast(CopyOfShakeActivity.this, "", Constant.error_prompt, "", 1);
				break;
			case MESSAGE_SUCCESS:
				// The null check is on the fetched object, but the text comes from
				// Constant.messages, which getMessageWin set to that same object just before
				// posting.
				if(message.getMessage()!=null){
					crazily_channel_text.setText(Constant.messages.getYyNotice());
				}else{
					crazily_channel_text.setText("暂无公告");
				}
				break;
			case MESSAGE_DEFAULT:
				break;
			case SIGN_DATA:
				new SignIn(CopyOfShakeActivity.this, signInfo);
				break;
			case SET_SCORE:
				TableActivity.getScore();
				isPob_gold = false;
				mShakeListener.start();
				break;
			}
		}

	};

	private View.OnClickListener exitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishes the page and then ends the whole process with System.exit.
			finish();
			System.gc();
			System.runFinalization();
			System.exit(0);
			confirmDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyofsurprise_activity);
		initPage();
		// The launching intent must carry a WebGoPageInfo under goPageInfo. Its yaoyao id and
		// verify code go into every shake request, and its times limit drives onShake.
		goPageInfo = (WebGoPageInfo) getIntent().getExtras().getSerializable("goPageInfo");
		System.out.println(goPageInfo.getTimesLimit()+"");
		signInfo = new SignInfo();
		context = this;
		notWinDialog = new CustomNotWinDialog(context);
		
		getIntent().getStringExtra("detail");
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; acquire and release happen in onResume and onPause.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

		// onResume releases this player and creates another before any shake can play it.
		mediaPlayer = MediaPlayer.create(CopyOfShakeActivity.this,
				R.raw.shakes);
	}

	public void initPage() {

		crazily_channel_text = (TextView) findViewById(R.id.crazily_channel_text);
		iv_back = (ImageView) findViewById(R.id.layout_titlebar_iv_left);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rotate = (ImageView) findViewById(R.id.rotate);

	}

	/**
	 * Fetches notices off the main thread; on a JSONException only the trace is printed and no
	 * message is posted, so the notice text is left unchanged.
	 */
	public void getMessageWin() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				 try {
				 message=DataService.getMessages(CopyOfShakeActivity.this );
				 if (message != null) {
				 Constant.messages=message;
				 handler.sendEmptyMessage (MESSAGE_SUCCESS);
				 } else {
				 handler.sendEmptyMessage(MESSAGE_DEFAULT);
				 }
				 } catch (JSONException e) {
				 e.printStackTrace();
				 }

			}

		}).start();

	}

		
	

	public void startShake() {
		mediaPlayer.start();
		// Both flags are raised before the request starts. The request thread clears isDate and,
		// seeing isRound still true, leaves reporting to the completion listener.
		isRound = true;
		isDate = true;
		getDataShake();
		mediaPlayer
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				isRound = false;
				// Trace: if the request returned a result during the sound, show it now. If it
				// returned null during the sound, request again. If it is still running, only show
				// the loading dialog and let the request thread post SET_DATA, with CLOSE_DIALG
				// closing the dialog.
				if (!isDate&&shakeResult!=null) {
					myHandler.sendEmptyMessage(SET_DATA);
				} else {
					if(!isDate){
						getDataShake();
					}
					isDailog =true;
					myHandler.sendEmptyMessage(SHOW_DIALOG);
				}

				CopyOfShakeActivity.this.overridePendingTransition(R.anim.up,
						R.anim.down);

			}
		});
		startRoate();
		// Stopping the listener keeps further shakes from starting a second round while this one
		// runs.
		mShakeListener.stop();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change, a spin that had started is restarted on the rotate view.
		if (null != operatingAnim && null != rotate) {
			if (operatingAnim.hasStarted()) {
				rotate.clearAnimation();
				rotate.startAnimation(operatingAnim);
			}
		}

	}

	public void startRoate() {
		if (null != operatingAnim) {
			rotate.startAnimation(operatingAnim);
		}
	}

	public void getDataShake() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					shakeResult = DataService.getBuyingClearance(CopyOfShakeActivity.this, goPageInfo.getYaoyaoId()+"", goPageInfo.getVerifyCode());
					// isDate is cleared before isRound is read, so whichever side finishes second
					// sees the other side done and reports.
					isDate = false;
					if (!isRound) {
						if(shakeResult!=null){
							myHandler.sendEmptyMessage(SET_DATA);
						}else{
							 // A null result is reported as no network when the check fails,
							 // otherwise as a failed request.
							 if (!Utils.checkNetwork(context)) {
								 myHandler.sendEmptyMessage(NO_NETWORK);
							 }else{
						             myHandler.sendEmptyMessage(NO_GOODS_DATA);
							 }
						}
				   }
				} catch (JSONException e) {
					e.printStackTrace();
					shakeResult = null;// 与未取到结果同样处理
					isDate = false;
					if (!isRound) {
						myHandler.sendEmptyMessage(NO_GOODS_DATA);
					}
				}finally{
					// Sent after every request, success or failure; myHandler ignores it unless
					// the loading dialog was shown.
					myHandler.sendEmptyMessage(CLOSE_DIALG);
				}
			}
		}).start();
	}

	private void initShakeGift() {
		popup_gift = LayoutInflater.from(context).inflate(
				R.layout.shake_gift, null);
		RelativeLayout shake_gift = (RelativeLayout) popup_gift
				.findViewById(R.id.shake_gift);
		// With Constant.W 1080 and Constant.H 1920, the values passed are 864, 1645, 108 and 192;
		// the integer division drops fractions, so 1920 * 6 / 7 gives 1645.
		Utils.initView(shake_gift, Constant.W * 4 / 5, Constant.H * 6 / 7,
				Constant.W / 10, Constant.H / 10, 0, 0);

		ImageView shake_gift_img = (ImageView) popup_gift
				.findViewById(R.id.shake_gift_img);
		// The prize image is a square whose side is four fifths of the screen width.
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
		
		initImage(shakeResult.getPic(), shake_gift_img);
		shake_gift_describe.setText(shakeResult.getName()+"\n"+"该奖品由【"+shakeResult.getProvider()+"】提供！"); 
		shake_gift_win.setText("市场价："+shakeResult.getPrice()+"元");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popup_shake_gift = new PopupWindow(popup_gift, dm.widthPixels,
				dm.heightPixels, false);
		popup_shake_gift.setBackgroundDrawable(new BitmapDrawable());
		popup_shake_gift.setAnimationStyle(R.style.pop);
		popup_shake_gift.showAtLocation(crazily_channel_text, Gravity.CENTER, 0, 0);
		// Any dismissal restarts the listener, so the close button's own start call follows a
		// second one.
		popup_shake_gift.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mShakeListener.start();
			}
		});
		shake_gift_close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popup_shake_gift.dismiss();
				mShakeListener.start();
			}
		});
		shake_gift_get_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popup_shake_gift.dismiss();
				PrizeInfo infos = new PrizeInfo();
				infos.setId(shakeResult.getPrizeID()+"");
				infos.setName(shakeResult.getName());
				// The price string must parse as a double, or Double.parseDouble throws
				// NumberFormatException.
				infos.setPrice(Double.parseDouble((shakeResult.getPrice())));
				infos.setProvider(shakeResult.getProvider());
				infos.setPic(shakeResult.getPic());
				infos.setPrizeCode(shakeResult.getPrizeCode());
				infos.setType(2);
				redeemPrize(infos);
			}
		});
				

	}
	
	/**
	 * 挑转到兑换功能页面
	 * @param pi
	 */
	private void redeemPrize(PrizeInfo pi) {
		// 挑转到兑换功能页面
		Intent intent = new Intent(context, ExchangePrize.class);
		// ExchangePrize receives the prize as a Serializable under the key data.
		Bundle bun = new Bundle();
		bun.putSerializable("data", pi);
		intent.putExtras(bun);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	

	/**
	 * With no file name the default icon is used. Otherwise the loader either returns a cached
	 * bitmap at once or calls back later. Both paths round the corners with radius 10 and keep the
	 * bitmap in bitmapCache. A file name with a blank URL leaves the image unset.
	 */
	private void initImage(String imgUrl,final ImageView img) {
		String imageurl = imgUrl;
		final String fileName = Utils.getFileName(imageurl);
		if (fileName == null) {
			img.setBackgroundResource(R.drawable.default_icon);
		} else {
			if (imageurl != null && !imageurl.trim().equals("")) {
				Bitmap cachedImage = AsyncImageLoader.getInstance().loadBitmap(
						this, imageurl, fileName, false,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap,
									String imageurl) {
								if (null != img) {
									if (bitmap != null) {
										img.setImageBitmap(Utils.toRoundCorner(
												bitmap, 10));
										bitmapCache.add(bitmap);
									} else {
										img.setBackgroundResource(R.drawable.default_icon);
									}

								}

							}
						});

				if (cachedImage != null) {
					img.setImageBitmap(Utils.toRoundCorner(cachedImage, 10));
					bitmapCache.add(cachedImage);
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.stop();

		inShakeType = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		if (operatingAnim.isInitialized()) {
			rotate.clearAnimation();
		}

		// Balances the acquire in onResume; the shake callback is detached afterwards so a stopped
		// listener cannot start a round.
		wl.release();
		mShakeListener.setOnShakeListener(null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
		// A fresh listener is built on every resume and only started when no score refresh is
		// pending.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new Shake());
		if(!isPob_gold)mShakeListener.start();
		if(mediaPlayer!=null)mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(CopyOfShakeActivity.this,
				R.raw.shakes);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		AccelerateDecelerateInterpolator lin = new AccelerateDecelerateInterpolator();
		operatingAnim.setInterpolator(lin);
		inShakeType = true;
		// Fills in the screen size that initShakeGift uses for its layout when it is still
		// unknown.
		if(Constant.W==0||Constant.H==0){
			Utils.getPhoneResolution(this);
		}
		bitmapCache.clear();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		inShakeType = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();// onResume时重新创建
		// A sign-in popup still open when the page stops is closed here.
		if (null != SignIn.sign_in_popup) {
			SignIn.sign_in_popup.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a showing prize popup and returns false; with no popup open it
		// finishes the page and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup_shake_gift != null && popup_shake_gift.isShowing()) {
				popup_shake_gift.dismiss();
			} else {
				finish();
				return true;
			}

		}
		return false;
	}

	class Shake implements ShakeListener.OnShakeListener {

		@Override
		public void onShake() {
			// A times limit of zero skips the check. Otherwise the remaining count from the
			// previous result is checked, and the first shake is always allowed because no result
			// exists yet.
			if(goPageInfo.getTimesLimit()==0){
				startShake();
			}else{
				if(shakeResult!=null){
					if(shakeResult.getLeftNum()<=0){
						notWinDialog.showLimitDialog();
						mShakeListener.stop();
					}else{
						startShake();
					}
				}else{
					startShake();
				}
			}
			

		}

	}

}
