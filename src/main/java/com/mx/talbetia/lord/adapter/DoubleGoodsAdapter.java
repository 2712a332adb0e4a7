/*
 * Lays out a flat list of goods maps two per row. getCount reports half the list rounded up, and
 * getView maps row r to items 2r and 2r+1, filling the left and right cells of a recycled
 * ViewHolder through addGoods. addGoods reads the string fields name, dprice, price, balance,
 * jifen, id and picture from one map. It sets text and visibility for either a regular-price item
 * or a points item, attaches a click that opens the goods detail screen, and starts the image load
 * through setPicture. On first inflation a one-shot pre-draw listener makes both cells as tall as
 * the left cell is wide, with a 145dp floor.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DoubleGoodsAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Formats every price with exactly two decimals, so 3.5 becomes "3.50" and 12 becomes "12.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Each map is one goods item keyed by field name, with string values; the adapter reads items
	 * by index and never changes them.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	private LayoutInflater mInflater = null;
	/**
	 * Written by the pre-draw listener in getView and shared by every row, so it holds the width
	 * of whichever cell was measured last.
	 */
	private int width;
	/**
	 * The cell height before the 145dp floor is applied, derived from width in the pre-draw
	 * listener.
	 */
	private int sum_width;
	
	/**
	 * The inflater is fetched once here for reuse by getView; context is also used to read
	 * resources and to start the detail screen.
	 */
	public DoubleGoodsAdapter(Context context,ArrayList<LinkedHashTreeMap<String, String>> list)
	{
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Loads url into image_item through the application-wide image loader and options. Each
	 * callback re-applies scaleStyle, so the scale type holds whether the load starts, fails,
	 * completes or is cancelled. Only a completed load turns adjustViewBounds on, and a cancelled
	 * one turns it off.
	 */
	private void setPicture(String url,final ImageView image_item,final ScaleType scaleStyle)
	{
		MyApplication.getInstance().imageLoader.displayImage(url,image_item,MyApplication.getInstance().options,new ImageLoadingListener() {
			
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				ImageView imageView = (ImageView) view;
				if(imageView != null)
					imageView.setScaleType(scaleStyle);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ImageView imageView = (ImageView) view;
				if(imageView != null)
					imageView.setScaleType(scaleStyle);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

				ImageView imageView = (ImageView) view;
				if(imageView != null)
				{
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(scaleStyle);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				ImageView imageView = (ImageView) view;
				if(imageView != null)
				{
					imageView.setAdjustViewBounds(false);
					imageView.setScaleType(scaleStyle);
				}
			}
		});
		
	}
	
	@SuppressWarnings("deprecation")
	public void addGoods(final int position,final RelativeLayout layout,TextView content,TextView price , TextView price2,TextView integral_price,ImageView icon)
	{
		/*---------------------------商品的基本信息----------------------*/
		price2.setVisibility(View.INVISIBLE);
		integral_price.setVisibility(View.INVISIBLE);
		
		// Zero means absent for all three values. balance is truncated to a whole number, so
		// "150.7" gives 150.
		float dprice = 0,oprice = 0;
		int balance = 0;
		  //商品的名字
		if(list != null && list.get(position).get("name") != null && !list.get(position).get("name").equals("") && list.get(position).get("name").length() != 0) 
			content.setText(TextViewUtil.StringFilter(list.get(position).get("name")));
		else
			content.setText("");
		    //普通商品的特价
		if(list != null && list.get(position).get("dprice") != null && list.get(position).get("dprice").length() != 0 && Float.parseFloat(list.get(position).get("dprice")) != 0)
			dprice = Float.parseFloat(list.get(position).get("dprice"));
		  //普通商品的原价
		if(list != null && list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0)
			oprice = Float.parseFloat(list.get(position).get("price"));
		    //积分商品的积分值
		if(list != null && list.get(position).get("balance") != null && list.get(position).get("balance").length() != 0 && Float.parseFloat(list.get(position).get("balance")) != 0)
			balance = (int) Float.parseFloat(list.get(position).get("balance"));
		
		/*-----------------------赋值-----------------------*/
		if(list != null && list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0 && Float.parseFloat(list.get(position).get("jifen")) == 0) //普通商品
		{
			integral_price.setVisibility(View.INVISIBLE);
			// A discount shows only when both prices are set. For example, dprice "8" with price
			// "10" gives a main price ending in "8.00" and a struck-through second line ending in
			// "10.00". With only price set, that price alone is shown; with neither, the price is
			// blank.
			if(dprice != 0 && oprice != 0)
			{
				price.setText(context.getResources().getString(R.id.child_lay3)+decimalFormat.format(dprice));
				price2.setVisibility(View.VISIBLE);
				price2.setText(context.getResources().getString(R.id.child_lay3)+decimalFormat.format(oprice));
				// price2 shows only here, struck through.
				price2.getPaint().setFlags(price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else {
				price2.setVisibility(View.INVISIBLE);
				if(oprice != 0)
					price.setText(context.getResources().getString(R.id.child_lay3)+decimalFormat.format(oprice));
				else
					price.setText("");
			}
		}
		else if(list != null && list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0 && Float.parseFloat(list.get(position).get("jifen")) == 1) {//积分商品
			price2.setVisibility(View.INVISIBLE);
			// Points item: balance "200" with price "5" shows ":200" after the resource text, plus
			// a "+ …5.00" cash line. The cash line needs both values to be nonzero.
			if(balance != 0)
				price.setText(context.getResources().getString(R.id.vip_goods_gridview)+":"+ balance);
			else
				price.setText("");
			
			if(balance != 0 && oprice != 0)
			{
				integral_price.setVisibility(View.VISIBLE);
				integral_price.setText("+ "+context.getResources().getString(R.id.child_lay3)+decimalFormat.format(oprice));
			}
			else
				integral_price.setVisibility(View.INVISIBLE);
		}
		else
			price.setText("");
		 
		//----------------处理点击函数------------//
		layout.setOnClickListener(new OnClickListener() {
			
			// The listener is replaced on every bind and captures this call's position, so a
			// recycled cell opens the item it now shows. Nothing happens when the item has no id.
			// Otherwise the cell plays a shrink animation and the detail screen opens with the id
			// and an empty pid.
			@Override
			public void onClick(View v) {

				if(list != null && !list.equals("") && list.get(position) != null && list.get(position).get("id") != null && !list.get(position).get("id").equals(""))
				{
					ServiceDialog.ButtonClickZoomInAnimation(layout, 0.95f);
					
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(position).get("id"));
					intent.putExtra("pid","");
					context.startActivity(intent);
				}
			}
		});
		
		//----------------处理图片-----------------//
		String url = "";
		// A missing picture leaves url empty, and setPicture is still called with it.
		if(list != null && list.get(position).get("picture") != null && !list.get(position).get("picture").equals(""))
			url = list.get(position).get("picture");
		setPicture(url, icon, ScaleType.CENTER_CROP);
		
	}

	/**
	 * Rows needed at two items each, rounded up: 4 items give 2 rows, 5 give 3, and a null list
	 * gives 0.
	 */
	@Override
	public int getCount() {

		if(list != null)
		{
		  if(list.size() % 2 == 0)
			  return list.size() / 2;
		  else {
			return 1 + list.size() / 2;
		}
		}
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {

		// The position here is a row index: the row's first item is returned.
		return list.get(position * 2);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Views are looked up only when a row is first inflated and are kept in the ViewHolder tag;
	 * recycled rows reuse them.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_goods_item3, null);
			
			holder.home_goodsitem_lay = (LinearLayout)convertView.findViewById(R.string.event_details);
			holder.layout = (RelativeLayout)convertView.findViewById(R.string.to_call);
			holder.lay = (RelativeLayout)convertView.findViewById(cn.sharesdk.R.string.instagram);
			holder.icon = (ImageView)convertView.findViewById(R.string.immediately_change);
			holder.content = (TextView)convertView.findViewById(R.string.the_map);
			holder.price = (TextView)convertView.findViewById(cn.sharesdk.R.string.yixinmoments);
			holder.price2 = (TextView)convertView.findViewById(R.string.the_guest_service);
			holder.integral_price = (TextView)convertView.findViewById(R.string.camera_picture);
			holder.integral_image = (ImageView)convertView.findViewById(R.string.the_collection_btn);
			
			holder.layout_2 = (RelativeLayout)convertView.findViewById(R.string.to_buy);
			holder.lay_2 = (RelativeLayout)convertView.findViewById(R.string.goods_details);
			holder.icon_2 = (ImageView)convertView.findViewById(R.string.goods_details2);
			holder.content_2 = (TextView)convertView.findViewById(R.string.goods_details3);
			holder.price_2 = (TextView)convertView.findViewById(R.string.the_sale);
			holder.price2_2 = (TextView)convertView.findViewById(R.string.the_library);
			holder.integral_price_2 = (TextView)convertView.findViewById(R.string.the_warranty_date);
			holder.integral_image2 = (ImageView)convertView.findViewById(R.string.snapped_up);
			
			
			final RelativeLayout lay_one = holder.lay;
			final RelativeLayout lay_two = holder.lay_2;
			// Runs before the row's first draw, once the left cell has been measured. It removes
			// itself first, so the resize happens once per inflated row and not on every frame.
			// Both cells get the same height, which keeps the two halves of a row aligned.
			lay_one.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public boolean onPreDraw() {
					
					lay_one.getViewTreeObserver().removeOnPreDrawListener(this);
					
					width = lay_one.getMeasuredWidth();
					
					// width is already an int, so adding 0.5 and truncating leaves it unchanged:
					// 300 stays 300.
					sum_width = (int) (width + 0.5f);
					
					// 145dp converted to pixels for this screen's density; at a density of 3.0
					// that is 435 px.
					int screenValue = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, context.getResources().getDisplayMetrics()));  
							 
					// 高度取测得的宽度，至少 145dp
					LayoutParams linearParams = (LayoutParams) lay_one.getLayoutParams();
					if(sum_width < screenValue)
						linearParams.height = screenValue;
					else
						linearParams.height = sum_width;
					
					lay_one.setLayoutParams(linearParams);
					
					LayoutParams linearParams2 = (LayoutParams) lay_two.getLayoutParams();
					if(sum_width < screenValue)
						linearParams2.height = screenValue;
					else
						linearParams2.height = sum_width;
					
					lay_two.setLayoutParams(linearParams2);
					
					// Returning true lets the current draw go ahead; the new heights take effect
					// in the layout pass that setLayoutParams requests.
					return true;
				}
			});
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each pass fills one cell: i = 0 takes item 2*position for the left cell, and i = 1 takes
		// the next item for the right cell. Each cell is hidden before it is filled, so a recycled
		// row shows it only when an item exists for it.
		int position2 = 0;
		for(int i = 0 ; i < 2 ; i++)
		{
			if(i == 0)
			{
				position2 = 2 * position;
				holder.layout.setVisibility(View.INVISIBLE);
				holder.integral_image.setVisibility(View.INVISIBLE);
			}
			else {
				position2 += 1;
				holder.layout_2.setVisibility(View.INVISIBLE);
				holder.integral_image2.setVisibility(View.INVISIBLE);
			}
			
			// On the last row of an odd-sized list the right index runs past the end. For example,
			// row 2 of 5 items asks for index 5, so the right cell stays hidden and the loop
			// stops.
			if(position2 > list.size() - 1)
			{
				holder.layout_2.setVisibility(View.INVISIBLE);
				break;
			}
			else
			{
				if(i == 0)
				{
					addGoods(position2, holder.layout,holder.content,holder.price,holder.price2,holder.integral_price,holder.icon);
					holder.layout.setVisibility(View.VISIBLE);
					
					// The small badge appears only on a regular item (jifen 0) that also carries a
					// nonzero balance; it was hidden at the start of this pass.
					if(list != null && list.get(position2).get("jifen") != null && list.get(position2).get("jifen").length() != 0 && Float.parseFloat(list.get(position2).get("jifen")) == 0) //普通商品
					{
						if(list != null && list.get(position2).get("balance") != null && list.get(position2).get("balance").length() != 0 && Float.parseFloat(list.get(position2).get("balance")) != 0)
							holder.integral_image.setVisibility(View.VISIBLE);
					}
				}
				else {
					addGoods(position2, holder.layout_2,holder.content_2,holder.price_2,holder.price2_2,holder.integral_price_2,holder.icon_2);
					holder.layout_2.setVisibility(View.VISIBLE);
					
					if(list != null && list.get(position2).get("jifen") != null && list.get(position2).get("jifen").length() != 0 && Float.parseFloat(list.get(position2).get("jifen")) == 0) //普通商品
					{
						if(list != null && list.get(position2).get("balance") != null && list.get(position2).get("balance").length() != 0 && Float.parseFloat(list.get(position2).get("balance")) != 0)
							holder.integral_image2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Caches one row's views: the plain fields belong to the left cell and the _2 fields to the
	 * right. lay and lay_2 are the containers the pre-draw listener resizes.
	 */
	public static class ViewHolder
	{
		public RelativeLayout layout,lay;
		public ImageView icon;
		public TextView content;
		public LinearLayout home_goodsitem_lay;
		public TextView price,price2,integral_price;
		public ImageView integral_image;
		
		public RelativeLayout layout_2,lay_2;
		public ImageView icon_2;
		public TextView content_2;
		public TextView price_2,price2_2,integral_price_2;
		public ImageView integral_image2;
	}
	
	
}
