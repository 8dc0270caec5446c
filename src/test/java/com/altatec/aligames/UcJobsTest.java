package com.altatec.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSdk;

import com.belvotia.util.Conet;
import com.belvotia.util.Operate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** UC pay from the game page, exit, role data and the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class UcJobsTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		activity = AppHost.startGame();
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	private String printed() throws Exception {
		return out.toString("UTF-8");
	}

	@Test
	public void payLinkMakesServerOrderAndUcPayAnswersUnpaid() throws Exception {
		AppHost.payFromGamePage(activity);
		assertTrue(AppHost.runUntil(() -> printed().contains("onPayUserExit")));
		assertEquals("奇天3服", Conet.server_name);
		assertTrue(GameServer.lastOrderId() != null);
		assertTrue(printed().contains("'orderAmount':'100.0'"));
	}

	@Test
	public void payLinkWithSixValuesPaysAndOneWithoutThemFails() throws Exception {
		AppHost.payLink(activity, "?cash=100&uid=" + Conet.uid_ + "&serverid=3&showname=hero&extra=role42&backcash=0");
		assertTrue(AppHost.runUntil(() -> GameServer.lastOrderId() != null));
		for (String bad : new String[] { "?cash=abc&uid=1&serverid=3&showname=h&extra=e&backcash=0", "?cash=100", "" }) {
			ShadowToast.reset();
			AppHost.payLink(activity, bad);
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void ucPayReportsTheOrderWhenTheUserPays() throws Exception {
		UCGameSdk.defaultSdk().setPayCompletes(true);
		AppHost.payFromGamePage(activity);
		assertTrue(AppHost.runUntil(() -> printed().contains("uc订单已生成")));
		assertFalse(printed().contains("onPayUserExit"));
	}

	@Test
	public void payBeforeUcInitIsRefused() throws Exception {
		UCGameSdk.defaultSdk().reset();
		AppHost.payFromGamePage(activity);
		assertTrue(AppHost.runUntil(() -> printed().contains("未初始化或正在初始化时")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(printed().contains("onPayUserExit"));
	}

	@Test
	public void backKeyExitsThroughUcAndEndsTheProcess() throws Exception {
		SecurityManager before = AppHost.refuseExit();
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppHost.runUntil(() -> activity.isFinishing());
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitCancelledInUcKeepsTheApp() throws Exception {
		UCGameSdk.defaultSdk().setExitConfirms(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void otherChannelsAskWithTheQuitDialog() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final Boolean[] quit = new Boolean[1];
		Conet.sdkTypes = "ledi";
		try {
			Operate.finishGame(host, flag -> quit[0] = flag);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(host.getResources().getIdentifier("retain", "id", host.getPackageName())).performClick();
			assertEquals(Boolean.FALSE, quit[0]);
			Operate.finishGame(host, flag -> quit[0] = flag);
			ShadowDialog.getLatestDialog().findViewById(host.getResources().getIdentifier("quit", "id", host.getPackageName())).performClick();
			assertEquals(Boolean.TRUE, quit[0]);
		} finally {
			Conet.sdkTypes = "uc";
		}
	}

	@Test
	public void roleDataReachesUc() throws Exception {
		Operate.roleInfo("500", "2", "30", "guild", "hero", "42", "server3", "3");
		assertEquals("hero", UCGameSdk.defaultSdk().lastRoleData().get("roleName"));
		assertEquals(42L, UCGameSdk.defaultSdk().lastRoleData().get("roleId"));
	}

	@Test
	public void roleDataWithAValueMissingIsRefused() throws Exception {
		Operate.roleInfo("500", "2", "30", "guild", "", "42", "server3", "3");
		assertNull(UCGameSdk.defaultSdk().lastRoleData());
		assertTrue(printed().contains("传入参数错误异常处理"));
	}

	@Test
	public void volumeKeysRaiseAndLowerTheMusicStream() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = 5;
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
