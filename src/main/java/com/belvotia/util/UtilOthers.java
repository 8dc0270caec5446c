/*
 * Static helpers for the SDK layer that share state through Conet fields. InitImei and getMobileIP
 * fill Conet.imei, Conet.imei2 and Conet.ip_imei; the IP comes from a background thread that posts
 * to ipHandler, so that field is written on the handler's thread. WelcomePopWindow and LoginToast
 * show Conet.userName in the ledi_welcom layout; the popup dims the activity window and restores
 * it when dismissed. finish_SDKExit chooses a quit flow by Conet.sdkTypes and reports the choice
 * through Operate.QuitListener.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.uc.gamesdk.UCGameSdk;

import com.google.gson.Gson;
import com.belvotia.bean.IPBean;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class UtilOthers {

	static IPBean ip;
	public static String InitImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The chained assignment gives both imei fields the same device id.
		Conet.imei = Conet.imei2 = tm.getDeviceId();
		return Conet.imei2;
	}

	/**
	 * A Handler built without a Looper binds to the thread that first loads UtilOthers, so that
	 * thread must have a Looper.
	 */
	static Handler ipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ip != null) {
				Conet.ip_imei = ip.getIp();
			}
		}
	};

	/**
	 * Reads the whole response into a string and parses it into ip only if it is non-empty. The
	 * message is still sent after an empty read, so the handler then writes the previous ip again.
	 */
	public static void getMobileIP() {

		new Thread() {
			@SuppressLint("NewApi")
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL("http://ip.chinaz.com/getip.aspx");
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					String result = readInStream(in);

					if (!result.isEmpty()) {
						ip = new Gson().fromJson(result, IPBean.class);
					}
					ipHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					urlConnection.disconnect();
				}
			};

			private String readInStream(InputStream in) {
				// The delimiter \A matches only at the start of input, so next() returns the whole
				// stream as one token, and an empty stream gives "".
				Scanner s = new Scanner(in).useDelimiter("\\A");
				return s.hasNext() ? s.next() : "";
			}
		}.start();
	}

	private static WindowManager mWindowManager;
	private static PopupWindow mPopupWindow;

	/**
	 * Works as a toggle: while a popup exists this call dismisses it, and the dismiss listener
	 * clears the field, so the next call builds a new popup.
	 */
	public static void WelcomePopWindow(final Activity activity) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow(activity);
		}
	}

	/**
	 * Shows the user name in a custom-view toast near the top, 10 px down, for the long duration.
	 */
	public static void LoginToast(Activity activity) {

		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(Util.getResID(activity, "ledi_welcom", "layout"), null);
		Toast toast = new Toast(activity);
		TextView text = (TextView) layout.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		text.setText(Conet.userName);
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout); 
		toast.show();
	}

	private static void initPopuptWindow(final Activity activity) {
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout contentView = (LinearLayout) inflater.inflate(Util.getResID(activity, "ledi_welcom", "layout"), null);

		TextView view = (TextView) contentView.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		view.setText(Conet.userName);

		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Alpha 0.3 dims the whole activity window while the popup is up; onDismiss sets it back
		// to 1.
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		mWindowManager.getDefaultDisplay().getWidth();

		// The final true makes the popup focusable.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				mPopupWindow = null;
			}
		});
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		// Offsets of 100 and 100 are applied from the top-centre gravity point.
		mPopupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);

		// Dismiss the welcome popup after five seconds
		new Thread(){
			public void run() {
				try {
					sleep(5*1000);
					// The dismiss has to run on the UI thread. It reads the static field at that
					// moment, so it closes whichever popup is current after five seconds, or does
					// nothing if none is showing.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (mPopupWindow != null && mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			};
		}.start();
		
	}
	/**
	 * Conet.sdkTypes must be non-null because equals is called on it. On the "uc" path, exit is
	 * requested and then a receiver is registered: event 15 reports a quit, and event 16 does
	 * nothing. The two SDK exceptions are swallowed, so the listener is never called in that case.
	 */
	public static void finish_SDKExit(final Activity context,final Operate.QuitListener mQuitListener,View.OnClickListener mListener) {
		if (Conet.sdkTypes.equals("uc")) {
			try {
				UCGameSdk.defaultSdk().exit(context, null);
				SDKEventReceiver ucEventReceiver = new SDKEventReceiver() {
					
					@Subscribe(event = 15)
					private void onExit(String msg) {
						mQuitListener.isComeForum(true);
					}
					@Subscribe(event = 15)
					private void onExitSucc(){						
						 mQuitListener.isComeForum(true);
					} 
					@Subscribe(event = 16)
					private void onExitCanceled(){					
					}
				};
				UCGameSdk.defaultSdk().registerSDKEventReceiver(ucEventReceiver);
			} catch (AliNotInitException unsdke) {
			} catch (AliLackActivityException e) {
			}
		}else {
			final Dialog dialog = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
			dialog.setContentView(Util.getResID(context, "ledi_quit_dialog", "layout"));
			final Button quitBtn = (Button) dialog.findViewById(Util.getResID(context, "quit", "id"));
			final Button  retainBtn = (Button) dialog.findViewById( Util.getResID(context, "retain", "id"));
			// The dialog is built every time, but it is shown and wired only when Util.checkInter
			// returns false; otherwise nothing appears and the quit listener is never called.
			if (!Util.checkInter(context, false)) {
				View.OnClickListener mListener1= new View.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View v) {
						// A single listener serves both buttons by comparing the view id with the
						// resource ids: quit reports true and retain reports false, and each one
						// dismisses the dialog first.
						int _id = v.getId();
						if (_id == Util.getResID(context, "quit", "id")) {
							dialog.dismiss();
							mQuitListener.isComeForum(true);
							
						} else if (_id == Util.getResID(context, "retain", "id")) {
	                   	    dialog.dismiss();
	                   	    mQuitListener.isComeForum(false);
							
						}
					}
				};
				quitBtn.setOnClickListener(mListener1);
				retainBtn.setOnClickListener(mListener1);
				dialog.show();
				
			}
		}
    }
}
