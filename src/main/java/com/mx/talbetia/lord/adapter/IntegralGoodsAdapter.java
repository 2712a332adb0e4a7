/*
 * Shows one points-exchange goods per list row. getView first calls addGoods, which fills the
 * name, the points in price and the cash amount in price2, attaches a click to the goods detail
 * screen and loads the image. After that, getView decides from the goods price whether price2 and
 * its adding label are visible, overriding what addGoods set. The exchange button sends a user
 * without a token to the login screen. A logged-in user goes to the order check screen when the
 * goods has a nonzero balance, and sees a toast otherwise.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.activity.LoginActivity;
import com.mx.talbetia.lord.ui.activity.MyCheckOrderActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IntegralGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Goods maps read by key: price, balance, name, id and picture. Values are parsed through
	 * toString, so their stored type does not matter.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");;// 保留两位小数点
	private LayoutInflater mInflater = null;
	private String from;

	public IntegralGoodsAdapter(Context context,ArrayList<LinkedHashTreeMap<String, Object>> list,String from) {
		this.context = context;
		this.list = list;
		this.from=from;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置商品图片
	 * @param picture
	 * @param icon
	 * @param scaleType
	 */
	private void setPicture(String picture,ImageView icon,ImageView.ScaleType scaleType){
		// Same loading scheme as the grid adapter: the scale type is reapplied at every stage, and
		// adjustViewBounds is on only after a bitmap completes.
		MyApplication.getInstance().imageLoader.displayImage(picture,
				icon, MyApplication.getInstance().options, new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						ImageView imageView = (ImageView) arg1;
						if (imageView != null) {
							imageView.setAdjustViewBounds(false);
							imageView.setScaleType(scaleType);
						}

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						ImageView imageView = (ImageView) arg1;
						if (imageView != null) {
							imageView.setAdjustViewBounds(true);
							imageView.setScaleType(scaleType);
						}
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						ImageView imageView = (ImageView) arg1;
						if (imageView != null) {
							imageView.setScaleType(scaleType);
						}
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						ImageView imageView = (ImageView) arg1;
						if (imageView != null) {
							imageView.setScaleType(scaleType);
						}
					}
				});
	}
	
	/**
	 * 添加商品列表
	 * @param position
	 * @param layout
	 * @param name
	 * @param price
	 * @param price2
	 * @param icon
	 */
	public void addGoods(final int position, final RelativeLayout layout, TextView name, TextView price, TextView price2, ImageView icon){
		// Starts hidden on every bind because recycled rows keep their old visibility, though
		// getView later sets this view's visibility from the price.
		price2.setVisibility(View.INVISIBLE);
		
		// 设置原价
		float price1 = 0;
		// Blank is detected by string length here, so any value whose toString is empty is
		// skipped. A non-numeric value still makes parseFloat throw.
		if (list != null && list.get(position).get("price") != null
				&& list.get(position).get("price").toString().length() != 0 && Float.parseFloat(list.get(position).get("price").toString())!=0) {
			price1 = Float.parseFloat(list.get(position).get("price")
					.toString());
						
		}
		// 设置积分
		int balance = 0;
		if (list != null && list.get(position).get("balance") != null
				&& list.get(position).get("balance").toString().length() != 0 && Float.parseFloat(list.get(position).get("balance").toString())!=0) {
			// Truncated to whole points, so "0.5" gives 0, and the row is then treated as having
			// no points.
			balance = (int) Float.parseFloat(list.get(position).get("balance")
					.toString());
						
		}
		
		// 点击事件
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null && !list.equals("") && list.get(position) != null && list.get(position).get("id") != null && !list.get(position).get("id").equals("")) {
					ServiceDialog.ButtonClickZoomInAnimation(layout, (float) 0.95);
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(position).get("id").toString());
					intent.putExtra("pid", "");
					Database.currentActivity.startActivity(intent);
				}
			}
		});
		
		// 设置商品名
		if (list != null && list.get(position).get("name") != null
				&& !list.get(position).get("name").equals("") && list.get(position).get("name").toString().length() != 0) {
			name.setText(TextViewUtil
					.StringFilter(list.get(position).get("name")
							.toString()));
		} else {
			name.setText("");
		}
		
		

		// 设置积分
		if (balance != 0) {// 不等于0

			// Points are shown as a plain integer, e.g. balance 300 displays "300".
			price.setText(balance+"");

			// Worked case: balance 300 with price 12 shows "300" in price and the resource prefix
			// with "12.00" in price2.
			if (price1 != 0) {
				price2.setVisibility(View.VISIBLE);
				price2.setText(context.getResources().getString(
						R.id.child_lay3)
						+ decimalFormat.format(price1));
			} else {
				price2.setVisibility(View.INVISIBLE);
				price2.setText("");
			}
		} else {// 等于0			
			// Without points the price is empty and price2 holds the cash price, which getView
			// shows when there is one.
			price.setText("");
			// When price1 is 0 this writes the prefix with "0.00", but getView then sets price2 to
			// GONE, so that text never shows.
			price2.setText(context.getResources().getString(
					R.id.child_lay3)
					+ decimalFormat.format(price1));
		}
		
		// 设置图片
		setPicture((list != null && list.get(position).get("picture") != null && !list.get(position).get("picture").equals("") ? list.get(position).get("picture").toString() : ""), icon, ImageView.ScaleType.CENTER_CROP);		
	}


	@Override
	public int getCount() {
		// One row per goods, unlike the two-per-row grid adapter; a null list gives 0.
		int a = 0;
		if (null != list) {
			a = list.size();
		}
		return a;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so this row layout's own root layout parameters are not
			// applied.
			convertView = mInflater.inflate(R.layout.home_goods_item4, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.string.nex_again_say);
			holder.icon = (ImageView) convertView
					.findViewById(R.string.immediately_change);
			holder.content = (TextView) convertView.findViewById(R.string.the_map);
			
			holder.price = (TextView) convertView
					.findViewById(cn.sharesdk.R.string.yixinmoments);
			
			holder.price2 = (TextView) convertView
					.findViewById(R.string.the_guest_service);
			
			holder.adding = (TextView) convertView
					.findViewById(R.string.the_original_price);
			holder.Immediately_change = (Button) convertView.findViewById(R.string.the_discount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Must run before the visibility block below, which overrides the price2 visibility that
		// addGoods sets.
		addGoods(position, holder.layout, holder.content, holder.price, holder.price2, holder.icon);

		// 设置原价
		if (list != null && list.get(position).get("price") != null
				&& list.get(position).get("price").toString().length() != 0 && Float.parseFloat(list.get(position).get("price").toString())!=0) {
			// GONE is used rather than INVISIBLE, so the adding label and cash price take no space
			// when the goods has no price.
			holder.adding.setVisibility(View.VISIBLE);
			holder.price2.setVisibility(View.VISIBLE);
		}else{
			holder.adding.setVisibility(View.GONE);
			holder.price2.setVisibility(View.GONE);
		}
		
		final Button exchangeButton = holder.Immediately_change;
		
		// 我要兑换按钮
		exchangeButton.setOnClickListener(new View.OnClickListener() {// 兑换
			
			@Override
			public void onClick(View v) {
				//判断是否已登录，if（没登录）就跳转到登录页面
				if (list != null && !list.equals("") && list.get(position) != null && list.get(position).get("id") != null && !list.get(position).get("id").equals("")) {
					ServiceDialog.ButtonClickZoomInAnimation(exchangeButton, (float) 0.8);
					Intent intent = new Intent();
					//判断是否已登录
					if (list == null || Database.USER_MAP == null || Database.USER_MAP.get("token") == null || Database.USER_MAP.get("token").length()== 0) {
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
						//判断商品的兑换积分是否有效
						if (list.get(position).get("balance") != null
								&& !list.get(position).get("balance").equals("")
								&& Float.parseFloat(list.get(position).get("balance").toString())!=0) {						
							intent.setClass(context,MyCheckOrderActivity.class);		
				 			intent.putExtra("from", "exchange");
				 			intent.putExtra("id", list.get(position).get("id").toString());
				 			// The row position is sent as a string, e.g. "3", together with the
				 			// goods id and the "exchange" source marker.
				 			intent.putExtra("position", position+"");
				 			Log.i("aaaa",position+"");
				 			context.startActivity(intent);
						}else{					
							Toast.makeText(context, context.getResources().getString(R.id.goods_image2), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's view lookups so recycled rows skip findViewById. adding is the label shown
	 * or hidden together with price2.
	 */
	public static class ViewHolder {
		public RelativeLayout layout;
		public ImageView icon;
		public TextView content;
		public TextView price;
		public TextView price2;
		public TextView adding;//加
		public Button Immediately_change;
	}

}
