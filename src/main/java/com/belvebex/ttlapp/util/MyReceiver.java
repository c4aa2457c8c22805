/*
 * Builds and sends one form-encoded POST request to an API URL and parses the reply as a JSON
 * array. The expected order of calls is: setPublicParameter and setPostMethod, then addPostParams,
 * then setPostParams, then connectPost, and finally getSource. The body is fixed only when
 * setPostParams runs, so parameters added after that are not sent. The public and business maps
 * keep insertion order, and a repeated key in either map replaces its value but keeps its first
 * position.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;

import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.UserService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：数据接口请求(POST 表单)，返回 JSONArray
 */
public class MyReceiver {

	private String url;
	private String method = "";
	// 公共参数
	private Map<String, String> publicParams = new LinkedHashMap<String, String>();
	// 业务参数
	private Map<String, String> params = new LinkedHashMap<String, String>();
	// 最终请求体
	private String postParams = "";
	// 返回数据
	private String result;

	public MyReceiver(String url) {
		this.url = url;
	}

	/**
	 * 设置公共参数：登录用户及设备信息
	 */
	public void setPublicParameter(Context context) {
		// With no logged-in user, uid is sent as "0" and loginToken as an empty string.
		String uid = "0";
		String loginToken = "";
		UserInfo user = UserService.getUsedUser(context);
		if (user != null) {
			uid = user.getUid();
			loginToken = user.getToken();
		}
		publicParams.put("uid", uid);
		publicParams.put("loginToken", loginToken);
		publicParams.put("unique", Constant.macAdrress);
		publicParams.put("comId", Constant.com_id);
		publicParams.put("channel", Constant.channel);
		publicParams.put("model", Constant.model);
		publicParams.put("osVersion", Constant.osVersions);
		publicParams.put("brand", Constant.brand);
		publicParams.put("operator", Constant.operator);
		publicParams.put("version", Constant.VERSION_CODE);
	}

	public void setPostMethod(String method) {
		this.method = method;
	}

	public void addPostParams(String key, String value) {
		params.put(key, value);
	}

	public void addPostParams(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void addPostParams(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	public void addPostParams(String key, JSONArray value) {
		params.put(key, value == null ? "" : value.toString());
	}

	/**
	 * 组装请求体：method + 公共参数 + 业务参数
	 */
	public void setPostParams() {
		// The body is "method=" followed by the public parameters, then the business ones. For
		// example, method getList with page=2 gives
		// "method=getList&uid=0&loginToken=&...&version=2.4.0&page=2". A key held in both maps is
		// sent twice.
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("method=").append(URLEncoder.encode(method, "UTF-8"));
			appendParams(sb, publicParams);
			appendParams(sb, params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		postParams = sb.toString();
	}

	private void appendParams(StringBuilder sb, Map<String, String> map)
			throws UnsupportedEncodingException {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// A null value is sent as an empty value. URLEncoder turns spaces into "+" and encodes
			// other reserved characters as %XX UTF-8 bytes.
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append("&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append("=").append(URLEncoder.encode(value, "UTF-8"));
		}
	}

	/**
	 * 网络连接，保存返回数据
	 */
	public void connectPost() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = postParams.getBytes("UTF-8");
			// The exact byte length is set before writing, so the body streams with a
			// Content-Length header.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// Only HTTP 200 stores a result; another status or any exception leaves result as it
			// was, and the exception is only logged.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				result = new String(baos.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 返回数据；失败时为空数组
	 */
	public JSONArray getSource() {
		// Text starting with "[" is parsed as an array, and text starting with "{" becomes a
		// one-element array. Null text, any other text, or a parse error gives an empty array, so
		// callers never get null.
		try {
			if (result != null) {
				String str = result.trim();
				if (str.startsWith("[")) {
					return new JSONArray(str);
				}
				if (str.startsWith("{")) {
					return new JSONArray().put(new JSONObject(str));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}
}
