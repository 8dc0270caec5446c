/*
 * Drives a bank-card recharge screen: it shows the cards passed in the launching intent, lets the
 * user pick one from a drop-down, submits an order for it and, if the server asks for it, runs an
 * SMS-code confirmation step with a resend countdown. Network calls run on plain background
 * threads and report back only by posting numbered messages to mHandler, which updates the views,
 * fires the Operate callbacks, starts the order service and closes the activity. The flag field
 * decides which request the pay button sends: the order submission first, then the SMS
 * confirmation after the server answers status "2". The chosen card is kept at index 0 of
 * arraylist, and the drop-down lists only the entries after it.
 */
package com.belvotia.activity_393;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.Body;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.MD5;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRechargeDialogActivity extends Activity{

	/**
	 * Cards from the "BodyList" extra; index 0 is always the card shown as selected, and the popup
	 * rows show entries from index 1 onward.
	 */
	private ArrayList<Body> arraylist;
	private TextView oldmoneyText,rechargeMoneyText;
	private ListView listview;
	private TextView cardname,cardType,cardLast;
	private ImageView cardImg;
	private RelativeLayout ledi_card_achieve;
	private LinearLayout popLayout,ledi_card_vlin;
	private List<String> list;
	private Button btndiscount;
	private CheckBox checkbox;
	private PopupWindow mPopWindow;
	private Bundle bundle;
	private String orderid;

	// 易支付
	private String YeeUrlbindSubmitStr = "https://api.pay-sdk.example/yeepayment/payment/bindSubmitOrder",
			YeeUrlBindStr = "https://api.pay-sdk.example/yeepayment/payment/bindList", YeeUrl = "https://api.pay-sdk.example/yeepayment/payment/confirmAndPay"; // 支付接口的URL地址
	/**
	 * Raw response of the bound-card list request, kept after parsing.
	 */
	private String YiPayBindResult;
	/**
	 * Card used for the order; getOrderid reads its bindid.
	 */
	private Body body;
	private int[] imgIds = {};
	/**
	 * True until the order submission answers status "2"; after that the pay button sends the SMS
	 * confirmation instead of a new order.
	 */
	private boolean flag = true;

	private Dialog dialog;
	private TextView ledi_card_time_tv;
	private EditText confirmationEdit;
	private Runnable mrunnable;
	private String Msg;

	private int isUsePlatMoney = 0;

	/**
	 * Seconds left on the resend countdown; 50 for the first countdown, reset to 5 on each manual
	 * resend.
	 */
	int times = 50;
	/**
	 * Resends left; each tap on the resend label takes one, so four resends are allowed before the
	 * label stays disabled.
	 */
	int count = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (body == null) {
			body = new Body();
		}
		arraylist = this.getIntent().getParcelableArrayListExtra("BodyList");
		// The message is only queued here; the handler runs it after onCreate returns, so the card
		// views bound in init_one already exist when case 1 fills them.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
		setContentView(Util.getResID(this, "ledi_credit_recharge", "layout"));
		ledi_card_achieve = (RelativeLayout) findViewById(Util.getResID(this,
				"ledi_card_achieve", "id"));
		rechargeMoneyText = (TextView) findViewById(Util.getResID(this,
				"clwan_credit_recharge_money", "id"));
		rechargeMoneyText.setText(Conet.mMoney + "");
		init_one();
	}

	/**
	 * Main-thread sink for every background result; each what code maps to one outcome of the
	 * order, confirmation or countdown flows.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0: // 数据获取失败
				// Also reached when a confirmation response has a status other than "1" or "0",
				// because obtainMessage leaves what at 0.
				Toast.makeText(BuyRechargeDialogActivity.this, "网络繁忙请稍后重试",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1: // 更新当前银行卡显示
				// A null or empty card list leaves the card labels as the layout defines them.
				if (arraylist != null && arraylist.size() > 0) {
					body = arraylist.get(0);
					cardname.setText(body.getCard_name());
					cardType.setText(body.getCard_type());
					cardLast.setText(body.getCard_last());
					cardImg.setImageBitmap(bankImgBitmap(body.getCard_name()));
				}
				break;
			// 快捷支付
			case 3:
				// Status "2": the server wants an SMS code, so the screen switches to the code
				// entry view and the order id is kept for confirmationPay and regetconfirmation.
				dialogDismiss();
				init_two();
				orderid = (String) msg.obj;
				flag = false;
				Log.e("orderid", orderid);
				System.out.println("快捷支付222222222222222222222222222222");
				break;
			// 直接获得支付结果
			case 4:
				// Status "1" from the order submission: paid without an SMS step, so success is
				// reported and the order id is handed to the service before closing.
				if (Operate.payCallBack != null)
					Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
				dialogDismiss();
				orderid = (String) msg.obj;
				Operate.startServiceIntent = new Intent("com.test.intentservice");
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();

				break;
			// Successful SMS confirmation; same success path as case 4.
			case 5:

				dialogDismiss();
				orderid = (String) msg.obj;
				if (Operate.payCallBack != null)
					Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
				Operate.startServiceIntent = new Intent("com.test.intentservice");
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent.putExtras(bundle);
				startService(Operate.startServiceIntent);
				BuyRechargeDialogActivity.this.finish();

				break;
			// Confirmation refused; the server's message is shown and the activity closes.
			case 6:
				Log.e("abc", "支付请求失败！");
				if (Operate.payCallBack != null)
					Operate.payCallBack.payFail("支付失败");
				String m = (String) msg.obj;
				dialogDismiss();
				Toast.makeText(BuyRechargeDialogActivity.this, m, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 7:

				// Countdown tick: arg2 is the seconds left. At 0 the label becomes tappable again
				// unless the resends are used up, in which case it stays gray and unclickable.
				if (msg.arg2 > 0) {
					ledi_card_time_tv.setText("(" + msg.arg2 + ")重新获取");
				} else {
					if (count <= 0) {
						ledi_card_time_tv.setText("多次获取");
						ledi_card_time_tv.setClickable(false);
						ledi_card_time_tv.setTextColor(Color.GRAY);
						// Returning instead of breaking makes no difference here, as nothing
						// follows the switch.
						return;
					}
					ledi_card_time_tv.setClickable(true);
					ledi_card_time_tv.setTextColor(Color.BLUE);
					ledi_card_time_tv.setText("获取验证码");
				}
				break;
			// Order submission refused with status "0"; the server's text is shown before closing.
			case 8:
				String messge = (String) msg.obj;
				dialogDismiss();
				Toast.makeText(BuyRechargeDialogActivity.this, messge, Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Order submission status "3" is handled like a direct success.
			case 9:
				dialogDismiss();
				if (Operate.payCallBack != null)
					Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
				orderid = (String) msg.obj;
				Operate.startServiceIntent = new Intent("com.test.intentservice");
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent.putExtras(bundle);
				startService(Operate.startServiceIntent);
				BuyRechargeDialogActivity.this.finish();
				break;
			}
		};
	};

	/**
	 * Binds the card-selection view and hides the SMS view; also prepares the popup list, which is
	 * shown later from the click handler.
	 */
	private void init_one() {
		ledi_card_vlin = (LinearLayout) findViewById(Util.getResID(this,
				"ledi_card_vlin", "id"));
		ledi_card_vlin.setVisibility(View.VISIBLE);
		ledi_card_achieve.setVisibility(View.GONE);
		cardname = (TextView) findViewById(Util.getResID(this, "ledi_bank_name", "id"));
		cardType = (TextView) findViewById(Util.getResID(this, "ledi_card_name", "id"));
		cardLast = (TextView) findViewById(Util.getResID(this, "ledi_number_value", "id"));
		cardImg = (ImageView) findViewById(Util.getResID(this, "ledi_card_img", "id"));
		popLayout = (LinearLayout) View.inflate(this, Util.getResID(this,
				"ledi_credit_popwin", "layout"), null);
		listview = (ListView) popLayout.findViewById(Util.getResID(this,
				"ledi_credit_listview", "id"));
		oldmoneyText = (TextView) findViewById(Util.getResID(this,
				"clwan_credit_recharge_moneyold", "id"));
		oldmoneyText.setText(Conet.money + "元");
		btndiscount = (Button) findViewById(Util.getResID(this,
				"ledi_credit_recharge_moneydistount", "id"));
		btndiscount.setText(Conet.mReDiscount + "折");
	}

	// 快捷支付
	private void init_two() {
		// Swaps the card-selection panel for the SMS-code panel and starts the 50-second countdown
		// with the resend label disabled.
		ledi_card_vlin.setVisibility(View.GONE);
		ledi_card_achieve.setVisibility(View.VISIBLE);
		ledi_card_time_tv = (TextView) findViewById(Util.getResID(this,
				"ledi_card_time_tv", "id"));
		ledi_card_time_tv.setText("(" + times + ")重新获取");
		confirmationEdit = (EditText) findViewById(Util.getResID(this,
				"ledi_card_number_edit", "id"));
		ledi_card_time_tv.setClickable(false);
		// Each run lowers times and reschedules itself while times is at least 0; the tick with 0
		// re-enables the label and the next run, at -1, stops the loop. For example from 50 the
		// label reads 49, 48 … 0 over about 50 seconds.
		mrunnable = new Runnable() {

			@Override
			public void run() {
				times--;
				if (times >= 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = 7;
					msg.arg2 = times;
					mHandler.sendMessage(msg);
					mHandler.postDelayed(mrunnable, 1000);
				}
			}
		};
		mHandler.postDelayed(mrunnable, 1000);
	}

	/**
	 * Single click entry point for the layout; it branches on the clicked view's resource id.
	 */
	public void card_recharge_dialog_onclick(final View v) {

		if (v.getId() == Util.getResID(this, "ledi_card_value_rel", "id")) {
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {
				// One row tall when fewer than two cards exist, otherwise two rows tall, using the
				// anchor's own size as the row size.
				if (arraylist != null && arraylist.size() < 2) {
					mPopWindow = new PopupWindow(popLayout, v.getWidth(), v
							.getHeight());
				} else {
					mPopWindow = new PopupWindow(popLayout, v.getWidth(), v
							.getHeight() * 2);
				}
				listview.setAdapter(new MyAapter(v.getWidth(), v.getHeight()));
				mPopWindow.setOutsideTouchable(true);
				mPopWindow.setFocusable(true);
				listview.setFocusable(true);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int index, long arg3) {
						// The last row is not a card but the alternative row shown by the adapter;
						// choosing it closes the popup and the activity.
						if (index >= arraylist.size() - 1) {
							mPopWindow.dismiss();
							finish();
						} else {
							// Row index i shows card index + 1, because index 0 holds the current
							// card. This updates only the labels; body changes in the adapter's
							// row click handler.
							cardname.setText(arraylist.get(index + 1)
									.getCard_name());
							cardType.setText(arraylist.get(index + 1)
									.getCard_type());
							cardLast.setText(arraylist.get(index + 1)
									.getCard_last());
							cardImg.setImageBitmap(bankImgBitmap(arraylist
									.get(index + 1).getCard_name()));

						}
					}
				});

				mPopWindow.showAsDropDown(v);
				// Any touch on the popup content closes it.
				mPopWindow.getContentView().setOnTouchListener(
						new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								mPopWindow.setFocusable(false);
								mPopWindow.dismiss();
								return true;
							}
						});
			}
		} else if (v.getId() == Util.getResID(this, "ledi_buy_quit", "id")) {
			// Closing from the quit button drops the card list before finishing.
			arraylist = null;
			finish();
		} else if (v.getId() == Util.getResID(this, "ledi_card_time_tv", "id")) {
			// Resend: uses up one resend, disables the label, and restarts the countdown at 5
			// seconds; removing the pending runnable first keeps a single countdown loop running.
			count--;
			ledi_card_time_tv.setClickable(false);
			ledi_card_time_tv.setTextColor(Color.GRAY);
			times = 5;
			mHandler.removeCallbacks(mrunnable);
			ledi_card_time_tv.setText("(" + times + ")" + "重新获取");
			mHandler.postDelayed(mrunnable, 1000);
			regetconfirmation();
		} else if (v.getId() == Util.getResID(this, "ledi_card_btn", "id")) {

			// First press submits the order; once flag is false, later presses confirm with the
			// typed SMS code against the stored order id.
			if (flag) {

				dialogShow();
				getOrderid();
			} else {
				dialog.show();
				dialogShow();
				confirmationPay(orderid);
			}
		}

	}

	/**
	 * Requests a new SMS code by posting only the order id to the confirmation URL; the response
	 * is ignored.
	 */
	public void regetconfirmation() {
		final NameValuePair[] binds_orderInfo = { new NameValuePair("orderid",
				orderid) };
		new Thread(new Runnable() {

			public void run() {
				Post.getData(YeeUrl, binds_orderInfo);
			}
		}).start();
	}

	/**
	 * Posts the order id and the trimmed SMS code off the main thread. Status "1" leads to case 5,
	 * "0" to case 6 with the server's msg, and any other status sends what 0. A null response or
	 * unparsable JSON sends nothing, so the loading dialog stays open.
	 */
	public void confirmationPay(final String orderid) {
		String smscode = confirmationEdit.getText().toString().trim();
		final NameValuePair[] binds_orderInfo = { new NameValuePair("orderid",
				orderid), new NameValuePair("smscode", smscode) };

		new Thread(new Runnable() {
			@Override
			public void run() {

				String s = Post.getData(YeeUrl, binds_orderInfo);
				try {
					if (s != null) {
						JSONObject obj = new JSONObject(s);
						Message msg = mHandler.obtainMessage();
						String status = obj.getString("status");
						if (status != null && "1".equals(status)) {
							String orderid = obj.getString("orderid");
							msg.what = 5;
							msg.obj = orderid;
						} else if (status != null && "0".equals(status)) {
							msg.what = 6;
							String m = obj.getString("msg");
							msg.obj = m;
						}
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Submits the order for the card in body with the session values from Conet, encoding
	 * server_name as UTF-8. The status picks the handler code: "2" → 3, "1" → 4, "0" → 8, "3" → 9;
	 * other statuses and a null response send nothing, while bad JSON sends 0.
	 */
	public void getOrderid() {
		try {
			final NameValuePair[] binds_orderInfo = {
					new NameValuePair("bindid", body.getBindid()),
					new NameValuePair("way", "yeepay"),
					new NameValuePair("phone", Conet.phone),
					new NameValuePair("game_id", "" + Conet.gid),
					new NameValuePair("server_id", "" + Conet.sid),
					new NameValuePair("server_name", URLEncoder.encode(
							Conet.server_name, "UTF-8")),
					new NameValuePair("channel_id", Conet.qid),
					new NameValuePair("to_username", Conet.userName),
					new NameValuePair("extra", Conet.extra),
					new NameValuePair("cash", "" + Conet.money),
					new NameValuePair("other", ""),
					new NameValuePair("device", "android"),

			};
			new Thread(new Runnable() {

				public void run() {
					String s = Post.getData(YeeUrlbindSubmitStr,
							binds_orderInfo);

					if (s != null) {
						try {
							JSONObject obj = new JSONObject(
									s);
							String status = obj.getString("status");
							Message msg = new Message();
							if ("2".equals(status)) {
								String orderid = obj.getString("orderid");
								msg.what = 3;
								msg.obj = orderid;
								mHandler.sendMessage(msg);
							} else if ("1".equals(status)) {
								String orderid = obj.getString("orderid");
								msg.what = 4;
								msg.obj = orderid;
								mHandler.sendMessage(msg);
							} else if ("0".equals(status)) {
								String msgs = obj.getString("msg");
								msg.what = 8;
								msg.obj = msgs;
								mHandler.sendMessage(msg);
							} else if ("3".equals(status)) {
								String orderid = obj.getString("orderid");
								msg.what = 9;
								msg.obj = orderid;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
						}
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

	// 查询已绑定银行卡

	public void quickPay() {
		// The encryptkey is derived in two rounds: MD5 of a fixed prefix plus the uid, its last 10
		// characters kept, then MD5 of those 10 characters.
		String str = MD5.getMD5("YOUR_BINDLIST_SALT" + Conet.uid);
		str = str.substring(str.length() - 10);
		final NameValuePair[] binds_orderInfo = {
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"),
				new NameValuePair("encryptkey", MD5.getMD5(str)) };
		new Thread(new Runnable() {

			public void run() {
				YiPayBindResult = Post.getData(YeeUrlBindStr, binds_orderInfo);
				if (YiPayBindResult != null) {
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);
						// Without cardlist, an error_msg is stored in Msg and case 0 is sent; the
						// toast still shows its fixed text, not Msg.
						if (obj.has("cardlist")) {
							String cardlist = obj.getString("cardlist");
							Log.e("cardlist", cardlist);
							JSONArray arry = new JSONArray(cardlist);
							// An empty list finishes the activity, but case 1 is still posted
							// afterwards.
							if (arry.length() == 0) {
								finish();
							}
							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject
											.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject
											.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									// For example a 7-character name gives index 4: characters 0–3
									// become the bank name and 4–6 the card type.
									String cardnname = listobject
											.getString("card_name");
									// 末尾三个字符为卡类型，其余为银行名
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								// Cards are appended to the list received from the intent, so it
								// must be non-null here.
								arraylist.add(body);
							}
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							if (obj.has("error_msg")) {
								Msg = obj.getString("error_msg");
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Adapter for the popup list; it has arraylist.size() rows, each offset by one into the list,
	 * with the final row showing the alternative layout instead of a card.
	 */
	class MyAapter extends BaseAdapter {
		int width, height;

		public MyAapter(int width, int height) {
			this.width = width;
			this.height = height;

		}

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Position 0 returns an empty string; other positions return the card at that same
			// index, without the +1 offset used in getView.
			if (position == 0) {
				return "";
			}
			return arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(BuyRechargeDialogActivity.this, Util
					.getResID(BuyRechargeDialogActivity.this,
							"ledi_credit_popwin_item", "layout"), null);
			RelativeLayout ledi_card_dialog_rel = (RelativeLayout) view
					.findViewById(Util.getResID(
							BuyRechargeDialogActivity.this,
							"ledi_card_dialog_rel", "id"));
			LinearLayout ledi_card_dialog_lin = (LinearLayout) view
					.findViewById(Util.getResID(
							BuyRechargeDialogActivity.this,
							"ledi_card_dialog_lin", "id"));
			ImageView popImg = (ImageView) view.findViewById(Util.getResID(
					BuyRechargeDialogActivity.this, "popwin_img", "id"));
			TextView popBankTv = (TextView) view.findViewById(Util.getResID(
					BuyRechargeDialogActivity.this, "popwin_bank_tv", "id"));
			TextView nameTv = (TextView) view.findViewById(Util.getResID(
					BuyRechargeDialogActivity.this, "ledi_bank_name_item",
					"id"));
			TextView lastcard = (TextView) view.findViewById(Util.getResID(
					BuyRechargeDialogActivity.this, "ledi_number_value_item",
					"id"));
			TextView cardtype = (TextView) view.findViewById(Util.getResID(
					BuyRechargeDialogActivity.this, "ledi_card_name_item",
					"id"));
			// For a list of 3 cards, rows 0 and 1 show cards 1 and 2, and row 2 shows the
			// alternative layout.
			if (index >= arraylist.size() - 1) {
				ledi_card_dialog_rel.setVisibility(View.GONE);
				ledi_card_dialog_lin.setVisibility(View.VISIBLE);
			} else {
				ledi_card_dialog_rel.setVisibility(View.VISIBLE);
				ledi_card_dialog_lin.setVisibility(View.GONE);
				nameTv.setText(arraylist.get(index + 1).getCard_name());
				lastcard.setText(arraylist.get(index + 1).getCard_last());
				cardtype.setText(arraylist.get(index + 1).getCard_type());
				// Picking a card moves it to index 0 and makes it body, so the next order uses its
				// bindid. For example [A, B, C] with row 1 picked becomes [C, A, B], and the popup
				// then lists A and B.
				ledi_card_dialog_rel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						cardname.setText(arraylist
								.get(index + 1).getCard_name());
						cardType.setText(arraylist
								.get(index + 1).getCard_type());
						cardLast.setText(arraylist
								.get(index + 1).getCard_last());
						mPopWindow.dismiss();
						Body body = arraylist.get(index +1);
						arraylist.remove(index + 1); 
						arraylist.add(0, body);
						BuyRechargeDialogActivity.this.body = body;
                         
					}
				});

			}
			return view;
		}
	}

	/**
	 * Maps a bank name to its icon by exact string match; any other name returns null, which
	 * leaves the card image empty.
	 */
	private Bitmap bankImgBitmap(String bankName) {
		Bitmap bitmap = null;

		if ("工商银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_icbc", "drawable"));
		} else if ("建设银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_ccb", "drawable"));
		} else if ("农业银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_abc", "drawable"));
		} else if ("招商银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_cmbchin", "drawable"));
		} else if ("中国银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_boc", "drawable"));
		} else if ("交通银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank__boco", "drawable"));
		} else if ("广州银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_gzcb", "drawable"));
		} else if ("广发银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_gdb", "drawable"));
		} else if ("上海浦东发展银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_spdb", "drawable"));
		} else if ("民生银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_cmbc", "drawable"));
		} else if ("中信银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_ecitic", "drawable"));
		} else if ("平安银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_pingan", "drawable"));
		} else if ("华夏银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_hxb", "drawable"));
		} else if ("光大银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_ceb", "drawable"));
		} else if ("兴业银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), Util
					.getResID(this, "ledi_bank_cib", "drawable"));
		}
		return bitmap;
	}

	// 按返回键时关闭页面并通知支付返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and reports the return through loadPayBackLinstener, which must
		// be set; unlike payCallBack it is not null-checked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		// Returns false for every key and never calls super, so no other key handling from the
		// base Activity runs here.
		return false;
	}

	/**
	 * Builds a new loading dialog on each call and replaces the dialog field, so dialogDismiss
	 * only closes the most recent one.
	 */
	public void dialogShow() {
		dialog = new Dialog(BuyRechargeDialogActivity.this, Util.getResID(
				BuyRechargeDialogActivity.this, "ledi_myDialogTheme", "style"));

		dialog.setContentView(Util.getResID(BuyRechargeDialogActivity.this,
				"ledi_load_dialog", "layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		// Null before the first dialogShow, for example when a countdown or failure message
		// arrives first.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
