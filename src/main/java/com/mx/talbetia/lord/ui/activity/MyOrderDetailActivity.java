/*
 * Shows one order fetched from the server by the id passed in the starting intent, and lets the
 * user cancel it, confirm receipt, pay online or open a tracking popup. onCreate binds the views,
 * reads "oid" and calls getordermessagetask, whose success callback stores order_map, address_map
 * and goods_list, fills the views and chooses which action buttons are visible from the order's
 * mstatus, type and paytype fields. onClick later reads those same stored fields, so each button
 * acts on whatever the last fetch stored. Paying hands the order to Pay along with mHandler; the
 * handler reports the result, calls payWayTask to send an "ALIPAY" request, and closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.OrderDetailAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.dialog.PopupWindowOrderTracking;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.alipay.Pay;
import com.mx.talbetia.sdk.alipay.PayResult;
import com.mx.store4247.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Order detail screen; it is its own click listener for the back, tracking, cancel,
 * confirm-receipt and submit views, and each one is matched by view id in onClick.
 */
@SuppressLint("RtlHardcoded")
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn=null;
	private RelativeLayout right_order_tracking=null;
	private TextView the_title=null;
	private View top=null;
	private TextView order_num=null;
	private TextView status=null;
	private TextView name=null;
	private TextView phone=null;
	private TextView address=null;
	private ImageView result_payment=null;
	private ListView order_detail_listview=null;
	private TextView order_pay_way=null;
	private TextView order_price=null;
	private TextView freight=null;
	private TextView cost_integral=null;
	private TextView total_integral_get=null;
	private TextView sum=null;
	private TextView addtime=null;
	private TextView Leave_msg_text=null;
	private TextView no_text=null;
	private Button cancel_order=null;
	private Button confirm_receipt=null;
	private Button submit_order=null;
	/**
	 * Order id taken from the intent extra "oid"; it is sent as "oid" in every request this screen
	 * builds.
	 */
	private String oid=null;
	/**
	 * The "order" part of the last successful fetch; it stays null until then, and onClick and
	 * payWayTask read it directly.
	 */
	private LinkedHashTreeMap<String, String> order_map=null;
	/**
	 * The "address" part of the fetch; it is only used to fill the receiver, phone and address
	 * views.
	 */
	private LinkedHashTreeMap<String, String> address_map=null;
	/**
	 * Ordered items from the fetch; the first entry supplies the payment title and description,
	 * and the whole list feeds the adapter.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list=null;
	/**
	 * Formats amounts with two decimals, e.g. 12.5 becomes "12.50" and 5 becomes "5.00".
	 */
	private DecimalFormat df=new DecimalFormat("0.00");//保留2位小数
	/**
	 * Raw paytype value of the order, empty until the fetch sets it; it is passed unchanged to the
	 * tracking popup.
	 */
	private String paytype="";
	private PopupWindowOrderTracking menuWindow=null;

	/**
	 * Must run after setContentView, because every lookup searches the layout set there; any view
	 * missing from it makes the later setter or listener call fail.
	 */
	private void initview(){
		top=findViewById(R.string.integral_details);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn=(RelativeLayout)findViewById(cn.sharesdk.R.string.yixin_client_inavailable);
		the_title=(TextView)findViewById(com.mx.store12182.R.id.the_title);
		the_title.setText(getResources().getString(R.id.button));
		right_order_tracking=(RelativeLayout)findViewById(com.mx.store12182.R.id.right_order_tracking);
		right_order_tracking.setVisibility(View.VISIBLE);
		order_num=(TextView)findViewById(R.string.after_sales_service);//订单号
		status=(TextView)findViewById(R.string.my_warranty_card);//订单状态
		name=(TextView)findViewById(cn.sharesdk.R.string.kakaotalk_client_inavailable);//收货人
		phone=(TextView)findViewById(cn.sharesdk.R.string.kaixin);//电话
		address=(TextView)findViewById(cn.sharesdk.R.string.alipay_client_inavailable);//地址
		result_payment=(ImageView)findViewById(R.string.logout);
		order_detail_listview=(ListView)findViewById(R.string.homepage);//订单商品listview
		order_pay_way=(TextView)findViewById(R.string.no_integral);//付款方式
		order_price=(TextView)findViewById(R.string.income);//商品总价
		freight=(TextView)findViewById(R.string.spending);//快递费用
		cost_integral=(TextView)findViewById(R.string.verification_code_iswrong);//使用的积分
		total_integral_get=(TextView)findViewById(R.string.the_balance);//获得的积分
		sum=(TextView)findViewById(R.string.integral_details2);//支付总额
		addtime=(TextView)findViewById(R.string.warranty_card_has);//下单时间
		Leave_msg_text=(TextView)findViewById(R.string.for_failure);//留言textview
		no_text=(TextView)findViewById(R.string.product_name);//默认的留言内容
		// The placeholder message is shown until the fetch proves the order has a description of
		// its own.
		Leave_msg_text.setVisibility(View.GONE);
		no_text.setVisibility(View.VISIBLE);

		cancel_order=(Button)findViewById(R.string.product_identification);//取消订单
		confirm_receipt=(Button)findViewById(R.string.length_warranty);//确认收货
		submit_order=(Button)findViewById(R.string.starting_time);//提交订单

		left_return_btn.setOnClickListener(this);
		right_order_tracking.setOnClickListener(this);
		cancel_order.setOnClickListener(this);
		confirm_receipt.setOnClickListener(this);
		submit_order.setOnClickListener(this);
	}
	
	//设置图片大小
	private void setDrawable(TextView textview,int drawableid){
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// its minimum size first; without that the icon would be drawn at zero size.
		Drawable drawable = getResources().getDrawable(drawableid);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		textview.setCompoundDrawables(drawable, null, null, null);
	}
	
	//获取订单详情信息task
	public void getordermessagetask(){
		Map<String, String> noUrlMap = new HashMap<String, String>();
		noUrlMap.put("token", Database.USER_MAP.get("token"));
		noUrlMap.put("uid", Constant.UID);
		noUrlMap.put("oid", oid);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", "UOI");
		map.put("param", noUrlMap);
		final String reqString = JsonHelper.toJson(map);
		final GetOrderMessageTask orderMessageTask = new GetOrderMessageTask("",MyOrderDetailActivity.this, (ViewGroup)findViewById(R.string.my_center),reqString,"1");
		orderMessageTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
			
				// Each part is copied only when present and not an empty string; otherwise the
				// field keeps its earlier value, which is null on the first load.
				if (orderMessageTask.ORDER_DETAIL_MAP!=null&&orderMessageTask.ORDER_DETAIL_MAP.size()!=0&&orderMessageTask.ORDER_DETAIL_MAP.get("order")!=null&&!orderMessageTask.ORDER_DETAIL_MAP.get("order").equals("")) {
					order_map = (LinkedHashTreeMap<String, String>) orderMessageTask.ORDER_DETAIL_MAP.get("order");
				}
				if (orderMessageTask.ORDER_DETAIL_MAP!=null&&orderMessageTask.ORDER_DETAIL_MAP.size()!=0&&orderMessageTask.ORDER_DETAIL_MAP.get("address")!=null&&!orderMessageTask.ORDER_DETAIL_MAP.get("address").equals("")) {
					address_map = (LinkedHashTreeMap<String, String>) orderMessageTask.ORDER_DETAIL_MAP.get("address");
				}
				if (orderMessageTask.ORDER_DETAIL_MAP!=null&&orderMessageTask.ORDER_DETAIL_MAP.size()!=0&&orderMessageTask.ORDER_DETAIL_MAP.get("goods")!=null&&!orderMessageTask.ORDER_DETAIL_MAP.get("goods").equals("")) {
					goods_list = (ArrayList<LinkedHashTreeMap<String, String>>) orderMessageTask.ORDER_DETAIL_MAP.get("goods");
				}
				
						
				// Each address field is written only when non-empty, so a missing value leaves the
				// layout's default text; name and phone get a leading tab.
				if (address_map!=null&&address_map.size()!=0&&address_map.get("receiver")!=null&&address_map.get("receiver").length()!=0) {
					name.setText("\t"+address_map.get("receiver"));
				}
				if (address_map!=null&&address_map.size()!=0&&address_map.get("phone")!=null&&address_map.get("phone").length()!=0) {
					phone.setText("\t"+address_map.get("phone"));
				}
				if (address_map!=null&&address_map.size()!=0&&address_map.get("address")!=null&&address_map.get("address").length()!=0) {
					address.setText(address_map.get("address")+"");
				}
				
				//订单编号
				if (order_map!=null&&order_map.size()!=0&&order_map.get("ocode")!=null&&order_map.get("ocode").length()!=0) {
					order_num.setText(order_map.get("ocode")+"");
				}
				
				//付款标识
				if (order_map!=null&&order_map.size()!=0&&order_map.get("type")!=null&&order_map.get("type").length()!=0) {
					// A type of "1" or "2" shows the paid image; "0" and any other value show the
					// unpaid one.
					if (order_map.get("type").equals("0")) {
						result_payment.setBackgroundResource(R.drawable.not_paying);
					}else if (order_map.get("type").equals("1")||order_map.get("type").equals("2")) {
						result_payment.setBackgroundResource(R.drawable.has_paying);
					}else {
						result_payment.setBackgroundResource(R.drawable.not_paying);
					}
				}
				
				//支付方式
				if (order_map!=null&&order_map.size()!=0&&order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0) {
					// paytype "1" and "2" each get their own icon and label; any other value is
					// still stored but leaves the payment view unchanged.
					paytype=order_map.get("paytype");
					if (order_map.get("paytype").equals("1")) {
						setDrawable(order_pay_way, R.drawable.daopay);
						order_pay_way.setText(getResources().getString(R.id.kefu_phone));	
					}else if (order_map.get("paytype").equals("2")) {
						setDrawable(order_pay_way, R.drawable.alipay);
						order_pay_way.setText(getResources().getString(R.id.boda));
					}
				}
				
				//订单状态标识
				if (order_map!=null&&order_map.size()!=0&&order_map.get("mstatus")!=null&&order_map.get("mstatus").length()!=0) {
					// For mstatus "1" or "2" with an unpaid order (type "0"), paytype "2" shows
					// the submit button and sets payway to the R.id.boda string, while other
					// paytypes hide it and set the R.id.kefu_phone string. If type is not "0",
					// both payway and the button are left as they were. Only for mstatus "1" does
					// the unpaid online case replace the status text with the R.id.type_lay
					// string.
					if (order_map.get("mstatus").equals("1")) {
						//已付款
						status.setText(getResources().getString(R.id.menu_frame));//"已付款"
						//待付款，只能用支付宝来支付订单
						if (order_map.get("type")!=null&&order_map.get("type").length()!=0&&order_map.get("type").equals("0")) {
							if (order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&order_map.get("paytype").toString().equals("2")) {
								//支付宝支付
								submit_order.setVisibility(View.VISIBLE);
								payway=getResources().getString(R.id.boda);
								status.setText(getResources().getString(R.id.type_lay));//"待付款"
							}else {
								//货到付款
								submit_order.setVisibility(View.GONE);
								payway=getResources().getString(R.id.kefu_phone);
							}
						}
					}else if (order_map.get("mstatus").equals("2")) {
						//待收货
						status.setText(getResources().getString(R.id.trading_time));//待收货
						//待付款，只能用支付宝来支付订单
						if (order_map.get("type")!=null&&order_map.get("type").length()!=0&&order_map.get("type").equals("0")) {
							if (order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&order_map.get("paytype").toString().equals("2")) {
								//支付宝支付
								submit_order.setVisibility(View.VISIBLE);
								payway=getResources().getString(R.id.boda);
							}else {
								//货到付款
								submit_order.setVisibility(View.GONE);
								payway=getResources().getString(R.id.kefu_phone);
							}
						}
						
					}else if (order_map.get("mstatus").equals("0")) {
						//已取消
						status.setText(getResources().getString(R.id.integral_details_lay));//已取消
						submit_order.setVisibility(View.GONE);
					}else {
						//已完成
						status.setText(getResources().getString(R.id.income));//已完成
						submit_order.setVisibility(View.GONE);
					}
					
					//确认收货
					if (order_map.get("mstatus").equals("2")) {
						//支付宝支付
						if (order_map.get("paytype")!=null&&order_map.get("paytype").equals("2")) {
							//订单未完成
							if (order_map.get("type")!=null&&(order_map.get("type").equals("1")||order_map.get("type").equals("2"))) {
								//在线支付
								confirm_receipt.setVisibility(View.VISIBLE);
							}else {
								//未付款
								confirm_receipt.setVisibility(View.GONE);
							}
						}else {
							//货到付款
							confirm_receipt.setVisibility(View.VISIBLE);
						}
					}else {
						confirm_receipt.setVisibility(View.GONE);
					}
					
					//取消订单
					if (order_map.get("mstatus").equals("1")) {
						//订单未完成
						if (order_map.get("type")!=null&&!order_map.get("type").equals("1")&&!order_map.get("type").equals("2")) {
							//未付款
							cancel_order.setVisibility(View.VISIBLE);
						}else {
							//在线支付
							cancel_order.setVisibility(View.GONE);
						}
					}else {
						//已经收货
						cancel_order.setVisibility(View.GONE);
					}
				}
				
				//总金额
				float total=0;//总价
				float transit_price=0;//运费
				float price=0;//商品价格
				// The goods price is the order sum minus the "kd" freight. For example, sum "25.5"
				// and kd "5" give goods "20.50", freight "5.00" and total "25.50". When the
				// difference is zero or less, e.g. no sum and kd "5", goods show "0.00" and the
				// total shows the freight "5.00". Every amount is prefixed with the
				// R.id.child_lay3 string.
				if (order_map!=null&&order_map.size()!=0) {
					if (order_map.get("sum")!=null&&order_map.get("sum").length()!=0) {
						total=Float.valueOf(order_map.get("sum"));
					}
					if (order_map.get("kd")!=null&&order_map.get("kd").length()!=0) {
						transit_price=Float.valueOf(order_map.get("kd"));
					}
				}
				price=total-transit_price;
				freight.setText(getResources().getString(R.id.child_lay3)+df.format(transit_price));
				if (price>0) {
					order_price.setText(getResources().getString(R.id.child_lay3)+df.format(price));
					sum.setText(getResources().getString(R.id.child_lay3)+df.format(total));
				}else {
					order_price.setText(getResources().getString(R.id.child_lay3)+"0.00");
					sum.setText(getResources().getString(R.id.child_lay3)+df.format(transit_price));
				}
				
				//使用的积分
				if (order_map!=null&&order_map.size()!=0&&order_map.get("use")!=null&&order_map.get("use").length()!=0&&Float.valueOf(order_map.get("use"))!=0) {
					cost_integral.setText(order_map.get("use")+"");
				}else {
					cost_integral.setText("0");
				}
				//获得的积分
				if (order_map!=null&&order_map.size()!=0&&order_map.get("get")!=null&&order_map.get("get").length()!=0&&Float.parseFloat(order_map.get("get"))!=0) {
					total_integral_get.setText(order_map.get("get")+"");
				}else {
					total_integral_get.setText("0");
				}
				
				//下单时间
				if (order_map!=null&&order_map.size()!=0&&order_map.get("addtime")!=null&&order_map.get("addtime").length()!=0) {
					addtime.setText(order_map.get("addtime")+"");
				}
				
				
				//订单留言
				if (order_map!=null&&order_map.size()!=0&&order_map.get("description")!=null&&order_map.get("description").length()!=0) {
					Leave_msg_text.setVisibility(View.VISIBLE);
					no_text.setVisibility(View.GONE);
					Leave_msg_text.setText(order_map.get("description")+"");
				}else {
					Leave_msg_text.setVisibility(View.GONE);
					no_text.setVisibility(View.VISIBLE);
				}
				
				//订单商品
				OrderDetailAdapter adpater=new OrderDetailAdapter(MyOrderDetailActivity.this, goods_list);
				order_detail_listview.setAdapter(adpater);	
				// Each row is built and measured with measure(0,0), which means unspecified width
				// and height, and the heights are summed so the list can be tall enough for every
				// row, e.g. three 120-pixel rows give 360.
				int totalHeight = 0;
		          for (int i = 0; i < adpater.getCount(); i++) {
		          View listItem = adpater.getView(i, null, order_detail_listview);
		          listItem.measure(0, 0);
		          totalHeight += listItem.getMeasuredHeight();
		          }
		        // Full width, with the summed row height as a fixed height.
		        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,totalHeight);
			// The new params replace the layout's own. The BELOW rule names the list itself, the
			// only view of its RelativeLayout, so nothing is placed above it.
			params.addRule(RelativeLayout.BELOW, R.string.homepage);
			order_detail_listview.setLayoutParams(params);
			}
			@Override
			public void onFailed() {
				// On failure only a toast is shown; the views keep their layout defaults and no
				// buttons change.
				Toast.makeText(MyOrderDetailActivity.this,getResources().getString(R.id.webView), Toast.LENGTH_SHORT).show();
			}
		});
	}
		
	@Override
	public void onClick(View v) {
		// Each case plays a press animation on its view before acting.
		switch (v.getId()) {
		case cn.sharesdk.R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75F);
			// The back control just closes the screen.
			finish();
			break;
			//取消订单
		case R.string.product_identification:
			ServiceDialog.ButtonClickZoomInAnimation(cancel_order, 0.9F);
			// In this dialog the positive button only dismisses it; the negative button does the
			// actual cancel.
			CustomDialogNoTitle.Builder order_cancle_builder = new CustomDialogNoTitle.Builder(
					MyOrderDetailActivity.this);
			order_cancle_builder.setMessage(getResources().getString(
					R.id.my_layout));
			order_cancle_builder.setPositiveButton(getResources().getString(R.id.selected_view),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			order_cancle_builder.setNegativeButton(
					getResources().getString(R.id.tv_hint),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Sends {"request":"UOD"} with uid, token and oid through
							// CancelOrderTask in mode "1"; a reply code of 1000 closes the screen
							// and shows the success toast, and any other code or a failed task
							// shows the error toast.
							Map<String, String> noUrlMap = new HashMap<String, String>();
							noUrlMap.put("uid", Constant.UID);
							noUrlMap.put("token", Database.USER_MAP.get("token"));
							noUrlMap.put("oid", oid);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("request", "UOD");
							map.put("param", noUrlMap);
							final String reqString = JsonHelper.toJson(map);
							final CancelOrderTask cancelOrderTask = new CancelOrderTask(getResources().getString(R.id.my_layout_title),MyOrderDetailActivity.this, null, reqString,"1");
							cancelOrderTask.execute(new TaskCallback() {
								@Override
								public void onSucceed() {
									if (cancelOrderTask.code==1000) {
										MyOrderDetailActivity.this.finish();
										Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.mycenter_head_image),Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.mycenter_head_data),Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailed() {
								Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.mycenter_head_data),Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
			order_cancle_builder.create().show();
			break;
			
			//提交订单
		case R.string.starting_time:		
			// Payment starts only when payway holds the R.id.boda string and the order has a sum
			// that is non-empty and not exactly "0" and a type of "0". The title defaults to a
			// fixed text and the description defaults to the title, and both are replaced by the
			// first item's non-empty name and description. Pay returns its result to mHandler.
			ServiceDialog.ButtonClickZoomInAnimation(submit_order, 0.9F);
			if (payway.equals(getResources().getString(R.id.boda))) {
				if (order_map!=null&&order_map.size()!=0&&order_map.get("sum")!=null&&!order_map.get("sum").equals("0")&&order_map.get("sum").length()!=0&&
						order_map.get("type")!=null&&order_map.get("type").length()!=0&&order_map.get("type").equals("0")) {
					String title="商品标题";
					if (goods_list!=null&&goods_list.get(0).get("name")!=null&&!goods_list.get(0).get("name").equals("")) {
						title=goods_list.get(0).get("name");
					}
					String description=title;
					if (goods_list!=null&&goods_list.get(0).get("description")!=null&&!goods_list.get(0).get("description").equals("")) {
						description=goods_list.get(0).get("description");
					}
					String ordercode=order_map.get("ocode");
					String sum=order_map.get("sum");
					Pay pay=new Pay(MyOrderDetailActivity.this,mHandler,ordercode, title, description, sum);
					pay.toPay();
				}
			}
			break;
			//确认收货
		case R.string.length_warranty:
			ServiceDialog.ButtonClickZoomInAnimation(confirm_receipt, 0.9F);
			CustomDialogNoTitle.Builder confirmReceipt_builder = new CustomDialogNoTitle.Builder(
					MyOrderDetailActivity.this);
			// Same dialog layout as cancel: positive dismisses, negative sends the request.
			confirmReceipt_builder.setMessage(getResources().getString(
					R.id.mall_mycenter_head_address_lay));
			confirmReceipt_builder.setPositiveButton(getResources().getString(R.id.selected_view),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
						}
					});
			confirmReceipt_builder.setNegativeButton(
					getResources().getString(R.id.tv_hint),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					       	dialog.dismiss();
							// Sends {"request":"SRECEIPT"} with uid, token and oid through
							// CancelOrderTask in mode "2"; code 1000 closes the screen with a
							// success toast, and anything else shows the failure toast.
							Map<String, String> noUrlMap = new HashMap<String, String>();
							noUrlMap.put("uid", Constant.UID);
							noUrlMap.put("token", Database.USER_MAP.get("token"));
							noUrlMap.put("oid", oid);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("request", "SRECEIPT");
							map.put("param", noUrlMap);
							final String reqString = JsonHelper.toJson(map);
							final CancelOrderTask cancelOrderTask = new CancelOrderTask(getResources().getString(R.id.my_layout_title),MyOrderDetailActivity.this, null, reqString,"2");
							cancelOrderTask.execute(new TaskCallback() {
								@Override
								public void onSucceed() {
									if (cancelOrderTask.code==1000) {
										MyOrderDetailActivity.this.finish();
										 Toast.makeText(MyOrderDetailActivity.this,getResources().getString(R.id.options_title), Toast.LENGTH_SHORT).show();
									}else {
										 Toast.makeText(MyOrderDetailActivity.this,getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailed() {
					            Toast.makeText(MyOrderDetailActivity.this,getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
			confirmReceipt_builder.create().show();
			break;
			
		case com.mx.store12182.R.id.right_order_tracking:		
			ServiceDialog.ButtonClickZoomInAnimation(right_order_tracking, 0.75F);
			// Tracking needs an order with a non-empty "id", so a tap before the fetch succeeds
			// does nothing; the popup gets paytype and that id and appears at the bottom right of
			// the root view.
			if (order_map!=null&&!order_map.equals("")&&order_map.size()!=0&&order_map.get("id")!=null&&!order_map.get("id").equals("")) {
				menuWindow=new PopupWindowOrderTracking(MyOrderDetailActivity.this,paytype,order_map.get("id"));
				menuWindow.showAtLocation((View) MyOrderDetailActivity.this.findViewById(R.string.my_center),Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview looks views up, and oid must be read before the
		// fetch because the request sends it.
		setContentView(R.layout.my_order_details);
		initview();
		oid=getIntent().getStringExtra("oid");
		getordermessagetask();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Resource label of the chosen payment route, set only by the mstatus "1" or "2" branches of
	 * the fetch callback; onClick and payWayTask compare it by string equality.
	 */
	private String payway=null;
	/**
	 * Raw result string from the pay SDK, kept so payWayTask can send it to the server.
	 */
	private String data=null;
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and
	 * handleMessage runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Only message 1 is handled; it carries the payment result string.
			switch (msg.what) {
			case 1:
				data= (String) msg.obj;
				PayResult payResult = new PayResult(data);
				//支付之后。到服务器  跟换支付状态
				payWayTask();
				String resultInfo = payResult.getResultStatus();
				// "9000" shows the success toast, "8000" shows a pending message, and any other
				// status shows the failure toast.
				if (TextUtils.equals(resultInfo, "9000")) {
					Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.the_content_lay), Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
					if (TextUtils.equals(resultInfo, "8000")) {
						Toast.makeText(MyOrderDetailActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.line3),Toast.LENGTH_SHORT).show();
					}
				}
				// The screen closes after every payment result, whatever the status.
				MyOrderDetailActivity.this.finish();
				break;
			}
		};
	};

	
	/*
	 * 支付
	 */
	public void payWayTask(){
		// Needs order_map and payway already set by a fetch, since it reads the order code and
		// compares payway. It sends {"request":"ALIPAY"} with uid, token, oid, order code and raw
		// result data.
		Map<String, String> noUrlMap = new HashMap<String, String>();
		noUrlMap.put("uid", Constant.UID);
		noUrlMap.put("token", Database.USER_MAP.get("token"));
		noUrlMap.put("oid", oid);
		noUrlMap.put("ordercode", order_map.get("ocode"));
		noUrlMap.put("data", data);
		// paytype is "2" for the R.id.boda label and "1" for the R.id.kefu_phone label; any other
		// label sends no paytype at all.
		if (payway.equals(getResources().getString(R.id.boda))) {//便捷支付  ---  支付宝
			noUrlMap.put("paytype", "2");
		}else if (payway.equals(getResources().getString(R.id.kefu_phone))) {//便捷支付  ---  货到付款
			noUrlMap.put("paytype", "1");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", "ALIPAY");
		map.put("param", noUrlMap);
		final String reqString = JsonHelper.toJson(map);
		final PayWayTask aysnTask=new PayWayTask("",MyOrderDetailActivity.this, null, reqString);
		aysnTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only the R.id.kefu_phone route shows a toast and closes here; for the other
				// route the handler has already closed the screen, and a failed request is
				// ignored.
				if (payway.equals(getResources().getString(R.id.kefu_phone))) {//便捷支付  ---  货到付款
					Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.the_content_lay), Toast.LENGTH_SHORT).show();
					MyOrderDetailActivity.this.finish();
				}
			}
			@Override
			public void onFailed() {}
		});
	}
	

}
