/*
 * Drives the platform account dialog through Robolectric against the game server: login, saved
 * accounts and remembered passwords, one-key and phone registration with the real-name step,
 * refusals, unreachable servers, and SMS password recovery. setUp resets the host, and each test
 * starts the game, switches Conet.sdkTypes to ledi and calls Operate.startMain to open the dialog.
 * Helpers find views by id name, type and click, then poll the latest toast or the page cookie
 * with AppHost.runUntil. Conet fields are static and outlive each test, so tearDown writes back
 * the channel, userWay and platform address that tests change.
 */
package com.altatec.aligames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvotia.activity_393.MainPagerActivityDialog;
import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.SMSVerActicity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.view.Ledi_dialog;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** The platform's own account dialog (channels other than uc) and the password recovery it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogTest {
	/**
	 * Set by start(), and open() uses it, so start must run first in each test.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		AppHost.prepare();
	}

	/**
	 * Captured when JUnit builds the test instance, before the test body changes Conet.TerraceUrl,
	 * so tearDown can put it back.
	 */
	private final String platformUrl = Conet.TerraceUrl;

	@After
	public void tearDown() {
		// Fixed values, uc and 1, are written back whatever the test began with; registerWithPhone
		// sets userWay to 0.
		Conet.sdkTypes = "uc";
		Conet.userWay = 1;
		Conet.TerraceUrl = platformUrl;
	}

	/** The game started, then on channel ledi: Operate.startMain as MainActivity's init callback calls it. */
	private Dialog start() throws Exception {
		// The game page is loaded on the default channel first, and only then is the channel set
		// to ledi.
		activity = AppHost.startGame();
		Conet.sdkTypes = "ledi";
		return open();
	}

	private Dialog open() {
		// startMain shows a dialog itself, and the latest dialog is that one, or the notice when
		// the server asks for it.
		Operate.startMain(activity);
		return ShadowDialog.getLatestDialog();
	}

	/** An account on the game server, made through its platform API. */
	private static void account(String name, String password, String mobile) throws Exception {
		// Registers through FatherBiz with a raw query, bypassing the dialog and saving nothing in
		// UserDao; values are not URL-encoded, so the names and passwords used are plain letters
		// and digits.
		FatherBiz.getString("g=r&gid=3483&username=" + name + "&password=" + password + "&mobile=" + mobile, false);
	}

	private static void type(Window window, String name, String text) {
		// A view id missing from the window gives null and then a NullPointerException here.
		AppHost.<EditText>view(window, name).setText(text);
	}

	private static void type(Dialog dialog, String name, String text) {
		type(dialog.getWindow(), name, text);
	}

	private static String text(Dialog dialog, String name) {
		return AppHost.<EditText>view(dialog.getWindow(), name).getText().toString();
	}

	private static void click(Dialog dialog, String name) {
		AppHost.view(dialog.getWindow(), name).performClick();
	}

	/**
	 * Polls until the latest toast has exactly this text; false once runUntil's time limit passes.
	 */
	private static boolean toast(String text) throws Exception {
		return AppHost.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** loginReback reached the game: the page loaded for that user (its cookie). */
	private static boolean playing(String user) throws Exception {
		// Once loginReback has loaded the page for a user, the cookie is exactly
		// app_channel_user=<name>, so a match proves which account entered the game.
		return AppHost.runUntil(() -> ("app_channel_user=" + user).equals(CookieManager.getInstance().getCookie("http://api.h5portal.example/")));
	}

	/**
	 * Fills the name and password, presses load, and reports whether the game was entered as that
	 * user.
	 */
	private static boolean login(Dialog dialog, String name, String password) throws Exception {
		type(dialog, "name_edit", name);
		type(dialog, "password_edit", password);
		click(dialog, "load");
		return playing(name);
	}

	@Test
	public void noticeFirstThenLoginSavesTheAccountAndLoadsTheGame() throws Exception {
		// noticeStatus 1 puts the notice first, and realname false skips the real-name step, so
		// login goes straight to the game.
		GameServer.game().noticeStatus = 1;
		GameServer.game().realname = false;
		account("player1", "secret1", "");
		Dialog notice = start();
		assertTrue(notice instanceof Ledi_dialog && notice.isShowing());
		click(notice, "c1wan_log_dialog_btn");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MainPagerActivityDialog && dialog.isShowing());
		assertTrue(login(dialog, "player1", "secret1"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// A successful login stores the account with the password that was typed.
		assertEquals("secret1", new UserDao(activity).find("player1").getPassword());
	}

	@Test
	public void lastAccountFilledInSavedAccountsDropDownAndRememberPassword() throws Exception {
		GameServer.game().realname = false;
		account("player1", "secret1", "");
		account("player2", "secret2", "");
		assertTrue(login(start(), "player1", "secret1"));
		// The first login kept the password, so the dialog reopens filled in with the remember box
		// checked; the click below unchecks it.
		Dialog dialog = open();
		assertEquals("player1", text(dialog, "name_edit"));
		assertEquals("secret1", text(dialog, "password_edit"));
		type(dialog, "name_edit", "player2");
		click(dialog, "landing_remember_password");
		assertTrue(login(dialog, "player2", "secret2"));
		dialog = open();
		assertEquals("player2", text(dialog, "name_edit"));
		assertEquals("", text(dialog, "password_edit"));
		// With the box unchecked, the passWord preference is saved as an empty string rather than
		// removed.
		assertEquals("", MainPagerActivityDialog.pfUser.getString("passWord", null));
		assertTrue(login(dialog, "player1", "secret1"));
		dialog = open();
		assertEquals("player1", text(dialog, "name_edit"));
		click(dialog, "xiala_img");
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		// Saved accounts are listed most recent first, and player1 logged in last.
		assertArrayEquals(new CharSequence[] { "player1", "player2" }, shadowOf(saved).getItems());
		// Picking item 1 fills in player2 with no password and the box unchecked, as player2 was
		// saved.
		shadowOf(saved).clickOnItem(1);
		assertEquals("player2", text(dialog, "name_edit"));
		assertEquals("", text(dialog, "password_edit"));
		assertFalse(AppHost.<CheckBox>view(dialog.getWindow(), "landing_remember_password").isChecked());
	}

	@Test
	public void emptyFieldsAndWrongPasswordGetTheirMessages() throws Exception {
		account("player1", "secret1", "");
		Dialog dialog = start();
		// The empty-name and empty-password messages are asserted right after the click, with no
		// polling; the wrong password needs the server, so its toast is polled.
		click(dialog, "load");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(dialog, "name_edit", "player1");
		click(dialog, "load");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(dialog, "password_edit", "wrong1");
		click(dialog, "load");
		assertTrue(toast("用户名或密码不正确"));
		assertTrue(dialog.isShowing());
		// A refused login saves no account.
		assertTrue(new UserDao(activity).findAll().isEmpty());
	}

	@Test
	public void oneKeyRegisterSavesTheAccountAndItsPictureThenRealNameBeforeTheGame() throws Exception {
		Dialog dialog = start();
		click(dialog, "register");
		// Without realname=false the server asks for a real name, so a dialog with pay_realname
		// marks the end of one-key register.
		assertTrue(AppHost.runUntil(() -> AppHost.view(ShadowDialog.getLatestDialog().getWindow(), "pay_realname") != null));
		// The only saved row: isQuick 1 marks a one-key account, and its password is the one the
		// server holds.
		User user = new UserDao(activity).findAll().get(0);
		assertEquals(1, user.getIsQuick());
		assertEquals(GameServer.user(user.getUsername()).password, user.getPassword());
		// The generated password is also filled into the login field.
		assertEquals(user.getPassword(), text(dialog, "password_edit"));
		// length() is 0 for a missing file, so a non-empty file proves the picture was written.
		assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ledi_" + user.getUsername() + ".png").length() > 0);
		Dialog realname = ShadowDialog.getLatestDialog();
		type(realname, "pay_realname", "张三");
		type(realname, "pay_realname2", "110105194912310021");
		click(realname, "pay_realname_yes");
		// The refused ID number leaves the real-name dialog open with its message; the second
		// value, which differs only in its last character, is accepted.
		assertTrue(toast("身份证号码验证失败，请重新尝试！"));
		assertTrue(realname.isShowing());
		type(realname, "pay_realname2", "11010519491231002X");
		click(realname, "pay_realname_yes");
		assertTrue(playing(user.getUsername()));
		assertEquals("张三", GameServer.user(user.getUsername()).realName);
		String session = Conet.session_id;
		// A second one-key register with the account already saved logs in again: the session
		// becomes the server's new one and UserDao still holds one row.
		click(open(), "register");
		assertTrue(AppHost.runUntil(() -> !session.equals(Conet.session_id)));
		assertEquals(GameServer.user(user.getUsername()).session, Conet.session_id);
		assertEquals(1, new UserDao(activity).findAll().size());
	}

	@Test
	public void registerWithPhoneThenRealNameNotNowGoesToTheGame() throws Exception {
		// Set before start so the dialog is built with it; tearDown puts 1 back.
		Conet.userWay = 0;
		Dialog dialog = start();
		click(dialog, "ledi_mainpager_register_tab");
		// The register tab shows register_btn and hides the load button.
		assertTrue(AppHost.view(dialog.getWindow(), "register_btn").isShown());
		assertFalse(AppHost.view(dialog.getWindow(), "load").isShown());
		type(dialog, "register_name_edit", "player3");
		type(dialog, "register_password_edit", "secret3");
		type(dialog, "register_phone_edit", "13800138000");
		click(dialog, "register_btn");
		assertTrue(AppHost.runUntil(() -> AppHost.view(ShadowDialog.getLatestDialog().getWindow(), "pay_realname_no") != null));
		// pay_realname_no declines the real-name step, and the game still loads for player3.
		click(ShadowDialog.getLatestDialog(), "pay_realname_no");
		assertTrue(playing("player3"));
		assertEquals("13800138000", GameServer.user("player3").mobile);
		assertEquals("secret3", new UserDao(activity).find("player3").getPassword());
	}

	@Test
	public void registerRefusals() throws Exception {
		account("player1", "secret1", "");
		Dialog dialog = start();
		// Each row is name, password, phone and the expected message, with one rule broken per
		// row; only the last is refused by the server, since player1 already exists there.
		String[][] refused = {
				{ "player3", "secret3", "", "手机号不能为空" },
				{ "player3", "secret3", "12345678901", "手机格式不正确" },
				{ "3player", "secret3", "13800138000", "用户名格式不正确" },
				{ "player3", "player3", "13800138000", "用户名与密码不能一致" },
				{ "player3", "abc12", "13800138000", "密码长度必须大于6位" },
				{ "player3", "secret3secret3secret3", "13800138000", "密码长度必须大于6位,小于20位" },
				{ "player1", "secret3", "13800138000", "用户名已存在" } };
		for (String[] r : refused) {
			type(dialog, "register_name_edit", r[0]);
			type(dialog, "register_password_edit", r[1]);
			type(dialog, "register_phone_edit", r[2]);
			click(dialog, "register_btn");
			assertTrue(r[3], toast(r[3]));
		}
		// No refusal closes the dialog or saves an account.
		assertTrue(dialog.isShowing());
		assertTrue(new UserDao(activity).findAll().isEmpty());
	}

	@Test
	public void unreachableOrUnreadablePlatformEndsLoginAndRegisterWithAMessage() throws Exception {
		Dialog dialog = start();
		type(dialog, "name_edit", "player1");
		type(dialog, "password_edit", "secret1");
		type(dialog, "register_name_edit", "player3");
		type(dialog, "register_password_edit", "secret3");
		type(dialog, "register_phone_edit", "13800138000");
		// Button and expected message pairs: one-key register has its own wording, while load and
		// register_btn share the network message.
		String[][] steps = { { "load", "网络连接异常" }, { "register", "注册失败，请稍后" }, { "register_btn", "网络连接异常" } };
		// Each address is tried with all three buttons; per the test name, one cannot be reached
		// and the other answers with something the app cannot read.
		for (String url : new String[] { "http://api.gamecenter.example:1/sdkapi/index", "http://api.h5portal.example/test/h5" }) {
			Conet.TerraceUrl = url;
			for (String[] s : steps) {
				// Cleared so that the same text left by the previous step cannot satisfy the poll.
				ShadowToast.reset();
				click(dialog, s[0]);
				assertTrue(url + " " + s[0], toast(s[1]));
				// The account dialog stays shown, so the latest dialog is the one opened for the
				// request, and it must have been closed after the failure.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		}
		assertTrue(dialog.isShowing());
	}

	@Test
	public void forgotPasswordSetsANewOneAndLoginWorksWithIt() throws Exception {
		GameServer.game().realname = false;
		account("player4", "secret4", "13900139000");
		Dialog dialog = start();
		// The recovery link hides the account dialog and starts SMSVerActicity; Robolectric only
		// records the start, so the screen is built from the recorded intent.
		click(dialog, "landing_getback_password");
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SMSVerActicity.class.getName(), next.getComponent().getClassName());
		SMSVerActicity recovery = Robolectric.buildActivity(SMSVerActicity.class, next).setup().get();
		Window sms = recovery.getWindow();
		type(sms, "ledi_identify_username_input_et", "player4");
		type(sms, "ledi_identify_get_et", "13900139000");
		AppHost.view(sms, "ledi_identify_get_btn").performClick();
		assertTrue(toast("验证码已发送，请查收短信"));
		// GameServer.smsCode reads the code the server sent to that phone.
		type(sms, "ledi_identify_input_et", GameServer.smsCode("13900139000"));
		type(sms, "ledi_new_password_input_et", "newpass4");
		type(sms, "ledi_password_confirm_input_et", "newpass4");
		AppHost.view(sms, "ledi_identify_submit").performClick();
		assertTrue(toast("密码修改成功，请用新密码登录"));
		assertEquals("newpass4", GameServer.user("player4").password);
		// Success finishes the recovery screen, and the account dialog is shown again for the new
		// password.
		assertTrue(recovery.isFinishing());
		Dialog back = ShadowDialog.getLatestDialog();
		assertTrue(back instanceof MainPagerActivityDialog && back.isShowing());
		assertTrue(login(back, "player4", "newpass4"));
	}

	@Test
	public void passwordRecoveryRefusals() throws Exception {
		account("player4", "secret4", "13900139000");
		// Built without the game or an intent, so the refusals are checked on the recovery screen
		// alone.
		Window sms = Robolectric.buildActivity(SMSVerActicity.class).setup().get().getWindow();
		// Columns: the button, then the five fields in the order of fields, then the expected
		// message; both get_btn rows are refused, so no code was ever sent and 123456 can only be
		// wrong.
		String[][] refused = {
				{ "ledi_identify_get_btn", "player4", "13900139001", "", "", "", "该手机号未绑定此账号" },
				{ "ledi_identify_get_btn", "player4", "1390013900", "", "", "", "手机格式不正确" },
				{ "ledi_identify_submit", "player4", "13900139000", "123456", "newpass4", "newpass5", "两次输入的密码不一致" },
				{ "ledi_identify_submit", "player4", "13900139000", "", "newpass4", "newpass4", "验证码不能为空" },
				{ "ledi_identify_submit", "player4", "13900139000", "123456", "newpass4", "newpass4", "验证码错误" } };
		String[] fields = { "ledi_identify_username_input_et", "ledi_identify_get_et", "ledi_identify_input_et", "ledi_new_password_input_et",
				"ledi_password_confirm_input_et" };
		for (String[] r : refused) {
			for (int i = 0; i < fields.length; i++) {
				type(sms, fields[i], r[i + 1]);
			}
			AppHost.view(sms, r[0]).performClick();
			assertTrue(r[6], toast(r[6]));
		}
		// None of the refusals changed the password on the server.
		assertEquals("secret4", GameServer.user("player4").password);
	}
}
