/*
 * Offers an app update described by a VersionInfo and, if the user accepts, downloads and installs
 * it. showUpdateVersionDialog shows the description with a start button. That button closes the
 * dialog, starts a background download and opens a progress dialog. When forced is 1, the progress
 * dialog's button shuts the whole process down instead of cancelling. As in the game variant, a
 * Handler receives byte counts from the worker, updates the percentage and starts the installer
 * when the count reaches FileSize. Failure shows a toast and stops the download.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.akp.download.DownloadProgressListener;
import com.belvebex.ttlapp.akp.download.FileDownloader;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.view.MyDownloadDialog;
import com.belvebex.ttlapp.view.MyVersionUpdateDialog;

import java.io.File;

public class UpdateVersionService {
	private Context context;
	/**
	 * 文件下载的路径
	 */
	private String mFilePath;
	/**
	 * 版本更新文本描述
	 */
	private String description;
	/**
	 * 更新对话框
	 */
	private MyVersionUpdateDialog versionDialog;
	/**
	 * 下载对话框
	 */
	private MyDownloadDialog downloadDialog;
	
	/**
	 * Set on the download thread and used by the handler as the divisor for progress; it is 0
	 * until the size has been fetched.
	 */
	private float FileSize;
	/**
	 * 下载文件名
	 */
	private String mFileName;
	/**
	 * 下载链接
	 */
	private String mDownloadUrl;
	/**
	 * 下载任务
	 */
	private DownloadTask task;
	/**
	 * 是否强制更新
	 */
	private int forced;
	/**
	 * 更新进度条
	 */
	private final int UPDATE_PROGRESS = 1;
	/**
	 * 下载完毕，自动弹出安装框
	 */
	private final int DOWNLOAD_FINISH = 2;
	/**
	 * 更新取消，关闭进度条对话框
	 */
	private final int CLOSE_PROGRESS_DIALOG = 3;

	/**
	 * 线程间通信常用
	 */
	private Handler handler = new UIHander();

	/**
	 * 开始下载
	 */
	private View.OnClickListener startDownload = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The download thread is started before the progress dialog is created. The handler
			// cannot use that dialog until this click callback returns.
			versionDialog.dismiss();
			/**
			 * 保存位置
			 */

			File file = new File(mFilePath);
			download(mDownloadUrl, file);
			showDownloadDialog();
		}
	};
	/**
	 * 下载版本监听事件
	 */
	private View.OnClickListener downloadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This is the non-forced cancel path: it closes the progress dialog and stops the
			// downloader, leaving the app running.
			downloadDialog.dismiss();
			exit();
		}
	};
	private View.OnClickListener exitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Before exiting, isFirst is cleared and the context is passed to Utils.saveMessage.
			// ListenInfoService is stopped when Constant.listenServiceType is set.
			Constant.isFirst = false;
			Utils.saveMessage(context);
			if (Constant.listenServiceType) {
				Intent intentService = new Intent(context,ListenInfoService.class);
				context.stopService(intentService);
			}
			// Logs whether ListenInfoService.instance is null at this moment.
			System.out.println(ListenInfoService.instance==null);
			System.gc();
			System.runFinalization();
			// System.exit(0) ends the process, taking the download thread with it.
			System.exit(0);
		}
	};

	public UpdateVersionService(Context context, VersionInfo mVersionInfo) {
		super();
		this.context = context;
		this.mFilePath = context
				.getString(R.string._sdcard_tvapp_download_);
		// The file name comes from the app_names resource, so installApk looks for that name in
		// the download directory.
		this.mDownloadUrl = mVersionInfo.getDownloadUrl();
		this.mFileName = context.getString(R.string.app_names);
		this.forced = mVersionInfo.getForced();
		// For example, code "2.0" with description "fixes" produces "发现新版本：\n2.0\nfixes".
		this.description = "发现新版本：\n" + mVersionInfo.getCode() + "\n"
				+ mVersionInfo.getDescription();
	}

	/*
	 * 创建版本更新对话框
	 */
	public void showUpdateVersionDialog() {
		System.out.println("弹出版本更新");
		// forced goes to the dialog together with startDownload, the listener that begins the
		// download.
		versionDialog = new MyVersionUpdateDialog(context, forced, description,
				startDownload);
		versionDialog.show();
	}

	/*
	 * 创建进度条对话框
	 */
	protected void showDownloadDialog() {
		// Only the value 1 selects the exit button; any other value gives a plain cancel.
		if (forced == 1) {
			downloadDialog = new MyDownloadDialog(context, "退出", exitListener);
		} else {
			downloadDialog = new MyDownloadDialog(context, "取消下载",
					downloadListener);
		}
		downloadDialog.show();
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		// 最终安装包的存放地点
		File apkfile = new File(mFilePath, mFileName);
		// Unlike UpdateGameService, the progress dialog is left open when the installer starts.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);

		}
	}
	public void uninstallAPK() {   
		  // Opens the system uninstall screen for the package named in this URI.
		  Uri packageURI = Uri.parse("package:com.example.updateversion");   
		  Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);   
		  context.startActivity(uninstallIntent);   
		 } 
	
	public void exit() {
		// Does nothing until a download has been started.
		if (task != null)
			task.exit();
	}
	/**
	 * 创建线程下载文件
	 * 
	 * @param path
	 *            文件的下载路径
	 * @param saveDir
	 *            文件的保存位置
	 */
	private void download(String path, File saveDir) {
		// Each call replaces task, so exit() stops only the latest download.
		task = new DownloadTask(path, saveDir);
		new Thread(task).start();
	}

	/**
	 * 用于文件下载的线程
	 */
	private final class DownloadTask implements Runnable {
		// 文件下载路径
		private String path;
		// 用于下载的文件
		private File saveDir;
		// 文件下载器
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}
		
		@Override
		public void run() {
			// Any exception from construction, size lookup or download becomes message -1 for the
			// UI thread.
			try {
				// 实例化文件下载器
				loader = new FileDownloader(context, path, saveDir, 5,
						mFileName);
				// 返回文件大小
				FileSize = loader.getFileSize();
				// 开始下载
				loader.download(new DownloadProgressListener() {
					@Override
					public void onDownloadSize(int size) {
						// 下载进度变化时会调用，传入当前最新的下载进度
						Message msg = new Message();
						msg.what = UPDATE_PROGRESS;
						msg.getData().putInt("size", size);
						// Progress arrives in the handler as a bundle entry named "size".
						handler.sendMessage(msg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(-1));
			}
		}

		/**
		 * Has no effect until run() has created the loader.
		 */
		public void exit() {
			// 下载文件正常或者异常停止时，都要调用FileDownloader对象的exit方法
			if (loader != null)
				loader.exit();
		}
	}

	/**
	 * 用于处理下载过程状态改变后的处理回调
	 */
	private final class UIHander extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:// 正在下载
				int size = msg.getData().getInt("size");
				float new_data = size;
				new_data = new_data / FileSize;
				// For example, 3,000,000 of 12,000,000 bytes gives 0.25, shown as 25.
				int bit = (int) (new_data * 100);
				downloadDialog.refreshProgress(bit);
				// 下载完，安装
				if (size == FileSize) {
					// Only a callback reporting exactly FileSize bytes starts the install.
					installApk();
				}
				break;
			// Failure closes the dialog and stops any downloader that was created.
			case -1: // 下载失败
				// 关闭下载进度
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				downloadDialog.dismiss();
				exit();
				break;
			}
		}
	}
}
