package com.belvotia.activity_393;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.Timer;

public class BuyActivity extends Activity {
	
	private WebView mWebView;
	private String urls;
	private long timeout = 1000 * 10;
	private String orderid;
	private Handler mHandler = new Handler();
	/**
	 * Set only in the success branch of onPageStarted; onDestroy reads it to choose between
	 * paySuccess and payFail.
	 */
	private boolean ispaySuccess = false;
	private Timer timer;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Layouts and views are looked up by resource name at runtime through Util.getResID, not
		// by generated R constants.
		setContentView(Util.getResID(this, "ledi_g_buy", "layout"));

		Intent intent = getIntent();// 这里获取Intent
		urls = intent.getStringExtra("url");
		orderid = intent.getStringExtra("orderid");

		mWebView = (WebView) findViewById(Util.getResID(BuyActivity.this,
				"webview", "id"));

		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();

		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Success is detected from the URL prefix alone as navigation starts, so the
				// custom-scheme target never has to load.
				if (url.startsWith("payment://success")) {
					Operate.startServiceIntent=new Intent("com.test.intentservice");
					Bundle bundle = new Bundle();
					bundle.putString("orderid", orderid);
					Operate.startServiceIntent.putExtras(bundle);
					startService(Operate.startServiceIntent);
					// Set before finish() so that onDestroy sees true and does not report payFail.
					ispaySuccess = true;
					if (Operate.payCallBack != null) {
						Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
					}
					// finish() leads to onDestroy, which calls paySuccess a second time because
					// ispaySuccess is now true.
					finish();
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				/* 每次页面加载完成时，这个方法都会被调用 */
				super.onPageFinished(view, url);
			}

		});

		mWebView.loadUrl(urls);
	}

	@Override
	protected void onDestroy() {
		// Example: the user presses back, so the flag stays false and the callback gets
		// payFail("支付失败").
		if (ispaySuccess) {
			if (Operate.payCallBack != null) {
				Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
			}
		} else {
			if (Operate.payCallBack != null) {
				Operate.payCallBack.payFail("支付失败");
			}
		}
		finish();
		super.onDestroy();
	}
	
	
	/**
	 * Creates a new Dialog on each call, and dialogDismiss closes only the one created most
	 * recently.
	 */
	public void dialogShow() {	
		dialog = new Dialog(this,
				Util.getResID(this, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(this, "ledi_load_dialog", "layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key starts the service and finishes only once, not
		// for every auto-repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Operate.startServiceIntent=new Intent("com.test.intentservice");
			Bundle bundle = new Bundle();
			bundle.putString("orderid", orderid);
			Operate.startServiceIntent.putExtras(bundle);
			startService(Operate.startServiceIntent);
			finish();
		}
		// Returns true for every key, so all key events are consumed, not just back.
		return true;
	}
}
