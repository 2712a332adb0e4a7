/*
 * Shows the user's order list, loaded page by page from the server by GetOrderListTask into the
 * shared Database.ORDER_LIST, and lets each row be opened in a detail screen or deleted from a
 * swipe menu. onStart clears the list and adapter and requests the first page with an empty id and
 * action. Scrolling to the footer requests the next page with the last order's "oid" and the
 * action "DOWN". The flags has_orders and orderStart gate that paging. The adapter is built once
 * over Database.ORDER_LIST, and later loads only notify it.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.MyOrderAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenu;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuCreator;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuItem;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuListView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

import java.util.HashMap;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private TextView the_title;
	private SwipeMenuListView my_order_listview;
	private View top;
	private Button no_order;
	/**
	 * Stays true until the server answers code 1001 or a request fails; once false, the scroll
	 * listener stops asking for pages until onStart sets it back to true.
	 */
	private boolean has_orders = true;
	private MyOrderAdapter adapter;
	private View view_loading;
	private LinearLayout  loading_lay;
	/**
	 * Set when a next-page request starts and cleared in both task callbacks, so repeated idle
	 * scrolls at the bottom cannot send overlapping requests.
	 */
	private boolean orderStart = false;//下拉开始结束标志
	private TextView noGoods;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.my_order_layout);
		initview();
	}
	/**
	 * Scales dp by the screen density, so 90 dp at density 2.0 gives 180 px; the int cast drops
	 * any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());

	}
	//初始化
	private void initview(){
		top = findViewById(R.string.records_warranty);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.yixin_client_inavailable);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setText(getResources().getString(R.id.pic_lay));
		no_order = (Button) findViewById(R.string.hide_the_record);//没有订单记录
		left_return_btn.setOnClickListener(this);
		// The footer holds both the loading row (loading_lay) and the no-more text (noGoods); it
		// is added below the list so that reaching the end shows it.
		view_loading = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = (LinearLayout)view_loading.findViewById(R.string.the_carrier);
		noGoods = (TextView)view_loading.findViewById(R.string.logistics_single_number);
		my_order_listview = (SwipeMenuListView) findViewById(R.string.records_warranty2);{//订单列表
		my_order_listview.addFooterView(view_loading);
		my_order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					//判断是否滑动到底
					if(view.getLastVisiblePosition() == view.getCount()-1){
						if(Database.ORDER_LIST != null && has_orders){
							if(orderStart){
								//正在下载，返回
							}else{
								//没有下载，开始下载
								orderStart = true;
								loading_lay.setVisibility(View.VISIBLE);
								//从最后一条订单之后继续加载
								if(Database.ORDER_LIST.size() == 0 || Database.ORDER_LIST.get(Database.ORDER_LIST.size()-1) == null || Database.ORDER_LIST.get(Database.ORDER_LIST.size()-1).size() == 0 || Database.ORDER_LIST.get(Database.ORDER_LIST.size()-1).equals("")){
									orderStart = false;
									loading_lay.setVisibility(View.GONE);
								}else {
									// The last loaded order's oid works as the cursor, and "DOWN"
									// asks for the orders that follow it.
									getOrderList(Database.ORDER_LIST.get(Database.ORDER_LIST.size()-1).get("oid").toString(),Constant.UID,"DOWN");
								}
								
							}
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// View type 0 gets the red delete item and type 1 gets the grey "Open" item; any
				// other type gets an empty menu.
				switch (menu.getViewType()) {
				case 0:
					createMenu2(menu);
					break;
				case 1:
					createMenu1(menu);
					break;
				}
			}

			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
						getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				item1.setWidth(dp2px(90));
				item1.setTitle("Open");
				item1.setTitleSize(18);
				item1.setTitleColor(Color.WHITE);
				menu.addMenuItem(item1);
			}

			private void createMenu2(SwipeMenu menu) {
				SwipeMenuItem item3 = new SwipeMenuItem(
						getApplicationContext());
				item3.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				item3.setWidth(dp2px(90));
				item3.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(item3);
			}
		};
		my_order_listview.setMenuCreator(creator);
		
		my_order_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// 按订单状态删除或打开
				if(Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0 && Database.ORDER_LIST.get(position).get("mstatus") != null && Database.ORDER_LIST.get(position).get("mstatus").equals("0")){
					delete(position);
				}else if(Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0 && Database.ORDER_LIST.get(position).get("mstatus") != null && Database.ORDER_LIST.get(position).get("mstatus").equals("1")){
					open(position);
				}else if(Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0 && Database.ORDER_LIST.get(position).get("mstatus") != null && Database.ORDER_LIST.get(position).get("mstatus").equals("2")){
					open(position);
				}else{
					delete(position);
				}
			}
		});
		my_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				ServiceDialog.ButtonClickZoomInAnimation(view, 0.95f); 
				// Only orders with a non-empty oid open. The size check also ignores taps on the
				// footer, whose position equals the list size.
				if(Database.ORDER_LIST != null && Database.ORDER_LIST.size() > posi && Database.ORDER_LIST.get(posi).get("oid") != null && !Database.ORDER_LIST.get(posi).get("oid").equals("")){
					open(posi);
				}
			}
		});
	}}
	private void open(int posi) {
		Intent intent = new Intent(this,MyOrderDetailActivity.class);
		intent.putExtra("oid", Database.ORDER_LIST.get(posi).get("oid").toString());
		startActivity(intent);
	}
	/**
	 * Sends a DELORD request with the token, the uid and the row's "ocode", or an empty order_code
	 * when the ocode is missing or blank.
	 */
	private void delete(final int position) {//删除订单
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", Database.USER_MAP.get("token"));
		param.put("uid", Constant.UID);
		if(Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0 && Database.ORDER_LIST.get(position).get("ocode") != null && !Database.ORDER_LIST.get(position).get("ocode").equals("")){
			param.put("order_code", Database.ORDER_LIST.get(position).get("ocode").toString());
		}else{
			param.put("order_code", "");
		}
		HashMap<String, Object> map = new HashMap<String, Object>();;
		map.put("request", "DELORD");
		map.put("param", param);
		String requestJson=JsonHelper.toJson(map);
		 final CancelOrderTask   deleteOrderTask  = new CancelOrderTask(getResources().getString(R.id.mycenter_head), this, null,requestJson, "3");
		 deleteOrderTask.execute(new TaskCallback[] { new TaskCallback() {
	        	@Override
	        	public void onSucceed() {
					if (deleteOrderTask.code == 1000) {//删除订单成功
						// Only code 1000 removes the row, at the same swiped position, and
						// redraws. Any other code or a failure leaves the list as it was and shows
						// an error toast.
						Database.ORDER_LIST.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(MyOrderActivity.this, getResources().getString(R.id.goods_add), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(MyOrderActivity.this, getResources().getString(R.id.todays_recommendation_gallery), Toast.LENGTH_SHORT).show();
					}
				}
	        		
	        	@Override
	        	public void onFailed() {
	        		Toast.makeText(MyOrderActivity.this, getResources().getString(R.id.todays_recommendation_gallery), Toast.LENGTH_SHORT).show();
	        	}
	        }
		 });
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resetting the list, the adapter and both flags on every start means that returning from
		// the detail screen reloads the first page and builds a new adapter.
		Database.ORDER_LIST = null;
		adapter = null;
		has_orders = true;
		orderStart = false;
		loading_lay.setVisibility(View.GONE);
		noGoods.setVisibility(View.GONE);
		// An empty id and an empty action ask for the first page, unlike the "DOWN" paging call.
		getOrderList("",Constant.UID,""); 
 	}
	//获取订单列表
	public void getOrderList(String id,String uid,String action){		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", Database.USER_MAP.get("token"));
		param.put("uid", Constant.UID);
		param.put("id", id);
		param.put("action", action);
		HashMap<String, Object> map = new HashMap<String, Object>();;
		map.put("request", "UOL");
		map.put("param", param);
		String requestJson=JsonHelper.toJson(map);
		final GetOrderListTask orderListTask = new GetOrderListTask("",this,(ViewGroup)this.findViewById(R.string.product_description),requestJson);
		orderListTask.execute(new TaskCallback[]{new TaskCallback() {
				@Override
				public void onSucceed() {
					//下拉结束
					orderStart = false;
					if (orderListTask.code == 1000) {//获取订单列表成功
						// The first successful load creates the adapter over the shared list;
						// later pages only notify it.
						if (adapter == null) {
							adapter = new MyOrderAdapter(MyOrderActivity.this,Database.ORDER_LIST);
							my_order_listview.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
					}else if(orderListTask.code == 1001){//没有更多订单
						has_orders = false;
						noGoods.setVisibility(View.VISIBLE);//没有更多商品！
					}
					// This runs after either branch, so an empty list shows the no-order button
					// even when code 1000 came back.
					if(Database.ORDER_LIST == null || Database.ORDER_LIST.size() == 0){
						no_order.setVisibility(View.VISIBLE);
					}
					loading_lay.setVisibility(View.GONE);
				}
			
				@Override
				public void onFailed() {
					// A failure also stops paging until the next onStart, and it shows the no-more
					// text like code 1001.
					has_orders = false;
					orderStart = false;
					noGoods.setVisibility(View.VISIBLE);
					loading_lay.setVisibility(View.GONE);
					new UnNetWork().setNetWorkParameter(null,R.string.product_description,Database.ORDER_LIST,1);
					Toast.makeText(MyOrderActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
				}
			
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button plays its press animation and closes the screen.
		case cn.sharesdk.R.string.yixin_client_inavailable://返回
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
			finish();
			break;
	
		default:
			break;
		}
	}
	
}
