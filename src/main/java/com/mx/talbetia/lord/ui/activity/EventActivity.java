/*
 * Requests one event by its id extra as AINFO, with a loading view over the event root, then fills
 * the title, time, picture and goods list from the task's EVENT_MAP. Nothing is drawn until the
 * answer arrives; a failure only shows a toast, and the back button closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.adapter.EventGoodsAdapter;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetEventDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

/** One event (extra "id"): its title, time and picture, and its goods two per row (AINFO). */
public class EventActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_layout);
		findViewById(R.string.yixin_client_inavailable).setOnClickListener(this);
		final TextView the_title = (TextView) findViewById(R.id.the_title);
		// A generic title shows while loading; the event's own title replaces it on success.
		the_title.setText(getString(R.string.screens_event));
		final TextView event_time = (TextView) findViewById(R.id.event_time);
		final ImageView event_picture = (ImageView) findViewById(R.id.event_picture);
		final ListView event_goods = (ListView) findViewById(R.id.event_goods_list);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("id", getIntent().getStringExtra("id"));
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "AINFO");
		request.put("param", param);
		final GetEventDetailTask task = new GetEventDetailTask("", this, (ViewGroup) findViewById(R.id.event_root),
				JsonHelper.toJson(request));
		task.execute(new TaskCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				// A code other than 1000, or a missing map, leaves the placeholder title and an
				// empty screen without a toast.
				if (task.code != 1000 || task.EVENT_MAP == null) {
					return;
				}
				// String.valueOf turns a missing key into the text "null" rather than throwing.
				the_title.setText(String.valueOf(task.EVENT_MAP.get("title")));
				event_time.setText(String.valueOf(task.EVENT_MAP.get("addtime")));
				// Image loading goes through the application's shared image loader with its shared
				// display options.
				MyApplication.getInstance().imageLoader.displayImage((String) task.EVENT_MAP.get("picture"), event_picture,
						MyApplication.getInstance().options);
				// The goods sit under the key "good"; the unchecked cast assumes a list of
				// Object-valued maps, as the suppressed warning notes.
				event_goods.setAdapter(new EventGoodsAdapter(EventActivity.this,
						(ArrayList<LinkedHashTreeMap<String, Object>>) task.EVENT_MAP.get("good")));
			}

			@Override
			public void onFailed() {
				Toast.makeText(EventActivity.this, getString(R.string.screens_load_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(v, 0.75f);
		finish();
	}
}
