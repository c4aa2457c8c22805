package com.belvebex.ttlapp.ui;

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
import com.belvebex.ttlapp.view.MyDownloadDialog;

import java.io.File;

/**
 * 下载网页中的安装包（apk），显示进度，下载完成后提示安装
 */
public class AdtUpdate {
	private Context context;
	/**
	 * 文件下载的路径
	 */
	private String mFilePath;
	/**
	 * 下载文件名
	 */
	private String mFileName;
	private float FileSize;
	private MyDownloadDialog downloadDialog;
	private FileDownloader loader;
	/**
	 * 更新进度条
	 */
	private final int UPDATE_PROGRESS = 1;

	private Handler handler = new UIHander();

	/**
	 * 取消下载
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			downloadDialog.dismiss();
			exit();
		}
	};

	public AdtUpdate(Context context, String apkUrl) {
		this.context = context;
		this.mFilePath = context.getString(R.string._sdcard_tvapp_download_);
		this.mFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		downloadDialog = new MyDownloadDialog(context, "取消下载", cancelListener);
		downloadDialog.show();
		download(apkUrl, new File(mFilePath));
	}

	private void download(final String path, final File saveDir) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loader = new FileDownloader(context, path, saveDir, 5, mFileName);
					FileSize = loader.getFileSize();
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = UPDATE_PROGRESS;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
	}

	private void exit() {
		if (loader != null)
			loader.exit();
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		File apkfile = new File(mFilePath, mFileName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	private final class UIHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:// 正在下载
				int size = msg.getData().getInt("size");
				downloadDialog.refreshProgress((int) (size / FileSize * 100));
				// 下载完，安装
				if (size == FileSize) {
					downloadDialog.dismiss();
					installApk();
				}
				break;
			case -1: // 下载失败
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				downloadDialog.dismiss();
				exit();
				break;
			}
		}
	}
}
