/*
 * Static helpers for the SDK screens: resource lookup by name, a reader for a bundled XML
 * resource, query-string building, a connectivity check, input format rules, and account
 * bookkeeping. Saved accounts go through UserDao. The server's login answer is parsed into the
 * shared Conet fields uid, session_id and serverUserName, and later calls such as the dialog
 * screenshot read them from there. Each updata helper first looks the account up by name and
 * leaves storage untouched when none is stored.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util {

	/**
	 * 按名字取资源id
	 */
	public static int getResID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 读取 res/xml/ledi_tuiguang_id.xml 中第index个名为name的节点的值
	 */
	public static String getXmlData(Context context, String name, int index) {
		// The resource is found by name at run time, so a missing resource gives id 0 and getXml
		// fails outside the try.
		XmlResourceParser parser = context.getResources().getXml(getResID(context, "ledi_tuiguang_id", "xml"));
		try {
			int count = 0;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// count++ == index compares before incrementing, and count only grows on tags with
				// this name, so index 0 matches the first such tag and index 1 the second.
				if (type == XmlPullParser.START_TAG && name.equals(parser.getName()) && count++ == index) {
					// Returning here still runs the finally block, so the parser is closed on
					// every path.
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		// Reached when fewer than index + 1 matching tags exist or parsing threw.
		return null;
	}

	/**
	 * 拼接请求参数 k=v&k=v
	 */
	public static String SplitJointStr(Map<String, String> data) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : data.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value becomes empty, so {a=null} gives "a="; keys go in unencoded, values
				// are URL-encoded (a space becomes +), and pairs follow the map's iteration order.
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * 没有网络时返回true
	 */
	public static boolean checkInter(Context context, boolean showTip) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True when there is no connectivity service, no active network, or an active one that is
		// not connected.
		return info == null || !info.isConnected();
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits: 1, then 3 to 9, then nine more; 13800138000 passes and 12345678901 fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean checkUserName(String name) {
		// A letter followed by 3 to 19 letters, digits or underscores, so 4 to 20 characters in
		// all; "3player" fails on its first character.
		return name != null && name.matches("[a-zA-Z][a-zA-Z0-9_]{3,19}");
	}

	public static boolean checkPassWord(String password) {
		// 6 to 20 characters with no whitespace; "abc12" fails with 5.
		return password != null && password.matches("\\S{6,20}");
	}

	/**
	 * 读取已保存的账号，最近登录的在前
	 */
	public static void GetUsersData(Context context) {
		// Overwrites the shared Conet.usersData with whatever UserDao.findAll returns.
		Conet.usersData = new UserDao(context).findAll();
	}

	public static void saveUserInfor(User user, Context context) {
		// The last-login time is stored as milliseconds in text form and is set before the row is
		// inserted.
		user.setLastTime(System.currentTimeMillis() + "");
		new UserDao(context).insert(user);
	}

	/**
	 * 从登录、注册的返回中取出uid、session_id和用户名
	 */
	public static void saveUserInfor(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// getString throws on a missing key, so fields read before that key are already
			// overwritten while later ones keep their old values.
			Conet.uid = obj.getString("uid");
			Conet.session_id = obj.getString("session_id");
			Conet.serverUserName = obj.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 已保存的账号更新最后登录时间，没有这个账号时返回false
	 */
	public static boolean updataUserLastTime(Context context, UserDao userDao, String userName, int state) {
		User user = userDao.find(userName);
		if (user == null) {
			return false;
		}
		// Time and state are both changed before the single update call writes them.
		user.setLastTime(System.currentTimeMillis() + "");
		user.setState(state);
		userDao.update(user);
		return true;
	}

	public static void updataUserPassword(UserDao userDao, String userName, String passWord) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setPassword(passWord);
			userDao.update(user);
		}
	}

	public static void updataUserState(UserDao userDao, String userName, int state) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setState(state);
			userDao.update(user);
		}
	}

	/**
	 * 一键注册后保存显示新账号的对话框截图
	 */
	public static void GetandCurrentImage(Dialog dialog, Activity activity) {
		View view = dialog.getWindow().getDecorView();
		// A dialog that has not been laid out has zero size, and Bitmap.createBitmap throws for a
		// zero dimension, so no picture is taken.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The name comes from Conet.serverUserName, so it should be set before this is called; a
		// second picture for the same account replaces the first.
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"ledi_" + Conet.serverUserName + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(activity, "账号截图已保存", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
