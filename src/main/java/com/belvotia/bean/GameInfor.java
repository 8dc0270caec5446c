/*
 * Plain holder for the game information taken from the init response. GameInforBiz fills it field
 * by field, and the class has no logic of its own. When a key is missing, the int fields end up 0,
 * appid and appkey end up as empty strings, and title, notice and gift_title end up null.
 */
package com.belvotia.bean;

/**
 * 初始化接口返回的游戏信息
 */
public class GameInfor {
	/**
	 * GameInforBiz fills this from the response key appid, and the next field from appkey.
	 */
	private String appId_xiaomi;
	private String appKey_xiaomi;
	private int noticeStatus;
	private int status;
	private String title;
	private String notice;
	private int gift_status;
	private String gift_title;

	public String getAppId_xiaomi() {
		return appId_xiaomi;
	}

	public void setAppId_xiaomi(String appId_xiaomi) {
		this.appId_xiaomi = appId_xiaomi;
	}

	public String getAppKey_xiaomi() {
		return appKey_xiaomi;
	}

	public void setAppKey_xiaomi(String appKey_xiaomi) {
		this.appKey_xiaomi = appKey_xiaomi;
	}

	public int getNoticeStatus() {
		return noticeStatus;
	}

	public void setNoticeStatus(int noticeStatus) {
		this.noticeStatus = noticeStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getGift_status() {
		return gift_status;
	}

	public void setGift_status(int gift_status) {
		this.gift_status = gift_status;
	}

	public String getGift_title() {
		return gift_title;
	}

	public void setGift_title(String gift_title) {
		this.gift_title = gift_title;
	}
}
