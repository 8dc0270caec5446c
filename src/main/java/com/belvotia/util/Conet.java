/*
 * Holds the SDK's shared mutable state as public static fields: endpoint addresses, game and
 * channel ids, device ids, the logged-in user, payment amounts and role data. Any class can read
 * or overwrite these fields without locking, so a value stays until some code changes it or the
 * process ends. FatherBiz posts every platform request to TerraceUrl. HttpRealname reads uid,
 * session_id and gid from here.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;

/**
 * SDK的全局状态与接口地址
 */
public class Conet {
	// 平台接口
	public static String TerraceUrl = "http://api.gamecenter.example/sdkapi/index";
	// 统计接口
	public static String TerraceUrl2 = "http://api.gamecenter.example/sdkapi/stat";
	// 银行卡、返利、礼券、钱包
	public static String _url = "http://api.gamecenter.example/payment/cardinfo";
	public static String platformCardUrl = "http://api.gamecenter.example/payment/bindlist";
	public static String YeeUrlBindStr = "https://api.pay-sdk.example/yeepayment/payment/bindList";
	// 支付状态
	public static String status_ = "http://api.gamecenter.example/payment/status";

	// 游戏与渠道
	public static int gid;
	public static String gid1;
	public static String qid;
	public static String gName;
	public static String sdkTypes = "";
	public static String packageName;
	public static String mainActivity;
	public static GameInfor gameInfor;
	public static OperateGame operateGame;
	public static int verify;
	public static String strBl = "";
	public static String payBl = "";

	// 设备
	public static String imei;
	public static String imei2;
	public static String ip_imei;

	// 用户
	public static String uid;
	public static String uid_;
	public static String session_id;
	public static String session_;
	public static String userName;
	public static String serverUserName;
	public static String nickName;
	public static String phone;
	public static String accountId;
	public static String uc_sid;
	public static User user;
	/**
	 * Starts as an empty list rather than null.
	 */
	public static ArrayList<User> usersData = new ArrayList<User>();
	// 注册方式：0 需要昵称
	public static int userWay = 1;

	// 支付
	public static int money;
	public static int mMoney;
	public static int mReDiscount = 10;
	public static boolean is_discount;
	public static ArrayList<Rebate> mRebateList;
	public static String mStatus;
	public static String platAvailableMoney;
	public static String coupon;
	public static String WallMoney;
	public static String extra;
	public static int sid;
	public static String server_name;
	public static int taskIndex;

	// 角色
	public static String sid_;
	public static String serverName;
	public static String roleName;
	public static String roleId;
	public static String yue;
	public static String vip;
	public static String jibie;
	public static String gonghui;
}
