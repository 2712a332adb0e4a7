/*
 * Checkout: shows the goods being ordered with their totals, the delivery address, the shop's
 * payment type and a message field, and submits the order (UOA). Three callers open it:
 * "from"="1" (buy now; goods id "id", the goods and its chosen attribute in Database.GOODS_INFO),
 * "from"="2" (the cart; totals in "sum", "sum_balance" and "sum_integral", the chosen lines are the
 * Database.SHOPCAR_LIST positions held in Database.isCheckedMapID) and "from"="exchange" (points
 * goods "id" at index "position" of Database.GOODS_INTEGRAL_LIST). A placed order opens in
 * MyOrderDetailActivity, where it can be paid.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.OrderDetailAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.network.task.addressTask.GetAddressListTask;
import com.mx.talbetia.lord.network.task.orderTask.SubmitOrderTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCheckOrderActivity extends BaseActivity implements View.OnClickListener {

	private static final int CHOOSE_ADDRESS = 1;

	private ViewGroup root;
	private TextView receiver_text;
	private TextView address_text;
	private EditText message_edit;
	private Button submit_btn;

	private String from;
	private String gid = "";
	private String pid = "";
	/** Comma-separated cart line ids (from "2"). */
	private String ids = "";
	/** Money total, points the order charges, points it earns. */
	private float sum;
	private int sum_balance;
	private int sum_integral;
	private String paytype;
	/** The chosen address id; empty until the default arrives or the user picks one. */
	private String aid = "";
	/** The user's points, from the newest CJFD record. */
	private int balance;
	/** Answers still awaited (address, points); submit waits for them, or its checks would refuse wrongly. */
	private int loading = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_check_order);
		root = (ViewGroup) findViewById(R.id.checkout_root);
		findViewById(R.id.checkout_title_bar).setBackgroundColor(HomeActivity.TITLE_COLOR);
		((TextView) findViewById(R.id.the_title)).setText(R.string.checkout_title);
		findViewById(R.string.yixin_client_inavailable).setOnClickListener(this);
		receiver_text = (TextView) findViewById(R.id.checkout_receiver);
		address_text = (TextView) findViewById(R.id.checkout_address);
		address_text.setText(R.string.checkout_choose_address);
		findViewById(R.id.checkout_address_lay).setOnClickListener(this);
		message_edit = (EditText) findViewById(R.id.checkout_message);
		submit_btn = (Button) findViewById(R.id.checkout_submit);
		submit_btn.setOnClickListener(this);
		submit_btn.setEnabled(false);

		// The goods are read now: the page that opened this one may clear the shared lists when
		// it closes.
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		ArrayList<LinkedHashTreeMap<String, String>> rows = new ArrayList<LinkedHashTreeMap<String, String>>();
		if ("2".equals(from)) {
			sum = intent.getFloatExtra("sum", 0);
			sum_balance = intent.getIntExtra("sum_balance", 0);
			sum_integral = intent.getIntExtra("sum_integral", 0);
			for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
				if (Database.isCheckedMapID.containsValue(String.valueOf(i))) {
					rows.add(Database.SHOPCAR_LIST.get(i));
					ids += (ids.length() == 0 ? "" : ",") + Database.SHOPCAR_LIST.get(i).get("id");
				}
			}
		} else {
			gid = intent.getStringExtra("id");
			LinkedHashTreeMap<String, String> row;
			if ("exchange".equals(from)) {
				row = goodsRow(Database.GOODS_INTEGRAL_LIST.get(Integer.parseInt(intent.getStringExtra("position"))));
				// An exchange pays with points whatever the list item says.
				row.put("jifen", "1");
			} else {
				row = goodsRow(Database.GOODS_INFO);
				Object chosen = Database.GOODS_INFO.get("proM");
				if (chosen instanceof Map) {
					Map<?, ?> attribute = (Map<?, ?>) chosen;
					pid = attribute.get("id") != null ? attribute.get("id").toString() : "";
					row.put("value", attribute.get("value") != null ? attribute.get("value").toString() : "");
				}
				if (Database.GOODS_PIC_LIST != null && Database.GOODS_PIC_LIST.size() != 0) {
					row.put("picture", Database.GOODS_PIC_LIST.get(0));
				}
			}
			rows.add(row);
			// One unit, counted the way the cart counts its totals: points goods charge their
			// balance and cost their cash price; other goods cost the discount price (or the
			// price) and earn their balance.
			if (number(row, "jifen") == 1) {
				sum = number(row, "price");
				sum_balance = (int) number(row, "balance");
			} else {
				sum = number(row, "dprice") != 0 ? number(row, "dprice") : number(row, "price");
				sum_integral = (int) number(row, "balance");
			}
		}
		LinearLayout goods_lay = (LinearLayout) findViewById(R.id.checkout_goods);
		OrderDetailAdapter adapter = new OrderDetailAdapter(this, rows);
		for (int i = 0; i < adapter.getCount(); i++) {
			goods_lay.addView(adapter.getView(i, null, goods_lay));
		}

		paytype = PreferenceHelper.getMyPreference().getSetting().getString("paytype", "1");
		((TextView) findViewById(R.id.checkout_paytype)).setText(getString(R.string.checkout_pay_type)
				+ getResources().getString("2".equals(paytype) ? R.id.boda : R.id.kefu_phone));
		((TextView) findViewById(R.id.checkout_money)).setText(getString(R.string.checkout_money)
				+ getResources().getString(R.id.child_lay3) + new DecimalFormat("0.00").format(sum));
		((TextView) findViewById(R.id.checkout_points_charged)).setText(getString(R.string.checkout_points_charged) + sum_balance);
		((TextView) findViewById(R.id.checkout_points_earned)).setText(getString(R.string.checkout_points_earned) + sum_integral);

		getDefaultAddress();
		getBalance();
	}

	/** The goods' fields that the order rows show, as text, for one unit. */
	private static LinkedHashTreeMap<String, String> goodsRow(Map<String, Object> goods) {
		LinkedHashTreeMap<String, String> row = new LinkedHashTreeMap<String, String>();
		String[] keys = { "name", "picture", "jifen", "price", "dprice", "balance" };
		for (String key : keys) {
			if (goods.get(key) != null) {
				row.put(key, goods.get(key).toString());
			}
		}
		row.put("count", "1");
		return row;
	}

	private static float number(Map<String, String> row, String key) {
		String value = row.get(key);
		return value == null || value.length() == 0 ? 0 : Float.parseFloat(value);
	}

	private static String request(String name, Map<String, String> param) {
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", name);
		map.put("param", param);
		return JsonHelper.toJson(map);
	}

	/** UAL: shows the default address unless the user has already picked one. */
	private void getDefaultAddress() {
		final GetAddressListTask task = new GetAddressListTask("", this, null,
				request("UAL", new HashMap<String, String>()));
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				for (LinkedHashTreeMap<String, String> address : task.ADDRESS_LIST) {
					if (aid.length() == 0 && "1".equals(address.get("isdefault"))) {
						showAddress(address.get("id"), address.get("receiver"), address.get("phone"), address.get("address"));
					}
				}
				loaded();
			}

			@Override
			public void onFailed() {
				loaded();
			}
		});
	}

	/** CJFD: the newest record holds the user's points. */
	private void getBalance() {
		final GetIntegralDetailsListTask task = new GetIntegralDetailsListTask("", this,
				request("CJFD", new HashMap<String, String>()));
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (task.INTEGRAL_DETAILS_LIST.size() != 0) {
					balance = (int) Float.parseFloat(task.INTEGRAL_DETAILS_LIST.get(0).get("balance"));
				}
				loaded();
			}

			@Override
			public void onFailed() {
				loaded();
			}
		});
	}

	private void loaded() {
		if (--loading == 0) {
			submit_btn.setEnabled(true);
		}
	}

	private void showAddress(String id, String receiver, String phone, String address) {
		aid = id;
		receiver_text.setText(receiver + "  " + phone);
		address_text.setText(address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_ADDRESS && resultCode == RESULT_OK && data != null) {
			showAddress(data.getStringExtra("id"), data.getStringExtra("receiver"), data.getStringExtra("phone"),
					data.getStringExtra("address"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			finish();
			break;
		case R.id.checkout_address_lay:
			Intent intent = new Intent(this, AddressActivity.class);
			intent.putExtra("from", "0");
			intent.putExtra("id", aid);
			startActivityForResult(intent, CHOOSE_ADDRESS);
			break;
		case R.id.checkout_submit:
			ServiceDialog.ButtonClickZoomInAnimation(submit_btn, 0.9f);
			if (aid.length() == 0) {
				Toast.makeText(this, R.string.checkout_no_address, Toast.LENGTH_SHORT).show();
			} else if (sum == 0 && sum_balance == 0) {
				Toast.makeText(this, R.string.checkout_price_zero, Toast.LENGTH_SHORT).show();
			} else if (sum_balance > balance) {
				Toast.makeText(this, R.string.checkout_no_points, Toast.LENGTH_SHORT).show();
			} else {
				submitOrder();
			}
			break;
		}
	}

	/** UOA; on success the new order opens and this page closes. */
	private void submitOrder() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("from", from);
		param.put("gid", gid);
		param.put("pid", pid);
		param.put("ids", ids);
		param.put("aid", aid);
		param.put("paytype", paytype);
		param.put("description", message_edit.getText().toString());
		submit_btn.setEnabled(false);
		final SubmitOrderTask task = new SubmitOrderTask(getString(R.string.checkout_submitting), this, root,
				request("UOA", param));
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				Intent intent = new Intent(MyCheckOrderActivity.this, MyOrderDetailActivity.class);
				intent.putExtra("oid", task.ORDER_MAP.get("oid"));
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailed() {
				submit_btn.setEnabled(true);
				Toast.makeText(MyCheckOrderActivity.this, R.string.checkout_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
