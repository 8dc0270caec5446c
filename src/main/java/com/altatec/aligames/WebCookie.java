/*
 * Turns on cookies in the WebView library's shared CookieManager and writes cookies into it.
 * configWebView accepts first- and third-party cookies for one view. synCookies stores one cookie
 * for a URL and pushes it to storage at once, so a page loaded right after can send it.
 */
package com.altatec.aligames;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页面的 Cookie 设置
 */
public class WebCookie {

	/**
	 * 让该 WebView 接收 Cookie（含第三方 Cookie）
	 */
	public static void configWebView(Activity activity, WebView webView, boolean clearOld) {
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
	}

	/**
	 * 给 url 写入一条 Cookie，并立即同步
	 */
	public static void synCookies(Context context, String url, String cookie) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);
		cookieManager.flush();
		// This sync call relies on the createInstance call at the top of this method.
		CookieSyncManager.getInstance().sync();
	}
}
