/*
 * Payment result callback: the paid uid and amount, or a failure message.
 */
package com.belvotia.util;

/**
 * 支付结果回调
 */
public interface PayCallBack {
	public void paySuccess(String uid, int money);

	public void payFail(String msg);
}
