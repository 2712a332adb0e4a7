package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.adapter.DoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetCommonGoodsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of goods, two per row, titled by the "name" extra. The int extra "from" says which goods:
 * 0 the category "cid", 1 the search results for "keyword", 2 the recommendation list "attr"
 * ("1" today, "2" this week, "3" guess you like). Pages of the GLIST request are added as the list
 * is scrolled to its end, until the server answers 1001.
 */
public class CommonGoodsListActivity extends BaseActivity implements View.OnClickListener {

	private View root;
	private ListView goods_listview;
	private TextView goods_empty;
	private View loading_lay;
	private DoubleGoodsAdapter adapter;
	/** Every page loaded so far; the adapter holds this list. */
	private ArrayList<LinkedHashTreeMap<String, String>> goods = new ArrayList<LinkedHashTreeMap<String, String>>();
	private int from;
	private boolean loading = false, hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_goods_list);
		from = getIntent().getIntExtra("from", 0);

		root = findViewById(R.id.goods_list_root);
		findViewById(R.string.yixin_client_inavailable).setOnClickListener(this);
		TextView the_title = (TextView) findViewById(R.id.the_title);
		the_title.setText(getIntent().getStringExtra("name"));
		goods_empty = (TextView) findViewById(R.id.goods_list_empty);

		View footer = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = footer.findViewById(R.id.loading_lay);
		goods_listview = (ListView) findViewById(R.id.goods_list);
		goods_listview.addFooterView(footer);
		adapter = new DoubleGoodsAdapter(this, goods);
		goods_listview.setAdapter(adapter);
		goods_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page follows the last goods shown, once the list rests at its end
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& !loading && hasMore && goods.size() != 0) {
					loading_lay.setVisibility(View.VISIBLE);
					getGoods(goods.get(goods.size() - 1).get("id"), "DOWN");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		getGoods("", "");
	}

	/** Sends GLIST for the page after goods id "id" ("DOWN"), or the first page (both empty). */
	private void getGoods(String id, String action) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		if (from == 0) {
			param.put("cid", getIntent().getStringExtra("cid"));
		} else if (from == 1) {
			param.put("name", getIntent().getStringExtra("keyword"));
		} else {
			param.put("attr", getIntent().getStringExtra("attr"));
		}
		param.put("id", id);
		param.put("action", action);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "GLIST");
		request.put("param", param);

		loading = true;
		// Only the first page shows the loading view over the screen; later ones show the footer.
		final GetCommonGoodsListTask task = new GetCommonGoodsListTask("", this,
				goods.size() == 0 ? (ViewGroup) root : null, JsonHelper.toJson(request));
		task.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				loading = false;
				loading_lay.setVisibility(View.GONE);
				if (task.code == 1000) {
					goods.addAll(task.GOODS_LIST);
					adapter.notifyDataSetChanged();
				} else {
					// 1001: no (more) goods
					hasMore = false;
					if (goods.size() == 0) {
						goods_empty.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailed() {
				loading = false;
				loading_lay.setVisibility(View.GONE);
				Toast.makeText(CommonGoodsListActivity.this, getString(R.string.screens_load_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(v, 0.75f);
		finish();
	}
}
