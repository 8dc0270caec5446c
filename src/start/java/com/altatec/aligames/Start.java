package com.altatec.aligames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvotia.util.Conet;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Myapp and MainActivity launched under Robolectric (the Android host here) with the UC SDK and the
 * game server stand-ins, the main looper run until the game page is loaded. Not a test: `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		if (!result.wasSuccessful()) {
			System.out.println("start failed: " + result.getFailures());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		AppHost.prepare();
		System.out.println("Myapp: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName() + " created");
		MainActivity activity = AppHost.startGame();
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		System.out.println("channel id (ledi_tuiguang_id.xml): " + Conet.qid + ", channel: " + Conet.sdkTypes + ", device: " + Conet.imei2);
		System.out.println("game info (g=get): gid " + Conet.gid + ", verify " + Conet.verify + ", bl " + Conet.strBl
				+ (Conet.gameInfor == null ? ", refused" : ", UC game id " + Conet.gameInfor.getAppId_xiaomi() + ", notice " + Conet.gameInfor.getNotice()));
		System.out.println("UC session: " + Conet.uc_sid);
		System.out.println("server login answer: user " + Conet.userName_44755 + ", uid " + Conet.uid_ + ", session " + Conet.session_
				+ ", pay flag " + Conet.payBl + ", UC account " + Conet.accountId);
		System.out.println("X5 WebView page: " + webview.getUrl());
		System.out.println("cookie: " + CookieManager.getInstance().getCookie("http://api.h5portal.example/"));
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/start-window.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the window: " + file.getAbsolutePath());
	}
}
