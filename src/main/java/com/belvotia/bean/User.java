/*
 * Value object for one account saved on this device, matching one row that UserDao writes and
 * reads. Only password, state and lastTime can change after construction. The nine-argument
 * constructor sets mobile to an empty string, so getMobile is not null for accounts built that
 * way.
 */
package com.belvotia.bean;

/**
 * 本机保存的账号
 */
public class User {
	private String uid;
	private String username;
	private String password;
	private String nickname;
	private int loginType;
	private int isQuick; // 1 一键注册的账号
	private int state; // 1 记住密码
	/**
	 * UserDao orders saved accounts by this value, newest first.
	 */
	private String lastTime;
	private int sort;
	private String mobile;

	public User(String uid, String username, String password, String nickname, int loginType, int isQuick,
			int state, String lastTime, int sort) {
		// Delegates to the full constructor with mobile set to "" rather than null.
		this(uid, username, password, nickname, loginType, isQuick, state, lastTime, sort, "");
	}

	public User(String uid, String username, String password, String nickname, int loginType, int isQuick,
			int state, String lastTime, int sort, String mobile) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.loginType = loginType;
		this.isQuick = isQuick;
		this.state = state;
		this.lastTime = lastTime;
		this.sort = sort;
		this.mobile = mobile;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getIsQuick() {
		return isQuick;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getSort() {
		return sort;
	}

	public String getMobile() {
		return mobile;
	}
}
