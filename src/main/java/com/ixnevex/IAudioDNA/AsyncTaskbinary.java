/*
 * Sends a byte array as the body of an HTTP POST on a new thread, then hands the response text,
 * the caller's session number and the status code to a callback. The callback runs on that worker
 * thread, not on the caller's thread.
 */
package com.ixnevex.IAudioDNA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步POST二进制数据,结果通过CallbackListener返回
 */
public class AsyncTaskbinary {

	public interface CallbackListener {
		/**
		 * @param response 服务器返回内容(出错时为错误信息)
		 * @param sessionId 请求时传入的session
		 * @param postSuccess HTTP状态码(出错时为0)
		 */
		public void callBack(String response, int sessionId, int postSuccess);
	}

	public void post(final String path, final byte[] param, final int session,
			final CallbackListener callbackListener) {
		// Each call starts its own thread, so callbacks from several posts can arrive in any
		// order; the session value is passed back unchanged with each one.
		new Thread() {
			@Override
			public void run() {
				String result;
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(5000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					// Fixed-length mode streams the body without buffering it all first, and
					// exactly param.length bytes must be written; a null param throws here and
					// ends in the catch.
					conn.setFixedLengthStreamingMode(param.length);
					OutputStream outStream = conn.getOutputStream();
					outStream.write(param);
					outStream.flush();
					outStream.close();
					code = conn.getResponseCode();
					// Any status other than 200 reads the error body instead; that body may be
					// null, and then the result is an empty string.
					InputStream inStream = code == 200 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if (inStream != null) {
						byte[] data = new byte[1024];
						int len;
						while ((len = inStream.read(data)) != -1) {
							baos.write(data, 0, len);
						}
						inStream.close();
					}
					result = new String(baos.toByteArray());
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					result = e.toString();
					code = 0;
				}
				if (callbackListener != null) {
					callbackListener.callBack(result, session, code);
				}
			}
		}.start();
	}
}
