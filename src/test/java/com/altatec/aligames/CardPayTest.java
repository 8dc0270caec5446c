/*
 * Exercises bank-card pay started from the game page. The pay link opens BuyRechargeDialogActivity
 * for a user with bound cards, asking for the order makes the server send an SMS code, and
 * submitting that code finishes the screen and starts PayStatusService with the order id. setUp
 * sets ucPay to 1 and loads the game. Helpers bind two cards, follow the next started activity and
 * look views up by id name on the current screen. Robolectric only records started services and
 * activities, so the status service, the pay screens and BuyActivity's web page are built and run
 * by hand.
 */
package com.altatec.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotia.activity_393.BuyActivity;
import com.belvotia.activity_393.BuyRechargeDialogActivity;
import com.belvotia.pays.PayStatusService;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** Platform bank-card pay (the server's flags don't pick UC pay), its status service, and the web pay page. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
	/**
	 * The game activity; pay screens it starts are read back from its shadow.
	 */
	private MainActivity game;
	/**
	 * The current pay screen; id, view and text all look up in it, so it must be set before they
	 * are used.
	 */
	private Activity screen;
	/**
	 * Phone of the logged-in account; SMS codes are read for this number.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		GameServer.game().ucPay = "1";
		game = AppHost.startGame();
	}

	private void bindTwoCards() {
		// Bound on the server to Conet.uid_, the user the game page logged in; the first card
		// bound is the one the screen shows.
		GameServer.bindCard(Conet.uid_, "工商银行储蓄卡", "1234");
		GameServer.bindCard(Conet.uid_, "建设银行信用卡", "5678");
		phone = GameServer.user(Conet.serverUserName).mobile;
	}

	private Activity nextScreen() throws Exception {
		// peek waits without taking the intent; get then takes it, so the next call sees the
		// following start.
		assertTrue(AppHost.runUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(BuyRechargeDialogActivity.class.getName(), intent.getComponent().getClassName());
		// setup() creates and resumes the screen from the recorded intent, as Android would.
		return Robolectric.buildActivity(BuyRechargeDialogActivity.class, intent).setup().get();
	}

	private void openCardScreen() throws Exception {
		bindTwoCards();
		AppHost.payFromGamePage(game);
		screen = nextScreen();
	}

	private int id(String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	private View view(String name) {
		return screen.findViewById(id(name));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Opens the card screen from the game page and submits the order: the server sends the SMS code. */
	private String submitOrder() throws Exception {
		openCardScreen();
		view("ledi_card_btn").performClick();
		// ledi_card_achieve becoming visible marks that the server took the order and sent the
		// code.
		assertTrue(AppHost.runUntil(() -> view("ledi_card_achieve").getVisibility() == View.VISIBLE));
		return GameServer.smsCode(phone);
	}

	private void runStatusService(String orderid) {
		// getNextStartedService takes the recorded start; the action and orderid extra tie it to
		// the order just placed.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.test.intentservice", intent.getAction());
		assertEquals(orderid, intent.getStringExtra("orderid"));
		// The recorded start is not run by Robolectric, so the service is built from that intent
		// and given one start command by hand.
		Robolectric.buildIntentService(PayStatusService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void cardPayShowsTheFirstCardConfirmsWithTheSmsCodeAndChecksTheStatus() throws Exception {
		GameServer.game().cardPayCompletes = true;
		bindTwoCards();
		AppHost.payFromGamePage(game);
		Dialog wait = ShadowDialog.getLatestDialog();
		screen = nextScreen();
		// The waiting dialog shown while the cards are fetched is dismissed once the screen opens.
		assertFalse(wait.isShowing());
		assertEquals("工商银行", text("ledi_bank_name"));
		assertEquals("储蓄卡", text("ledi_card_name"));
		assertEquals("1234", text("ledi_number_value"));
		assertNotNull(((ImageView) view("ledi_card_img")).getDrawable());
		// The 100 from the pay link, with the discount shown as 9折, gives 90 to pay.
		assertEquals("100元", text("clwan_credit_recharge_moneyold"));
		assertEquals("9折", text("ledi_credit_recharge_moneydistount"));
		assertEquals("90", text("clwan_credit_recharge_money"));

		// The first click asks for the order; the second, after the code is typed, confirms it.
		view("ledi_card_btn").performClick();
		assertTrue(AppHost.runUntil(() -> view("ledi_card_achieve").getVisibility() == View.VISIBLE));
		((EditText) view("ledi_card_number_edit")).setText(GameServer.smsCode(phone));
		view("ledi_card_btn").performClick();
		assertTrue(AppHost.runUntil(() -> screen.isFinishing()));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());

		// Counting toasts first shows the status service adds exactly one more, again 充值成功.
		int toasts = ShadowToast.shownToastCount();
		runStatusService(GameServer.lastOrderId());
		// Waits until Operate.startServiceIntent is null again, its state once the status check is
		// done.
		assertTrue(AppHost.runUntil(() -> Operate.startServiceIntent == null));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidWrongOrEmptyCodeEndsInTheServersMessageAndNoStatusService() throws Exception {
		String[] messages = { "支付未完成", "验证码错误", "验证码不能为空" };
		for (int i = 0; i < messages.length; i++) {
			String code = submitOrder();
			// Each attempt uses a fresh order: the right code while cardPayCompletes is false, a
			// code sure to differ from the one sent, and an empty code.
			String[] typed = { code, code.equals("000000") ? "111111" : "000000", "" };
			((EditText) view("ledi_card_number_edit")).setText(typed[i]);
			view("ledi_card_btn").performClick();
			assertTrue(AppHost.runUntil(() -> screen.isFinishing()));
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			// None of these failures starts the status service.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		}
	}

	@Test
	public void orderAskedAgainAfterTheCardServerFailedGetsTheSmsCode() throws Exception {
		openCardScreen();
		// The order request fails while cardPayDown is set; the one-second sleep lets it be
		// answered before the server is restored.
		GameServer.game().cardPayDown = true;
		view("ledi_card_btn").performClick();
		Thread.sleep(1000);
		GameServer.game().cardPayDown = false;
		// A second click must ask again and now get the code.
		view("ledi_card_btn").performClick();
		assertTrue(AppHost.runUntil(() -> view("ledi_card_achieve").getVisibility() == View.VISIBLE));
		assertNotNull(GameServer.smsCode(phone));
	}

	@Test
	public void codeCountdownEndsAndTheCodeCanBeAskedAgain() throws Exception {
		String code = submitOrder();
		// Advancing the looper clock 51 s ends the countdown started with the order, bringing back
		// the request label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals("获取验证码", text("ledi_card_time_tv"));
		view("ledi_card_time_tv").performClick();
		// Clicking the label again restarts the countdown, and the server then sends a different
		// code.
		assertEquals("(5)重新获取", text("ledi_card_time_tv"));
		assertTrue(AppHost.runUntil(() -> !code.equals(GameServer.smsCode(phone))));
	}

	@Test
	public void cardListSwitchesToAnotherCard() throws Exception {
		openCardScreen();
		view("ledi_card_value_rel").performClick();
		// The card list opens in a PopupWindow; row 0's view is built from the adapter and
		// clicked, which switches the screen to the 5678 card.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(id("ledi_credit_listview"));
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(id("ledi_card_dialog_rel")).performClick();
		assertEquals("建设银行", text("ledi_bank_name"));
		assertEquals("信用卡", text("ledi_card_name"));
		assertEquals("5678", text("ledi_number_value"));
	}

	@Test
	public void quitButtonAndBackKeyCloseTheScreen() throws Exception {
		openCardScreen();
		view("ledi_buy_quit").performClick();
		assertTrue(screen.isFinishing());
		// Operate.quickPay reopens the card screen without going through the game page.
		Operate.quickPay();
		screen = nextScreen();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// The back key finishes the screen and shows 充值返回.
		assertEquals("充值返回", ShadowToast.getTextOfLatestToast());
		Operate.quickPayAndMoneylist("50");
		// quickPayAndMoneylist passes both bound cards in the BodyList extra.
		assertEquals(2, nextScreen().getIntent().getParcelableArrayListExtra("BodyList").size());
	}

	@Test
	public void userWithNoBoundCardGetsNoCardScreen() throws Exception {
		AppHost.payFromGamePage(game);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.runUntil(() -> !wait.isShowing()));
		// With no card bound, the waiting dialog closes and no screen is started.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void pendingStatusIsAskedAgainUntilPaid() throws Exception {
		submitOrder();
		String orderid = GameServer.lastOrderId();
		// Status 3 leaves the order unpaid; the test waits for Conet.taskIndex to grow before
		// marking it paid with status 1, and the next check then shows 充值成功.
		GameServer.setOrderStatus(orderid, 3);
		GameServer.game().cardPayCompletes = true;
		int tasks = Conet.taskIndex;
		// The start is recorded on the application, and runStatusService takes that recorded
		// intent back.
		RuntimeEnvironment.getApplication().startService(new Intent("com.test.intentservice").putExtra("orderid", orderid));
		runStatusService(orderid);
		assertTrue(AppHost.runUntil(() -> Conet.taskIndex > tasks));
		GameServer.setOrderStatus(orderid, 1);
		int toasts = ShadowToast.shownToastCount();
		assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPayPageReportsSuccessOrFailureAndStartsTheStatusService() throws Exception {
		final List<String> results = new ArrayList<String>();
		// Replaces the static Operate.payCallBack so that BuyActivity's results are collected in
		// order.
		Operate.payCallBack = new PayCallBack() {
			public void paySuccess(String uid, int money) {
				results.add("success " + money);
			}

			public void payFail(String msg) {
				results.add(msg);
			}
		};
		// paySuccess reports Conet.money, so 100 here gives "success 100".
		Conet.money = 100;
		String url = "https://api.pay-sdk.example/yeepayment/payment/webpay?orderid=W1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("url", url).putExtra("orderid", "W1");
		BuyActivity page = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageStarted(web, "payment://success", null);
		assertTrue(page.isFinishing());
		assertEquals("success 100", results.get(0));
		assertEquals("W1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("orderid"));

		results.clear();
		BuyActivity left = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("W1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("orderid"));
		Robolectric.buildActivity(BuyActivity.class, intent).setup().destroy();
		// After the back key and a destroy, the first result collected is 支付失败, and the back key
		// also started the status service for W1.
		assertEquals("支付失败", results.get(0));
	}
}
