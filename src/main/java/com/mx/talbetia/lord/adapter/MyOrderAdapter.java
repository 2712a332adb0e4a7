/*
 * Shows an order list in which each row holds an order's code, status text, total formatted to two
 * decimals, time, and a thumbnail grid of its goods. Each order is a map of Objects, and its
 * "goods" value is itself a list of maps. getView rebuilds the goods grid on every bind, three
 * goods per child row, adds the child rows to layout2, and loads each picture through addImage
 * with the app-wide ImageLoader. getItemViewType sorts rows into two types by mstatus. The context
 * must be an Activity, because getView casts it to one to get an inflater.
 */
package com.mx.talbetia.lord.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的订单
 */

public class MyOrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private Context context;
	/**
	 * Scratch value reused for each good's picture URL; it is reset before each use.
	 */
	private String url ="";
	public MyOrderAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> data) {
		this.context = context;
		list = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Delegates to the shared ImageLoader and display options from MyApplication; all four
	 * listener callbacks are empty, so nothing reacts to the load result.
	 */
	public void addImage(String url, ImageView icon) {
		final ImageLoader imageLoader = MyApplication.getInstance().imageLoader;
		imageLoader.displayImage(url, icon,
				MyApplication.getInstance().options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns 0 or 1
		return 2;
	}
	
	//根据TYPE值  赋值相应Item布局
	@Override
	public int getItemViewType(int position) {
		// mstatus "0" gives 0, "1" or "2" gives 1, and any other value gives 0, so "3" gives 0; an
		// empty list or a missing mstatus gives 1.
		return list != null && list.size() != 0
				&& list.get(position).get("mstatus") != null ? (list.get(position).get("mstatus").toString().equals("0") ? 0 
				: (list.get(position).get("mstatus").toString().equals("1") ? 1
						: (list.get(position).get("mstatus").toString().equals("2") ? 1 : 0))) : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are looked up once per inflated row and cached in the holder tag for
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_listview_item,
					null);

			holder.layout = (RelativeLayout) convertView.findViewById(R.string.nomaintenance_record);
			holder.order_num = (TextView) convertView.findViewById(R.string.after_sales_service);
			holder.order_status = (TextView) convertView
					.findViewById(R.string.my_warranty_card);

			holder.layout2 = (LinearLayout) convertView
					.findViewById(cn.sharesdk.R.string.whatsapp);
			holder.price = (TextView) convertView
					.findViewById(cn.sharesdk.R.string.yixinmoments);
			
			holder.order_time = (TextView) convertView
					.findViewById(R.string.after_the_phone);
			holder.to_pay=(TextView) convertView
					.findViewById(R.string.after_service_details);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		
		//去支付按钮隐藏
		holder.to_pay.setVisibility(View.GONE);
		
		// Order code, total and time are each set to "" when missing, so a recycled row never
		// keeps an earlier order's values.
		if (list != null && list.size() != 0 && list.get(position).get("ocode") != null 
				&& !list.get(position).get("ocode").equals("")){//订单编号
			holder.order_num
			.setText(list.get(position).get("ocode").toString());
		}else{
			holder.order_num.setText("");
		}
		
		if (list != null && list.size() != 0
				&& list.get(position).get("mstatus") != null) {
			// Status "1" and status "2" each show their own text. For either, to_pay appears only
			// when type is "0" and paytype equals the String "2", and only status "1" also
			// switches the status text.
			if(list.get(position).get("mstatus").toString().equals("1")){
				holder.order_status.setText(context.getResources().getString(R.id.menu_frame));
				if(list.get(position).get("type") != null 
                        && list.get(position).get("type").toString().equals("0")){
					if(list.get(position).get("paytype") != null && list.get(position).get("paytype").equals("2")){
						holder.to_pay.setVisibility(View.VISIBLE);
						holder.order_status.setText(context.getResources().getString(R.id.type_lay));
					}else{
						holder.to_pay.setVisibility(View.GONE);
					}
				}
			}else if(list.get(position).get("mstatus").toString().equals("2")){
				holder.order_status.setText(context.getResources().getString(R.id.trading_time));
				if(list.get(position).get("type") != null 
                        && list.get(position).get("type").toString().equals("0")){
					if(list.get(position).get("paytype") != null && list.get(position).get("paytype").equals("2")){
						holder.to_pay.setVisibility(View.VISIBLE);
					}else{
						holder.to_pay.setVisibility(View.GONE);
					}
				}
			}else if(list.get(position).get("mstatus").toString().equals("0")){
				holder.order_status.setText(context.getResources().getString(R.id.integral_details_lay));
				holder.to_pay.setVisibility(View.GONE);
			}else{
				// Any mstatus other than "0", "1" or "2" falls back to a generic status text with
				// no pay button.
				holder.order_status.setText(context.getResources().getString(R.id.income));
				holder.to_pay.setVisibility(View.GONE);
			}
		}
		
		if (list != null && list.size() != 0 
				&& list.get(position).get("sum") != null && !list.get(position).get("sum").equals("")){//订单总价
			  // The total is parsed as a BigDecimal and printed with "0.00": "12.5" becomes
			  // "12.50" and "3" becomes "3.00". A non-numeric sum throws NumberFormatException
			  // here.
			  String sum=list.get(position).get("sum").toString();
			  BigDecimal bigDecimal=new BigDecimal(sum);
			  DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			  final String p=decimalFormat.format(bigDecimal);
			holder.price.setText(context.getResources().getString(R.id.child_lay3)+p);
		}else{
			holder.price.setText("");
		}
		
		if (list != null && list.size() != 0 
				&& list.get(position).get("addtime") != null && !list.get(position).get("addtime").equals("")){//订单时间
			holder.order_time.setText(list.get(position).get("addtime").toString());
		}else{
			holder.order_time.setText("");
		}
		
		ArrayList<LinkedHashTreeMap<String,Object>> goods=new ArrayList<LinkedHashTreeMap<String,Object>>();
		if (list != null && list.size() != 0 
				&& list.get(position).get("goods") != null && !list.get(position).get("goods").equals("")){//商品列表
			// Unchecked cast: the "goods" value is expected to already be an ArrayList of maps.
			goods=(ArrayList<LinkedHashTreeMap<String, Object>>) list.get(position).get("goods");
		}else{
			goods=null;
		}
		
		// Number of child rows is the ceiling of goods/3: 7 goods give 7/3 = 2 plus one for the
		// remainder, so 3 rows, while 6 goods give exactly 2.
		int num=0;
		if(goods!=null){
			num=goods.size() / 3;
	        if(goods.size()%3!=0){
	        	num++;
	        }
		}
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        Activity act = (Activity) context;  
        LayoutInflater mInflater1 = act.getLayoutInflater();  
      //先移除里面所有的内容
		holder.layout2.removeAllViews();
		
        // The old child rows were removed just before this loop because a recycled row would
        // otherwise keep the previous order's thumbnails and add new ones after them.
        for (int m=0;m<num;m++) {
        	View itemView = mInflater1.inflate(R.layout.my_order_listview_item_child, null);
        	ImageView iv1=(ImageView) itemView.findViewById(R.string.immediately_change);
        	ImageView iv2=(ImageView) itemView.findViewById(R.string.not_provide);
        	ImageView iv3=(ImageView) itemView.findViewById(R.string.the_price);
        	TextView name=(TextView) itemView.findViewById(R.string.check_new_version);
        	
        	LinearLayout layout=(LinearLayout) itemView.findViewById(R.string.temporarily_no_data);
        	//判断是否为单个商品
        	name.setVisibility(View.INVISIBLE);
        	// An order with exactly one good shows that good's name and hides the thumbnail strip;
        	// with several goods, the name is hidden and the strip is shown.
        	layout.setVisibility(View.GONE);
        	if(goods!=null&&goods.size()==1){//只有一个商品
        		name.setVisibility(View.VISIBLE);
            	layout.setVisibility(View.GONE);
            	if(goods!=null&&goods.size()!=0&&goods
    					.get(0).get("name")!=null&&!goods
    					.get(0).get("name").equals("")){
            		name.setText((CharSequence) goods
        					.get(0).get("name"));
            	}
        	}else{//多个商品
        		name.setVisibility(View.GONE);
        		layout.setVisibility(View.VISIBLE);
        	}
        	
        	
        	for (int k = 0; k < 3; k++) {
        		// Index of the good in the flat list: row m = 2, slot k = 0 gives 6. With 7 goods,
        		// the last row loads only its first slot, then breaks.
        		final int position_goods=m*3+k;
        		if(position_goods>goods.size()-1){
        			break;
        		}else{
        			// Reset so a good without a picture passes "" rather than the previous good's
        			// URL.
        			url="";
        			if(goods!=null&&goods.size()!=0&&goods
        					.get(position_goods).get("picture")!=null&&!goods
        					.get(position_goods).get("picture").equals("")){
        				url=(String) goods
        					.get(position_goods).get("picture");
        			}
        			
        			 // k picks which of the three image slots in the child row receives the
        			 // picture.
        			 if (k == 0) {
     		        	addImage(url,iv1);
     		        } 
     				if(k==1){
     					addImage(url,iv2);
     				}
     				if(k==2){
     					addImage(url,iv3);
     				}
        		}
			}
            // Each child row is added after its slots are filled, keeping rows in goods order.
            holder.layout2.addView(itemView);
        }
		
		return convertView;
	}

	/**
	 * Caches one order row's views; the goods grid inside layout2 is not cached and is rebuilt on
	 * every bind.
	 */
	public static class ViewHolder {
		public RelativeLayout layout;//布局
		public TextView order_num;//订单号
		public TextView order_status;//状态
		public LinearLayout layout2;//商品布局
		public TextView price;//总价格
		public TextView order_time;//时间
		public TextView to_pay;//去支付
	}
	
	
}
