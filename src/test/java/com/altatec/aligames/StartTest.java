package com.altatec.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvotia.util.Conet;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private WebView webview;

	@Before
	public void setUp() {
		AppHost.prepare();
	}

	private void launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webview = (WebView) activity.findViewById(R.id.webview);
	}

	@Test
	public void startLogsInThroughUcAndLoadsTheGamePageWithTheUsersCookie() throws Exception {
		webview = (WebView) AppHost.startGame().findViewById(R.id.webview);
		assertEquals("11745", Conet.qid);
		assertEquals("uc", Conet.sdkTypes);
		assertEquals("http://api.h5portal.example/test/h5?gid=3483&qid=11745&apptype=android", webview.getUrl());
		String ucAccount = Conet.uc_sid.substring(2, Conet.uc_sid.indexOf('-'));
		assertEquals("uc_" + ucAccount, Conet.serverUserName);
		assertEquals(GameServer.user(Conet.serverUserName).uid, Conet.uid_);
		assertTrue(CookieManager.getInstance().getCookie("http://api.h5portal.example/").contains("app_channel_user=" + Conet.serverUserName));
	}

	@Test
	public void secondLaunchBroughtToFrontFinishesOnlyItself() {
		SecurityManager before = AppHost.refuseExit();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			assertTrue(Robolectric.buildActivity(MainActivity.class, intent).create().get().isFinishing());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void pageLinksToOtherAppsOpenBrowsableAppsAndAnUnknownOneKeepsTheGame() throws Exception {
		MainActivity activity = AppHost.startGame();
		webview = (WebView) activity.findViewById(R.id.webview);
		webview.getWebViewClient().shouldOverrideUrlLoading(webview, "tel:10086");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		webview.getWebViewClient().shouldOverrideUrlLoading(webview, "unknownapp://pay");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void refusedGameInfoFailsInitAndLoadsNoPage() throws Exception {
		GameServer.game().open = false;
		launch();
		assertTrue(AppHost.runUntil(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(webview.getUrl());
	}

	@Test
	public void unreachableGameInfoServerFailsInit() throws Exception {
		String url = Conet.TerraceUrl;
		Conet.TerraceUrl = "http://api.gamecenter.example:1/sdkapi/index";
		try {
			launch();
			assertTrue(AppHost.runUntil(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			Conet.TerraceUrl = url;
		}
	}
}
