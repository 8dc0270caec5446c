/*
 * Starts the UCGameSdk login for an activity. It passes null parameters and only prints a stack
 * trace for the two SDK exceptions. The login result is not returned here; UCSDKEventReceiver's
 * login events report it.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.uc.gamesdk.UCGameSdk;

public class SdkLogin {

    static Activity mActiviy;
	static long uid;
	static String ssoid;
	static String accessToken;
	static String token;
	
	static Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	/**
	 * UC 平台登录
	 * @param activity
	 */
	public static void loginUC(Activity activity ){
			try {
				// This call only opens the login; success or failure comes back later through the
				// subscribed event methods.
				UCGameSdk.defaultSdk().login(activity, null);
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			} catch (AliNotInitException e) {
				e.printStackTrace();
			}
	}

}
