/*
 * Turns an init response into a GameInfor by parsing the value under data as a nested JSON object.
 * It throws JSONException if data is missing or does not hold an object.
 */
package com.belvotia.biz;

import com.belvotia.bean.GameInfor;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInforBiz {

	/**
	 * 从初始化接口的返回中取出游戏信息
	 */
	public GameInfor getGameInformation(String result) throws JSONException {
		JSONObject data = new JSONObject(FatherBiz.getResultData(result));
		GameInfor infor = new GameInfor();
		infor.setAppId_xiaomi(data.optString("appid"));
		infor.setAppKey_xiaomi(data.optString("appkey"));
		infor.setNoticeStatus(data.optInt("notice_status"));
		infor.setStatus(data.optInt("status"));
		// With null as the fallback, a missing title, notice or gift_title stays null instead of
		// becoming "".
		infor.setTitle(data.optString("title", null));
		infor.setNotice(data.optString("notice", null));
		infor.setGift_status(data.optInt("gift_status"));
		infor.setGift_title(data.optString("gift_title", null));
		return infor;
	}
}
