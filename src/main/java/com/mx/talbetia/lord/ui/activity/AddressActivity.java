/*
 * Lists the user's saved delivery addresses and opens AddressEditActivity to add new ones.
 * onCreate binds views and reads the "from" and "id" extras. onStart then calls getAddressList, so
 * the list is fetched again every time the screen becomes visible, including on return from the
 * edit screen. The UAL request carries the stored token and UID, and the task's code decides
 * whether the list or the empty-state layout is shown.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.AddressAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.addressTask.GetAddressListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private View top;
	private RelativeLayout left_return_btn;
	private RelativeLayout right_add_btn;
	private TextView the_title;
	private LinearLayout noaddress_lay;
	private ListView adress_listview;
	private AddressAdapter adapter;
	private Button add2;
	private String from;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.adress_layout);
		initview();

		// These are read before onStart runs, so getAddressList always sees them; a "from" of "0"
		// switches to the adapter constructor that also takes id.
		from = getIntent().getStringExtra("from");
		id = getIntent().getStringExtra("id");
	}

	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		right_add_btn = (RelativeLayout) findViewById(com.mx.store12182.R.id.right_add_btn);
		right_add_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.radioGroupButton1));
		add2 = (Button) findViewById(R.string.wechatfavorite);
		adress_listview = (ListView) findViewById(R.string.wechat);
		adress_listview.setVisibility(View.VISIBLE);
		noaddress_lay = (LinearLayout) findViewById(R.string.wechatmoments);

		left_return_btn.setOnClickListener(this);
		right_add_btn.setOnClickListener(this);
		add2.setOnClickListener(this);
	}

	public void getAddressList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Database.USER_MAP.get("token"));
		map.put("uid", Constant.UID);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "UAL");
		map2.put("param", map);
		String json = JsonHelper.toJson(map2);
		
		// The callback reads code and ADDRESS_LIST back from this task, which is why the variable
		// is final.
		final GetAddressListTask addressListTask = new GetAddressListTask("", this, (ViewGroup) findViewById(R.string.qzone), json);
		addressListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Code 1000 means addresses came back and the list is shown; 1001 switches to the
				// empty layout; any other code changes nothing.
				if (addressListTask.code==1000) {
					noaddress_lay.setVisibility(View.GONE);
					adress_listview.setVisibility(View.VISIBLE);
					if (from != null && from.equals("0")) {
						adapter = new AddressAdapter(AddressActivity.this, addressListTask.ADDRESS_LIST, id);
						adress_listview.setAdapter(adapter);
					}else{
						adapter = new AddressAdapter(AddressActivity.this, addressListTask.ADDRESS_LIST);
						adress_listview.setAdapter(adapter);
					}
				}else if (addressListTask.code==1001){
					noaddress_lay.setVisibility(View.VISIBLE);
					adress_listview.setVisibility(View.GONE);
					if (addressListTask.ADDRESS_LIST!=null) {
						// Empties the task's list in place before the adapter, if one was built on
						// an earlier load, is told to refresh.
						addressListTask.ADDRESS_LIST.removeAll(addressListTask.ADDRESS_LIST);
					}
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onFailed() {
				// On failure the container id and the task's list are passed to UnNetWork together
				// with the value 1.
				new UnNetWork().setNetWorkParameter(null, R.string.qzone,
						addressListTask.ADDRESS_LIST, 1);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		case R.string.wechatfavorite:
			ServiceDialog.ButtonClickZoomInAnimation(add2, 0.9f);
			Intent intent = new Intent(this, AddressEditActivity.class);
			// Passes an int 0, which AddressEditActivity reads with getIntExtra as add mode; this
			// activity's own "from" extra is a String instead.
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		case com.mx.store12182.R.id.right_add_btn:
			ServiceDialog.ButtonClickZoomInAnimation(right_add_btn, 0.75f);
			// Makes the same add-mode launch as the bottom button, reusing the intent variable
			// declared in the earlier case.
			intent = new Intent(this, AddressEditActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		getAddressList();
	}

}
