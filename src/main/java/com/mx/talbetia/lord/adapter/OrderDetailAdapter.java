/*
 * Shows the line items of one order. Each item is a map of strings and fills one row with its
 * filtered name, attribute, price, deduction and count, and loads its picture with the app-wide
 * ImageLoader. Optional fields are made invisible at the start of every bind and made visible only
 * when their value is present and non-zero. When both price and dprice are non-zero, dprice is
 * shown as the current price and price as a struck-through original. The quantity buttons are
 * hidden once, when a row is inflated.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	/**
	 * Scratch URL reset on every bind so an item without a picture does not reuse the previous
	 * item's picture.
	 */
	private String picture_url="";
	/**
	 * One formatter shared by all rows: 9.9 prints as "9.90".
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	private Context context;
	public OrderDetailAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> data) {
		this.context = context;
		list = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_check_item,
					null);

			holder.list_view = (RelativeLayout) convertView.findViewById(R.string.save);//商品项点击
			holder.icon = (ImageView) convertView.findViewById(R.string.immediately_change);
			holder.describe = (TextView) convertView
					.findViewById(R.string.failed_get_address);

			holder.attribute = (TextView) convertView
					.findViewById(R.string.toast_reminder_colourful16);
			holder.old_price=(TextView) convertView
					.findViewById(R.string.add_anew_address);//原价
			holder.price = (TextView) convertView
					.findViewById(R.string.modify_the_address);//现价
			holder.integral_price_title = (RelativeLayout) convertView
					.findViewById(R.string.contact_canot_empty);
			holder.integral_unit = (TextView) convertView
					.findViewById(R.string.the_price2);
			holder.integral_price = (TextView) convertView
					.findViewById(R.string.camera_picture);

			holder.goods_num = (TextView) convertView
					.findViewById(R.string.sure_delete_address);
			holder.goods_decrease=(TextView) convertView
					.findViewById(R.string.save_success);
			holder.goods_add=(TextView) convertView
					.findViewById(R.string.delete_success);
			
            // Hidden only at inflation; nothing shows them again later, so recycled rows keep them
            // hidden.
            holder.goods_decrease.setVisibility(View.GONE);
            holder.goods_add.setVisibility(View.GONE);
            convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Hidden on every bind, so a recycled row shows none of an earlier item's fields.
		holder.attribute.setVisibility(View.INVISIBLE);
		holder.old_price.setVisibility(View.INVISIBLE);
		holder.price.setVisibility(View.INVISIBLE);
		holder.integral_price_title.setVisibility(View.INVISIBLE);
		
		// Setting a listener makes the row area clickable, so taps on it are taken and do nothing.
		holder.list_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// The name goes through TextViewUtil.StringFilter and is set only when non-empty.
		if(list!=null&&list.get(position).get("name")!=null&&!list.get(position).get("name").equals("")&&//
				list
						.get(position).get("name").toString().length()!=0){
			holder.describe.setText(TextViewUtil.StringFilter(list
							.get(position).get("name").toString()));
		}
		
		if(list!=null&&list.size()!=0&&list.get(position).get("value")!=null&&!list.get(position).get("value").equals("")&&
				list.get(position).get("value").length()!=0){
			holder.attribute.setVisibility(View.VISIBLE);
			holder.attribute.setText(list.get(position).get("value"));
		}
		// The price block appears only when price parses to a non-zero number; a non-numeric price
		// throws NumberFormatException.
		if(list!=null&&list
				.get(position).get("price")!=null&&!list
				.get(position).get("price").toString().equals("")&&
				list
				.get(position).get("price").toString().length()!=0&&
				Float.parseFloat(list.get(position).get("price").toString())!=0){
			// With dprice also non-zero, for example price "100" and dprice "80", the current
			// price reads the prefix plus "80.00" and the struck-through original reads the prefix
			// plus "100.00".
			if(list!=null&&list
					.get(position).get("dprice")!=null&&!list
					.get(position).get("dprice").toString().equals("")&&
					list
					.get(position).get("dprice").toString().length()!=0&&
					Float.parseFloat(list.get(position).get("dprice").toString())!=0){
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText(context.getResources().getString(R.id.child_lay3)
						+ decimalFormat.format(Float.parseFloat(list
							.get(position).get("dprice").toString())));
				holder.old_price.setVisibility(View.VISIBLE);
				holder.old_price.setText(context.getResources().getString(R.id.child_lay3)
						+ decimalFormat.format(Float.parseFloat(list
							.get(position).get("price").toString())));//原价
				// OR-ing in the strike flag keeps the flags the paint already has.
				holder.old_price.getPaint().setFlags(holder.old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
			}else{
				holder.price.setText(context.getResources().getString(R.id.child_lay3)
						+ decimalFormat.format(Float.parseFloat(list
								.get(position).get("price").toString())));
				holder.price.setVisibility(View.VISIBLE);
			}
		}
		
		// A non-zero balance shows the deduction block; the amount is truncated to an int, so
		// "12.8" is shown as "12".
		if(list!=null&&list
				.get(position).get("balance")!=null&&list
				.get(position).get("balance").toString().length()!=0&&Float.parseFloat(list
				.get(position).get("balance").toString())!=0){//抵用
			holder.integral_price_title.setVisibility(View.VISIBLE);
			holder.integral_price.setText(""+(int)Float.parseFloat(list.get(position).get("balance").toString()));
			// jifen 0 and jifen 1 select different unit texts; any other value leaves the unit
			// text as it was.
			if(list!=null&&list
					.get(position).get("jifen")!=null&&!list.get(position).get("jifen").toString().equals("")&&
					Float.parseFloat(list.get(position).get("jifen").toString())==0){//积分
				holder.integral_unit.setText(context.getResources().getString(R.id.integral_title));
			}else if(list!=null&&list
					.get(position).get("jifen")!=null&&!list.get(position).get("jifen").toString().equals("")&&
					Float.parseFloat(list.get(position).get("jifen").toString())==1){
				holder.integral_unit.setText(context.getResources().getString(R.id.my_collection));
			}
		}
		
		// The count is copied as text only when present and non-empty.
		if(list!=null&&list
				.get(position).get("count")!=null&&!list
				.get(position).get("count").equals("")&&
				list
				.get(position).get("count").toString().length()!=0){//数量
			holder.goods_num.setText(list
					.get(position).get("count").toString());
		}
		picture_url="";
		if(list!=null&&list
				.get(position).get("picture")!=null&&!list
				.get(position).get("picture").equals("")&&
				list
				.get(position).get("picture").toString().length()!=0){//商品图片
			picture_url=list
					.get(position).get("picture").toString();
		}
		// Loads through the shared loader and options, even when the URL is ""; the listener
		// callbacks do nothing.
		final ImageLoader imageLoader = MyApplication.getInstance().imageLoader;
		imageLoader.displayImage(picture_url, holder.icon,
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

		return convertView;
	}

	/**
	 * Caches one line-item row's views, including the quantity buttons that stay hidden.
	 */
	public static class ViewHolder {
		public RelativeLayout list_view;//商品项点击
		public ImageView icon;//图标

		public TextView describe;//描述
		public TextView attribute;//属性
		public TextView old_price;//原价
		public TextView price;//现价
		public RelativeLayout integral_price_title;
		public TextView integral_unit;//积分单位
		public TextView integral_price;//积分价
		public TextView goods_num;//商品数量
		public TextView goods_decrease;
		public TextView goods_add;
	}
}
