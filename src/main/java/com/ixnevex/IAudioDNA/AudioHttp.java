/*
 * Sends collected device details to a server as a UTF-8 form-encoded HTTP POST and returns the
 * response body as a string, or a negative code string on failure. Callers set the device fields
 * with setDeviceInfo, call addParam to copy them into the shared parameter list, then call
 * StartWork with a URL. GetLastError explains a "-2" result. A count of non-200 responses persists
 * across StartWork calls, so a non-200 status gives "-3" until three arrive in a row.
 */
package com.ixnevex.IAudioDNA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class AudioHttp
{

	// 收集的用户信息数据
	private List<NameValuePair> _param = new ArrayList<NameValuePair>();
	
	//发送http错误码周期
	private int _iFailedCount = 0;
	// 音频指纹
	private String _hash;

	// session控制
	private int _session;

	// 设备MAC地址
	private String mPhoneMac;
	// 设备型号
	private String mPhoneModel;
	// 系统版本
	private String mPhoneSystem;
	
	//carrier
	private String mCarriername;
	//sdk version
	private String mSdkVersion;
	//scale
	private String mScale;
	
	// 最后一次错误信息
	private String _strLastError;
	
	private String _strResponse;
	
	public void setHash(String hash)
	{

		_hash = hash;
	}

	public void setSession(int session)
	{

		_session = session;
	}

	public void setDeviceInfo(String phoneMac, String phoneModel,
			String phoneSystem,String sdkVersion,String carriername,String scale)
	{

		mPhoneMac = phoneMac;
		mPhoneModel = phoneModel;
		mPhoneSystem = phoneSystem;
		mCarriername = carriername;
		mSdkVersion = sdkVersion;
		mScale = scale;
	}

	/**
	 * Reads the six device fields at the moment it is called, so call it after setDeviceInfo. Each
	 * call appends another six pairs to the same list.
	 */
	public void addParam()
	{
		System.out.println("phonemac "+mPhoneMac);
		_param.add(new BasicNameValuePair("device", mPhoneMac));
		_param.add(new BasicNameValuePair("model", mPhoneModel));
		_param.add(new BasicNameValuePair("system", mPhoneSystem));
		_param.add(new BasicNameValuePair("version", mSdkVersion));
		_param.add(new BasicNameValuePair("carrier", mCarriername));
		_param.add(new BasicNameValuePair("scale", mScale));
	}

	public String GetLastError()
	{

		return _strLastError;
	}

	/**
	 * Returns the body on HTTP 200, or null if the entity has no content stream. Returns "-3" for
	 * a non-200 status before the third in a row. Returns "-2" for an empty URL, a third
	 * consecutive non-200 status or any exception, and sets _strLastError each time it does.
	 */
	public String StartWork(String strurl)
	{

		// A null strurl throws NullPointerException here, outside the try block.
		if (strurl.equalsIgnoreCase(""))
		{
			_strLastError = "url is null";
			return "-2";
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			// Connect and read timeouts are both 10000 ms, so a stalled server ends in the catch
			// block with "-2".
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);

			HttpPost httpPost = new HttpPost(strurl);
			//添加请求参数到请求对象
			httpPost.setEntity(new UrlEncodedFormEntity(_param, "UTF-8"));
			//发送请求并等待响应
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			int iStatusCode = response.getStatusLine().getStatusCode();

			//若状态码为200 ok
			if (iStatusCode == HttpStatus.SC_OK)
			{
				// A success resets the streak, so only consecutive failures reach the limit.
				_iFailedCount = 0;
				//读返回数据
				InputStream istream = entity.getContent();
				String strResponse = null;
				if (istream != null)
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[128];
					int ch = 0;
					// ch is the number of bytes actually read into the 128-byte buffer, so only
					// that many are copied.
					while ((ch = istream.read(buffer)) != -1)
					{
						baos.write(buffer, 0, ch);
					}
					// Decodes with the platform default charset.
					strResponse = new String(baos.toByteArray());
				}

				// The client is created per call and shut down on every exit path.
				httpClient.getConnectionManager().shutdown();
				return strResponse;
			}
			else
			{
				//连续失败三次返回-2，否则返回-3
				httpClient.getConnectionManager().shutdown();
				_iFailedCount++;
				// Example: statuses 500, 500, 500 return "-3", "-3", then "-2" with errorcode 500.
				// The count keeps rising, so later failures also return "-2" until a 200 arrives.
				if (_iFailedCount >= 3)
				{
					_strLastError = String.format("http request failed.[errorcode:%d]", iStatusCode);
					return "-2";
				}
				return "-3";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			httpClient.getConnectionManager().shutdown();

			_strLastError = String.format("http catch Exception.[%s]",
					e.toString());
			// Exceptions leave _iFailedCount unchanged.
			return "-2";
		}
	}
}
