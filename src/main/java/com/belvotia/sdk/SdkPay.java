/*
 * Opens the UCGameSdk payment screen for an order the server has already created. The key names
 * and most values match those HttpCon.payUC sends. The new parts are cpOrderId and sign, taken
 * from that request's reply. The three SDK exceptions are only logged, so the caller gets no error
 * signal.
 */
package com.belvotia.sdk;

import android.app.Activity;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belvotia.util.Conet;

import java.util.HashMap;
import java.util.Map;

public class SdkPay {
	
	/**
	 * UC接入,支付接口适配
	 * @param context
	 * @param money
	 * @param extra
	 * @param cpOrderIduc 订单号
	 * @param sign 签名数据
	 */
	public static void payUC(Activity context,int money,String extra,String cpOrderIduc ,String sign,String goodsName){
		
		// callbackInfo, notifyUrl, accountId and signType use the same values as the order request
		// in HttpCon.payUC, and amount is money as a decimal string.
		Map<String, String> paramMap=new HashMap<String, String>();
		paramMap.put("callbackInfo",Conet.gameInfor.getAppKey_xiaomi());
		paramMap.put("notifyUrl", "http://api.gamecenter.example/paymentucjy/notify");
		paramMap.put("amount", money+"");
		paramMap.put("cpOrderId", cpOrderIduc);
		paramMap.put("accountId", Conet.accountId);
		paramMap.put("signType", "MD5");
		
		SDKParams params = new SDKParams();
		Map<String, Object> extrasParams = new HashMap<String, Object>();
		extrasParams.putAll(paramMap);
		params.putAll(extrasParams);
		// sign is added apart from the map after the other entries have been copied in.
		params.put("sign", sign);		
		
		try {
			// The outcome comes back later through UCSDKEventReceiver's order-created and pay-exit
			// events, not from this call.
			UCGameSdk.defaultSdk().pay(context, params);
			System.out.println("开始调起uc支付界面。。。。。。。。。。。。");
		} catch (IllegalArgumentException e) {
			// 传入参数错误异常处理
			System.out.println("传入参数错误异常处理");
		} catch (AliNotInitException e) {
			// 未初始化或正在初始化时，异常处理
			System.out.println("未初始化或正在初始化时，异常处理");
			
		} catch (AliLackActivityException e) {
			// activity为空，异常处理
			System.out.println("activity为空，异常处理");
			
		}
		
	}

}
