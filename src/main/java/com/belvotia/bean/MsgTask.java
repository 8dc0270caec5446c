/*
 * A Runnable that runs after its delay, removes itself from MsgManager, and asks
 * Operate.payfinishagain to check the order again. It passes along the key's index and its
 * runTime.
 */
package com.belvotia.bean;

import com.belvotia.util.Operate;

/**
 * 延时后再次查询支付结果
 */
public class MsgTask implements Runnable {
	/**
	 * This field is package-private so MsgManager can read it when posting the task.
	 */
	long delay;
	private MsgKey key;
	private String signKey;
	private String orderid;
	private int runTime;

	public MsgTask(long delay, MsgKey key, String signKey, String orderid, int runTime) {
		this.delay = delay;
		this.key = key;
		this.signKey = signKey;
		this.orderid = orderid;
		this.runTime = runTime;
	}

	@Override
	public void run() {
		// The task removes itself before the query. If the query schedules a new task under the
		// same key, removing afterwards would cancel that new task.
		MsgManager.removeMsgTask(key);
		Operate.payfinishagain(orderid, signKey, key.getIndex(), runTime);
	}
}
