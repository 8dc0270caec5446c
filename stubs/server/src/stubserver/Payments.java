// Stand-in for the payment servers: UC orders (paymentucjy/order), bound cards and rebates (payment/cardinfo, payment/bindlist, yeepayment bindList), bank-card pay (bindSubmitOrder, confirmAndPay) and the pay status (payment/status).
package stubserver;

import static stubserver.GameServer.json;
import static stubserver.GameServer.list;
import static stubserver.GameServer.obj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.GameServer.Account;
import stubserver.GameServer.Card;
import stubserver.GameServer.Game;
import stubserver.GameServer.Order;
import stubserver.GameServer.Req;

class Payments {

	/** UC order: sign = md5hex of accountId, amount, callbackInfo, cpOrderId, notifyUrl as sorted k=v pairs joined (no separator) + appkey. */
	static String ucOrder(Req r) {
		Game game = GameServer.game;
		if (!r.get("api_key").equals(game.appkey))
			return refuse("api_key不正确");
		Account a = GameServer.accountsByUid.get(r.get("uid"));
		if (a == null)
			return refuse("用户不存在");
		String cash = r.get("cash");
		if (!positive(cash))
			return refuse("金额不正确");
		Order o = newOrder();
		Map<String, String> signed = new TreeMap<String, String>();
		signed.put("accountId", r.get("accountId"));
		signed.put("amount", r.get("amount").isEmpty() ? cash : r.get("amount"));
		signed.put("callbackInfo", r.get("callbackInfo"));
		signed.put("cpOrderId", o.orderid);
		signed.put("notifyUrl", r.get("notifyUrl"));
		return json(obj("result", 0, "orderid", o.orderid, "sign", sign(signed, game.appkey)));
	}

	static String sign(Map<String, String> sorted, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue());
		return GameServer.md5hex(sb.toString() + key);
	}

	/** Cards, rebates, coupon and wallet of a user (Conet._url). */
	static String cardInfo(Req r) {
		String uid = r.get("identity_id");
		String err = checkUser(uid, r);
		if (err != null)
			return json(obj("status", 0, "error_msg", err));
		Game game = GameServer.game;
		List<Object> rebates = list();
		for (int[] b : game.rebates)
			rebates.add(obj("min", b[0], "max", b[1], "rebate", b[2]));
		return json(obj("status", game.discount ? 1 : 0, "rebates", rebates, "usable_coupon", 0, "coupon", "0", "money", "0.00", "cardlist",
				cardList(uid)));
	}

	/** Bound cards only (payment/bindlist and yeepayment bindList; the latter sends uid). */
	static String bindList(Req r) {
		String uid = r.get("identity_id").isEmpty() ? r.get("uid") : r.get("identity_id");
		String err = checkUser(uid, r);
		if (err != null)
			return json(obj("error_msg", err));
		return json(obj("cardlist", cardList(uid)));
	}

	/** Makes an order for a bound card and sends an SMS code to the card's phone. */
	static String submitOrder(Req r) {
		Card c = GameServer.cards.get(r.get("bindid"));
		if (c == null)
			return json(obj("status", "0", "msg", "银行卡不存在，请重新选择"));
		String cash = r.get("cash");
		if (!positive(cash))
			return json(obj("status", "0", "msg", "金额不正确"));
		Order o = newOrder();
		o.bindid = c.bindid;
		o.phone = c.phone;
		Accounts.sendCode(o.phone);
		return json(obj("status", "2", "orderid", o.orderid));
	}

	/** Without the smscode field: sends the code again. With it: checks it and submits the order, paid only when game.cardPayCompletes is set. */
	static String confirm(Req r) {
		Order o = GameServer.orders.get(r.get("orderid"));
		if (o == null || o.phone == null)
			return json(obj("status", "0", "msg", "订单不存在"));
		if (o.submitted)
			return json(obj("status", "0", "msg", "订单已提交，请勿重复支付"));
		if (!r.p.containsKey("smscode")) {
			Accounts.sendCode(o.phone);
			return json(obj("status", "2", "orderid", o.orderid));
		}
		String code = r.get("smscode");
		if (code.isEmpty())
			return json(obj("status", "0", "msg", "验证码不能为空"));
		String sent = GameServer.smsCodes.get(o.phone);
		if (sent == null || !sent.equals(code))
			return json(obj("status", "0", "msg", "验证码错误"));
		GameServer.smsCodes.remove(o.phone);
		o.submitted = true;
		if (!GameServer.game.cardPayCompletes)
			return json(obj("status", "0", "msg", "支付未完成"));
		o.status = 1;
		return json(obj("status", "1", "orderid", o.orderid));
	}

	static String status(Req r) {
		Order o = GameServer.orders.get(r.get("orderid"));
		if (o == null)
			return json(obj("status", 0, "msg", "订单不存在"));
		String msg = o.status == 1 ? "支付成功" : o.status == 3 ? "订单处理中" : "订单未支付";
		return json(obj("status", o.status, "msg", msg));
	}

	// ---------------------------------------------------------------- helpers

	static String refuse(String msg) {
		return json(obj("result", 1, "msg", msg));
	}

	/** null when uid, encryptkey and sid are right, else the refusal message. */
	static String checkUser(String uid, Req r) {
		Account a = GameServer.accountsByUid.get(uid);
		if (a == null)
			return "用户不存在";
		if (!r.get("identity_type").isEmpty() && !r.get("identity_type").equals("2"))
			return "identity_type不正确";
		if (!r.get("encryptkey").equals(encryptKey(uid)))
			return "签名错误";
		if (r.get("sid").isEmpty() || !r.get("sid").equals(a.session))
			return "登录已失效，请重新登录";
		return null;
	}

	static String encryptKey(String uid) {
		String h = GameServer.md5hex("bindlist_type_2_by_id_" + uid);
		return GameServer.md5hex(h.substring(h.length() - 10));
	}

	static List<Object> cardList(String uid) {
		List<Object> l = list();
		for (Card c : GameServer.cards.values())
			if (c.uid.equals(uid))
				l.add(obj("bindid", c.bindid, "card_last", c.cardLast, "card_name", c.cardName));
		return l;
	}

	static Order newOrder() {
		Order o = new Order();
		o.orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", GameServer.nextSeq++)
				+ GameServer.digits(2);
		GameServer.orders.put(o.orderid, o);
		GameServer.lastOrder = o.orderid;
		return o;
	}

	static boolean positive(String s) {
		return s.matches("0*[1-9]\\d{0,8}");
	}
}
