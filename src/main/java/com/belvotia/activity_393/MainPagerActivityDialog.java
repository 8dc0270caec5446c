/*
 * Builds an account dialog that stacks a login view and a register view in one FrameLayout and
 * shows one of them at a time. The constructor puts the opening Activity and two SharedPreferences
 * into static fields before it builds the pages, so the page classes and the password-reset screen
 * can read them. Both tab buttons go to onClick, which picks the page by comparing the clicked id
 * with the register tab id.
 */
package com.belvotia.activity_393;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belvotia.util.Util;

/**
 * 账号对话框：登录页（LoginFragment）与注册页（RegisterUser），上方两个按钮切换
 */
public class MainPagerActivityDialog extends Dialog implements View.OnClickListener {

	/** 上次显示在登录页的账号密码 */
	public static SharedPreferences pfUser;
	/** 其他登录数据 */
	public static SharedPreferences pfData;
	/** 打开账号对话框的 Activity，找回密码结束后回到这里 */
	public static Activity ownerActivity;

	private Activity mActivity;
	private View loginView, registerView;
	private Button loginTab, registerTab;

	public MainPagerActivityDialog(Activity activity, int theme) {
		super(activity, theme);
		mActivity = activity;
		// This field is static so the password-reset Activity can reopen the dialog on this
		// Activity. Each new dialog overwrites it.
		ownerActivity = activity;
		// LoginFragment 构造时就读 pfUser，须先取得
		pfUser = activity.getSharedPreferences("ledi_user", Context.MODE_PRIVATE);
		pfData = activity.getSharedPreferences("ledi_data", Context.MODE_PRIVATE);

		setContentView(Util.getResID(activity, "ledi_mainpager", "layout"));
		FrameLayout pager = (FrameLayout) findViewById(Util.getResID(activity, "ledi_mainpager_viewPager", "id"));
		loginView = new LoginFragment(activity, this).getView();
		registerView = new RegisterUser(activity, this).getView();
		// Both pages get the same params and overlap in the FrameLayout. showPage sets one of them
		// to GONE, so only the other takes space.
		pager.addView(loginView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pager.addView(registerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		loginTab = (Button) findViewById(Util.getResID(activity, "ledi_mainpager_login_tab", "id"));
		registerTab = (Button) findViewById(Util.getResID(activity, "ledi_mainpager_register_tab", "id"));
		loginTab.setOnClickListener(this);
		registerTab.setOnClickListener(this);
		// The dialog opens on the login page.
		showPage(false);
	}

	@Override
	public void onClick(View v) {
		// Any id other than the register tab, including the login tab, shows the login page.
		showPage(v.getId() == Util.getResID(mActivity, "ledi_mainpager_register_tab", "id"));
	}

	/**
	 * The views and the tab selection always flip together. With register true, the register view
	 * is visible and its tab is selected, while the login view is GONE.
	 */
	private void showPage(boolean register) {
		loginView.setVisibility(register ? View.GONE : View.VISIBLE);
		registerView.setVisibility(register ? View.VISIBLE : View.GONE);
		loginTab.setSelected(!register);
		registerTab.setSelected(register);
	}
}
