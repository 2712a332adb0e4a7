/*
 * Fetches the user's integral history once on creation and lays it out as rows of time, income,
 * expense and balance. getIntegralDetailsList sends a CJFD request with the stored token and user
 * id through GetIntegralDetailsListTask. On success, the task's list is kept in a field and each
 * entry is inflated into a row appended to a LinearLayout. On failure, a placeholder layout is
 * shown instead.
 */
package com.mx.talbetia.lord.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IntegralDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private View top;
	/**
	 * Null until a request succeeds, then the list reference taken from the task.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> INTEGRAL_DETAILS_LIST = null;
	private RelativeLayout left_return_btn,no_integral;
	private TextView the_title,title_name;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(com.mx.store4247.R.layout.integral_details_layout);
		
		this.initview();
		
		this.getIntegralDetailsList();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	
	private void initview(){
		this.top = this.findViewById(R.string.website);
		this.top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		
		left_return_btn = (RelativeLayout)this.findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		
		the_title = (TextView)this.findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(this.getResources().getString(com.mx.store4247.R.id.total_sum));
		
		title_name = (TextView)this.findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.GONE);
		
		no_integral = (RelativeLayout)this.findViewById(com.mx.store4247.R.string.the_freight);
		
		left_return_btn.setOnClickListener(this);
	}
	
	public void getIntegralDetailsList(){
		final Map<String, Object> INTEGRAL_DETAILS_MAP = new HashMap<String, Object>();
		// Database.USER_MAP is read without a null check, so it must be set before this screen
		// opens.
		INTEGRAL_DETAILS_MAP.put("token", Database.USER_MAP.get("token"));
		INTEGRAL_DETAILS_MAP.put("uid", Constant.UID);
		
		final Map<String, Object> INTEGRAL_DETAILS_REQUEST_MAP = new HashMap<String, Object>();
		INTEGRAL_DETAILS_REQUEST_MAP.put("request", "CJFD");
		INTEGRAL_DETAILS_REQUEST_MAP.put("param", INTEGRAL_DETAILS_MAP);
		
		String json = JsonHelper.toJson(INTEGRAL_DETAILS_REQUEST_MAP);
		
		// The task gets an empty tag, the the_total_amount layout as parent view, and the JSON
		// {"request":"CJFD","param":{"token","uid"}}.
		final GetIntegralDetailsListTask getIntegralDetailsListTask = new GetIntegralDetailsListTask("", this, (ViewGroup)this.findViewById(com.mx.store4247.R.string.the_total_amount), json);
		getIntegralDetailsListTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				no_integral.setVisibility(View.GONE);
				INTEGRAL_DETAILS_LIST = getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST;
				
				LayoutInflater mInflater = getLayoutInflater();  
				
				// This local top is a different view from the title-bar field of the same name; it
				// is the layout found by the_consignee, shown along with the rows.
				LinearLayout top = (LinearLayout) IntegralDetailsActivity.this.findViewById(com.mx.store4247.R.string.the_consignee);
				top.setVisibility(View.VISIBLE);
				
				LinearLayout integral_lay = (LinearLayout) IntegralDetailsActivity.this.findViewById(com.mx.store4247.R.string.the_shipping_address);
				integral_lay.setVisibility(View.VISIBLE);
				
				// Rows are appended without clearing integral_lay, and each onCreate makes one
				// request, so one set of rows is added. An empty list leaves both layouts visible
				// with no rows.
				for(int i=0;i<INTEGRAL_DETAILS_LIST.size();i++){
					View view = mInflater.inflate(com.mx.store4247.R.layout.integral_details_item, null); 
					TextView time = (TextView) view.findViewById(com.mx.store4247.R.string.the_delivery_of);
					TextView income = (TextView) view.findViewById(com.mx.store4247.R.string.the_deal);
					TextView expense = (TextView) view.findViewById(com.mx.store4247.R.string.the_order_nom);
					TextView total = (TextView) view.findViewById(com.mx.store4247.R.string.item_information);
					time.setText(INTEGRAL_DETAILS_LIST.get(i).get("addtime"));
					// type 1 is income, type 2 is expense
					if(Integer.valueOf(INTEGRAL_DETAILS_LIST.get(i).get("type")) == 1){
						expense.setText("—");
						income.setText(INTEGRAL_DETAILS_LIST.get(i).get("num"));
					}
					if(Integer.valueOf(INTEGRAL_DETAILS_LIST.get(i).get("type")) == 2){
						income.setText("—");
						expense.setText(INTEGRAL_DETAILS_LIST.get(i).get("num"));
					}
					
					// The balance string is shown as sent; only the first row (i == 0) gets 16sp
					// bold text, so it stands out from the rest.
					total.setText(INTEGRAL_DETAILS_LIST.get(i).get("balance"));
					
					if(i == 0){
						total.setTextSize(16);
						total.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					}
					integral_lay.addView(view);
				}
			}
			
			@Override
			public void onFailed() {
				// Failure only shows no_integral; the header and row layouts keep whatever
				// visibility the layout file gives them.
				no_integral.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			this.finish();
			break;

		default:
			break;
		}
	}

}
