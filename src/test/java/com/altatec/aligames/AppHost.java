package com.altatec.aligames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import cn.uc.gamesdk.UCGameSdk;

import com.belvotia.util.Conet;
import com.tencent.smtt.sdk.WebView;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.GameServer;

/** Host glue for the tests and the start: the device, both stand-ins, and the main looper run until a step is done. */
public class AppHost {

	public static void prepare() {
		GameServer.start();
		// reset clears data left by an earlier test.
		GameServer.reset();
		UCGameSdk.defaultSdk().reset();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id, so every run sends the same device.
		shadowOf(tm).setDeviceId("860000000000001");
	}

	/** Runs the main looper (its clock too) while the app's threads talk to the servers, until done or about 20 s. */
	public static boolean runUntil(Callable<Boolean> done) throws Exception {
		// 400 rounds of 100 ms looper clock and 50 ms real sleep: about 20 s of real time and 40 s
		// of looper clock at most.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return true;
			}
			// Real time lets the app's background threads and the server answer.
			Thread.sleep(50);
		}
		return false;
	}

	/** Launches MainActivity as Android does and runs it until the game page is loaded. */
	public static MainActivity startGame() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		if (!runUntil(() -> webview.getUrl() != null)) {
			throw new AssertionError("the game page was not loaded");
		}
		return activity;
	}

	/** The game page loads a pay link for 100 yuan on server 3, as the game's pay window does. */
	public static void payFromGamePage(MainActivity activity) {
		payLink(activity, "?cash=100&uid=" + Conet.uid_ + "&serverid=3&showname=hero&extra=role42&backcash=0&sign=x");
	}

	/** The game page loads the pay link with that query. */
	public static void payLink(MainActivity activity, String query) {
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		// Calls the page's client directly, as loading that link in the page would.
		webview.getWebViewClient().onLoadResource(webview, "http://api.h5portal.example/wappay" + query);
	}

	/** Makes System.exit throw SecurityException("exit N") instead of ending the JVM; returns the manager to put back. */
	@SuppressWarnings("removal")
	public static SecurityManager refuseExit() {
		SecurityManager before = System.getSecurityManager();
		// All other permissions pass, so only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		return before;
	}

	/** The view with that id name in a window (the app's own dialogs and screens look theirs up by name too). */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Window window, String name) {
		Context context = window.getContext();
		// null when the window has no view with that id, which the waits rely on.
		return (T) window.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
	}
}
