/*
 * Runs a password reset. The user's name and phone are checked, an SMS code is requested, and then
 * the code is submitted with a new password. Each request runs on its own thread and comes back as
 * a Message to the main-thread handler. The handler re-enables the button that was pressed and
 * shows a toast for the result code. A successful reset saves the new password locally and
 * finishes the screen. finish is overridden so that leaving by any path reopens the account
 * dialog, once, on the Activity that opened it.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvotia.activity_393.MainPagerActivityDialog;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：用户名 + 绑定手机号收短信验证码，再设置新密码
 */
public class SMSVerActicity extends Activity implements View.OnClickListener {

	/**
	 * These what-codes tell the handler which request answered and which button to re-enable.
	 */
	private static final int MSG_SMS = 1;
	private static final int MSG_RESET = 2;

	private EditText userNameEt, mobileEt, codeEt, passwordEt, confirmEt;
	private Button getCodeBtn, submitBtn;
	/**
	 * These are copied when the reset is sent, so savePassword stores exactly what the server
	 * accepted, even if the fields are edited while waiting.
	 */
	private String userName, mobile, password;
	/**
	 * Cleared on first use, so a second call to finish does not open another dialog.
	 */
	private boolean backToLogin = true;

	/**
	 * This Handler is created while the Activity is constructed on the main thread, so
	 * handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SMS:
				getCodeBtn.setEnabled(true);
				// arg1 means: 0 success, 1 refused (with an optional server msg in obj), and any
				// other value is shown as a network error.
				if (msg.arg1 == 0) {
					showToast("验证码已发送，请查收短信");
				} else if (msg.arg1 == 1) {
					showToast(TextUtils.isEmpty((String) msg.obj) ? "获取验证码失败" : (String) msg.obj);
				} else {
					showToast("网络连接异常");
				}
				break;
			case MSG_RESET:
				submitBtn.setEnabled(true);
				if (msg.arg1 == 0) {
					// The password is saved before finish, so the reopened dialog's login page
					// reads the updated pfUser.
					savePassword();
					showToast("密码修改成功，请用新密码登录");
					finish();
				} else if (msg.arg1 == 1) {
					showToast(TextUtils.isEmpty((String) msg.obj) ? "密码修改失败" : (String) msg.obj);
				} else {
					showToast("网络连接异常");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(this, "ledi_smsver_activity", "layout"));
		userNameEt = (EditText) findViewById(Util.getResID(this, "ledi_identify_username_input_et", "id"));
		mobileEt = (EditText) findViewById(Util.getResID(this, "ledi_identify_get_et", "id"));
		codeEt = (EditText) findViewById(Util.getResID(this, "ledi_identify_input_et", "id"));
		passwordEt = (EditText) findViewById(Util.getResID(this, "ledi_new_password_input_et", "id"));
		confirmEt = (EditText) findViewById(Util.getResID(this, "ledi_password_confirm_input_et", "id"));
		getCodeBtn = (Button) findViewById(Util.getResID(this, "ledi_identify_get_btn", "id"));
		submitBtn = (Button) findViewById(Util.getResID(this, "ledi_identify_submit", "id"));
		findViewById(Util.getResID(this, "ledi_identify_back", "id")).setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		// pfUser stays null until a MainPagerActivityDialog has been built, so prefilling is
		// skipped if this screen opens without one.
		if (MainPagerActivityDialog.pfUser != null) {
			userNameEt.setText(MainPagerActivityDialog.pfUser.getString("userName", ""));
			mobileEt.setText(MainPagerActivityDialog.pfUser.getString("mobile", ""));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Util.getResID(this, "ledi_identify_back", "id")) {
			finish();
		} else if (id == Util.getResID(this, "ledi_identify_get_btn", "id")) {
			getCode();
		} else if (id == Util.getResID(this, "ledi_identify_submit", "id")) {
			submit();
		}
	}

	private void getCode() {
		final String name = userNameEt.getText().toString().trim();
		final String phone = mobileEt.getText().toString().trim();
		if (!checkNameAndPhone(name, phone)) {
			return;
		}
		// A true result from Util.checkInter is treated as no network, and no request is sent.
		if (Util.checkInter(this, false)) {
			showToast("网络连接异常");
		} else {
			// Disabled until the handler answers, which stops a second SMS request from going out
			// meanwhile.
			getCodeBtn.setEnabled(false);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("g", "sms");
			data.put("mobile", phone);
			data.put("username", name);
			request(data, MSG_SMS);
		}
	}

	/**
	 * 用户名和手机号的检查，不通过时提示并返回false
	 */
	private boolean checkNameAndPhone(String name, String phone) {
		// Checks run in order, and only the first failure is shown. For example, an empty name
		// hides a bad phone number.
		if (TextUtils.isEmpty(name)) {
			showToast("用户名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
		} else if (!Util.isMobileNO(phone)) {
			showToast("手机格式不正确");
		} else {
			return true;
		}
		return false;
	}

	private void submit() {
		String name = userNameEt.getText().toString().trim();
		String phone = mobileEt.getText().toString().trim();
		String code = codeEt.getText().toString().trim();
		String pwd = passwordEt.getText().toString().trim();
		String confirm = confirmEt.getText().toString().trim();
		if (!checkNameAndPhone(name, phone)) {
			return;
		}
		// Again only the first failing check is reported, and the network is checked only after
		// every field has passed.
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("新密码不能为空");
		} else if (!Util.checkPassWord(pwd)) {
			showToast("密码长度必须大于6位,小于20位");
		} else if (!pwd.equals(confirm)) {
			showToast("两次输入的密码不一致");
		} else if (Util.checkInter(this, false)) {
			showToast("网络连接异常");
		} else {
			userName = name;
			mobile = phone;
			password = pwd;
			submitBtn.setEnabled(false);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("g", "resetpwd");
			data.put("username", name);
			data.put("mobile", phone);
			data.put("code", code);
			data.put("password", pwd);
			request(data, MSG_RESET);
		}
	}

	/**
	 * 后台线程请求平台接口，结果（0 成功，1 拒绝，-1 无返回）和 msg 交给 handler
	 */
	private void request(final HashMap<String, String> data, final int what) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				// arg1 starts at -1, so an IOException reaches the handler as a network error. If
				// the reply has result 1 but the JSON parse below throws, arg1 stays 1 and obj
				// stays null. The handler then shows the default failure text.
				msg.arg1 = -1;
				try {
					String answer = FatherBiz.getString(Util.SplitJointStr(data), false);
					msg.arg1 = FatherBiz.getResult(answer);
					if (msg.arg1 == 1) {
						msg.obj = new JSONObject(answer).optString("msg");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The message is sent after success and after either caught exception, so the
				// disabled button is re-enabled.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 新密码写进已保存的账号，登录页显示的是这个账号时一并更新
	 */
	private void savePassword() {
		Util.updataUserPassword(new UserDao(this), userName, password);
		SharedPreferences pf = MainPagerActivityDialog.pfUser;
		// The preferences are updated only when the login page is showing this same account. A
		// different saved name leaves them as they are.
		if (pf != null && userName.equals(pf.getString("userName", ""))) {
			SharedPreferences.Editor editor = pf.edit();
			editor.putString("passWord", password);
			editor.putString("mobile", mobile);
			editor.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// 回到游戏里的账号对话框
		Activity owner = MainPagerActivityDialog.ownerActivity;
		// Skipped when the owner is closing, since a new dialog window could not be attached to
		// it.
		if (backToLogin && owner != null && !owner.isFinishing()) {
			backToLogin = false;
			MainPagerActivityDialog dialog = new MainPagerActivityDialog(owner,
					Util.getResID(owner, "ledi_myDialogTheme", "style"));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
