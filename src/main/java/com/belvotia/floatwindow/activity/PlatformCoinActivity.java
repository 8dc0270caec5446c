/*
 * Shows the recharge-centre screen as a page inside a WebView. onCreate inflates the layout, sets
 * the title text, switches on JavaScript and loads a fixed page. HelloWebViewClient keeps every
 * link the page follows inside the same WebView. Resource IDs come from Util.getResID with a name
 * and a resource type, not from generated constants. The long run of view, amount and rebate
 * fields is declared but not set by the code here.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.bean.PayInfobean;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.util.Util;

import java.util.ArrayList;

/**
 * 充值中心 Activity
 */
public class PlatformCoinActivity extends FatherActivity{

    public static int HANDLER_PLATFORMCOIN = 1;
    public static int HANDLER_PLATFORMCOIN_PAY_EPAY = 2;
    public static int HANDLER_PLATFORMCOIN_PAY_ZFBPAY = 3;
    public static int HANDLER_PLATFORMCOIN_PAY_CFTPAY = 4;
    public static int HANDLER_PLATFORMCOIN_PAY_WXPAY = 5;

    private WebView webview;

	Context mContext;
    private RelativeLayout mRelativeLayoutCenter;
    private Button mBtnRechargeCount1000;
    private Button mBtnRechargeCount3000;
    private Button mBtnRechargeCount5000;
    private Button mBtnRechargeWayZFB;
    private Button mBtnRechargeWayWX;
    private Button mBtnRechargeWayCFT;
    private Button mBtnRechargeWayCXK;
    private Button mBtnRechargeWayXYK;
    private Button mBtnRechargeNow;
    private TextView mTextRechargeMoney;
    private TextView mTextAfterRecharge;
    private EditText mEditRechargeCountElse;
    private TextView platformmoneytext;
    private TextView platformnametext;
    private TextView mText_money_tips;
    private Button ledi_g_buy_recharge_discount_list;
    private LinearLayout float_window_recharge_ll;
    private LinearLayout float_window_center_hint_layout;
    /**
     * Starting values before any data is assigned: a discount factor of 1.0, amounts of zero, and
     * the status, rebate and coin strings at "0".
     */
    private float mReDiscount = 1.0f;
    private int mMoney = 0;
    private int mPerMoney = 0;
    private String mStatus ="0";//开关状态
    private String mRebate ="0";//返利比例
    private String mPlatformCoin ="0";     //平台币
    private String mCoupon;                    //优惠券
    private String mUsableCoupon;           //可用优惠券

    private ArrayList<Rebate> mRebateList;       //返利信息

    private TextView mTextTile;
    private TextView mTextRechargeHint;
    private PayInfobean mPayInfobean;
    private ProgressBar mProgressBar;
    private TextView mTextMoney;
    private TextView mTextDiscount;
    private TextView mTextUserName;

    private int mWidthImage =0;//按钮图片宽度
    private int mWidthImage2 =0;//按钮图片宽度

    private int mRechargeCountLastFocus;
    private int mRechargeWayLastFocus;

    private Handler mHandler;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_platformcoinactivity",
                "layout"));

		// The title view must be found before its text is set, or the setText call below would act
		// on null.
		mTextTile = (TextView)findViewById(Util.getResID(this,
			       "float_window_title_text_msg", "id"));
		mTextTile.setText(Util.getResID(this,
			       "float_window_recharge", "string"));
		webview = (WebView)findViewById(Util.getResID(this,
			       "kefu_", "id"));
		// Without JavaScript enabled, scripts on the loaded page would not run.
		webview.getSettings().setJavaScriptEnabled(true);
	    webview.loadUrl("http://api.gameportal.example/kefu/rengong");
		// The client is installed on the same view, so any navigation after the first page goes
		// through HelloWebViewClient.
		webview.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * Keeps link navigation inside this activity's WebView instead of passing the URL to another
	 * app.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Loads the new URL into the current view; returning true tells WebView that the load has
		// been handled here.
		view.loadUrl(url);

		return true;

		}

	}

}
