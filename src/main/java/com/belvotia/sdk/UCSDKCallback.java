/*
 * Holds the shared static state for the SDK callbacks and the main-thread Handler that drives
 * login. The constructor sets mainActivity and backListener for UCSDKEventReceiver and the handler
 * to read. Message 1801 starts the server login check; message 1808 carries its result into Conet
 * and on to Operate.backListener.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;

import com.belvotia.util.CallbackListener;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;

public class UCSDKCallback{
	public static	Activity mainActivity;
    static CallbackListener backListener;

    /**
     * 构造
     * @param activity 主activity
     */
    public UCSDKCallback(Activity activity,CallbackListener callback){
    	mainActivity = activity;
    	 backListener = callback;
    }
    
	/**
	 * A no-argument Handler made in a static initializer binds to the looper of the thread that
	 * first loads this class.
	 */
	static  Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Bundle b ;
			String username_;
			String uid_;
			String sessionid_;
			switch (msg.what) {

			case 1801:   
            	// Passes this same handler, so the server reply comes back here as 1808.
            	HttpCon.userLoginUC(mainActivity,UCSDKCallback.handler);
                break;
			case 1808:
				b = msg.getData();
				username_ = b.getString("username");
				uid_ = b.getString("uid");
				sessionid_ = b.getString("session_id");
				// An empty uid or session_id shows a toast and leaves Conet and the listener
				// untouched.
				if (uid_.equals("")||sessionid_.equals("")) {
					showToast("用户信息校验失败,请重新登录");
				}else {
					Conet.userName = username_;
					Conet.uid_ = uid_;
					// The session ID is stored in both Conet.session_id and Conet.session_.
					Conet.session_id = Conet.session_ = sessionid_;
					Operate.backListener.loginReback(Conet.session_,Conet.uid_,Conet.serverUserName);					
					System.out.println("uc账号登录成功！---UCSDKCallback 37");
				}
				break;
			default:
				break;
			}
		};
		
		private  void showToast(String string) {
			Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT).show();
		}
	};
	
    /**
     * Created once when the class loads; SdkInit registers this single instance.
     */
    public static SDKEventReceiver receiver = new UCSDKEventReceiver();
    
    
}
