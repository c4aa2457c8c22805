package com.belvebex.ttlapp.akp.download;

/**
 * 类描述：监听下载的进度
 */
public interface DownloadProgressListener {

	/**
	 * 下载中 
	 * @param size
	 */
	public void onDownloadSize(int size);
}
