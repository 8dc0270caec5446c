package com.altatec.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.UtilOthers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float window and its service page, the welcome popup and toast, the IP lookup. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	private Activity game;

	@Before
	public void setUp() {
		AppHost.prepare();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Conet.sdkTypes = "ledi";
	}

	@After
	public void tearDown() {
		Operate.destoryFloatView(game);
		Conet.sdkTypes = "uc";
	}

	/** The windows added over the game that hold the float button. */
	private List<View> floating() {
		List<View> views = new ArrayList<View>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (v.findViewById(id("float_window_float_id")) != null) {
				views.add(v);
			}
		}
		return views;
	}

	private int id(String name) {
		return game.getResources().getIdentifier(name, "id", game.getPackageName());
	}

	@Test
	public void floatButtonShowsAtThePointOpensTheServicePageAndIsRemoved() {
		Operate.showFloatView(game, 100, 200, false);
		View button = floating().get(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(100, params.x);
		assertEquals(200, params.y);
		View icon = button.findViewById(id("float_window_float_id"));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(PlatformCoinActivity.class.getName(), next.getComponent().getClassName());

		Operate.destoryFloatView(game);
		assertTrue(floating().isEmpty());
		Operate.showFloatView(game, 0, 0, true);
		assertEquals(100, ((WindowManager.LayoutParams) floating().get(0).getLayoutParams()).x);
	}

	@Test
	public void servicePageShowsItsTitleLoadsTheServiceAndTellsTheBackKey() {
		final boolean[] back = new boolean[1];
		Operate.showFloatView(game, 10, 10, false, () -> back[0] = true);
		PlatformCoinActivity page = Robolectric.buildActivity(PlatformCoinActivity.class).setup().get();
		assertEquals(page.getString(page.getResources().getIdentifier("float_window_recharge", "string", page.getPackageName())),
				((TextView) page.findViewById(id("float_window_title_text_msg"))).getText().toString());
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(id("kefu_"));
		assertEquals("http://api.gameportal.example/kefu/rengong", shadowOf(web).getLastLoadedUrl());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back[0]);
		assertTrue(page.isFinishing());
	}

	@Test
	public void floatWindowStaysHiddenOnTheListedChannels() {
		Conet.sdkTypes = "baidu";
		Operate.showFloatView(game, 10, 10, false);
		Operate.showFloatView(game, 10, 10, false, null);
		assertTrue(floating().isEmpty());
	}

	@Test
	public void welcomePopupAndToastShowTheUserAndThePopupClosesOnASecondCallOrAfterFiveSeconds() throws Exception {
		Conet.userName = "hero";
		UtilOthers.WelcomePopWindow(game);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("hero", ((TextView) popup.getContentView().findViewById(id("ledi_welcomeaccount"))).getText().toString());
		UtilOthers.WelcomePopWindow(game);
		assertFalse(popup.isShowing());
		assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);

		UtilOthers.WelcomePopWindow(game);
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(again.isShowing());
		assertTrue(AppHost.runUntil(() -> !again.isShowing()));
		assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);

		UtilOthers.LoginToast(game);
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("hero", ((TextView) toast.findViewById(id("ledi_welcomeaccount"))).getText().toString());
	}

	@Test
	public void mobileIpComesFromTheLookupService() throws Exception {
		Conet.ip_imei = null;
		UtilOthers.getMobileIP();
		assertTrue(AppHost.runUntil(() -> "127.0.0.1".equals(Conet.ip_imei)));
	}
}
