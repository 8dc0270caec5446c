/*
 * Hosts the H5 game in a WebView and connects it to the Operate SDK for login, payment and
 * quitting. onCreate either finishes an instance that was relaunched and brought to front, or
 * builds three callbacks and passes them to Operate.init. When the login callback delivers a
 * non-null uid, webView_url configures the WebView and loads web_url. While pages load,
 * onLoadResource watches for the wappay link, pulls out its query values and starts
 * Operate.payMoney with mpaycallBack. The back key goes through Operate.finishGame with
 * mQuitListener, and finish ends the whole process unless this instance is a repeat create.
 */
package com.altatec.aligames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity {

	private WebView webview;
	AudioManager audio;

	/**
	 * Holds the last result passed to the init callback.
	 */
	public boolean isload = true;
	private int gid = 3483;
	private int qid = 11745;
	/**
	 * Built once when the field is initialised, from the gid and qid values above; with 3483 and
	 * 11745 it ends in "?gid=3483&qid=11745&apptype=android", and later changes to gid or qid do
	 * not change it.
	 */
	private String web_url = "http://api.h5portal.example/test/h5?gid=" + gid + "&qid=" + qid + "&apptype=android";
	
	private PayCallBack mpaycallBack;
	private static final String TAG = null;

	/**
	 * True only for an instance that onCreate finished because it was brought to front. It keeps
	 * finish from exiting the process and makes the lifecycle callbacks log instead of acting.
	 */
	public boolean mRepeatCreate = false;
	
	private Operate.QuitListener mQuitListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT reuses an existing task, so this
		// duplicate marks itself and finishes at once, and none of the fields set in the else
		// branch are set for it, including webview and audio.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 ) {
			    Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			    mRepeatCreate = true;
			    finish();
		}else{
			
			webview = (WebView) findViewById(R.id.webview);

			audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			
			// Colour 0 is ARGB with alpha 0, so the WebView background is fully transparent.
			webview.setBackgroundColor(0);
			// Used both by Operate.payMoney and by the parse-failure path in onLoadResource;
			// success shows a fixed toast, while failure shows whatever message it is given.
			mpaycallBack = new PayCallBack() {
				public void paySuccess(String uid, int money) {
					Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
				}
				public void payFail(String msg) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			};
			mPayCallBackLinstener = new LoadPayCallBackLinstener() {
				@Override
				public void isloadBack(boolean isLoad) {
					Toast.makeText(getApplicationContext(), "登录返回",Toast.LENGTH_SHORT).show();
				}		
				public void isPayBack(boolean isPay) {
					Toast.makeText(getApplicationContext(), "充值返回",Toast.LENGTH_SHORT).show();
				}
			};		
			
			// loginReback stores the session, uid and name before calling webView_url, because
			// webView_url reads userName for the cookie. A null uid stores the values but never
			// loads the page.
			callback = new CallbackListener() {

				@Override
				public void loginReback(String ssoid, String uids, String username) {
					ssionid = ssoid;
					uid = uids;
					userName = username;
					if (uids != null)
						webView_url();
				}

				@Override
				public void loginBackKey(boolean flag) {
					 
				}

				@Override
				public boolean init(boolean isSuccess) {
					isload = isSuccess;
					if (isload) {
						Operate.startMain(MainActivity.this);
					} else {
						Toast.makeText(MainActivity.this.getApplication(), "初始化失败", Toast.LENGTH_SHORT).show();
					}
					return isSuccess;
				}
			};
			
			// gid is passed as text through concatenation, e.g. "3483". Both listeners are
			// assigned above, so they must be built before this call receives them.
			Operate.init(MainActivity.this, gid +"", "么么咒", "com.anyingzhinu.mi", "com.anyingzhinu.mi.MainActivity",
					callback,mPayCallBackLinstener);
			// Used only by onKeyDown for the back key; a true answer finishes the activity and
			// with it the process.
			mQuitListener=new Operate.QuitListener() {
			
			@Override
			public void isComeForum(boolean flag) {
				if (flag) {
					MainActivity.this.finish();
				}
					}
				};
			}
	}
	
	@Override
	public void finish(){
		super.finish();
		if (!mRepeatCreate)
			System.exit(0);
	}
	
	

	@SuppressLint("JavascriptInterface")
	private void webView_url() {
		WebCookie.configWebView(this, webview, false);
		WebCookie.synCookies(this, "http://api.h5portal.example/", "app_channel_user=" + userName);

		WebSettings webSettings = webview.getSettings();
		// clearCache(true) also removes files on disk. After that, LOAD_CACHE_ELSE_NETWORK serves
		// any copy cached during this session even if it has expired.
		webview.clearCache(true);
		webview.clearHistory();
		webview.requestFocus();

		webSettings.setDatabaseEnabled(true);
		String dir = getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(true);
		webSettings.setDefaultFontSize(12);
		

		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webview.getSettings().setMediaPlaybackRequiresUserGesture(true);
		webview.getSettings().setDatabaseEnabled(true);
		
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		
		webview.setWebViewClient(new WebViewClient() {

			@Override
			@SuppressLint("NewApi") 
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			// http and https URLs are loaded into this same view and reported as handled. Other
			// schemes are sent out as an intent.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				if (url == null) { 
					Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				// Non-http schemes are handed to other apps that open links from the web, if one is installed
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Returning false leaves the URL to the WebView's default handling after the
					// intent has been sent.
					return false;
				}

				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// After every finished page, an injected script calls play() on each audio element
				// on that page.
				view.loadUrl("javascript:(function() { " + "var videos = document.getElementsByTagName('audio'); "
						+ "for(var i=0;i<videos.length;i++){videos[i].play();}" + "})()");
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// Fires for every loaded resource whose URL contains the wappay address, so each
				// such load starts its own payment attempt.
				if (!TextUtils.isEmpty(url) && url.contains("http://api.h5portal.example/wappay")) {
					
					 // Pay link parameters are taken positionally from the query values
					 String rgex = "=(.*?)(?:&|$)";  
					 // Group 1 takes the text after each '=' up to the next '&' or the end, so
					 // keys are ignored and only order matters; for example,
					 // "wappay?a=6&b=u1&c=2&d=n&e=x&f=0" gives [6, u1, 2, n, x, 0].
					 List<String> queryValues =getSubUtil(url,rgex);
					 String cash=null;
					 String uid=null;
					 String serverid=null;
					 String extra=null;
					 String showname=null;
					 String backcash=null;
					 try {
						 // Every pass reads the same indexes 0 to 5, so the result equals a single
						 // pass; a list shorter than six throws at the first missing index.
						 for(int i=0;i<queryValues.size();i++){
						 cash=queryValues.get(0);
						 uid=queryValues.get(1);
						 serverid=queryValues.get(2);
						 showname=queryValues.get(3);
						 extra=queryValues.get(4);
						 backcash=queryValues.get(5);
					       }
						// Closes the page's layer dialog payWindow if it exists, otherwise all
						// layer dialogs, before the native payment starts.
						String js = "javascript:if(typeof payWindow != 'undefined'){layer.close(payWindow);}else{" + "layer.closeAll();" + "}";
						view.loadUrl(js);
						// The label embeds the parsed server number, e.g. serverid "2" gives
						// "奇天2服". serverid and cash must parse as ints, while extra and uid are
						// passed as text.
						Operate.payMoney("奇天"+Integer.parseInt(serverid)+"服", MainActivity.this, Integer.parseInt(serverid),Integer.parseInt(cash), extra, uid,"元宝", mpaycallBack);
					 } catch (IndexOutOfBoundsException | NumberFormatException e) {
						 // a pay link without its six values, or with a server or cash that is no number
						 mpaycallBack.payFail("支付失败");
					 }
					
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load; no page is ever shown past an SSL error.
				handler.cancel();
			}

		});
		webview.setWebChromeClient(new WebChromeClient());
		// The client is attached first, so the very first navigation already goes through it.
		webview.loadUrl(web_url);
	}

	public String ssionid;
	public String uid;
	public String userName;

	public String ssoid_OP;
	public String userName_OP;
	private LoadPayCallBackLinstener mPayCallBackLinstener;
	private CallbackListener callback;
	/**
	 * Collects group 1 of each successive match. The pattern must define group 1, otherwise
	 * m.group(1) throws. No match at all gives an empty list.
	 */
	public static List<String> getSubUtil(String soap,String rgex){  
	    List<String> list = new ArrayList<String>();  
	    Pattern pattern = Pattern.compile(rgex);
	    Matcher m = pattern.matcher(soap);  
	    while (m.find()) {  
	    list.add(m.group(1));  
	    }  
	    return list;  
	}
	@Override
	protected void onStart() {
		super.onStart();
	    if ( mRepeatCreate) {
	        Log.i(TAG, "onStart is repeat activity!");
	    }
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	    if ( mRepeatCreate) {
	        Log.i(TAG, "onRestart is repeat activity!");
	    }
	}

	@Override
	protected void onStop() {
		super.onStop();
	    if (mRepeatCreate) {
	        Log.i(TAG, "onStop is repeat activity!");
	    }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	    if ( mRepeatCreate ) {
	        Log.i(TAG, "onNewIntent is repeat activity!");
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mRepeatCreate) {
			Log.i(TAG, "onActivityResult is repeat activity!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Restores portrait if the requested orientation has been changed since onCreate, but not
        // for a repeat instance.
        if ( mRepeatCreate) {
            Log.i("onResume", "is repeat activity!");
        }else if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		 if (mRepeatCreate) {
	            Log.i(TAG, "AppActivity:onPause is repeat activity!");
	        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 if (mRepeatCreate) {
	            Log.i(TAG, "onDestroy is repeat activity!");
	        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches default handling, including back,
		// which goes to Operate.finishGame instead of closing the activity. The volume keys step
		// the music stream and show the system volume UI with a sound.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			Operate.finishGame(this, mQuitListener);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		}
		return true;
	}

	

}
