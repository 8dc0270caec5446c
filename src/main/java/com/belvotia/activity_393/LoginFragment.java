/*
 * Drives a login screen shown inside MainPagerActivityDialog. It builds the layout, prefills saved
 * credentials and offers three paths: quick registration, a manual login, or picking a stored
 * account. Network calls run on plain background threads, which post Messages to three Handlers
 * (registerHandler, handler, realnameHandler) that update the UI. State is shared through the
 * static fields of Conet, the pfUser and pfData SharedPreferences, and this object's
 * userName/passWord/uid fields, which the threads write and the handlers read. A successful quick
 * registration immediately feeds checkUserInformation, and a successful login goes on to the
 * real-name step before calling Operate.backListener.loginReback.
 */
package com.belvotia.activity_393;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.SMSVerActicity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain object rather than a Fragment subclass; it is its own click and checked-change listener,
 * so every wired widget lands in onClick or onCheckedChanged, which tell views apart by ids
 * resolved at runtime from resource names.
 */
@SuppressLint("ValidFragment")
public class LoginFragment implements
		android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View view;
	private EditText etUserName, etPassWord;
	private CheckBox remember_password;
	private ImageButton drop_down;
	private Button quickbtn, login;
	/**
	 * Shows the text initview picks from Conet.gameInfor, or the fallback string.
	 */
	private TextView loading_tv=null;//跑马灯
	private Activity mActivity = null;
	private MainPagerActivityDialog mainDialog = null;
	/**
	 * Static, so it is shared across instances; it is set true before a login request and reset to
	 * false by handler whatever the outcome.
	 */
	public static boolean isfirstbtn = false;

	/**
	 * Decides whether pfUser keeps the password after login and is passed to the Util user-store
	 * helpers; init and onCheckedChanged overwrite it.
	 */
	private int isRb = 1;// 0是不记住密码，1是记住密码，默认记住密码
	/**
	 * Only onClick writes it, and only to 1, once a saved account with isQuick 1 is found.
	 */
	private int quickIndex = 0;
	/**
	 * Written by worker threads and by onClick/getQuickUser, then read by the handlers and the
	 * reporting threads after the Message arrives.
	 */
	public String userName = "", passWord = "", uid = "";
	private Dialog welcomeDialog;
	public Dialog dialog;
	private TextView login_gift_title;
	private TextView getbackPassword;//找回密码

	/**
	 * Sent with every request; starts empty and is replaced by the server's mobile value after a
	 * successful registration or login.
	 */
	private String mobileNumBinding = "";
	/**
	 * Creates the DAO and loads the saved users before building views, so the view returned by
	 * getView is fully wired once the constructor returns.
	 */
	public LoginFragment(Activity activity, MainPagerActivityDialog mainPagerActivityDialog) {
		this.mActivity = activity;
		this.mainDialog = mainPagerActivityDialog;
		userDao = new UserDao(mActivity);
		Util.GetUsersData(mActivity);
		initview();
	}
	public UserDao userDao;
	
	/**
	 * Looks up the layout, every widget and every listener target by resource name through
	 * Util.getResID, not through the generated R class.
	 */
	private void initview() {
		view = View.inflate(mActivity,
				Util.getResID(mActivity, "ledi_login", "layout"), null);
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
				"name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
				"password_edit", "id"));
		remember_password = (CheckBox) view.findViewById(Util.getResID(mActivity,
				"landing_remember_password", "id"));
		drop_down = (ImageButton) view.findViewById(Util.getResID(mActivity,
				"xiala_img", "id"));
		quickbtn = (Button) view.findViewById(Util.getResID(mActivity,
				"register", "id"));
		login = (Button) view.findViewById(Util.getResID(mActivity, "load", "id"));
		loading_tv = (TextView) view.findViewById(Util.getResID(mActivity,
				"login_tv", "id"));
		login_gift_title=(TextView) view.findViewById(Util.getResID(mActivity,
				"login_gift_title", "id"));
		
		getbackPassword = (TextView)view.findViewById(Util.getResID(mActivity, "landing_getback_password", "id"));
		getbackPassword.setOnClickListener(this);
		// Text choice: with status 1, the title is shown if it is non-null. Otherwise a non-empty
		// notice is repeated four times with spacing, and a null or empty notice falls back to the
		// fixed string, which is also used when gameInfor is null.
		if(Conet.gameInfor!=null){
			if(Conet.gameInfor.getStatus()==1){
				if(Conet.gameInfor.getTitle()!=null){
					loading_tv.setText(Conet.gameInfor.getTitle());
				}
			}else{
				if(Conet.gameInfor.getNotice()==null||Conet.gameInfor.getNotice().equals("")){
					loading_tv.setText("客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789");
				}else{
					loading_tv.setText(Conet.gameInfor.getNotice()+"      "+Conet.gameInfor.getNotice()+"      "+Conet.gameInfor.getNotice()+"      "+Conet.gameInfor.getNotice()+"      ");
				}
			}
		}else{
			loading_tv.setText("客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789");
		}
		//登录页赠送礼包展示
		
		
		if(Conet.gameInfor!=null&&Conet.gameInfor.getGift_status()==1){
			// The gift title is set only when gift status is 1 and the title is non-null;
			// otherwise the layout's own text stays.
			if(Conet.gameInfor.getGift_title()!=null){
				login_gift_title.setText(Conet.gameInfor.getGift_title());	
			}
		}
		
			
		loading_tv.setOnClickListener(this);
		quickbtn.setOnClickListener(this);
		login.setOnClickListener(this);
		remember_password.setOnCheckedChangeListener(this);
		drop_down.setOnClickListener(this);
	
		// Runs after the listeners are attached; setText on the fields does not fire the checkbox
		// listener, so isRb keeps its default of 1.
		addUser();

	}

	// 展示在这次启动之前添加的账号和密码（记住密码时才显示密码），无则显示空
	public void addUser() {
		// isRemember defaults to true, so a stored password written without the flag is still
		// shown.
		String pfUn = MainPagerActivityDialog.pfUser.getString("userName", "");
		String pfPw = MainPagerActivityDialog.pfUser.getString("passWord", "");
		try {
			if (!TextUtils.isEmpty(pfUn)) {
				etUserName.setText(pfUn);
			}
			if (!TextUtils.isEmpty(pfPw) && MainPagerActivityDialog.pfUser.getBoolean("isRemember", true)) {
				etPassWord.setText(pfPw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses the account in Conet.user. For userWay 0 with an empty nickname, the username becomes
	 * Conet.nickName. If both username and password are present, the account is marked state 1,
	 * updated in the DAO and logged in; otherwise nothing else happens.
	 */
	public void getQuickUser() {
		userName = Conet.user.getUsername();
		passWord = Conet.user.getPassword();
		mobileNumBinding = Conet.user.getMobile();
		if(Conet.userWay==0){
			String nick = Conet.user.getNickname();
			if(TextUtils.isEmpty(nick)){
				Conet.nickName = userName;
			}
		}
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
			etUserName.setText(userName);
			etPassWord.setText(passWord);
			Conet.user.setState(1);
			userDao.update(Conet.user);
			checkUserInformation();
		} 
	}

	/**
	 * Runs only when Util.checkInter returns false. It posts a "g"=qr request on a worker thread,
	 * and on result 0 saves the returned account to pfData, pfUser and the user store before
	 * reporting to registerHandler.
	 */
	public void quickLogin() {
		if(!Util.checkInter(mActivity,false)){
			//如果有网络
			dialogShow();
			new Thread() {
				public void run() {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("g", "qr");
					data.put("gid", String.valueOf(Conet.gid));
					data.put("qid", Conet.qid);
					data.put("imei", Conet.imei);
					data.put("mobile", mobileNumBinding);
					try {
						String str = Util.SplitJointStr(data);
						String strResult = FatherBiz.getString(str, false);
						int result = FatherBiz.getResult(strResult);
						System.out.println("一键注册接口："+result);
						if (result == 0) {
							try {
								JSONObject obj = new JSONObject(strResult);
								// Each field is URL-decoded. If parsing throws, nothing is saved,
								// but the Message below still carries result 0.
								userName = URLDecoder.decode(obj
										.getString("username"));
								passWord = URLDecoder.decode(obj
										.getString("password"));
								uid = URLDecoder.decode(obj.getString("uid"));
								mobileNumBinding = URLDecoder.decode(obj.getString("mobile"));
								
								User user;
								if(Conet.userWay==0){
									// For userWay 0 the account keeps Conet.nickName, and
									// Conet.phone takes the returned mobile.
									user = new User(uid, userName, passWord,Conet.nickName,0,1,1, "",0,mobileNumBinding);
									Conet.phone = mobileNumBinding;
								}else{
									user = new User(uid, userName, passWord,"",0,1,1, "",0,mobileNumBinding);
								}
								
								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();
								// 登录成功后将username和password存起来显示到登录界面
								SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
								editoruser.putString("userName", userName);
								editoruser.putString("passWord", passWord);
								editoruser.putString("mobile", mobileNumBinding);
								editoruser.putBoolean("isRemember", isRb != 0);
								editoruser.commit();

								Util.saveUserInfor(user, mActivity);
								Util.GetUsersData(mActivity);
								Util.saveUserInfor(strResult);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}
						// arg1 carries the raw server result: for example 0 leads to the success
						// branch, 1 to the failure toast, and any other value reaches the default
						// case silently.
						Message msg = new Message();
						msg.arg1 = result;// 注册状态
						msg.what = 0;
						registerHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						// An IOException is reported as arg1 -1, which registerHandler shows as a
						// failed registration.
						registerHandler.sendMessage(registerHandler.obtainMessage(0, -1, 0));
					}
				}
			}.start();
		}
	}

	public void showToask(String toast) {
		Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		
		// Each comparison resolves the id again by name; the password-recovery link opens
		// SMSVerActicity and closes the main dialog.
		if(v.getId() == Util.getResID(mActivity,"landing_getback_password", "id")){
			Intent intent = new Intent(mActivity,SMSVerActicity.class);
			mActivity.startActivity(intent);
			mainDialog.dismiss();
		}else{
			if (v.getId() == Util.getResID(mActivity, "register", "id")) {
				// Takes the first saved account flagged isQuick 1, so with several flagged
				// accounts the earliest in Conet.usersData wins.
				for (int i = 0; i < Conet.usersData.size(); i++) {
					User user = Conet.usersData.get(i);
					if (1 == user.getIsQuick()) {
						Conet.user = user;
						quickIndex = 1;
						break;
					}
				}
				//注册账号
				if (quickIndex > 0) {
					getQuickUser();
				} else {
					quickLogin();
				}

			} else if (v.getId() == Util.getResID(mActivity, "load", "id")) {
				// Trimmed here; empty values are rejected inside checkUserInformation before any
				// request.
				userName = etUserName.getText().toString().trim();
				passWord = etPassWord.getText().toString().trim();
				isfirstbtn = true;
				checkUserInformation();

			} else if (v.getId() == Util.getResID(mActivity, "xiala_img", "id")) {
				// Names are listed in Conet.usersData order, so the tapped index maps straight
				// back to that list, and init then fills the fields from the chosen user.
				if (Conet.usersData.size() != 0) {
					String[] data = new String[Conet.usersData.size()];
					for (int i = 0; i < Conet.usersData.size(); i++) {
						data[i] = Conet.usersData.get(i).getUsername();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mActivity);
					builder.setItems(data,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Conet.user = Conet.usersData.get(which);
									init();
								}
							}).show();
				} else {
					showToask("无账号信息");
				}

			}
		}
	}

	/**
	 * Asks for a phone number to bind before quick registration. Writing the Dialog superclass
	 * field mShowing by reflection controls whether the dismissal that follows a button press
	 * takes effect: false keeps the dialog open for another try, true lets it close.
	 */
	private void inputMobileNum(){
		final EditText inputServer = new EditText(mActivity);
		inputServer.setHint("请输入 手机号");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("绑定手机号可用于找回密码");
		builder.setView(inputServer);
		// 取消绑定 可使用1键注册者
		builder.setNegativeButton("取消绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
					field.setAccessible( true );
					field.set(dialog, true);  //true的时候，执行dismiss
					quickLogin();
				} catch (Exception e){
					e.printStackTrace();
				}
			}

		});//设置反面按钮

		// 确认写入输入框中的 手机号
		builder.setPositiveButton("确认绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An invalid number shows a toast and keeps the dialog open; a valid one is kept
				// in mobileNumBinding and sent with the quickLogin request.
				mobileNumBinding = inputServer.getText().toString();
				try{
					if(!Util.isMobileNO(mobileNumBinding)){
						showToask("请输入正确的手机号！");
						Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
						field.setAccessible( true );
						field.set(dialog, false);  //false的时候，对话框不关闭
					}else{
						Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
						field.setAccessible( true );
						field.set(dialog, true);  //true的时候，执行dismiss
						quickLogin();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});//设置正面按钮
		builder.show();
	}

	// 验证账号密码
	public void checkUserInformation() {
		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToask("用户名不能为空");
		} else if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToask("密码不能为空");
		} else {		
			dialogShow();
			new Thread() {
				public void run() {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("g", "l");
					data.put("gid", String.valueOf(Conet.gid));
					data.put("username", userName);
					data.put("password", passWord);
					data.put("imei", Conet.imei);
					data.put("mobile", mobileNumBinding);//绑定手机号
					data.put("qid", Conet.qid);
					try {
						String str = Util.SplitJointStr(data);
						String strResult = FatherBiz.getString(str, false);
						int result = FatherBiz.getResult(strResult);
						System.out.println("login--验证 用户名、密码接口---："
								+ result);
						if (result == 0) {
							try {
								JSONObject obj = new JSONObject(strResult);
								// If parsing fails, uid and mobileNumBinding keep their previous
								// values, and the save steps below still run.
								uid = obj.getString("uid");
								mobileNumBinding = obj.getString("mobile");
								Conet.phone = mobileNumBinding;
								
							} catch (JSONException e) {
								e.printStackTrace();
						
							}
							//登录成功后将username和password（记住密码时）存起来显示到登录界面
							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
							editoruser.putString("userName", userName);
							editoruser.putString("passWord", isRb == 0 ? "" : passWord);
							editoruser.putBoolean("isRemember", isRb != 0);
							editoruser.commit();
							// 登录成功后一条记录就是最后登录用户
							if (!Util.updataUserLastTime(mActivity, userDao,
									userName, isRb)) {
								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();
								User user = new User(uid, userName, passWord, "", 1, 0,
										isRb, "",0);
								Util.saveUserInfor(user, mActivity);
								Util.GetUsersData(mActivity);
							} else {
								Util.updataUserPassword(
										userDao,
										userName,
										passWord);

							}
							// Runs for result 0 even when JSON parsing failed above.
							Util.saveUserInfor(strResult);
						
							Message msg = new Message();
							msg.arg1 = result;// 登录状态
							msg.what = 0;
							handler.sendMessage(msg);
						}
						// The else-if excludes 0, so a successful login sends exactly one Message.
						if( result==1){
							Message message = Message.obtain();
							message.what = 101;
							handler.sendMessage(message);		
						} else if (result != 0) {
							handler.sendMessage(handler.obtainMessage(0, -1, 0));
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0, -1, 0));
					}
				}
			}.start();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		// Persists the new flag against the username currently typed, which can differ from the
		// last logged-in account.
		isRb = isChecked ? 1 : 0;
		Util.updataUserState(userDao, etUserName.getText().toString().trim(),
				isRb);
	}

	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so this object must be
	 * built on the UI thread for these callbacks to touch views.
	 */
	private Handler registerHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// Closes the loading dialog first in every case, since the worker thread cannot.
			dialogDismiss();
			if (msg.arg1 == -1) {
				showToask("注册失败，请稍后");
			} else {
				switch (msg.what) {
				case 0:
					switch (msg.arg1) {
					// After a successful registration, the fields are filled and login starts at
					// once; that opens a new loading dialog and leaves the password shown as plain
					// text. A separate thread then reports the registration along with
					// Conet.ip_imei.
					case 0:
						showToask("注册成功");
						
						etUserName.setText(userName);
						etPassWord.setText(passWord);
						isfirstbtn = true;
						checkUserInformation();
						// 注册后密码以明文显示
						etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						
						Util.GetandCurrentImage(mainDialog, mActivity);
						   Log.i("LOG", "2016.08.09情人节快乐--只保存一键注册的账号密码只保存一键注册的账号密码");
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									NameValuePair[] _pair = new NameValuePair[]{
											new NameValuePair("g", "qr"),
											new NameValuePair("gid", Conet.gid + ""),
											new NameValuePair("qid", Conet.qid),
											new NameValuePair("imei", Conet.imei),
											new NameValuePair("mobile", mobileNumBinding),
											new NameValuePair("ip", Conet.ip_imei)
									};
									 // Only the response is printed; any exception is swallowed,
									 // so reporting never affects the login flow.
									 String _response = HttpUtil.getData(Conet.TerraceUrl2,_pair);
									 System.out.println("一键注册--热云统计--接口："+_response.toString());
								} catch (Exception e) {

								}
							}
						}).start();


						break;
					case 1:
						showToask("注册失败,请稍后再试..");
						break;

					default:
						break;
					}
					break;

				case 1:
					switch (msg.arg1) {
					case 0:
						// Reports the session through the static callback and closes the main
						// dialog when one was supplied.
						Conet.userName = userName;
						Operate.backListener.loginReback(Conet.session_id,
								Conet.uid, Conet.serverUserName);
						if (mainDialog != null)
							mainDialog.dismiss();
						break;
					case 1:
						showToask("您的密码已经修改.请通过其他方式登录");
						break;
					}

					break;

				}
			}

		}

	};

	// 显示加载对话框
	public void dialogShow() {
		// Builds a new Dialog on each call and replaces the field, so dialogDismiss closes only
		// the latest one. For example, after a registration, registerHandler closes the first
		// dialog before checkUserInformation opens the second.
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog",
				"layout"));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

	}

	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Only state 1 shows the password. Both values are still written to pfUser, and setChecked
	 * fires onCheckedChanged when the box changes, which stores isRb again for the typed username.
	 */
	public void init() {
		if (Conet.user != null) {
			isRb = Conet.user.getState();
			etUserName.setText(Conet.user.getUsername());
			etPassWord.setText(isRb == 1 ? Conet.user.getPassword() : "");

			SharedPreferences.Editor editor = MainPagerActivityDialog.pfUser.edit();
			editor.putString("userName", Conet.user.getUsername());
			editor.putString("passWord", Conet.user.getPassword());
			editor.commit();
		}
		if (remember_password != null) {
			remember_password.setChecked(isRb == 1);
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Handles login results on the UI thread. Success starts the real-name check, whose replies
	 * come to realnameHandler, fires a background report of the login parameters, and then closes
	 * the main dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isfirstbtn = false;
			dialogDismiss();
			if (msg.arg1 == -1) {
				showToask("网络连接异常");
			} else {	
				// what 101 comes only from result 1, whose arg1 is 0, so the -1 check above cannot
				// hide it.
				if (msg.what == 101) {
					showToask("用户名或密码不正确");
					isfirstbtn = false;
				} else if (msg.arg1 == 0) {
					
					//分享包含实名制功能
					HttpRealname.shareRealname(mActivity,realnameHandler);
				
					new Thread() {
						public void run() {
							try {
								NameValuePair[] _pair = new NameValuePair[] {
										new NameValuePair("g", "l"),
										new NameValuePair("gid", String.valueOf(Conet.gid)),
										new NameValuePair("username", userName),
										new NameValuePair("password", passWord),
										new NameValuePair("imei", Conet.imei),
										new NameValuePair("mobile",
												mobileNumBinding),
										new NameValuePair("qid", Conet.qid),
										new NameValuePair("ip", Conet.ip_imei) };
								HttpUtil.getData(Conet.TerraceUrl2, _pair);
							} catch (Exception e) {

							}
						}
					}.start();
					if (mainDialog != null)
						mainDialog.dismiss();
			  }
			}
		};
	};
	Dialog realnameDialog;
	private View.OnClickListener mListener;
	static String realname_name_pay;
	static String realname_idNumber_pay;
	/**
	 * Reacts to codes 1101 to 1104: 1101 builds and shows the real-name form, 1102 and 1104 finish
	 * the login through loginReback (1104 also closing the form), and 1103 only shows a toast so
	 * the form stays up.
	 */
	Handler realnameHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1101:
		
				realnameDialog = new Dialog(mActivity, Util.getResID(mActivity,
						"ledi_myDialogTheme_img", "style"));
				realnameDialog.setContentView(Util.getResID(mActivity, "ledi_pay_realname",
						"layout"));
				TextView realname_no = (TextView) realnameDialog.findViewById(Util
						.getResID(mActivity, "pay_realname_no", "id"));
				Button realname_yes = (Button) realnameDialog.findViewById(Util
						.getResID(mActivity, "pay_realname_yes", "id"));
				final EditText realname_name = (EditText) realnameDialog.findViewById(Util
						.getResID(mActivity, "pay_realname", "id"));
				final EditText realname_idNumber = (EditText) realnameDialog.findViewById(Util
						.getResID(mActivity, "pay_realname2", "id"));
				// The form can't be cancelled, so one of its two buttons must close it.
				realnameDialog.setCanceledOnTouchOutside(false);// 按空白处不消失
				realnameDialog.setCancelable(false);// 按返回键不消失
				mListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Declining still completes the login: the form closes and loginReback
						// runs with the current Conet session values.
						if (v.getId() == Util.getResID(mActivity, "pay_realname_no",
								"id")) {
							realnameDialog.dismiss();
							Conet.userName = userName;
							Operate.backListener.loginReback(Conet.session_id,
									Conet.uid, Conet.serverUserName);
						}
						if (v.getId() == Util.getResID(mActivity,
								"pay_realname_yes", "id")) {
							// The entered values are kept in static fields, and the check's result
							// is posted back to this same handler.
							realname_name_pay = realname_name.getText().toString()
									.trim();
							realname_idNumber_pay = realname_idNumber.getText().toString()
									.trim();
							HttpRealname.checkRealNameInformation(mActivity, realname_name_pay,
									realname_idNumber_pay,realnameHandler);
						}
					}
				};
			
				realname_no.setOnClickListener(mListener);
				realname_yes.setOnClickListener(mListener);
				realnameDialog.show();
				break;
			case 1102:
				showToask("登录成功");
				Conet.userName = userName;
				Operate.backListener.loginReback(Conet.session_id,
						Conet.uid, Conet.serverUserName);
				break;
			case 1103:
				showToask("身份证号码验证失败，请重新尝试！");
				break;
			case 1104:
				showToask("登录成功");
				Conet.userName = userName;
				// Assumes the form from a prior 1101 exists; realnameDialog is assigned only
				// there.
				realnameDialog.dismiss();
				Operate.backListener.loginReback(Conet.session_id,
						Conet.uid, Conet.serverUserName);
				break;
			}

		};
		
	};

}
