/*
 * Downloads one HTTP file in parallel byte ranges into a preallocated local file. The constructor
 * makes a GET request only to read the content length, and fails early on a non-200 answer or an
 * unknown length. download() sizes the file, starts one DownloadThread per block, polls them every
 * 900 ms to report progress, and returns once all threads have ended. Threads add to the shared
 * downloadSize through synchronized append and stop early when exit() sets the volatile flag.
 */
package com.belvebex.ttlapp.akp.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程文件下载器
 */
public class FileDownloader {
	private String downloadUrl;// 下载地址
	private File saveFile;// 保存的文件
	/**
	 * Greater than 0 once the constructor has returned.
	 */
	private int fileSize = 0;// 文件总大小
	/**
	 * Written by worker threads through append and read by the polling loop in download.
	 */
	private volatile int downloadSize = 0;// 已下载大小
	private int threadNum;// 线程数
	private volatile boolean exit = false;// 是否停止下载

	/**
	 * 构建文件下载器,获取文件大小
	 * @param downloadUrl 下载地址
	 * @param fileSaveDir 文件保存目录
	 * @param threadNum 下载线程数
	 * @param fileName 保存的文件名
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum,
			String fileName) throws IOException {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		// Only the response code and length of this request are used; the body is not read.
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		conn.connect();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("server no response");
		}
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new IOException("unknown file size");
		}
		saveFile = new File(fileSaveDir, fileName);
	}

	/**
	 * 获取文件大小
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Synchronized because += on a volatile is not atomic and several threads call this at once.
	 */
	private synchronized void append(int size) {
		downloadSize += size;
	}

	/**
	 * 开始下载(阻塞),下载完成时最后一次回调的大小等于文件大小
	 * @return 已下载的大小
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		// Preallocating the full length lets each thread seek to its own offset and write
		// independently.
		randOut.setLength(fileSize);
		randOut.close();
		// Ceiling division; for example, 9 bytes and 4 threads give block 3 and ranges 0-2, 3-5
		// and 6-8, so only 3 threads start.
		int block = (fileSize + threadNum - 1) / threadNum;
		List<DownloadThread> threads = new ArrayList<DownloadThread>();
		for (int start = 0; start < fileSize; start += block) {
			DownloadThread thread = new DownloadThread(start, Math.min(start + block, fileSize) - 1);
			threads.add(thread);
			thread.start();
		}
		boolean notFinish = true;
		while (notFinish) {
			Thread.sleep(900);
			notFinish = false;
			for (DownloadThread thread : threads) {
				if (thread.isAlive()) {
					notFinish = true;
				}
			}
			// Progress is reported only while some thread is still running and the size is below
			// the total; the full size is reported once after the loop.
			if (notFinish && downloadSize < fileSize && listener != null) {
				listener.onDownloadSize(downloadSize);
			}
		}
		// After exit() the partial size is returned without checking whether the threads finished.
		if (exit) {
			return downloadSize;
		}
		for (DownloadThread thread : threads) {
			// A thread that got no 206, threw, or hit end of stream early leaves finish false, and
			// the whole download fails.
			if (!thread.finish) {
				throw new IOException("download fail");
			}
		}
		if (listener != null) {
			listener.onDownloadSize(downloadSize);
		}
		return downloadSize;
	}

	/**
	 * 停止下载
	 */
	public void exit() {
		exit = true;
	}

	/**
	 * 下载一段数据的线程(Range请求)
	 */
	private final class DownloadThread extends Thread {
		private int startPos;
		private int endPos;
		private boolean finish = false;

		/**
		 * endPos is inclusive, matching the HTTP Range syntax.
		 */
		public DownloadThread(int startPos, int endPos) {
			this.startPos = startPos;
			this.endPos = endPos;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				// Only 206 Partial Content is accepted; a plain 200 ends the thread with finish
				// still false.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					conn.disconnect();
					return;
				}
				InputStream in = conn.getInputStream();
				RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
				out.seek(startPos);
				byte[] buffer = new byte[8192];
				// left caps each read, so a thread never writes past its own block.
				int left = endPos - startPos + 1;
				int len;
				while (!exit && left > 0
						&& (len = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
					out.write(buffer, 0, len);
					left -= len;
					append(len);
				}
				out.close();
				in.close();
				conn.disconnect();
				// True only when exactly the block's bytes arrived; a stop or early end of stream
				// leaves it false.
				finish = left == 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
