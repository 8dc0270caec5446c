/*
 * Receives UCGameSdk callbacks through methods tagged with @Subscribe event numbers, once SdkInit
 * has registered the shared instance. Init success is posted to UCSDKCallback.handler, which then
 * reports true to backListener. Init failure shows a toast and reports false straight away. Login
 * success stores the session ID and sends message 1801, which starts HttpCon.userLoginUC. The
 * order-created and pay-exit events only log the OrderInfo. No event here reports a finished
 * payment.
 */
package com.belvotia.sdk;

import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;

import com.belvotia.util.Conet;

/**
 * uc 平台SDK 支持的回调事件的注册
 *
 */
class UCSDKEventReceiver extends  SDKEventReceiver	{
    @Subscribe(event = 1)
    private void onInitSucc() {
        // Posting runs the listener on the handler's looper thread, whatever thread the SDK used
        // to deliver the event.
        UCSDKCallback.handler.post(new Runnable() {
            @Override
            public void run() {
            	UCSDKCallback.backListener.init(true);
            	System.out.println("初始化成功111。。。。。。");
            }
        });
    }

    @Subscribe(event = 2)
    private void onInitFailed(final String data) {
    	Toast.makeText(UCSDKCallback.mainActivity, "init failed", Toast.LENGTH_SHORT).show();
    	UCSDKCallback.backListener.init(false);
    }


    @Subscribe(event = 4)
    private void onLoginSucc(String sid) {
        // This must come before message 1801, because userLoginUC reads Conet.uc_sid when it
        // builds its request.
        Conet.uc_sid = sid;
        UCSDKCallback.handler.sendEmptyMessage(1801);
        UCSDKCallback.handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Subscribe(event = 5)
    private void onLoginFailed(String desc) {
    	Toast.makeText(UCSDKCallback.mainActivity, desc, Toast.LENGTH_SHORT).show();
    	
    }

    @Subscribe(event = 7)
    private void onCteateOrderSucc(OrderInfo orderInfo) {
    	System.out.println("...........................");
    	String txt = "";
    	if (orderInfo != null) {  		
            dumpOrderInfo(orderInfo);            
            // Fields are joined with commas: amount 6, ID A1 and pay way 101 give "6,A1,101".
            txt = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
            System.out.println("uc订单已生成，获取支付结果请留意服务端回调"+txt);
        }
		
		System.out.println("onCteateOrderSucc此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准....");

    }

    @Subscribe(event = 8)
    private void onPayUserExit(OrderInfo orderInfo) {
    	String txt = "";
		if (orderInfo != null) {
			dumpOrderInfo(orderInfo);
			txt = orderInfo.getOrderAmount() + ","+ orderInfo.getOrderId() + "," + orderInfo.getPayWay();
		}
		System.out.println("onPayUserExit。。。。。支付界面关闭....");
		} 

    /**
     * Formats four fields with no separators between them, for example
     * 'orderId':'A1''orderAmount':'6' followed by the pay way entries; null input prints nothing.
     */
    private void dumpOrderInfo(OrderInfo orderInfo) {
    	if (null != orderInfo){
    		StringBuilder sb = new StringBuilder();
    		sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
    		sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
    		sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
    		sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
    		System.out.println("uc支付结果callback orderInfo = " + sb);
    	}
    }

}
