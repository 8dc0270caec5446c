/*
 * Sends two server requests for the SDK flow: creating a pay order and checking a login. Each
 * method builds a NameValuePair array from values in Conet and posts it with Post.getData on a new
 * thread. It parses the JSON reply and hands the result to the caller's Handler as a Message after
 * a 1000 ms delay: code 1809 for an order, 1808 for a login. userLoginUC also writes
 * serverUserName, payBl and accountId into Conet. The Conet.accountId that payUC sends is one of
 * the fields userLoginUC fills in.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvotia.biz.FatherBiz;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的HTTP 请求连接类,提供静态的POST请求方法
 *
 */
public class HttpCon {
	
	/**
	 * The fee is sent twice, as both cash and amount, and sid is sent as server_id.
	 */
	public static void payUC(Activity context,int fee,int sid,String uid,String extra,Handler handler,String goodsName){
		try {
			// The array is built on the calling thread and then captured by the Runnable, so its
			// values are fixed when payUC is called.
			NameValuePair[] info = { 
					new NameValuePair("way", "UCPAY"),
					new NameValuePair("uid",Conet.uid),
					new NameValuePair("username",Conet.userName),
					new NameValuePair("to_uid",Conet.uid),
					new NameValuePair("to_username",Conet.userName),
					new NameValuePair("game_id",Conet.gid+""),
					new NameValuePair("server_id",sid+""),
					new NameValuePair("cash",fee+""),
					new NameValuePair("extra",extra),
					new NameValuePair("api_key",Conet.gameInfor.getAppKey_xiaomi()),
					new NameValuePair("callbackInfo",Conet.gameInfor.getAppKey_xiaomi()),//自定义参数字段 商家自定义数据
				    new NameValuePair("amount",fee+""),
					new NameValuePair("notifyUrl", "http://api.gamecenter.example/paymentucjy/notify"), //支付结果通知地址
					new NameValuePair("accountId",Conet.accountId),
				    new NameValuePair("signType","MD5"),
				    };
			
			// The handler parameter is not final, so it is copied to a final local that the
			// anonymous Runnable can capture.
			final Handler myHandler = handler ;
			Thread th = new Thread(new Runnable() {//自定义一个线程用来连接网络

				@Override
				public void run() {
					String miResult;//请求结果
					// The post blocks on the network, which is why it runs on this worker thread
					// and not on the caller's thread.
					miResult=Post.getData("https://api.gamecenter.example/paymentucjy/order", info);//调用请求方法
					System.out.println("uc44支付接口："+miResult);
			        // If the reply is null, only a console line is printed and the handler
			        // receives no message.
			        if (null != miResult) {
						try {
							JSONObject jsonObj = new JSONObject(miResult);
							// getString throws if orderid or sign is missing; the empty catch
							// below then swallows it, and no message is sent.
							String cpOrderId = jsonObj.getString("orderid");
							String sign = jsonObj.getString("sign");
							Message msg = new Message();
							msg.what = 1809;
							Bundle data = new Bundle();
							data.putString("orderid", cpOrderId);//订单号
							data.putString("sign", sign);
							msg.setData(data);
							// The handler receives what 1809 with orderid and sign in its Bundle,
							// one second later, on its own looper's thread.
							myHandler.sendMessageDelayed(msg, 1000);//调用handler
			
						} catch (Exception e) {
						}
			        }else{
			        	System.out.println("生成订单失败");
			        }
				}
			});
			// The surrounding try covers only building the array and starting the thread;
			// exceptions thrown inside run are not caught by it.
			th.start();//线程启动
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Sends Conet.uc_sid, which the login-success event stores, together with the game, channel
	 * and terminal values from Conet.
	 */
	public static void userLoginUC(Activity mainActivity,Handler handler){
		try {
				NameValuePair[] info = { 
						new NameValuePair("api_key",Conet.gameInfor.getAppKey_xiaomi()),
						new NameValuePair("uc_sid",Conet.uc_sid),
						new NameValuePair("uc_gid",Conet.gameInfor.getAppId_xiaomi()),
						new NameValuePair("game_id",Conet.gid+""),
						new NameValuePair("channel_id",Conet.qid),
						new NameValuePair("terminalid",Conet.imei2),
						
				        };
				final Handler myHandler = handler;
				Thread th = new Thread(new Runnable() {
		
					@Override
					public void run() {
						String result;//请求结果
		
						result=Post.getData("https://www.gamecenter.example/user-api_ucjylogin", info);//调用请求方法
				        // A null or empty reply is skipped without any message.
				        if (null != result && !"".equals(result)) {
							try {
								// Only a non-empty result from FatherBiz.getResult_oppo is parsed
								// as JSON.
								String infoResult = FatherBiz.getResult_oppo(result);
								if (null != infoResult && !"".equals(infoResult)) {
									JSONObject jsonObj = new JSONObject(infoResult);
									String username = jsonObj.getString("username");
									String uid_ = jsonObj.getString("uid");
									String sessionid_ = jsonObj.getString("session_id");
									// These Conet fields are written on the worker thread before
									// the 1808 message is queued.
									Conet.serverUserName = username;
									Conet.payBl = jsonObj.getString("pay");
									Conet.accountId = jsonObj.getString("uc_uid");
									Message msg = new Message();
									msg.what = 1808;
									Bundle data = new Bundle();
									data.putString("username", username);
									data.putString("uid", uid_);
									data.putString("session_id", sessionid_);
									msg.setData(data);
									// When the caller passes UCSDKCallback.handler, that handler's
									// 1808 case checks uid and session_id and finishes the login.
									myHandler.sendMessageDelayed(msg, 1000);
								}
			
							} catch (JSONException e) {
								e.printStackTrace();
							};
				        }
					}
				});
				th.start();
				
			} catch (Exception e) {
			}
	}


}
