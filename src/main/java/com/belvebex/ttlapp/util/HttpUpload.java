/*
 * Posts one local file as a multipart/form-data request through Commons HttpClient. The request
 * uses a 10-second connect timeout and a 30-second read timeout, and its connection is released in
 * finally. uploadFile returns the trimmed response body or null, and lets IO errors escape.
 * uploadFile1 wraps it and turns both null and IO failures into an empty string.
 */
package com.belvebex.ttlapp.util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

import java.io.File;
import java.io.IOException;

/**
 * 文件上传(multipart/form-data)
 */
public class HttpUpload {

	/**
	 * 上传文件
	 * @param filePath 本地文件路径
	 * @param url 上传地址
	 * @param fileName 表单字段名
	 * @return 服务器返回的文件地址,失败返回null
	 */
	public static String uploadFile(String filePath, String url, String fileName)
			throws HttpException, IOException {
		String result = null;
		File file = new File(filePath);
		PostMethod filePost = new PostMethod(url);
		try {
			Part[] parts = { new FilePart(fileName, file) };
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
			client.getHttpConnectionManager().getParams().setSoTimeout(30000);
			int status = client.executeMethod(filePost);
			// Any status other than 200 leaves result null, even when the server sent a body.
			if (status == HttpStatus.SC_OK) {
				result = filePost.getResponseBodyAsString().trim();
			}
		} finally {
			filePost.releaseConnection();
		}
		return result;
	}

	/**
	 * 上传文件(语音)
	 * @return 服务器返回的文件地址,失败返回""
	 */
	public static String uploadFile1(String filePath, String url, String fileName)
			throws IOException {
		String result = "";
		try {
			// HttpException is a subclass of IOException, so an HTTP protocol error is also caught
			// below and gives "".
			String path = uploadFile(filePath, url, fileName);
			if (path != null) {
				result = path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
