/*
 * Runs two real-name requests on background threads and reports back through an empty Handler
 * message. The message's what is one of the codes in the class comment. shareRealname asks whether
 * the user needs real-name checks, using Conet uid, session_id and gid. checkRealNameInformation
 * submits a name and an id number. Each request falls back to a code when it fails or throws.
 */
package com.belvotia.util;

import android.app.Activity;
import android.os.Handler;

import com.belvotia.biz.FatherBiz;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实名制：1101 需要实名，1102 无需实名，1103 实名验证失败，1104 实名验证成功
 */
public class HttpRealname {

	public HttpRealname(Activity activity) {
	}

	public static void shareRealname(Activity activity, final Handler handler) {
		new Thread() {
			public void run() {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "realname");
				data.put("uid", Conet.uid);
				data.put("session_id", Conet.session_id);
				data.put("gid", Conet.gid + "");
				// Network errors and non-zero results both give 1102. Only result 0 together with
				// need 1 gives 1101.
				int what = 1102;
				try {
					String answer = FatherBiz.getString(Util.SplitJointStr(data), false);
					if (FatherBiz.getResult(answer) == 0 && new JSONObject(answer).optInt("need") == 1) {
						what = 1101;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	public static void checkRealNameInformation(Activity activity, String name, String idNumber, final Handler handler) {
		// The map is built on the caller's thread before the new thread starts, so it captures
		// name, idNumber and Conet's values at call time.
		final HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "realname_check");
		data.put("uid", Conet.uid);
		data.put("session_id", Conet.session_id);
		data.put("name", name);
		data.put("idcard", idNumber);
		new Thread() {
			public void run() {
				// Every outcome except result 0, exceptions included, gives 1103.
				int what = 1103;
				try {
					String answer = FatherBiz.getString(Util.SplitJointStr(data), false);
					if (FatherBiz.getResult(answer) == 0) {
						what = 1104;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}
