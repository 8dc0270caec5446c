/*
 * Forwards form posts to Post.getData and turns a JSON array into Rebate tiers.
 */
package com.belvotia.floatwindow.net;

import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	public static String getData(String url, NameValuePair[] data) {
		// Returns null whenever Post.getData does, which means any non-200 status or error.
		return Post.getData(url, data);
	}

	/**
	 * 解析返利列表
	 */
	public static ArrayList<Rebate> parseList(JSONArray array) throws JSONException {
		// Each element needs int min, max and rebate. One bad element throws JSONException and no
		// partial list is returned. An empty array gives an empty list.
		ArrayList<Rebate> list = new ArrayList<Rebate>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new Rebate(obj.getInt("min"), obj.getInt("max"), obj.getInt("rebate")));
		}
		return list;
	}
}
