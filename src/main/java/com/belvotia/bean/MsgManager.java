/*
 * Keeps at most one pending retry task per key and posts it to a Handler on the main Looper.
 * Starting a task for a key first cancels and replaces any earlier task for that key. Both methods
 * lock the class, so the map and the Handler queue stay in step.
 */
package com.belvotia.bean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 管理支付结果重试任务
 */
public class MsgManager {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final HashMap<MsgKey, MsgTask> tasks = new HashMap<MsgKey, MsgTask>();

	public static synchronized void startMsgTask(MsgKey key, MsgTask task) {
		removeMsgTask(key);
		tasks.put(key, task);
		// The delay is in milliseconds, and the task runs on the main thread.
		handler.postDelayed(task, task.delay);
	}

	public static synchronized void removeMsgTask(MsgKey key) {
		MsgTask task = tasks.remove(key);
		if (task != null) {
			handler.removeCallbacks(task);
		}
	}
}
