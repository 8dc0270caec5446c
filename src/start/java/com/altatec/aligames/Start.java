/*
 * Runs itself through JUnitCore so the Robolectric runner boots the app, then drives MainActivity
 * until the game page is loaded and prints what the SDK stored along the way. The path depends on
 * Conet.sdkTypes after setup. On uc, it only waits for the page. On any other channel, it plays
 * the account dialog: the optional notice, one-key register, the saved picture, the real name,
 * then the page. Both paths end by printing the page address and cookie and saving a picture of
 * the activity window under target.
 */
package com.altatec.aligames;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Conet;
import com.belvotia.view.Ledi_dialog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/**
 * The start: Myapp and MainActivity launched under Robolectric (the Android host here) with the UC SDK and the
 * game server stand-ins, the main looper run until the game page is loaded. Not a test: `mvn -q test-compile exec:exec@start`;
 * `exec:exec@start-ledi` runs it as a game on channel ledi, which plays the platform's own account dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// Going through JUnitCore, rather than calling launch directly, lets RobolectricTestRunner
		// build the Android environment and apply the GraphicsMode annotation.
		Result result = new JUnitCore().run(Start.class);
		if (!result.wasSuccessful()) {
			System.out.println("start failed: " + result.getFailures());
		}
		// Exit status 0 or 1 reports the result to whoever ran the exec goal; System.exit also
		// ends the JVM even if threads are still running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// Must come before buildActivity: it starts and resets the game server, resets the UC SDK
		// singleton and sets the device id the app reads.
		AppHost.prepare();
		GameServer.game().noticeStatus = 1; // the game asks for its notice (shown on channels other than uc)
		System.out.println("Myapp: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName() + " created");
		// setup() creates, starts, resumes and shows the activity; the app's server calls run on
		// other threads, so the steps below poll with AppHost.runUntil.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		// The channel is read only after setup, and any value other than uc selects the
		// account-dialog path.
		if (Conet.sdkTypes.equals("uc")) {
			// runUntil idles the main looper in 100 ms steps for at most 400 rounds, so false
			// means the page never got a URL in that time.
			if (!AppHost.runUntil(() -> webview.getUrl() != null)) {
				throw new AssertionError("the game page was not loaded");
			}
			printGameInfo();
			System.out.println("UC session: " + Conet.uc_sid);
			// The uc path prints uid_ and session_, while the platform path below prints uid and
			// session_id.
			System.out.println("server login answer: user " + Conet.serverUserName + ", uid " + Conet.uid_ + ", session " + Conet.session_
					+ ", pay flag " + Conet.payBl + ", UC account " + Conet.accountId);
		} else {
			playAccountDialog(activity, webview);
		}
		System.out.println("X5 WebView page: " + webview.getUrl());
		System.out.println("cookie: " + CookieManager.getInstance().getCookie("http://api.h5portal.example/"));
		// The decor view has its size after setup, so the activity window is drawn into an ARGB
		// bitmap; dialogs are separate windows and are not included, and NATIVE graphics mode
		// makes the drawing produce real pixels.
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// A relative path, resolved against the JVM's working directory.
		File file = new File("target/start-window.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the window: " + file.getAbsolutePath());
	}

	private static void printGameInfo() {
		System.out.println("channel id (ledi_tuiguang_id.xml): " + Conet.qid + ", channel: " + Conet.sdkTypes + ", device: " + Conet.imei2);
		System.out.println("game info (g=get): gid " + Conet.gid + ", verify " + Conet.verify + ", bl " + Conet.strBl
				+ (Conet.gameInfor == null ? ", refused" : ", UC game id " + Conet.gameInfor.getAppId_xiaomi() + ", notice " + Conet.gameInfor.getNotice()));
	}

	/** The platform's own account dialog, as a player: one-key register, then the real name asked after its login. */
	private static void playAccountDialog(MainActivity activity, WebView webview) throws Exception {
		// Waits until the app has shown any dialog at all.
		if (!AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null)) {
			throw new AssertionError("no account dialog");
		}
		printGameInfo();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With a notice requested, the first dialog is the notice; its button opens the account
		// dialog, so the latest dialog is fetched again.
		if (dialog instanceof Ledi_dialog) {
			System.out.println("notice (Ledi_dialog): " + AppHost.<TextView>view(dialog.getWindow(), "c1wan_log_text").getText());
			AppHost.view(dialog.getWindow(), "c1wan_log_dialog_btn").performClick();
			dialog = ShadowDialog.getLatestDialog();
		}
		System.out.println("account dialog: " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " shown" : " not shown"));
		// One-key register answers asynchronously, and it counts as done once a dialog holding a
		// pay_realname field appears.
		AppHost.view(dialog.getWindow(), "register").performClick();
		if (!AppHost.runUntil(() -> AppHost.view(ShadowDialog.getLatestDialog().getWindow(), "pay_realname") != null)) {
			throw new AssertionError("no real-name dialog after one-key register: " + ShadowToast.getTextOfLatestToast());
		}
		// The name is read from Conet.serverUserName, which the register answer filled; find gives
		// the row saved on the device.
		User user = new UserDao(activity).find(Conet.serverUserName);
		System.out.println("one-key register (g=qr): account " + user.getUsername() + ", password " + user.getPassword() + ", saved on the device");
		// The same file name Util.GetandCurrentImage builds, so the picture is found by the
		// account name.
		File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ledi_" + user.getUsername() + ".png");
		File copy = new File("target/start-account.png");
		// REPLACE_EXISTING lets repeated runs overwrite the earlier copy.
		Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.out.println("picture of the account dialog (Util.GetandCurrentImage): " + picture.getName() + " saved, a copy at " + copy.getAbsolutePath());
		Dialog realname = ShadowDialog.getLatestDialog();
		AppHost.<EditText>view(realname.getWindow(), "pay_realname").setText("张三");
		AppHost.<EditText>view(realname.getWindow(), "pay_realname2").setText("11010519491231002X");
		// Submitting the real name leads on to the platform login and then the game page, which
		// the next poll waits for.
		AppHost.view(realname.getWindow(), "pay_realname_yes").performClick();
		if (!AppHost.runUntil(() -> webview.getUrl() != null)) {
			throw new AssertionError("the game page was not loaded: " + ShadowToast.getTextOfLatestToast());
		}
		// GameServer.user shows the real name the server kept for the account.
		System.out.println("real name (g=realname_check): " + ShadowToast.getTextOfLatestToast() + ", the server keeps " + GameServer.user(user.getUsername()).realName);
		System.out.println("platform login (g=l): user " + Conet.serverUserName + ", uid " + Conet.uid + ", session " + Conet.session_id);
	}
}
