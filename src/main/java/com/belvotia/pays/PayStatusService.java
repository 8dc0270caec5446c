/*
 * IntentService that passes each intent's orderid extra to Operate.payfinish on its worker thread,
 * one intent at a time. A missing extra is passed as null.
 */
package com.belvotia.pays;

import android.app.IntentService;
import android.content.Intent;

import com.belvotia.util.Operate;

/**
 * 支付状态服务（action com.test.intentservice）：查询订单的支付结果
 */
public class PayStatusService extends IntentService {

	public PayStatusService() {
		super("PayStatusService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Operate.payfinish(intent.getStringExtra("orderid"));
	}
}
