/*
 * Shows the entries returned by a UFL request. initview binds the title bar, list view and
 * no_book_goods button, then getCollection sends the request through GetCollectionListTask. Code
 * 1000 fills the list through a CollectionAdapter, code 1001 reveals no_book_goods, and a failed
 * request calls UnNetWork and then shows a toast.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.CollectionAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.collectionTask.GetCollectionListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private ListView collection_listview;
	private TextView the_title;
	private TextView title_name;
	private View top;
	private Button no_book_goods;
	private CollectionAdapter adapter;
	
	private void initview() {
		top=findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn=(RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title=(TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.main_pull_refresh_view2));
		title_name=(TextView) findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.GONE);
		
		left_return_btn.setOnClickListener(this);
		collection_listview=(ListView) findViewById(com.mx.store4247.R.string.registered);
		no_book_goods = (Button) findViewById(com.mx.store4247.R.string.account_cannot_empty);
	}
	/**
	 * Reads the token from Database.USER_MAP without a null check, so USER_MAP must be non-null
	 * when this runs.
	 */
	public void getCollection() {
		HashMap<String, Object> map =new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token",Database.USER_MAP.get("token"));
		HashMap<String, Object> request=new HashMap<String, Object>();
		request.put("request", "UFL");
		request.put("param", map);
		String requestJson=JsonHelper.toJson(request);
		final GetCollectionListTask collectionListTask=new GetCollectionListTask("", MyCollectionActivity.this, (ViewGroup)MyCollectionActivity.this.findViewById(com.mx.store4247.R.string.login), requestJson);
		collectionListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
					if (collectionListTask.code==1000) {
						// The adapter is created only on the first success; a later call keeps the
						// existing adapter and its list.
						if (adapter==null) {
							adapter=new CollectionAdapter(MyCollectionActivity.this, collectionListTask.COLLECTION_LIST);
							collection_listview.setAdapter(adapter);
						}
					}else if (collectionListTask.code==1001) {
						// Only code 1001 reveals this button; other codes change nothing on
						// screen.
						no_book_goods.setVisibility(View.VISIBLE);
					}
				
			}
			
			@Override
			public void onFailed() {
				// R.string.login here is the same id the task was given as its container view.
				new UnNetWork().setNetWorkParameter(null, com.mx.store4247.R.string.login, collectionListTask.COLLECTION_LIST, 1);
				Toast.makeText(MyCollectionActivity.this, getResources().getString(com.mx.store4247.R.id.sold_labels), Toast.LENGTH_SHORT).show();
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
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.my_collection_layout);
		initview();
		// Called after initview, so the callbacks find collection_listview and no_book_goods
		// already bound.
		getCollection();
	}	
	@Override
	protected void onStart() {
		super.onStart();		
	}
	

}
