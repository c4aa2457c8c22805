/*
 * Opens a download dialog for an apk URL and saves the file under the URL's last path part; for
 * example, .../x/app.apk becomes app.apk.
 */
package com.belvebex.ttlapp.ui;

import android.content.Context;

import com.belvebex.ttlapp.util.UpdateGameService;

/**
 * 下载网页中的安装包（apk），显示进度，下载完成后提示安装
 */
public class AdtUpdate extends UpdateGameService {

	public AdtUpdate(Context context, String apkUrl) {
		super(context, "", apkUrl, apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
		showDownloadDialog();
	}
}
