/*
 * Static helpers used across the app's screens. They keep a list of opened activities to finish
 * together, start activities (adding NEW_TASK when the context is not an Activity), and size
 * views. They copy display size and user values into Constant and preferences, and route push
 * messages to one of three screens. They also run ShareSDK shares, save bitmaps as JPEG files,
 * derive file names, play voice clips, and sign out an expired account.
 */
package com.belvebex.ttlapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.ui.PushGoodsDetail;
import com.belvebex.ttlapp.ui.PushMessageActivity;
import com.belvebex.ttlapp.ui.PushShareDetail;
import com.belvebex.ttlapp.ui.UserLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共工具方法
 */
public class Utils {

	/** 已打开的网页/详情页面，回到首页时统一关闭 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭记录的所有页面 */
	public static void killall(Context context) {
		// Every recorded activity is finished and the list is emptied; the list is static, so it
		// lives as long as the process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/** 是否有网络 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 提示，三段文字拼成一句 */
	public static void showToast(Context context, String str1, String str2,
			String str3, int duration) {
		// Any duration other than LENGTH_LONG, such as the 0 passed by removeAccount, shows as
		// LENGTH_SHORT.
		Toast.makeText(context, str1 + str2 + str3,
				duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG
						: Toast.LENGTH_SHORT).show();
	}

	/** 跳转页面 */
	public static void goOtherPage(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting an activity from a non-Activity context, such as a service or the application,
		// needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 跳转页面，带来源标记（"detail"） */
	public static void goOtherPage(Context context, Class<?> cls, String detail) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("detail", detail);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 设置控件宽高和边距 */
	public static void initView(View v, int width, int height, int left,
			int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		ViewGroup.MarginLayoutParams params;
		// Existing margin params are changed in place; otherwise new LinearLayout params are made,
		// which suits a LinearLayout parent.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			params = (ViewGroup.MarginLayoutParams) lp;
			params.width = width;
			params.height = height;
		} else {
			params = new LinearLayout.LayoutParams(width, height);
		}
		params.setMargins(left, top, right, bottom);
		v.setLayoutParams(params);
	}

	/** 设置相对布局中控件的宽高和边距 */
	public static void initView4Relative(View v, int width, int height,
			int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		ViewGroup.MarginLayoutParams params;
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			params = (ViewGroup.MarginLayoutParams) lp;
			params.width = width;
			params.height = height;
		} else {
			// The fallback here is RelativeLayout params, for views whose parent is a
			// RelativeLayout.
			params = new RelativeLayout.LayoutParams(width, height);
		}
		params.setMargins(left, top, right, bottom);
		v.setLayoutParams(params);
	}

	/** 获取手机分辨率并保存 */
	public static void getPhoneResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constant.W = dm.widthPixels;
		Constant.H = dm.heightPixels;
		// The size is kept both in Constant for this run and in preferences under "W" and "H".
		SharedPreferencesUtil.setParameter(activity, "W", Constant.W);
		SharedPreferencesUtil.setParameter(activity, "H", Constant.H);
	}

	/** 常量保存 */
	public static void saveMessage(Context context) {
		// It returns early only when both the context and SharedPreferencesUtil.share are null;
		// with either one present, the writes go ahead.
		if (context == null && SharedPreferencesUtil.share == null) {
			return;
		}
		SharedPreferencesUtil.setParameter(context, "isfirst", Constant.isFirst);
		SharedPreferencesUtil.setParameter(context, "isPush", Constant.isPush);
		SharedPreferencesUtil.setParameter(context, "loading_update_time",
				Constant.loading_updateTime);
		SharedPreferencesUtil.setParameter(context, "avatar", Constant.avatar);
		SharedPreferencesUtil.setParameter(context, "score", Constant.score);
		SharedPreferencesUtil.setParameter(context, "lastRunTime",
				Constant.lastRunTime);
		SharedPreferencesUtil.setParameter(context, "lastUseTime",
				Constant.lastUseTime);
		SharedPreferencesUtil.setParameter(context, "W", Constant.W);
		SharedPreferencesUtil.setParameter(context, "H", Constant.H);
	}

	/** 页面访问统计 */
	public static void getPageName(final Context context, final String pageName) {
		// Each call starts a new thread so the statistics request stays off the calling thread;
		// its failures are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					DataService.getPageName(context, pageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 打开推送消息对应的页面 */
	public static void IsPush(Context context, WebGoPageInfo goPageInfo) {
		Intent intent = new Intent();
		String type = goPageInfo.getModel();
		if (type == null) {
			type = "";
		}
		// Routing by model code: "3" opens PushMessageActivity with only the detail URL, and "14"
		// opens PushShareDetail with the whole object. Any other code, including null (treated as
		// ""), opens PushGoodsDetail with the whole object.
		if (type.equals("1") || type.equals("3") || type.equals("5")
				|| type.equals("6") || type.equals("10") || type.equals("15")) {
			intent.setClass(context, PushMessageActivity.class);
			intent.putExtra("url", goPageInfo.getDetailUrl());
		} else if (type.equals("2") || type.equals("4") || type.equals("7")
				|| type.equals("8") || type.equals("9") || type.equals("11")
				|| type.equals("12") || type.equals("14")) {
			intent.setClass(context, PushShareDetail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("goPageInfo", goPageInfo);
			intent.putExtras(bundle);
		} else {
			intent.setClass(context, PushGoodsDetail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("goPageInfo", goPageInfo);
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 分享
	 * 
	 * @param context
	 * @param title 标题
	 * @param text 内容
	 * @param imageUrl 网络图片
	 * @param url 链接
	 * @param activity
	 */
	public static void ShareApp(Context context, final String title,
			String text, String imageUrl, final String url, Activity activity) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.jinmen, context.getString(R.string.app_name));
		oks.setTitle(title);
		// A null or empty text falls back to the title, so the share never goes out with blank
		// body text.
		if (text == null || text.equals("")) {
			oks.setText(title);
		} else {
			oks.setText(text);
		}
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// SMS shares replace the text with "title:url", so the link stays in the message.
				if (platform.getName().equals(ShortMessage.NAME)) {// 分享到短信
					paramsToShare.setText(title + ":" + url);
				}
			}
		});
		oks.show(activity);
	}

	/** 分享摇到的金币 */
	public static void ShareShakeGold(Context context, String provider,
			String imagePath) {
		final String title = "我在荆门摇摇乐摇到了" + provider + "送出的金币，快来一起摇吧！";
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.jinmen, context.getString(R.string.app_name));
		oks.setTitle(title);
		// The download address is appended to the body text, and SMS gets the same text through
		// the callback below.
		oks.setText(title + Constant.shaerDownloadUrl);
		oks.setImagePath(imagePath);
		oks.setUrl(Constant.shaerDownloadUrl);
		oks.setSiteUrl(Constant.shaerDownloadUrl);
		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(ShortMessage.NAME)) {// 分享到短信
					paramsToShare.setText(title + Constant.shaerDownloadUrl);
				}
			}
		});
		oks.show(context);
	}

	/** 把应用图标存为本地图片，供分享使用 */
	public static void inputImage(Context context, String path) {
		// The app icon resource is decoded and written as a JPEG at the given path, so sharing
		// code can point to a local file.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.jinmen);
		saveBitmap(bitmap, new File(path));
	}

	/** 截屏 */
	public static void shoot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The cache must be saved before it is disabled on the next line, because disabling
		// drawing cache releases the captured bitmap.
		saveBitmap(view.getDrawingCache(), file);
		view.setDrawingCacheEnabled(false);
	}

	private static void saveBitmap(Bitmap bitmap, File file) {
		// A null bitmap writes no file. A path with no parent directory fails inside the try, and
		// that error, like any write error, is only logged.
		if (bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 图片缓存文件名（不带扩展名） */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		// Takes the text after the last "/" and drops the last extension: "x/y/photo.jpg" gives
		// "photo", "a.b.c" gives "a.b", and a string without "/" is used whole.
		String name = url.substring(url.lastIndexOf("/") + 1);
		if (name.lastIndexOf(".") != -1) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		return name;
	}

	/** 文件格式（扩展名，小写） */
	public static String getFileFormet(String fileName) {
		if (fileName == null || fileName.lastIndexOf(".") == -1) {
			return "";
		}
		// "Video.MP4" gives "mp4"; null or a name with no dot gives "".
		return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
	}

	/** SD卡是否可用 */
	public static boolean GetSdStates() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted, so the
		// corners of radius pixels become transparent; the fill colour matters only for its opaque
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 关闭软键盘 */
	public static void closeKeyword(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 防止重复点击：短暂禁用控件 */
	public static void stopView(final View view) {
		view.setEnabled(false);
		// The view is re-enabled after 1000 ms through its own message queue, so taps within that
		// second are ignored.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
	}

	/** 拨打电话 */
	public static void go2Tel(Context context, String phone) {
		if (!phone.startsWith("tel:")) {
			phone = "tel:" + phone;
		}
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
		context.startActivity(intent);
	}

	/** 发送短信 */
	public static void go2Note(Context context, String phone, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		// The sms_body extra fills in the message text in the SMS app.
		intent.putExtra("sms_body", message);
		context.startActivity(intent);
	}

	/** 播放语音（在子线程中调用），播完恢复图标 */
	public static void playUrl(String url, MediaPlayer mediaPlayer,
			final View view, final int resId) {
		// This restore step is posted to the view, so the icon change runs on the UI thread even
		// though prepare() blocks the calling thread.
		final Runnable stop = new Runnable() {
			@Override
			public void run() {
				Drawable drawable = view.getBackground();
				if (drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).stop();
				}
				view.setBackgroundResource(resId);
			}
		};
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					view.post(stop);
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, such as a bad URL or a failed prepare, the icon is restored at once,
			// since completion will never fire.
			view.post(stop);
		}
	}

	/** 登录失效：删除当前账号，重新登录 */
	public static void removeAccount(Activity activity) {
		UserInfo user = UserService.getUsedUser(activity);
		if (user != null) {
			// The stored account is removed by its mobile number. The saved gold is then reset,
			// the login screen opened, and this screen finished.
			UserService.deleteUser(activity, user.getMobile());
		}
		Constant.score = 0;
		goOtherPage(activity, UserLogin.class);
		showToast(activity, "登录失效", "，请重新登录", "", 0);
		activity.finish();
	}
}
