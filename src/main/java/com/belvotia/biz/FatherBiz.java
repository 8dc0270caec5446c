/*
 * Sends a form-encoded POST to Conet.TerraceUrl and returns the reply as a UTF-8 string. Helper
 * methods then read result, data and bl from that JSON reply. getString blocks on network I/O,
 * which is why SMSVerActicity and HttpRealname call it on a background thread. Callers check
 * getResult first and read data only when the result is 0.
 */
package com.belvotia.biz;

import com.belvotia.util.Conet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口请求与返回解析。返回中 result：0 成功，1 失败，-1 无返回
 */
public class FatherBiz {

	/**
	 * 请求平台接口，以表单 POST 提交参数（调用处都传 isGet 为 false）
	 */
	public static String getString(String params, boolean isGet) throws IOException {
		// The connect timeout is 10 s and each read may wait 15 s. A timeout reaches the caller as
		// an IOException.
		HttpURLConnection conn = (HttpURLConnection) new URL(Conet.TerraceUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// For an error status (400 and up), getInputStream throws IOException. Such a reply
			// reaches the caller as an exception, not as a string.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// The connection is released both on success and when an exception is thrown.
			conn.disconnect();
		}
	}

	/**
	 * Maps the reply to an int. Null or empty input gives -1. Text that is not JSON, or a result
	 * that is missing or not an int, also gives -1. For example, {"result":1} gives 1.
	 */
	public static int getResult(String result) {
		if (result == null || result.equals("")) {
			return -1;
		}
		try {
			return new JSONObject(result).getInt("result");
		} catch (JSONException e) {
			return -1;
		}
	}

	/**
	 * Throws JSONException when the reply is not JSON or has no data key.
	 */
	public static String getResultData(String result) throws JSONException {
		return new JSONObject(result).getString("data");
	}

	public static String getResultBl(String result) throws JSONException {
		return new JSONObject(result).getString("bl");
	}

	/**
	 * 渠道登录校验的返回：成功时返回用户信息，否则返回空串
	 */
	public static String getResult_oppo(String result) throws JSONException {
		// For example, {"result":1} gives "", while {"result":0,"data":"x"} gives "x".
		if (getResult(result) != 0) {
			return "";
		}
		return getResultData(result);
	}
}
