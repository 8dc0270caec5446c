/*
 * Sends a form-encoded POST through Apache Commons HttpClient with UTF-8 content. The connect
 * timeout is 10 s and the socket timeout 15 s. It returns the body only for status 200, and null
 * for any other status or any exception.
 */
package com.belvotia.pays;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 表单POST请求，返回响应内容，失败时返回null
 */
public class Post {

	public static String getData(String url, NameValuePair[] data) {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
		client.getHttpConnectionManager().getParams().setSoTimeout(15000);
		PostMethod post = new PostMethod(url);
		post.getParams().setContentCharset("UTF-8");
		// Works on a copy, so the caller's array is not changed. A null value is sent as an empty
		// string.
		NameValuePair[] body = new NameValuePair[data.length];
		for (int i = 0; i < data.length; i++) {
			String value = data[i].getValue();
			body[i] = new NameValuePair(data[i].getName(), value == null ? "" : value);
		}
		post.setRequestBody(body);
		try {
			if (client.executeMethod(post) != HttpStatus.SC_OK) {
				return null;
			}
			return post.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, including the early null return.
			post.releaseConnection();
		}
	}
}
