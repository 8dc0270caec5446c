/*
 * Callback interface with two methods, each receiving a boolean: one for the login return, one for
 * the pay return.
 */
package com.belvotia.util;

/**
 * 登录、充值界面返回的回调
 */
public interface LoadPayCallBackLinstener {
	public void isloadBack(boolean isLoad);

	public void isPayBack(boolean isPay);
}
