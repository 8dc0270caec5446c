/*
 * Static entry point for a game SDK that sets up a sales channel, shows the main and notice
 * dialogs, starts payments, polls order status and forwards role data. The channel comes from the
 * last segment of the package name, so init must run before any method that reads Conet.sdkTypes.
 * Work that touches the network runs on new threads, and each one reports back through the single
 * static handler using a message code. Init sends code 3 or 2, which reaches backListener.init.
 * The generic payment path sends code 6, then methodOfGetMoney starts BuyRechargeDialogActivity.
 * Polling the order status ends in code 8 or 9, which reaches payCallBack.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belvotia.activity_393.BuyRechargeDialogActivity;
import com.belvotia.activity_393.MainPagerActivityDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;
import com.belvotia.sdk.HttpCon;
import com.belvotia.sdk.SdkInit;
import com.belvotia.sdk.SdkLogin;
import com.belvotia.sdk.SdkPay;
import com.belvotia.view.Ledi_dialog;
import com.belvotia.view.MyDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the process holds one session; a second payMoney or init overwrites
 * the context, amounts and callbacks of the first.
 */
public class Operate {
	/**
	 * A new GameInforBiz is made on each getGameInformation run, and it parses the init response
	 * when the result is 0.
	 */
	private static GameInforBiz biz;

	public static void setOperateGame(OperateGame operateGame) {
		// The callback is stored on Conet rather than here, so other classes can reach it.
		Conet.operateGame = operateGame;
	}
	/**
	 * 显示半透明主界面
	 */
	public static void startMain(Activity activity) {
		
		// The UC channel skips the main dialog and hands over to the UC login.
		if(Conet.sdkTypes.equals("uc")){
			SdkLogin.loginUC(activity);
		}else{
			final MainPagerActivityDialog dialog = new MainPagerActivityDialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
			dialog.setCanceledOnTouchOutside(true);
			// When notice status is 1, the full-screen notice comes first, and the main dialog
			// shows only after its button is clicked.
			if (Conet.gameInfor != null && Conet.gameInfor.getNoticeStatus() == 1) {
				final Ledi_dialog log_dialog = new Ledi_dialog(activity, Util.getResID(activity, "ledi_dialog_fullscrean", "style"));
				
				log_dialog.show();
				Button btn = (Button) log_dialog.findViewById(Util.getResID(activity, "c1wan_log_dialog_btn", "id"));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						log_dialog.dismiss();
						dialog.show();
					}
				});
			} else {
				dialog.show();
			}
				
		}				
	}
	/**
	 * The Activity from the latest payMoney, used by the handler to start
	 * BuyRechargeDialogActivity and to stop the payment service.
	 */
	static Activity context;
	public static LoadPayCallBackLinstener loadPayBackLinstener;
	/**
	 * Loading dialog shown while getCard runs; it is dismissed in methodOfGetMoney and on handler
	 * codes 1, 4 and 5.
	 */
	static Dialog rechargDialog;
	public static void init(final Activity context, String gid, String gName, final String packagename,String mainname, CallbackListener callBack,LoadPayCallBackLinstener loadPayCallbackLinstener) {
			// The channel id is read from the app's stored XML data under the key TuiguangID.
			Conet.qid = Util.getXmlData(context, "TuiguangID", 0);
		
		Conet.gid1 = gid;
		activity = context;
		Conet.gName = gName;
		String pkName = activity.getPackageName();
		Conet.packageName = pkName;
		// The channel is the text after the last dot: "a.b.aligames" gives "uc" and "a.b.xiaomi"
		// gives "xiaomi"; a name with no dot gives the whole name.
		String[] array = pkName.split("\\.");
		String s=array[array.length-1];
		if(s.equals("aligames")){
			Conet.sdkTypes = "uc";
		}else{
			Conet.sdkTypes = s;
		}
		Conet.mainActivity = mainname;	
		UtilOthers.InitImei(context);
		// Both listeners are stored before the init request starts, because its result is
		// delivered through the handler to backListener.
		backListener = callBack;	
		loadPayBackLinstener = loadPayCallbackLinstener;
		
		getGameInformation(context);
			
	}
	public static CallbackListener backListener;
	/**
	 * These keep the UC order's amount, goods name and extra data; goodsName_BD is read again by
	 * handler code 1809.
	 */
	static int fee_BD;
	static String goodsName_BD;
	static String extraInfo;
	public static void payMoney(String serverName,Activity context, int sid, int fee, String extra, String uid,String goodsNames,PayCallBack paycall) {
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name=serverName;
		Conet.sid=sid;
		Conet.uid=uid;
		
		// The UC route is taken only when strBl, set by getGameInformation, is "1" and payBl is
		// "0"; every other case uses the generic recharge dialog.
		if (Conet.sdkTypes.equals("uc")&& Conet.strBl.equals("1")&&Conet.payBl.equals("0")) {
			goodsName_BD = goodsNames;
			fee_BD =fee;
			extraInfo = extra;
			HttpCon.payUC(context,fee, sid, uid, extra, handler,goodsName_BD);
		} else {
			// payCallBack is assigned only on this branch.
			payCallBack = paycall;
			rechargDialog = MyDialog.getDialog(context);
		
			rechargDialog.show();
			getCard();
		}
	}
	//获取用户当前绑定的所有银行卡
	private static void getCard() {
		// The request runs off the UI thread, and a message is always posted at the end; when the
		// response is null, empty or not valid JSON, msg keeps what 0 and no obj, and
		// handleMessage has no branch for 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				//根据MD5算法加密，生成Sign参数值
				String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
				
				// encryptkey is MD5 of the last 10 characters of the MD5 of
				// "bindlist_type_2_by_id_" plus the uid; quickPay and quickPayAndMoneylist build
				// it the same way.
				str = str.substring(str.length() - 10);
				Map<String, Object> _objRes = new HashMap<String, Object>();
				// Status defaults to "0" so handler code 6 treats the order as not discounted
				// unless the server returns status 1.
				_objRes.put("status", "0"); 
				
				NameValuePair[] _pair = new NameValuePair[]{//此处是访问时需要带的参数名和参数值
							new NameValuePair("identity_id", Conet.uid),//用户id
							new NameValuePair("identity_type", "2"),
							new NameValuePair("encryptkey", MD5.getMD5(str)),
							new NameValuePair("sid", Conet.session_id),
							new NameValuePair("cash", String.valueOf(Conet.money)),
							new NameValuePair("channel_id", Conet.qid),
							new NameValuePair("game_id", String.valueOf(Conet.gid)),
							new NameValuePair("device", "android")	
						};			
				
				//Conet._url为访问的Url
				String _response = HttpUtil.getData(Conet._url,_pair);
				System.out.println("进入支付："+_response);
				Message msg = new Message();
				if (null != _response){
					
					try{
						if (!"".equals(_response)) {
							JSONObject _obj = new JSONObject(_response);
							//查找指定键名
							if (_obj.has("status")) {
								// Stored as text because handler code 6 compares it with "1".
								_objRes.put("status", _obj.getInt("status") + "");
							}
							if (_obj.has("rebates")) {
								JSONArray array = _obj.getJSONArray("rebates");
								ArrayList<Rebate> mRebate = HttpUtil.parseList(array);
								_objRes.put("rebates", mRebate);	
							}
							if (_obj.has("usable_coupon")) {
								_objRes.put("usable_coupon", _obj.getInt("usable_coupon") + "");
							}
							if (_obj.has("coupon")) {
								_objRes.put("coupon", _obj.getString("coupon"));
							}
							
							if (_obj.has("money")) {
								_objRes.put("money", _obj.getString("money"));
							}
							//取得该用户绑定卡的信息
							if (_obj.has("cardlist")) {		
								// The card list is replaced only when the response has cardlist;
								// otherwise the list from an earlier call stays.
								arraylist = new ArrayList<Body>();
								String cardlist = _obj.getString("cardlist");		
								JSONArray arry = new JSONArray(cardlist);
								for(int i = 0; i < arry.length(); i++){
									JSONObject listobject = arry.getJSONObject(i);
									Body body = new Body();
									if (listobject.has("bindid")) {
										body.setBindid(listobject.getString("bindid"));
									}
									if (listobject.has("card_last")) {
										body.setCard_last(listobject.getString("card_last"));						
									}
									if (listobject.has("card_name")) {
										//截取卡类型的最后三位
										String cardnname = listobject.getString("card_name");		
										// The last three characters become the card type and the
										// rest the name: "abcdefxyz" gives name "abcdef" and type
										// "xyz".
										int len = cardnname.length();
										int index = cardnname.length() - 3;
										String type = cardnname.substring(index);
										String name = cardnname.substring(0,index);
										body.setCard_name(name);
										body.setCard_type(type);	
									}
									arraylist.add(body);						
								}
							}
							// obj and what are set only after the whole response has parsed, so a
							// JSONException part-way leaves what 0.
							msg.obj = _objRes;
							msg.what = 6;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Works out the payable amount from the rebate tiers, then closes the loading dialog and opens
	 * the card chooser.
	 */
	static void methodOfGetMoney(int money) {
		Conet.money = money;
		//根据用户可用礼券算出该金额是否有折扣，并返回获取用户应付金额
		if (Conet.mRebateList != null && Conet.mRebateList.size() != 0) {
			for (int i = 0; i < Conet.mRebateList.size(); i ++) {
				Rebate bate = Conet.mRebateList.get(i);
				if (bate == null) {
					break;
				}
				int _rebate = bate.getRebate(Conet.money);
				if (_rebate != -1) {
					Conet.mReDiscount = _rebate / 10;
					break;
				}
				
				if (i == (Conet.mRebateList.size() - 1)) {
					Conet.mReDiscount = 10;
				}
			}
		}
		
		if (Conet.is_discount) {
			// With a discount of 8 and money 100, mMoney is 80; without a discount the full amount
			// is paid and the discount is reset to 10.
			Conet.mMoney = (int) Math.ceil(Conet.mReDiscount * money / 10);
		} else {
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}
		if(rechargDialog!=null){
			rechargDialog.dismiss();
		}
		
		//判断是否有绑定的银行卡号
		if (arraylist != null && arraylist.size() > 0) {
			Intent intent = new Intent(context, BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", arraylist);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}
	/**
	 * 快速支付
	 */
	public static void quickPay() {
		
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		final NameValuePair[] binds_orderInfo  = new NameValuePair[] { new NameValuePair(
				"identity_id", Conet.uid), new NameValuePair("identity_type",
				"2"), new NameValuePair("encryptkey", MD5.getMD5(str)),
				new NameValuePair("sid", Conet.session_id), new NameValuePair(
						"cash", String.valueOf(Conet.money)), new NameValuePair(
						"device", "android") };
		// Posts code 5 when cardlist is present and code 0 when error_msg is present. A null
		// response or bad JSON posts nothing.
		new Thread(new Runnable() {
			public void run() {
				YiPayBindResult = Post.getData(Conet.platformCardUrl,
						binds_orderInfo);
				// The list is emptied before the response is checked, so a failed call leaves it
				// empty and handler code 5 opens no activity.
				arraylist = new ArrayList<Body>();
				// 判断POST请求是否有结果
				if (YiPayBindResult != null) {
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);
						if (obj.has("cardlist")) {
							String cardlist = obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for (int i = 0; i < arry.length(); i++) {

								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject
											.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject
											.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									// 截取卡类型的最后三位
									String cardnname = listobject
											.getString("card_name");
									int len = cardnname.length();
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								arraylist.add(body);
							}
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else if (obj.has("error_msg")) {
							String error_msg = obj.getString("error_msg");
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}
	public static void quickPayAndMoneylist(String cash) {
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		try {
			final NameValuePair[] binds_orderInfo = new NameValuePair[] {
					new NameValuePair("uid", Conet.uid),
					new NameValuePair("sid", Conet.session_id),
					new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
					new NameValuePair("channel_id", Conet.qid),
					new NameValuePair("cash", cash),
					new NameValuePair("device", "android"),
					new NameValuePair("identity_type", "2"),
					new NameValuePair("encryptkey", MD5.getMD5(str)) };
			new Thread(new Runnable() {
				public void run() {
					YiPayBindResult = Post.getData(Conet.YeeUrlBindStr,
							binds_orderInfo);
					// As in quickPay, the list is cleared first and the same code 5 or 0 is
					// posted. This request also sends uid, server name and channel.
					arraylist = new ArrayList<Body>();
					// 判断POST请求是否有结果
					if (YiPayBindResult != null) {
						try {
							JSONObject obj = new JSONObject(YiPayBindResult);
							if (obj.has("cardlist")) {
								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {

									JSONObject listobject = arry
											.getJSONObject(i);
									Body body = new Body();
									if (listobject.has("bindid")) {
										body.setBindid(listobject
												.getString("bindid"));
									}
									if (listobject.has("card_last")) {
										body.setCard_last(listobject
												.getString("card_last"));
									}
									if (listobject.has("card_name")) {
										// 截取卡类型的最后三位
										String cardnname = listobject
												.getString("card_name");
										int len = cardnname.length();
										int index = cardnname.length() - 3;
										String type = cardnname
												.substring(index);
										String name = cardnname.substring(0,
												index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else if (obj.has("error_msg")) {
								String error_msg = obj.getString("error_msg");
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} catch (Exception e) {

		}
	}
	public static PayCallBack payCallBack;
	/**
	 * 支付完成时的接口
	 */
	public static void payfinish(final String orderid) {
		// The key is computed once and handed to MsgTask, so later retries via payfinishagain send
		// the same key with the same order id.
		final String keys = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", keys) };
		new Thread(new Runnable() {
			public void run() {
				PayStatus = Post.getData(Conet.status_, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							// Status 0 stores the server message and posts 9 (fail), and 1 posts 8
							// (success). Status 3 registers a retry task under a new static msgkey
							// with a 1000 ms delay and run count 1. Any other status does nothing.
							switch (status) {
							case 0:
								messages = obj.getString("msg");
								Message msg1 = new Message();
								msg1.what = 9;
								handler.sendMessage(msg1);
								break;
							case 1:
								Message msg3 = new Message();
								msg3.what = 8;
								handler.sendMessage(msg3);
								break;
							case 3:
								Conet.taskIndex++;
								msgkey = new MsgKey();
								msgkey.setIndex(Conet.taskIndex);
								msgTask = new MsgTask(1000, msgkey, keys,
										orderid, 1);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * 重新获取支付最终签名结果
	 */
	public static void payfinishagain(final String orderid, final String key,
			final int taskIndex, final int runTime) {
		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", key) };
		new Thread(new Runnable() {
			public void run() {
				PayStatus = Post.getData(Conet.status_, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int statu = obj.getInt("status");
							// 1：代表充值成功，0：代表充值失败，3：重试
							switch (statu) {
							case 0:
								messages = obj.getString("msg");
								Message msg2 = new Message();
								msg2.what = 9;
								handler.sendMessage(msg2);
								msgkey.getIndex();
								MsgManager.removeMsgTask(msgkey);
								break;
							case 1:// 支付成功
								Message msg1 = new Message();
								msg1.what = 8;
								handler.sendMessage(msg1);
								msgkey.getIndex();
								MsgManager.removeMsgTask(msgkey);
								break;
							case 3:// 重试
								// This local msgkey shadows the static field and reuses the
								// caller's task index, so the retry replaces the same slot.
								MsgKey msgkey = new MsgKey();
								msgkey.setIndex(taskIndex);
								int index = 0;
								long times = 0;
								// The delay grows with the run count: run 1 waits 2000 ms, runs
								// 2–3 wait 5000, runs 4–5 wait 10000 and run 6 waits 300000. Run 7
								// posts a failure, and any other value leaves the delay at 0.
								switch (runTime) {
								case 1:
									times = 2000;
									break;
								case 2:
									times = 5000;
									break;
								case 3:
									times = 5000;
									break;
								case 4:
									times = 10000;
									break;
								case 5:
									times = 10000;
									break;
								case 6:
									times = 300000;
									break;
								case 7:
									messages = obj.getString("msg");
									Message msg4 = new Message();
									msg4.what = 9;
									handler.sendMessage(msg4);
									break;
								}
								// The next task carries runTime + 1, so run 3 schedules run 4
								// after 5000 ms.
								index = runTime + 1;
								msgTask = new MsgTask(times, msgkey, key,
										orderid, index);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Quit callback passed to UtilOthers.finish_SDKExit along with mListener.
	 */
	public interface QuitListener {
		public void isComeForum(boolean isComeFroum );
	}
	public static void finishGame(final Activity context,QuitListener mQuitListener){
		UtilOthers.finish_SDKExit(context, mQuitListener,mListener);
	}
	
	public static void showToask(String toast) {
		// Uses the Activity stored by init, so it needs init to have run first.
		Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
	}
	public static void showFloatView(Activity pContext,int pointX,int pointY,boolean useLastPoint){
		// The baidu, xiaomi, uc and tengxun channels show no floating window; all others do.
		if (Conet.sdkTypes.equals("baidu")||Conet.sdkTypes.equals("xiaomi")||Conet.sdkTypes.equals("uc")||Conet.sdkTypes.equals("tengxun")) {
			
		}else{
			
			FloatView.showFloatView(pContext,pointX, pointY,useLastPoint);
		}
	
		
		
	}
	public static void showFloatView(Activity pContext,int pointX,int pointY,boolean useLastPoint, FloatView.KeyBackListener listener) {
		if (Conet.sdkTypes.equals("baidu") || Conet.sdkTypes.equals("xiaomi") || Conet.sdkTypes.equals("uc") || Conet.sdkTypes.equals("tengxun")) {
			
		}else{
			// The back-key listener is a static on FloatView and stays set for later windows.
			FloatView.keyBackListener =listener;
			FloatView.showFloatView(pContext,pointX, pointY,useLastPoint);
		}
	}  
	public static void destoryFloatView(Context pContext){
		// Same channel list as showFloatView, so the window is destroyed only where it could have
		// been shown.
		if (Conet.sdkTypes.equals("baidu")||Conet.sdkTypes.equals("xiaomi")||Conet.sdkTypes.equals("uc")||Conet.sdkTypes.equals("tengxun")) {
			
		}else{
			FloatView.destoryFloatView(pContext);
		}
	
		
	
	}
	public static void roleInfo(String yue,String vip,String jibie,String gonghui,String roleName,String roleId,String serverName,String sid){
		// The role data is always kept on Conet; only the UC channel also submits it to the UC
		// SDK.
		Conet.yue = yue;
		Conet.vip = vip;
		Conet.jibie = jibie;
		Conet.gonghui = gonghui;
		Conet.roleName=roleName;
		Conet.roleId = roleId;
		Conet.serverName=serverName;
		Conet.sid_= sid;
		
		if(Conet.sdkTypes.equals("uc")){
					
			SDKParams params = new SDKParams();
			// roleId must be a decimal long; the parse runs before the try, so a
			// NumberFormatException goes back to the caller.
			params.put("roleId", Long.parseLong(roleId));
			params.put("roleName", roleName);
			params.put("roleLevel", jibie);
			params.put("roleCTime", Long.parseLong("20180314183517"));
			params.put("zoneId", sid);
			params.put("zoneName", serverName);
			try {
			  UCGameSdk.defaultSdk().submitRoleData(activity,params);
			  System.out.println("角色上传..............");
			}catch(IllegalArgumentException e ) { 
			  //传入参数错误异常处理
			  System.out.println("传入参数错误异常处理");
			}catch(AliNotInitException e) {
			  //未初始化或正在初始化时，异常处理
				System.out.println("未初始化或正在初始化时，异常处理");
			}catch(AliLackActivityException e) {
			  //activity为空，异常处理
				System.out.println("activity为空，异常处理");
			}
		}
	}
	
	
	/*
	 * 取得游戏信息自身初始化
	 */
	public static void getGameInformation(Activity activity) {
		// Runs on a new thread and reports only through the handler: code 3 on success and code 2
		// on failure.
		new Thread() {
			public void run() {
				
				biz = new GameInforBiz();
				HashMap<String, String> data = new HashMap<String, String>();
				
		    	// Request fields: action "get", game id from init, channel id, IMEI, game name and
		    	// channel suffix.
		    	data.put("g", "get");
		    	data.put("gid",Conet.gid1);
		    	data.put("channel_id", Conet.qid);
		    	data.put("new", "true");
				data.put("imei", Conet.imei2);
				data.put("gname", Conet.gName);
				data.put("channel", Conet.sdkTypes);
				
				String spstring = "";
				try {
					spstring = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(spstring, false);
					int result = FatherBiz.getResult(strResult);
					String infodata = FatherBiz.getResultData(strResult);
					
					JSONObject obj = new JSONObject(infodata);
					// verify, gid and bl are read before result is checked, so a response without
					// them throws and falls to the catch, which sends code 2.
					Conet.verify=obj.getInt("verify");
					
					Conet.gid = obj.getInt("gid");
					String bl_obj = FatherBiz.getResultBl(strResult);
					
					String bl = new JSONObject(bl_obj).getString("bl");
					// strBl decides whether payMoney takes the UC route.
					Conet.strBl = bl;
					
			       
					System.out.println("进入初始化接口gid："+Conet.gid+"，后缀名："+Conet.sdkTypes);
					// Only results 0 and 1 send a message; any other value sends nothing, so
					// backListener.init is not called.
					if (result == 0) {
						Conet.gameInfor = biz.getGameInformation(strResult);
						Message msg = new Message();
						msg.what = 3;
						Operate.handler.sendMessage(msg);						
					} else if (result == 1) {
						Message msg = new Message();
						msg.what = 2;
						Operate.handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Operate.handler.sendEmptyMessage(2);
				}

			}
		}.start();
	}
	
	
	static Dialog dialog;
	final private static int RESULATE_INIT_SURE = 0x21;

	/**
	 * Made during class setup with the no-argument constructor, so it binds to the Looper of the
	 * thread that first loads Operate; the dialogs and activity starts below need that to be the
	 * UI thread.
	 */
	public static Handler handler= new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 2:// 初始化失败
				Operate.backListener.init(false);
				break;
			case 3:// 初始化成功

				// For UC, the UC SDK is started before the game is told init succeeded.
				if(Conet.sdkTypes.equals("uc")){
					SdkInit.initUCGameSDK(Operate.activity, Operate.backListener);
				}
				// Posting defers init(true) to a later pass of the loop, after initUCGameSDK
				// returns and this message has finished.
				handler.post(new Runnable() {
					public void run() {
						// 通知游戏初始化完成
						Operate.backListener.init(true);
					}
				});

				break;
			// RESET_PASSWORD_SUCCESS is the constant 1, declared lower down; it can label a case
			// because it is a static final compile-time constant.
			case RESET_PASSWORD_SUCCESS:
				if(Operate.rechargDialog!=null){
					Operate.rechargDialog.dismiss();
				}
				if(Operate.dialog!=null){
					Operate.dialog.dismiss();
				}
				
				break;
			case 4:
				if(Operate.rechargDialog!=null){
					Operate.rechargDialog.dismiss();
				}				
				break;
			case 6:
				@SuppressWarnings("unchecked")
				Map<String, Object> _objRes = (Map<String, Object>) msg.obj;
				// is_discount is true only for status "1". mRebateList is null when the response
				// had no rebates, which methodOfGetMoney checks.
				Conet.mStatus = (String) _objRes.get("status");
				Conet.is_discount = "1".equals(Conet.mStatus);
				Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
				Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");
				Conet.coupon = (String) _objRes.get("coupon");
				Conet.WallMoney = (String) _objRes.get("money");
				methodOfGetMoney(Conet.money);
				break;
			case 5:
				if(Operate.rechargDialog!=null){
					Operate.rechargDialog.dismiss();
				}					
				if(Operate.arraylist!=null&&Operate.arraylist.size()>0){
					Intent intent = new Intent(context, BuyRechargeDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BodyList", arraylist);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

				break;
			case 1809:
				
				// Order id and sign come from the message bundle, and UC payment starts only for a
				// non-empty order id, using the amount and extra data saved by payMoney.
				Bundle data = msg.getData();
				String cpOrderIduc = data.getString("orderid");
				String sign = data.getString("sign");
				if(cpOrderIduc!=null&&!cpOrderIduc.equals("")){
					SdkPay.payUC(Operate.context, Conet.money, Conet.extra, cpOrderIduc, sign, goodsName_BD);
				}
				
				
				break;
			case 8:// 成功
				if(Operate.payCallBack!=null){
					// Reports the uid and amount from the latest payMoney.
					Operate.payCallBack.paySuccess(Conet.uid,Conet.money);
				}
		
				if(Operate.startServiceIntent!=null){
					// The service intent is cleared after stopping so a later code 8 or 9 does not
					// stop it again.
					Operate.context.stopService(startServiceIntent);
					Operate.startServiceIntent = null;
				}
				
				break;

			case 9:// 失败
				// Drops the pending retry task under the static msgkey before reporting the server
				// message saved in messages.
				MsgManager.removeMsgTask(msgkey);
				if(Operate.payCallBack!=null){
					Operate.payCallBack.payFail(Operate.messages);
				}

				if(Operate.startServiceIntent!=null){
					Operate.context.stopService(startServiceIntent);
					Operate.startServiceIntent = null;
				}


				break;
			}

		}
	};

	static MsgKey msgkey;
	private static MsgTask msgTask;
	public static Intent isReLandIntent = null;
	/**
	 * Intent of the service stopped on payment success or failure.
	 */
	public static Intent startServiceIntent;
	public static boolean issuccess = false;
	private static final int RESET_PASSWORD_SUCCESS = 1;
	static Application activity2;
	/**
	 * Set by init; used for toasts, UC init and role submission.
	 */
	static Activity activity;
	/**
	 * Server message from the last failed status check, read by handler code 9.
	 */
	static String messages;
	
	private static View.OnClickListener mListener;
	
	/**
	 * Bound cards, written by worker threads and read on the handler's thread.
	 */
	static ArrayList<Body> arraylist = null;

	/**
	 * Last order status response; payfinish and payfinishagain threads both write it.
	 */
	private static String PayStatus;

	private static String YiPayBindResult;					//绑定卡列表请求的返回结果
}
