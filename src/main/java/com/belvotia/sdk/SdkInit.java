/*
 * Sets up the UCGameSdk for an activity and hooks up its event callbacks. If the launching intent
 * carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity is finished and nothing is set up.
 * Otherwise it stores the activity, builds ParamInfo and SDKParams, calls initSdk, creates a
 * UCSDKCallback to store the activity and listener, and registers the shared event receiver.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belvotia.util.CallbackListener;
import com.belvotia.util.Conet;

public class SdkInit {
	private static Activity mActivity;
	
	 /**
     * 初始化UC平台
     * @param activity 主activity
     */
    public static void initUCGameSDK(final Activity activity,final CallbackListener callback){
    	
        // A bitwise test; any nonzero result means the intent carries the brought-to-front flag.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            activity.finish();
        } else {
            mActivity = activity;
            initUCGameSDK(getPullupInfo(activity.getIntent()));
            UCGameSdk ucGameSdk = UCGameSdk.defaultSdk();
            // The new object is discarded; its only effect is setting UCSDKCallback's static
            // activity and listener, which the handler and receiver read later.
            new UCSDKCallback(activity,callback);
            ucGameSdk.registerSDKEventReceiver(UCSDKCallback.receiver);
        }
    }

    /**
     * 初始化UC平台
     * @param pullupInfo
     */
    private static void initUCGameSDK(String pullupInfo){
         ucSdkInit(pullupInfo);
    }
    
    private static void ucSdkInit(String pullupInfo){
      ParamInfo gameParamInfo = new ParamInfo();
      // 开发者的游戏ID
      gameParamInfo.setGameId(Integer.parseInt(Conet.gameInfor.getAppId_xiaomi()));
      //设置屏幕展示方向
      gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
      
      SDKParams params = new SDKParams();
      params.put("gameParams", gameParamInfo);
      params.put("pullup_info", pullupInfo);// 属性名称"pullup_info"不容修改
      try {
           UCGameSdk.defaultSdk().initSdk(mActivity, params);
       } catch (AliLackActivityException e) {
            e.printStackTrace();
       }
     }

    /**
     * Returns null for a null intent. If the intent's data string is null or empty, it falls back
     * to the "data" extra, which may also be null.
     */
    private static String getPullupInfo(Intent intent) {
        if (intent == null) {
            return null;
        }  
        String info = intent.getDataString();
        if (TextUtils.isEmpty(info)) {
            info = intent.getStringExtra("data");
        }
        return info;
    }
}
