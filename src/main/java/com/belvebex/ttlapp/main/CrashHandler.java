/*
 * Replaces the process-wide default uncaught-exception handler with a singleton that shows a
 * toast, logs device and stack-trace details, writes them to a timestamped file, waits, then kills
 * the process. init must run with a Context before any crash, because both the toast and the file
 * path use it. The earlier default handler is kept, but it is used only when the throwable is
 * null.
 */
package com.belvebex.ttlapp.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常处理:记录错误日志,提示后退出程序
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Captured before this instance replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Only a null throwable goes to the earlier handler; every non-null exception is handled
		// here.
		if (ex == null && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
			return;
		}
		// A Toast needs a thread with a Looper, so this new thread prepares and runs one while the
		// crashing thread blocks below.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		saveCrashInfo(ex);
		try {
			// The wait gives the toast time to appear before the process is killed.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.e(TAG, "error : ", e);
		}
		Process.killProcess(Process.myPid());
	}

	/**
	 * 保存设备信息和错误信息到文件
	 */
	private void saveCrashInfo(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		try {
			// If package info can't be read, the error is logged and the device fields and stack
			// trace are still saved.
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append("\n");
			sb.append("versionCode=").append(pi.versionCode).append("\n");
		} catch (Exception e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		sb.append("model=").append(Build.MODEL).append("\n");
		sb.append("brand=").append(Build.MANUFACTURER).append("\n");
		sb.append("osVersion=").append(Build.VERSION.RELEASE).append("\n");
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		sb.append(writer.toString());
		Log.e(TAG, sb.toString());
		try {
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
			// Logs go into a crash folder in the app's private files directory, one file per
			// second of local time.
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}
}
