/*
 * Builds a notice dialog that cannot be cancelled, with its layout and views looked up by resource
 * name at run time. Title and text come from the shared Conet.gameInfor; when that is null, the
 * layout's own text stays.
 */
package com.belvotia.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 游戏公告对话框，按钮 c1wan_log_dialog_btn 由调用者处理
 */
public class Ledi_dialog extends Dialog {

	public Ledi_dialog(Activity activity, int theme) {
		super(activity, theme);
		setContentView(Util.getResID(activity, "ledi_dialog", "layout"));
		setCancelable(false);
		TextView title = (TextView) findViewById(Util.getResID(activity, "c1wan_log_dialog_title", "id"));
		TextView text = (TextView) findViewById(Util.getResID(activity, "c1wan_log_text", "id"));
		if (Conet.gameInfor != null) {
			title.setText(Conet.gameInfor.getTitle());
			text.setText(Conet.gameInfor.getNotice());
		}
	}
}
