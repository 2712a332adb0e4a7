/*
 * Lists the user's warranty cards. onCreate reads the "from" extra before initview; when it equals
 * "myactivity", a UFIXS request carrying uid and token is run through WarrantyCardDetailTask. The
 * task's code then selects which view shows: 1000 shows the card list, while 1001 or a failure
 * shows the no-card button. MyAdapter draws each card and uses bindRecords to let a row expand
 * into its "m_log" entries and collapse again. The shared UnNetWork instance receives the result
 * after both success and failure.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WarrantyCardActivity extends BaseActivity implements View.OnClickListener {

	private View top;
	private RelativeLayout left_return_btn;

	private TextView the_title;
	private TextView title_name;

	/**
	 * The last card list copied from the task; it is passed to MyAdapter on the first success with
	 * code 1000.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;

	/**
	 * The "from" extra: it decides whether initview sends a request and how MyAdapter counts its
	 * rows.
	 */
	private String FROM;

	private MyAdapter adapter;
	private ListView listView;
	private Button no_warranty_card;

	/**
	 * Created lazily on the first request and reused by later calls.
	 */
	private UnNetWork netWork;

	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.order_status));

		title_name = (TextView) findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.GONE);

		listView = (ListView) findViewById(com.mx.store12182.R.id.result_bxk_listview);
		no_warranty_card = (Button) findViewById(com.mx.store12182.R.id.no_warranty_card);

		// Only "myactivity" sends a request from here; any other value leaves the screen without a
		// fetch.
		if (FROM.equals("myactivity")) {
			// The token stays an empty string unless USER_MAP exists and holds a non-empty
			// "token".
			String token = "";
			if (Database.USER_MAP != null) {
				if (Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
					token = Database.USER_MAP.get("token");
				}
			}

			getWarrantyCardDetails("", Constant.UID, token,
					getResources().getString(com.mx.store4247.R.id.home_event_refresh_view), null);
		}

		left_return_btn.setOnClickListener(this);
	}

	/**
	 * Builds the body as JSON of the form {request: "UFIXS", param: {uid, token}}; uid and token
	 * are the only arguments placed in it. The task is then run against the warranty_card layout.
	 */
	public void getWarrantyCardDetails(String from, String uid, String token, String sn, ViewGroup viewGroup) {

		if (netWork == null) {
			netWork = new UnNetWork();
		}

		// uid and token go into a nested map under "param", beside the "request" name.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", uid);
		param.put("token", token);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "UFIXS");
		map.put("param", param);
		String jsonStr = JsonHelper.toJson(map);
		final WarrantyCardDetailTask bxDetailTask = new WarrantyCardDetailTask(
				"", this, (ViewGroup) findViewById(com.mx.store12182.R.id.warranty_card),
				jsonStr);

		bxDetailTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// The result is copied from the task before the code check, so the adapter and
				// netWork both see the new list.
				WARRANTY_CARD = bxDetailTask.WARRANTY_CARD;
				// Code 1001 shows the empty state, code 1000 shows the list, and any other code
				// changes neither view.
				if (bxDetailTask.code == 1001) {
					no_warranty_card.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (bxDetailTask.code == 1000) {
					no_warranty_card.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The adapter is built on the first 1000 reply; later replies only call
					// notifyDataSetChanged.
					if (adapter == null) {
						adapter = new MyAdapter(WarrantyCardActivity.this,
								WARRANTY_CARD, FROM);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// netWork receives the same arguments on both the success and failure paths.
				netWork.setNetWorkParameter(null,
						com.mx.store12182.R.id.warranty_card, WARRANTY_CARD, 1);
			}

			@Override
			public void onFailed() {
				// A failure shows the same empty state as code 1001, plus a short toast.
				no_warranty_card.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Toast.makeText(
						WarrantyCardActivity.this,
						getResources().getString(com.mx.store4247.R.id.Leave_msg_text),
						Toast.LENGTH_SHORT).show();
				netWork.setNetWorkParameter(null,
						com.mx.store12182.R.id.warranty_card, WARRANTY_CARD, 1);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			WarrantyCardActivity.this.finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.warranty_card);
		// getExtras() is null when the intent carries no extras, so the launching intent is
		// expected to supply "from".
		FROM = (String) getIntent().getExtras().get("from");
		initview();
	}

	/**
	 * Adapter over the card maps: getView fills the text fields and the icon, and bindRecords
	 * attaches the expand and collapse behaviour to each row.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		/**
		 * Caches the row's views in the row's tag, so a recycled row skips the findViewById calls.
		 */
		public final class ViewHolder {
			public ImageView image_view;
			public TextView product_name;
			public TextView product_labeling;
			public TextView starting_time;
			public TextView warranty_time;
			public TextView product_description;
			public TextView warranty_record;
			public LinearLayout warranty_record_lay;
			public LinearLayout have_record;
			public Button but_hidden;

		}

		private ArrayList<LinkedHashTreeMap<String, Object>> list;

		private String from;

		public MyAdapter(Context context,
				ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {

			mInflater = LayoutInflater.from(context);
			this.list = list;
			this.from = from;
		}

		@Override
		public int getCount() {
			// A card opened from a QR code shows only a single entry
			int count = 0;
			// For example, a three-card list gives 3 rows normally, but 1 row when from is
			// "qrcode".
			if (from.equals("qrcode")) {
				if (list != null) {
					count = 1;
				}
			} else {
				if (list != null) {
					count = list.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						com.mx.store4247.R.layout.warranty_card_children, null);
				holder.image_view = (ImageView) convertView
						.findViewById(com.mx.store12182.R.id.image_view);
				holder.product_name = (TextView) convertView
						.findViewById(com.mx.store12182.R.id.product_name);
				holder.product_labeling = (TextView) convertView
						.findViewById(com.mx.store12182.R.id.product_labeling);
				holder.starting_time = (TextView) convertView
						.findViewById(com.mx.store12182.R.id.starting_time);
				holder.warranty_time = (TextView) convertView
						.findViewById(com.mx.store12182.R.id.warranty_time);
				holder.product_description = (TextView) convertView
						.findViewById(com.mx.store12182.R.id.product_description);
				holder.warranty_record = (TextView) convertView
						.findViewById(com.mx.store12182.R.id.warranty_record);
				holder.warranty_record_lay = (LinearLayout) convertView
						.findViewById(com.mx.store12182.R.id.warranty_record_lay);
				holder.have_record = (LinearLayout) convertView
						.findViewById(com.mx.store12182.R.id.have_record);
				holder.but_hidden = (Button) convertView
						.findViewById(com.mx.store12182.R.id.but_hidden);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Each row is reset to the collapsed title look first, because a recycled row may
			// still be expanded from a previous card.
			holder.warranty_record
					.setText(getResources().getString(com.mx.store4247.R.id.order_list_top));
			holder.warranty_record
					.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
			holder.warranty_record.setTextColor(0xff838281);
			holder.warranty_record_lay.setVisibility(View.GONE);

			if (list.get(position).get("goods_name") != null) {
				holder.product_name.setText(String.valueOf(list.get(position)
						.get("goods_name")));
			}
			if (list.get(position).get("good_unique") != null) {
				holder.product_labeling
						.setText(String.valueOf(list.get(position).get(
								"good_unique")));
			}
			if (list.get(position).get("addtime") != null) {
				holder.starting_time.setText(String.valueOf(list.get(position)
						.get("addtime")));
			}

			if (list.get(position).get("warrant") != null) {
				// The warranty value is parsed as a float and truncated to int, so "12.0" and
				// "12.9" both show 12, followed by a tab and a resource string.
				String warranty = String.valueOf((int) Float.parseFloat(String
						.valueOf(list.get(position).get("warrant"))));
				holder.warranty_time.setText(warranty + "\t"
						+ getResources().getString(com.mx.store4247.R.id.home_headlan_lay));
			}
			if (list.get(position).get("description") != null) {
				holder.product_description.setText(String.valueOf(list.get(
						position).get("description")));
			}
			// The icon is cleared and then chosen: a "gid" of 0 shows the offline drawable, and
			// any other value or a missing gid shows online.
			holder.image_view.setImageResource(0);
			if (list.get(position).get("gid") != null
					&& (Integer.valueOf(String.valueOf(list.get(position).get(
							"gid"))) == 0)) {
				holder.image_view
						.setImageResource(com.mx.store4247.R.drawable.offline);
			} else {
				holder.image_view
						.setImageResource(com.mx.store4247.R.drawable.online);
			}
			ArrayList<LinkedHashTreeMap<String, Object>> m_log = null;
			// m_log stays null unless the key holds a non-empty list; an empty list is also turned
			// into null, so bindRecords shows the no-record row.
			if (list.get(position).get("m_log") != null
					&& !list.get(position).get("m_log").equals("")) {

				LinkedHashTreeMap<String, Object> obj = list.get(position);
				if (obj != null && !obj.equals("")) {
					m_log = (ArrayList<LinkedHashTreeMap<String, Object>>) obj
							.get("m_log");
					if (!(m_log.size() > 0)) {
						m_log = null;
					}

				}
			}
			// Clearing here makes the first-expand check in bindRecords refill the container with
			// this card's records, not a recycled row's.
			holder.have_record.removeAllViews();
			bindRecords(m_log, holder.warranty_record,
					holder.warranty_record_lay, holder.have_record,
					holder.but_hidden);

			return convertView;
		}

		/**
		 * Wires two listeners per row. Tapping the title expands contentLayout and fills
		 * recordLayout once. toggleButton collapses the row and restores the title look that
		 * getView sets.
		 */
		public void bindRecords(
				final ArrayList<LinkedHashTreeMap<String, Object>> record,
				final TextView titleView, final LinearLayout contentLayout,
				final LinearLayout recordLayout, final Button toggleButton) {
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					titleView.setText(getResources().getString(
							com.mx.store4247.R.id.my_order_listview));
					titleView.setBackgroundColor(0xffcccccc);
					titleView.setTextColor(Color.WHITE);
					contentLayout.setVisibility(View.VISIBLE);
					if (record != null && !record.equals("")) {
						// Records are only inflated the first time the list is expanded
						if (!(recordLayout.getChildCount() > 0)) {
							LayoutInflater mlayoutInflater = getLayoutInflater();
							View view_children;

							// Inflates one record row per entry, showing its "addtime" and "info";
							// for example, two records add two rows.
							for (int j = 0; j < record.size(); j++) {
								view_children = mlayoutInflater.inflate(
										com.mx.store4247.R.layout.warranty_card_record, null);
								TextView warranty_time = (TextView) view_children
										.findViewById(com.mx.store12182.R.id.record_warranty_time);
								TextView warranty_describe = (TextView) view_children
										.findViewById(com.mx.store12182.R.id.record_warranty_describe);
								warranty_time
										.setText(String.valueOf(record.get(j)
												.get("addtime")));
								warranty_describe
										.setText(String.valueOf(record.get(j)
												.get("info")));
								recordLayout.addView(view_children);
							}
						}
					} else {
						// With no records, one warranty_card_record row is added that shows only
						// the no_record_warranty text.
						if (!(recordLayout.getChildCount() > 0)) {
							LayoutInflater mlayoutInflater = getLayoutInflater();
							View view_children = mlayoutInflater.inflate(
									com.mx.store4247.R.layout.warranty_card_record, null);
							TextView no_record_warranty = (TextView) view_children
									.findViewById(com.mx.store12182.R.id.no_record_warranty);
							no_record_warranty.setVisibility(View.VISIBLE);
							no_record_warranty.setText(getResources()
									.getString(com.mx.store4247.R.id.order_listview));
							recordLayout.addView(view_children);

						}
					}
				}
			});

			toggleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collapsing hides contentLayout but keeps recordLayout's children, so
					// expanding again shows the same rows without inflating them anew.
					titleView.setText(getResources().getString(
							com.mx.store4247.R.id.order_list_top));
					titleView
							.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
					titleView.setTextColor(0xff838281);
					contentLayout.setVisibility(View.GONE);

				}
			});

		}
	}
}
