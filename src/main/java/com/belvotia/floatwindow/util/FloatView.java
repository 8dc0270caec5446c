/*
 * Keeps one draggable floating button in a window added through the current Activity's
 * WindowManager. All of its state is held in static fields, so only one button exists at a time.
 * Showing again for the same Activity just moves the button. For a different Activity, the old
 * button is removed and a new one is built. The touch listener uses the system touch slop to tell
 * a tap from a drag. A drag moves the window, and a tap opens PlatformCoinActivity.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.util.Util;

/**
 * 游戏画面上的悬浮按钮：可拖动，点按打开客服中心
 */
public class FloatView {

	/**
	 * FatherActivity calls this on Back. It is static and may be null.
	 */
	public static KeyBackListener keyBackListener;

	public interface KeyBackListener {
		void onKeyBack();
	}

	private static Activity mActivity;
	private static WindowManager mWindowManager;
	private static WindowManager.LayoutParams mParams;
	private static View mFloatView;
	/**
	 * destoryFloatView does not reset these, so useLastPoint still works after the button moves to
	 * another Activity.
	 */
	private static int lastX, lastY;
	private static boolean hasLastPoint = false;

	/**
	 * 在 (pointX, pointY) 显示悬浮按钮；useLastPoint 为 true 时放在上次停留的位置。已显示时只移动它
	 */
	public static void showFloatView(Activity context, int pointX, int pointY, boolean useLastPoint) {
		// The last spot replaces the given point only after some position has been recorded.
		if (useLastPoint && hasLastPoint) {
			pointX = lastX;
			pointY = lastY;
		}
		if (mFloatView != null && mActivity == context) {
			moveTo(pointX, pointY);
			return;
		}
		// The earlier button belongs to another Activity's WindowManager, so it is removed before
		// a new one is added.
		destoryFloatView(context);

		mActivity = context;
		mWindowManager = context.getWindowManager();
		mParams = new WindowManager.LayoutParams();
		// TYPE_APPLICATION attaches the window to the Activity's own token, so no overlay
		// permission is needed.
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.TRANSLUCENT;
		// NOT_FOCUSABLE leaves key input with the game, and NOT_TOUCH_MODAL lets touches outside
		// the button reach the game.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.x = pointX;
		mParams.y = pointY;
		lastX = pointX;
		lastY = pointY;
		hasLastPoint = true;

		mFloatView = View.inflate(context, Util.getResID(context, "float_window_float_layout", "layout"), null);
		View button = mFloatView.findViewById(Util.getResID(context, "float_window_float_id", "id"));
		button.setOnTouchListener(new FloatTouchListener(ViewConfiguration.get(context).getScaledTouchSlop()));
		mWindowManager.addView(mFloatView, mParams);
	}

	/**
	 * 移除悬浮按钮
	 */
	public static void destoryFloatView(Context context) {
		if (mFloatView != null) {
			try {
				// removeView can throw if the Activity's window is already gone. The exception is
				// caught so the static fields below are still cleared.
				mWindowManager.removeView(mFloatView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mFloatView = null;
		mWindowManager = null;
		mParams = null;
		mActivity = null;
	}

	/**
	 * Only called while mFloatView and mParams are set. It also records the position for later
	 * shows.
	 */
	private static void moveTo(int x, int y) {
		mParams.x = x;
		mParams.y = y;
		lastX = x;
		lastY = y;
		hasLastPoint = true;
		mWindowManager.updateViewLayout(mFloatView, mParams);
	}

	private static class FloatTouchListener implements View.OnTouchListener {
		private int touchSlop;
		private float downRawX, downRawY;
		private int downX, downY;
		private boolean moved;

		FloatTouchListener(int touchSlop) {
			this.touchSlop = touchSlop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches that arrive after destoryFloatView are ignored.
			if (mFloatView == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				// Raw screen coordinates are used because the view itself moves. The window's
				// start position is stored so each move applies the offset from the down point.
				downX = mParams.x;
				downY = mParams.y;
				moved = false;
				v.setPressed(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				// Example: slop 8, window x 100, down at raw 300. A move to raw 305 is still a
				// tap. A move to raw 312 sets moved, and the window goes to x 112.
				if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
					moved = true;
					v.setPressed(false);
				}
				if (moved) {
					moveTo(downX + (int) dx, downY + (int) dy);
				}
				break;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				// Counts as a tap only if the finger never passed the slop.
				if (!moved) {
					Intent intent = new Intent(mActivity, PlatformCoinActivity.class);
					mActivity.startActivity(intent);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				break;
			}
			// Returns true so the button keeps receiving the rest of the gesture.
			return true;
		}
	}
}
