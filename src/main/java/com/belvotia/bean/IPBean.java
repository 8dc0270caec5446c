/*
 * Holds the ip string of an IP lookup response. There is no setter, so code can only read it.
 */
package com.belvotia.bean;

/**
 * IP查询接口的返回
 */
public class IPBean {
	private String ip;

	public String getIp() {
		return ip;
	}
}
