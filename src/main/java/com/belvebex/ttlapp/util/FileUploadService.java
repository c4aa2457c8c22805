/*
 * Uploads one local video file to the FTP server from a background thread and reports every stage
 * to a callback. run logs in with the shared Constant FTP settings, switches to binary mode, and
 * passive mode if asked. It then streams the file while sending percentage progress. The callback
 * gets LOGIN_ING first, then LOGIN_FAIL or LOGIN_SUNCCESS, then UPLOAD_ING updates, and finally
 * UPLOAD_SUCCESS or UPLOAD_FAIL. Every callback runs on this worker thread, not the UI thread.
 */
package com.belvebex.ttlapp.util;

import com.belvebex.ttlapp.model.ImageBean;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 爆料视频FTP上传
 */
public class FileUploadService extends Thread {
	public static final int LOGIN_ING = 1;// 正在登录
	public static final int LOGIN_FAIL = 2;// 登录失败
	public static final int LOGIN_SUNCCESS = 3;// 登录成功
	public static final int UPLOAD_ING = 4;// 正在上传
	public static final int UPLOAD_FAIL = 5;// 上传失败
	public static final int UPLOAD_SUCCESS = 6;// 上传成功
	public static final int SUBMIT_ING = 7;
	public static final int SUBMIT_FAIL = 8;
	public static final int SUBMIT_SUCCESS = 9;

	private ImageBean bean;
	private FileUploadCallBack callBack;
	private boolean isPassive;// 是否使用被动模式
	private String phone;
	private FTPClient ftpClient = new FTPClient();

	/**
	 * The phone tag is the text before the first underscore in the video name, so
	 * "13912345678_1700.mp4" gives "13912345678"; a name with no underscore gives the whole name.
	 */
	public FileUploadService(ImageBean bean, FileUploadCallBack callBack, boolean isPassive) {
		this.bean = bean;
		this.callBack = callBack;
		this.isPassive = isPassive;
		// 视频名为 手机号_时间.格式
		this.phone = bean.getVideoName().split("_")[0];
	}

	@Override
	public void run() {
		callBack.setMsg(phone, LOGIN_ING, 0);
		try {
			ftpClient.connect(Constant.ftp_host, Constant.ftp_port);
			if (!ftpClient.login(Constant.ftp_user, Constant.ftp_password)) {
				callBack.setMsg(phone, LOGIN_FAIL, 0);
				closeFTP();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			callBack.setMsg(phone, LOGIN_FAIL, 0);
			closeFTP();
			return;
		}
		callBack.setMsg(phone, LOGIN_SUNCCESS, 0);
		boolean success = false;
		try {
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			if (isPassive) {
				ftpClient.enterLocalPassiveMode();
			}
			File file = new File(bean.getPath());
			long total = file.length();
			InputStream in = new FileInputStream(file);
			// A null stream means the server refused the store; the copy is skipped and success
			// stays false.
			OutputStream out = ftpClient.storeFileStream(bean.getVideoName());
			if (out != null) {
				byte[] buffer = new byte[8192];
				long uploaded = 0;
				int last = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					uploaded += len;
					// Progress is sent only when the whole percentage changes. For an 819200-byte
					// file read in 8192-byte chunks, each chunk adds 1%, giving 100 callbacks. An
					// empty file never enters the loop, so total is never divided by zero.
					int process = (int) (uploaded * 100 / total);
					if (process != last) {
						last = process;
						callBack.setMsg(phone, UPLOAD_ING, process);
					}
				}
				out.close();
				// After the data stream is closed, the server's transfer reply must be read to
				// confirm the file was stored; only that result marks success.
				success = ftpClient.completePendingCommand();
			}
			in.close();
			ftpClient.logout();
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeFTP();
		// Any IOException during the transfer leaves success false, so the final status is
		// UPLOAD_FAIL with progress 0; success reports 100.
		callBack.setMsg(phone, success ? UPLOAD_SUCCESS : UPLOAD_FAIL, success ? 100 : 0);
	}

	/**
	 * 关闭FTP连接
	 */
	public void closeFTP() {
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public interface FileUploadCallBack {
		public void setMsg(String phone, int what, int process);
	}
}
