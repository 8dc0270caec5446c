// Stand-in for the UC game SDK: a plain sign-in and billing service without any UI.
// Init, login, pay, exit and role data are checked here and answered by events that are
// delivered later on the main looper to the registered receivers' @Subscribe(event=N) methods:
// 1 init ok, 2 init failed, 4 login ok (sid), 7 order made, 8 pay closed, 15 exit, 16 exit cancelled.
// Billing answers unpaid (8) unless a test called setPayCompletes(true).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
	private static final String[] PAY_KEYS = { "callbackInfo", "notifyUrl", "amount", "cpOrderId", "accountId", "signType", "sign" };
	private static final String[] ROLE_KEYS = { "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName" };
	private static UCGameSdk instance;

	private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
	private final SecureRandom random = new SecureRandom();
	private final String accountId = String.valueOf(100000000 + random.nextInt(900000000));
	private volatile boolean initialized;
	private volatile boolean payCompletes;
	private volatile boolean exitConfirms = true;
	private volatile SDKParams roleData;
	private int orderCount;

	public static synchronized UCGameSdk defaultSdk() {
		if (instance == null) {
			instance = new UCGameSdk();
		}
		return instance;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException("activity is null");
		}
		Object game = params == null ? null : params.get("gameParams");
		if (!(game instanceof ParamInfo)) {
			deliver(2, "gameParams missing");
		} else if (((ParamInfo) game).getGameId() <= 0) {
			deliver(2, "invalid gameId");
		} else {
			deliver(1, null);
		}
	}

	public void login(Activity activity, String params) throws AliLackActivityException, AliNotInitException {
		check(activity);
		deliver(4, "uc" + accountId + "-" + String.format("%016x", random.nextLong()));
	}

	public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity);
		require(params, PAY_KEYS);
		float amount;
		try {
			amount = Float.parseFloat(String.valueOf(params.get("amount")));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("amount is not a number");
		}
		if (!(amount > 0) || Float.isInfinite(amount)) {
			throw new IllegalArgumentException("amount must be positive");
		}
		String orderId;
		synchronized (this) {
			orderId = "UC" + System.currentTimeMillis() + String.format("%04d", ++orderCount);
		}
		deliver(payCompletes ? 7 : 8, new OrderInfo(orderId, amount, 1, "UC stand-in pay"));
	}

	public void exit(Activity activity, String params) throws AliLackActivityException, AliNotInitException {
		check(activity);
		if (exitConfirms) {
			deliver(15, "exit confirmed");
		} else {
			deliver(16, "exit cancelled");
		}
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity);
		require(params, ROLE_KEYS);
		if (!(params.get("roleId") instanceof Long) || !(params.get("roleCTime") instanceof Long)) {
			throw new IllegalArgumentException("roleId and roleCTime must be Long");
		}
		roleData = new SDKParams(params);
	}

	// For tests: the last accepted role data (a copy), or null.
	public SDKParams lastRoleData() {
		SDKParams data = roleData;
		return data == null ? null : new SDKParams(data);
	}

	// For tests: pay answers "order made" (7) instead of "pay closed" (8).
	public void setPayCompletes(boolean completes) {
		payCompletes = completes;
	}

	// For tests: exit answers "cancelled" (16) when false.
	public void setExitConfirms(boolean confirms) {
		exitConfirms = confirms;
	}

	// For tests: forget receivers, init and switches.
	public void reset() {
		receivers.clear();
		initialized = false;
		payCompletes = false;
		exitConfirms = true;
		roleData = null;
	}

	private void check(Activity activity) throws AliNotInitException, AliLackActivityException {
		if (!initialized) {
			throw new AliNotInitException("sdk not initialized");
		}
		if (activity == null) {
			throw new AliLackActivityException("activity is null");
		}
	}

	private static void require(SDKParams params, String[] keys) {
		for (String key : keys) {
			Object value = params == null ? null : params.get(key);
			if (value == null || String.valueOf(value).trim().length() == 0) {
				throw new IllegalArgumentException(key + " is missing");
			}
		}
	}

	// Posts the event after a short while, as the service answers; the receivers registered by the time it runs get it.
	private void deliver(final int event, final Object payload) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (event == 1) {
					initialized = true; // init has finished
				}
				for (SDKEventReceiver receiver : receivers) {
					dispatch(receiver, event, payload);
				}
			}
		}, 300);
	}

	private static void dispatch(SDKEventReceiver receiver, int event, Object payload) {
		Set<String> done = new HashSet<String>();
		for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subscribe s = m.getAnnotation(Subscribe.class);
				Class<?>[] types = m.getParameterTypes();
				if (s == null || s.event() != event || types.length > 1 || !done.add(m.getName() + types.length)) {
					continue;
				}
				if (types.length == 1 && (payload == null ? types[0].isPrimitive() : !types[0].isInstance(payload))) {
					continue;
				}
				try {
					m.setAccessible(true);
					if (types.length == 0) {
						m.invoke(receiver);
					} else {
						m.invoke(receiver, payload);
					}
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
