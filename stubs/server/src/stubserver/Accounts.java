// Stand-in for the platform account API (sdkapi/index: game info, login, one-key and normal register, real names, SMS codes, password reset) and the UC session check (user-api_ucjylogin).
package stubserver;

import static stubserver.GameServer.digits;
import static stubserver.GameServer.json;
import static stubserver.GameServer.obj;
import static stubserver.GameServer.token;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.GameServer.Account;
import stubserver.GameServer.Game;
import stubserver.GameServer.Req;

class Accounts {

	static final Pattern UC_SID = Pattern.compile("uc(\\d+)-(.+)");

	/** Platform API, dispatched on form field g. Called under the GameServer lock. */
	static String platform(Req r) {
		String g = r.get("g");
		if (g.equals("get"))
			return gameInfo(r);
		if (g.equals("l"))
			return login(r);
		if (g.equals("qr"))
			return quickRegister(r);
		if (g.equals("r"))
			return register(r);
		if (g.equals("realname"))
			return realname(r);
		if (g.equals("realname_check"))
			return realnameCheck(r);
		if (g.equals("sms"))
			return sms(r);
		if (g.equals("resetpwd"))
			return resetPassword(r);
		return refuse("未知的操作: " + g);
	}

	static String refuse(String msg) {
		return json(obj("result", 1, "msg", msg));
	}

	static String gameInfo(Req r) {
		Game game = GameServer.game;
		String gid = r.get("gid");
		if (!gid.equals(String.valueOf(game.gid)) || !game.open) {
			int n = gid.matches("\\d{1,9}") ? Integer.parseInt(gid) : 0;
			return json(obj("result", 1, "msg", game.open || n != game.gid ? "游戏不存在" : "游戏已关闭", "data", obj("gid", n, "verify", 0),
					"bl", obj("bl", "0")));
		}
		return json(obj("result", 0, "data", obj("gid", game.gid, "verify", 1, "appid", game.appid, "appkey", game.appkey, "notice_status",
				game.noticeStatus, "status", 1, "title", game.title, "notice", game.notice, "gift_status", game.giftStatus, "gift_title",
				game.giftTitle), "bl", obj("bl", game.bl)));
	}

	static String login(Req r) {
		Account a = GameServer.accountsByName.get(r.get("username"));
		if (a == null || !a.password.equals(r.p.get("password")))
			return refuse("用户名或密码不正确");
		a.session = newSession();
		return json(obj("result", 0, "uid", a.uid, "username", a.username, "session_id", a.session, "mobile", a.mobile));
	}

	static String quickRegister(Req r) {
		String name;
		do {
			name = "ld" + digits(7);
		} while (GameServer.accountsByName.containsKey(name));
		String mobile = r.get("mobile");
		Account a = newAccount(name, token(8), isMobile(mobile) ? mobile : "");
		return json(obj("result", 0, "uid", a.uid, "username", a.username, "password", a.password, "mobile", a.mobile, "session_id",
				a.session));
	}

	static String register(Req r) {
		String name = r.get("username"), password = r.p.get("password"), mobile = r.get("mobile");
		if (!name.matches("[A-Za-z0-9_]{4,20}"))
			return refuse("用户名须为4-20位字母、数字或下划线");
		if (password == null || password.length() < 6 || password.length() > 20)
			return refuse("密码长度须为6-20位");
		if (!mobile.isEmpty() && !isMobile(mobile))
			return refuse("手机号格式不正确");
		if (GameServer.accountsByName.containsKey(name))
			return refuse("用户名已存在");
		Account a = newAccount(name, password, mobile);
		return json(obj("result", 0, "uid", a.uid, "username", a.username, "session_id", a.session));
	}

	static String realname(Req r) {
		Account a = bySession(r.get("uid"), r.get("session_id"));
		if (a == null)
			return refuse("登录已失效，请重新登录");
		boolean need = GameServer.game.realname && a.realName.isEmpty();
		return json(obj("result", 0, "need", need ? 1 : 0));
	}

	static String realnameCheck(Req r) {
		Account a = bySession(r.get("uid"), r.get("session_id"));
		if (a == null)
			return refuse("登录已失效，请重新登录");
		String name = r.get("name"), id = r.get("idcard").toUpperCase();
		if (!name.matches("[\\u4e00-\\u9fff]{2,15}"))
			return refuse("请输入2-15个汉字的真实姓名");
		if (!idCardValid(id))
			return refuse("身份证号码不正确");
		a.realName = name;
		return json(obj("result", 0));
	}

	static String sms(Req r) {
		String mobile = r.get("mobile");
		Account a = GameServer.accountsByName.get(r.get("username"));
		if (a == null || mobile.isEmpty() || !mobile.equals(a.mobile))
			return refuse("该手机号未绑定此账号");
		sendCode(mobile);
		return json(obj("result", 0));
	}

	static String resetPassword(Req r) {
		String mobile = r.get("mobile"), code = r.get("code"), password = r.p.get("password");
		String sent = GameServer.smsCodes.get(mobile);
		if (sent == null || !sent.equals(code))
			return refuse("验证码错误");
		Account a = GameServer.accountsByName.get(r.get("username"));
		if (a == null || !mobile.equals(a.mobile))
			return refuse("该手机号未绑定此账号");
		if (password == null || password.length() < 6 || password.length() > 20)
			return refuse("密码长度须为6-20位");
		a.password = password;
		GameServer.smsCodes.remove(mobile);
		return json(obj("result", 0));
	}

	/** UC session check: one platform user per UC account, a new session each time. */
	static String ucLogin(Req r) {
		Game game = GameServer.game;
		if (!r.get("api_key").equals(game.appkey) || !r.get("uc_gid").equals(game.appid))
			return refuse("游戏参数不正确");
		Matcher m = UC_SID.matcher(r.get("uc_sid"));
		if (!m.matches())
			return refuse("UC会话无效");
		String accountId = m.group(1);
		Account a = GameServer.accountsByName.get("uc_" + accountId);
		if (a == null)
			a = newAccount("uc_" + accountId, token(10), "");
		a.session = newSession();
		return json(obj("result", 0, "data", obj("username", a.username, "uid", a.uid, "session_id", a.session, "pay", game.ucPay, "uc_uid",
				accountId)));
	}

	// ---------------------------------------------------------------- helpers

	static Account newAccount(String name, String password, String mobile) {
		Account a = new Account();
		a.uid = String.valueOf(GameServer.nextUid++);
		a.username = name;
		a.password = password;
		a.mobile = mobile;
		a.session = newSession();
		GameServer.accountsByUid.put(a.uid, a);
		GameServer.accountsByName.put(name, a);
		return a;
	}

	static String newSession() {
		return GameServer.md5hex(token(16) + System.nanoTime());
	}

	/** The account with that uid when the session is its current one, else null. */
	static Account bySession(String uid, String session) {
		Account a = GameServer.accountsByUid.get(uid);
		return a != null && !session.isEmpty() && session.equals(a.session) ? a : null;
	}

	static void sendCode(String phone) {
		GameServer.smsCodes.put(phone, digits(6));
	}

	static boolean isMobile(String s) {
		return s.matches("1[3-9]\\d{9}");
	}

	/** GB 11643: 6-digit region, valid birth date, 3-digit sequence, ISO 7064 MOD 11-2 check character. */
	static boolean idCardValid(String id) {
		if (!id.matches("[1-9]\\d{16}[0-9X]"))
			return false;
		try {
			LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
			if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now()))
				return false;
		} catch (Exception e) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
