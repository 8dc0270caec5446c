/*
 * Builds the registration form view (username, password, phone) for a MainPagerActivityDialog and
 * handles its button. Clicking it shows a loading dialog, validates the input, then sends the
 * registration from a worker thread through FatherBiz. On success that thread saves the user to
 * local storage and SharedPreferences, then posts what=0 to handler. handler shows errors or, on
 * success, starts the real-name flow through HttpRealname with realnameHandler. It also fires a
 * second report through HttpUtil and dismisses the host dialog. Both paths can end in
 * Operate.backListener.loginReback with the session values held in Conet.
 */
package com.belvotia.activity_393;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser implements View.OnClickListener {

	private Activity mActivity;
	View view;
	private MainPagerActivityDialog mainDialog;
	private UserDao userDao;

	private EditText etUserName, etPassWord;

	private String userName, passWord, uid, nickname;
	private String userPhone;
	private EditText etPhone;
	private Dialog dialog;
	private Button registBtn;
	private TextView regist_gift_title;
	Dialog realnameDialog;
	String msgStr = "";
	/**
	 * Runs on the looper of the thread that builds RegisterUser. It receives what=0 from the
	 * register thread and 1103/1104 from the real-name check. It dismisses the loading dialog on
	 * every message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialogDismiss();
			// The IOException path in register sends obtainMessage(0, -1, 0), so arg1 -1 reaches
			// this branch and shows the network toast.
			if (msg.arg1 == -1) {
				showToask("网络连接异常");
			} else {
				switch (msg.what) {
				case 0:

					switch (msg.arg1) {
					case -1:
						showToask(msg.obj.toString());
						break;

					// arg1 0 means the server result was 0, so the user was already saved in
					// register.
					case 0:
						new HttpRealname(mActivity);
						HttpRealname.shareRealname(mActivity,realnameHandler);
						// Sends the same registration fields, plus ip, to Conet.TerraceUrl2
						// without waiting; the reply is ignored and exceptions are swallowed.
						new Thread(){							
							public void run() {
								try {
									final NameValuePair[] _pair = new NameValuePair[8];
									_pair[0] = new NameValuePair("g", "r");// 操作类型
									_pair[1] = new NameValuePair("gid", Conet.gid + "");// 游戏ID
									_pair[2] = new NameValuePair("username", userName);// 帐号
									_pair[3] = new NameValuePair("password", passWord);// 密码
									_pair[4] = new NameValuePair("mobile", userPhone);// 手机号
									_pair[5] = new NameValuePair("qid", Conet.qid);// 渠道号
									_pair[6] = new NameValuePair("imei", Conet.imei);// imei
									_pair[7] = new NameValuePair("ip",Conet.ip_imei);
									HttpUtil.getData(Conet.TerraceUrl2, _pair);
								} catch (Exception e) {
								}
							}
						}.start();
						if (mainDialog != null) {							
							mainDialog.dismiss();
						}
						break;
					// register forces the result to 1 whenever the response has a "msg" field, so
					// that server text is what gets toasted here.
					case 1:
						showToask(msg.obj.toString());
						break;

					default:
						break;
					}
					break;
				case 1:
					switch (msg.arg1) {
					case -1:
						showToask("网络连接异常");
						break;

					default:
						break;
					}
					break;

				case 1103:
					showToask("身份证号码验证失败，请从新尝试！");
					break;
				// The ID check passed. realnameDialog is only assigned in case 1101 of
				// realnameHandler, so that dialog must have been shown before this message
				// arrives.
				case 1104:
					showToask("注册成功");
					Conet.userName = userName;
					realnameDialog.dismiss();
					Operate.backListener.loginReback(Conet.session_id,
							Conet.uid, Conet.serverUserName);
				}
			}
		}
	};
	/**
	 * Receives what HttpRealname.shareRealname posts: 1101 asks the user for real-name details,
	 * and 1102 finishes login without them.
	 */
	Handler realnameHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1101:
				  realnameDialog=new Dialog(mActivity,
							Util.getResID(mActivity, "ledi_myDialogTheme_img", "style"));
					realnameDialog.setContentView(Util.getResID(mActivity, "ledi_pay_realname", "layout"));					
					TextView  realname_no=(TextView) realnameDialog.findViewById(Util.getResID(mActivity, "pay_realname_no", "id"));
					 Button  realname_yes=(Button) realnameDialog.findViewById(Util.getResID(mActivity, "pay_realname_yes", "id"));
					EditText realname_name=(EditText) realnameDialog.findViewById(Util.getResID(mActivity, "pay_realname", "id"));					
					EditText realname_idNumber=(EditText) realnameDialog.findViewById(Util.getResID(mActivity, "pay_realname2", "id"));
					// Neither touch-outside nor back closes it, so only the two buttons below can
					// end the dialog.
					realnameDialog.setCanceledOnTouchOutside(false);
					realnameDialog.setCancelable(false);
					mListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Skipping verification still completes login, the same as 1102 but
							// without the toast.
							if (v.getId() == Util.getResID(mActivity, "pay_realname_no", "id")) {
								realnameDialog.dismiss();
								Conet.userName = userName;
								Operate.backListener.loginReback(Conet.session_id, Conet.uid, Conet.serverUserName);
							}
							// Stores the trimmed inputs in static fields and starts the check; its
							// result comes back to handler as 1103 (failed) or 1104 (passed).
							if (v.getId() == Util.getResID(mActivity, "pay_realname_yes", "id")) {
								realname_name_pay = realname_name.getText()
										.toString().trim();
								realname_idNumber_pay = realname_idNumber.getText()
										.toString().trim();
							    HttpRealname. checkRealNameInformation(mActivity, realname_name_pay, realname_idNumber_pay, handler);
								
							}
						}

					};
					
					realname_no.setOnClickListener(mListener);
					realname_yes.setOnClickListener(mListener);
					realnameDialog.show();
				break;
			case 1102:
				showToask("注册成功");
				Conet.userName = userName;
				Operate.backListener.loginReback(Conet.session_id, Conet.uid,
						Conet.serverUserName);
				break;
			}
		};
	};
	/**
	 * Static, so these values are shared by all RegisterUser instances and outlive this form.
	 */
	static String realname_name_pay,realname_idNumber_pay;
	private View.OnClickListener mListener;

	/**
	 * The gift title is set only when Conet.gameInfor is non-null, its gift_status is 1 and its
	 * title is non-null.
	 */
	public RegisterUser(Activity activity,MainPagerActivityDialog mainPagerActivityDialog) {
		mainDialog = mainPagerActivityDialog;
		mActivity = activity;
		userDao = new UserDao(mActivity);
		view = View.inflate(mActivity,
				Util.getResID(mActivity, "ledi_register_user", "layout"), null);
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_password_edit", "id"));
		etPhone = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_phone_edit", "id"));
		registBtn = (Button) view.findViewById(Util.getResID(mActivity,
				"register_btn", "id"));
		regist_gift_title = (TextView) view.findViewById(Util.getResID(
				mActivity, "ledi_regist_remain", "id"));
		registBtn.setOnClickListener(this);
		if (Conet.gameInfor != null) {
			if (Conet.gameInfor.getGift_status() == 1) {
				if (Conet.gameInfor.getGift_title() != null) {
					regist_gift_title.setText(Conet.gameInfor.getGift_title());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The loading dialog appears first; every failed validation dismisses it, and handler
		// dismisses it on every reply.
		if (v.getId() == Util.getResID(mActivity, "register_btn", "id")) {
			dialogShow();
			register();
		}
	}

	public void register() {

		userName = etUserName.getText().toString().trim();
		passWord = etPassWord.getText().toString().trim();
		userPhone = etPhone.getText().toString().trim();
		// Conet.phone is overwritten only when a phone number was entered.
		if (!userPhone.equals("")) {
			Conet.phone=userPhone;
		}
		if (checkUserInformation()) {

			// The request is sent only when Util.checkInter(mActivity, false) returns false.
			if (!Util.checkInter(mActivity, false)) {

				new Thread() {

					public void run() {
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("g", "r");// 操作类型
						data.put("gid", Conet.gid + "");// 游戏ID
						data.put("username", userName);// 帐号
						data.put("password", passWord);// 密码
						data.put("mobile", userPhone);// 手机号
						data.put("qid", Conet.qid);// 渠道号
						data.put("imei", Conet.imei);// imei
						try {
							String query = Util.SplitJointStr(data);
							String returnData = FatherBiz.getString(query,
									false);
							// The base result from FatherBiz.getResult can be overridden below.
							// Example: a response with "msg" and "uid" sets result to 1 even if
							// getResult gave 0, so nothing is saved and the msg text is toasted.
							int result = FatherBiz.getResult(returnData);
							// A parse failure is only logged, and the result from getResult
							// stands.
							try {
								JSONObject obj = new JSONObject(returnData);
								if (obj.has("msg")) {
									msgStr = obj.getString("msg");
									result = 1;
								}
								if(obj.has("uid")){
									uid = obj.getString("uid");									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// On success the new user becomes Conet.user, and pfData gets
							// newUserIndex=1. pfUser remembers the credentials for the next start.
							// Both static preference objects on MainPagerActivityDialog must be
							// set up before this runs.
							if (result == 0) {
								User user = new User(uid, userName, passWord,
										"", 1, 0, 1, "", 0);
								Util.saveUserInfor(user, mActivity);
								Util.updataUserLastTime(mActivity, userDao,
										userName, 1);
								Conet.user = user;

								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
										.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();
								
								SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
										.edit();
								editoruser.putString("userName", userName);
								editoruser.putString("passWord", passWord);
								editoruser.putBoolean("isRemember", true);
								editoruser.commit();
								Util.saveUserInfor(returnData);
							}
							
							Message msg = new Message();
							msg.arg1 = result;
							// msg.obj carries msgStr, which handler case 1 shows as a toast.
							msg.obj = msgStr;
							msg.what = 0;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(0, -1, 0));
						}
					};
				}.start();
			}
		}
	}

	/**
	 * 检查用户信息
	 */

	public boolean checkUserInformation() {
		// Checks run in a fixed order, and only the first failure is reported. Example: with both
		// phone and username empty, only "手机号不能为空" is shown. Each failure dismisses the loading
		// dialog and returns false.
		if (TextUtils.isEmpty(userPhone)) {
			dialogDismiss();
			showToask("手机号不能为空");
		} else if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToask("用户名不能为空");
		} else if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToask("密码不能为空");
		} else if (!Util.isMobileNO(userPhone)) {
			dialogDismiss();
			showToask("手机格式不正确");
		} else if (!Util.checkUserName(userName)) {
			dialogDismiss();
			showToask("用户名格式不正确");
		} else if (passWord.equals(userName)) {
			dialogDismiss();
			showToask("用户名与密码不能一致");
		} else if (passWord.length() < 6) {
			dialogDismiss();
			showToask("密码长度必须大于6位");
		} else if (!Util.checkPassWord(passWord)) {		
				dialogDismiss();
				showToask("密码长度必须大于6位,小于20位");
		}else if (Conet.userWay == 0 && "".equals(nickname)) {
			dialogDismiss();
			showToask("请输入昵称,或随机生成昵称");
	} else {
			return true;
		}

		return false;
	}

	private void showToask(String message) {
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A new Dialog is built on each call, and dialogDismiss closes only the one created most
	 * recently.
	 */
	public void dialogShow() {
		dialog = new Dialog(mActivity,
				Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog",
				"layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns the inflated form, which is built once in the constructor for the host to add to its
	 * layout.
	 */
	public View getView() {
		return view;
	}

}
