/*
 * Base Activity for the float-window screens: it hides the title bar, and Back both notifies
 * FloatView.keyBackListener and finishes the screen.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.belvotia.floatwindow.util.FloatView;

/**
 * 悬浮窗各页面的父类：无标题栏，返回键关闭页面并通知游戏
 */
public class FatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so subclasses have to set their
		// content after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default handler does not run as well. The
		// listener may be null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (FloatView.keyBackListener != null) {
				FloatView.keyBackListener.onKeyBack();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
