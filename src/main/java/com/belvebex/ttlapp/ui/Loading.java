/*
 * Shows a splash screen with a cached picture from external storage, refreshes that picture in the
 * background, and then opens TableActivity. One Handler coordinates everything: a 3000 ms timer, a
 * background fetch of picture info into Constant.loadPic, and a download that records
 * Constant.loading_updateTime. The cached picture sits in an image button that SET_PIC makes
 * visible, a logo is sized from the screen, and the reason for each download is logged.
 */
package com.belvebex.ttlapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.LoadPic;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 启动界面
 */
public class Loading extends BaseActivity {
	private String TAG = "Loading";
	private Handler handler;
	private final String img_name = Constant.img_name;

	private final int GO_MAIN = 1;
	private final int LOAD_PIC = 2; // 下载图片
	private final int NO_SD_CARD = 3; // sd卡不能使用
	private final int GET_PIC = 4;
	private final int SET_PIC = 5;

	private ImageButton imgBtn;
	private RelativeLayout loading_layout;
	private Context context;
	private List<Bitmap> bitmapCache;

	private String img_path = "";
	private ImageView loading_logo;

	public Loading() {

		// Created in the constructor, so it binds to the constructing thread's Looper, and all UI
		// changes from worker threads go through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GO_MAIN:
					Intent i_home = new Intent();
					i_home.setClass(Loading.this, TableActivity.class);
					Loading.this.startActivity(i_home);
					Loading.this.finish();
					break;
				case NO_SD_CARD:
					Utils.showToast(Loading.this, "SD卡", "不存在!", "",
							Toast.LENGTH_SHORT);
					break;
				case LOAD_PIC:
					// An update time of 0 means no saved download, so a leftover file is removed
					// first.
					if (Constant.loading_updateTime == 0) {
						File file = new File(img_path + img_name);
						if (file.exists()) {
							file.delete();
						}
					}
					loadPic((LoadPic) msg.obj);
					break;
				case GET_PIC:
					checkLoadingPic();
					break;
				case SET_PIC:
					File file = new File(img_path + img_name);
					if (file.exists()) {
						// The button already holds the bitmap from setLoadingPic and is only
						// revealed here, for 2000 ms before GO_MAIN (about 5 s after start); with
						// no file the screen leaves at about 3 s.
						imgBtn.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(GO_MAIN);
							}
						}, 2000);

					} else {
						handler.sendEmptyMessage(GO_MAIN);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		context = this;
		img_path = getString(R.string._sdcard_tTLapp_imgs_);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		imgBtn = (ImageButton) findViewById(R.id.loading_img);
		bitmapCache = new ArrayList<Bitmap>();
		loading_logo = (ImageView) findViewById(R.id.loading_logo);
		// The logo is 2/3 of screen width with its height at 300:400 of that, e.g. W=900 gives 600
		// by 450, offset W/6 = 150 across and H/5 down.
		Utils.initView4Relative(loading_logo, Constant.W * 2 / 3, Constant.W
				* 2 / 3 * 300 / 400, Constant.W / 6, Constant.H / 5, 0, 0);
		// The timer is scheduled before the fetch so a failed or silent fetch cannot stall the
		// screen.
		setTimer();
		setLoadingPic();
		getCilentStartInfo();
	}

	private void setTimer() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SET_PIC);
			}
		}, 3000);

	}

	private void setLoadingPic() {
		boolean isSDExists = Utils.GetSdStates();
		if (!isSDExists) {
			handler.sendEmptyMessage(NO_SD_CARD);
		} else {
			File file = new File(img_path + img_name);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(img_path + img_name);
				imgBtn.setImageBitmap(bitmap);
				bitmapCache.add(bitmap);
			}

		}

	}

	private void checkLoadingPic() {
		LoadPic lp = Constant.loadPic;
		// First case: the server's update time differs from the saved one.
		if (lp.getUpdateTime() != Constant.loading_updateTime) {
			Log.d(TAG, "下载新的loading图片：" + lp.getImgPath());
			Message msg = new Message();
			msg.what = LOAD_PIC;
			msg.obj = lp;
			handler.sendMessage(msg);
		} else {
			File file = new File(img_path + img_name);
			// Second case: the times match but the file was removed, so it is fetched again;
			// otherwise nothing is posted.
			if (!file.exists()) {
				Log.d(TAG, "SD卡没有此图片，重新下载。。。");
				Message msg = new Message();
				msg.what = LOAD_PIC;
				msg.obj = lp;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 登陆界面图片
	 */
	public void getCilentStartInfo() {

		new Thread(new Runnable() {
			private LoadPic logiPic;

			@Override
			public void run() {
				try {
					// The blocking network call stays off the UI thread, and on null or an
					// exception GET_PIC is never sent, so only the timer drives the screen.
					logiPic = DataService.getLoginpic(context);
					if (logiPic != null) {
						Constant.loadPic = logiPic;
						handler.sendEmptyMessage(GET_PIC);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void loadPic(final LoadPic lp) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = AsyncImageLoader.getInstance().loadBitmapFromUrl(
						lp.getImgPath());
				// Added even when null, because onDestroy checks for null before recycling.
				bitmapCache.add(bitmap);
				if (bitmap != null) {
					boolean isSuccess = AsyncImageLoader.getInstance()
							.BitmapToFile(img_path, "ttloading", bitmap);
					if (isSuccess) {
						// Saved only after the write succeeds, so a failed write leads to another
						// download on the next launch.
						Constant.loading_updateTime = lp.getUpdateTime();
					}
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// No super call, so default key handling is skipped while the splash is showing.
		return false;
	}

	@Override
	protected void onDestroy() {
		if (bitmapCache != null) {
			// Recycles each live bitmap, then replaces the list.
			for (int i = 0; i < bitmapCache.size(); i++) {
				if (bitmapCache.get(i) != null
						&& !bitmapCache.get(i).isRecycled()) {
					bitmapCache.get(i).recycle();
				}
			}
			bitmapCache = new ArrayList<Bitmap>();
		}
		super.onDestroy();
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
