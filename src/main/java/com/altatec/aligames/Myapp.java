/*
 * Starts the QbSdk X5 web engine when the process starts, allows its download over non-Wi-Fi
 * connections, and logs whether the engine view came up or the system WebView is used instead.
 * onCreate then blocks the main thread for one second before it returns.
 */
package com.altatec.aligames;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class Myapp extends Application {

	@Override
	public void onCreate() {
super.onCreate();
Log.e("haohao","hoahao");
Log.e("haohao","hoahao");
Log.e("haohao","hoahao");
QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
@Override
public void onViewInitFinished(boolean arg0) {
        Log.e("paytest", " onViewInitFinished is " + arg0);
        if (!arg0) {
        	Log.e("paytest"," initX5Environment failed, change to system webview kernel");
        }
}
@Override
public void onCoreInitFinished() {
	Log.e("paytest"," initX5Environment onCoreInitFinished");
}
};
QbSdk.setDownloadWithoutWifi(true);
QbSdk.initX5Environment(this, cb);
try {
	Thread.sleep(1000);
} catch (InterruptedException e) {
	e.printStackTrace();
}
	}

}
