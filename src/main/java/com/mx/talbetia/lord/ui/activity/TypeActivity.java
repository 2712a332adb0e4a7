/*
 * Shows a two-level category picker for one top-level category, chosen by the "position" extra as
 * an index into Database.TYPE_LIST. That category's "children" fill the left list, and the
 * "children" of the selected left entry fill the right list. The right list is one ArrayList that
 * is refilled in place, so the right adapter is created once and then only notified. Tapping a
 * right entry, or a left entry with no children, opens CommonGoodsListActivity with the entry's
 * name, its id as "cid", and "from" set to 0.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

public class TypeActivity extends BaseActivity implements View.OnClickListener {

	private View top;
	private RelativeLayout left_return_btn;
	private TextView the_title;
	private TextView title_name;

	private ListView left_listView, right_listView;

	/**
	 * Index into Database.TYPE_LIST, taken from the "position" extra, which defaults to 0.
	 */
	private int position;

	private TypeAdapter leftAdapter, rightAdapter;

	/**
	 * rightList is created once and only mutated afterwards, so an adapter built over it sees each
	 * refill after notifyDataSetChanged.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> leftList, rightList;

	@SuppressWarnings("unchecked")
	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.GONE);
		title_name = (TextView) findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(com.mx.store4247.R.id.hot_this_week_lay2));
		left_return_btn.setOnClickListener(this);

		left_listView = (ListView) findViewById(com.mx.store12182.R.id.left_listview);
		right_listView = (ListView) findViewById(com.mx.store12182.R.id.right_listview);

		rightList = new ArrayList<LinkedHashTreeMap<String, Object>>();

		// Unchecked cast: whatever is stored under "children" is taken as the sub-category list
		// and may be null, which the check below covers for the first right fill.
		leftList = (ArrayList<LinkedHashTreeMap<String, Object>>) Database.TYPE_LIST.get(position).get("children");

		leftAdapter = new TypeAdapter(leftList, 1);
		left_listView.setAdapter(leftAdapter);

		// Fill the right list with the children of the first left entry
		if (leftList != null && !leftList.isEmpty()) {
			if (leftList.get(0).get("children") != null) {
				if (((ArrayList<LinkedHashTreeMap<String, Object>>) leftList.get(0).get("children")).size() != 0) {
					// Copies the first entry's children in order, so three children land at
					// indices 0, 1 and 2 of rightList.
					for (int i = 0; i < ((ArrayList<LinkedHashTreeMap<String, Object>>) leftList.get(0)
							.get("children")).size(); i++) {
						rightList
								.add(i, ((ArrayList<LinkedHashTreeMap<String, Object>>) leftList.get(0).get("children"))
										.get(i));
					}

					// The right adapter is created only once there is content; if the first entry
					// has no children, the right list has no adapter until a left tap.
					if (rightAdapter == null) {
						rightAdapter = new TypeAdapter(rightList, 2);
						right_listView.setAdapter(rightAdapter);
					} else {
						rightAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The left adapter gets the tapped index through setbiaoshi and is redrawn before
				// the right list is rebuilt.
				leftAdapter.setbiaoshi(position);
				leftAdapter.notifyDataSetChanged();
				ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) leftList
						.get(position).get("children");

				// Empties rightList in place rather than replacing it, so the reference held by
				// the right adapter stays valid.
				rightList.removeAll(rightList);
				for (int i = 0; i < list.size(); i++) {
					rightList.add(i, list.get(i));
				}

				if (rightAdapter == null) {

					rightAdapter = new TypeAdapter(rightList, 2);
					right_listView.setAdapter(rightAdapter);

				} else {

					rightAdapter.notifyDataSetChanged();

				}
				// A category without children opens its goods list directly
				if (list.size() == 0) {
					// The entry's "name" and "id" are read with toString(), so a childless entry
					// must carry both.
					Intent intent = new Intent(TypeActivity.this,
							CommonGoodsListActivity.class);
					intent.putExtra("name", leftList.get(position).get("name")
							.toString());
					intent.putExtra("from", 0);
					intent.putExtra("cid", leftList.get(position).get("id")
							.toString());
					startActivity(intent);
				}

			}
		});

		right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same extras as a childless left entry, but reads them from the tapped
				// right item.
				Intent intent = new Intent(TypeActivity.this,
						CommonGoodsListActivity.class);
				intent.putExtra("name", rightList.get(position).get("name")
						.toString());
				intent.putExtra("from", 0);
				intent.putExtra("cid", rightList.get(position).get("id")
						.toString());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled: it plays the zoom animation on left_return_btn and then
		// closes the screen.
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			TypeActivity.this.finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.type_layout);
		// Read before initview, because initview indexes TYPE_LIST with this value.
		position = getIntent().getIntExtra("position", 0);
		initview();
	}

}
