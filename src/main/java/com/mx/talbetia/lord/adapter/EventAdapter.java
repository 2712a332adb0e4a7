/*
 * Shows one event per list row. getView reads title, addtime, picture and an optional nested goods
 * list from each map and fills a ViewHolder, which is created once per inflated row and reused
 * through the view tag. Pictures, including up to three goods thumbnails, load through setPicture
 * and the application-wide image loader. Tapping a row plays a shrink animation and opens the
 * event screen with the event's id. That screen is started from Database.currentActivity, not from
 * the adapter's context.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.EventActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter
{
	/**
	 * Values are Objects: text fields are read through toString(), and "good" holds a nested list
	 * of goods maps.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private LayoutInflater mInflater = null;
	private Context context;
	
	public EventAdapter(Context context,ArrayList<LinkedHashTreeMap<String, Object>> list)
	{
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Re-applies scaleStyle on every loader callback. Only a finished load enables
	 * adjustViewBounds, and a cancelled one disables it.
	 */
	private void setPicture(String url,final ImageView image_item,final ScaleType scaleStyle)
	{
		MyApplication.getInstance().imageLoader.displayImage(url,image_item,MyApplication.getInstance().options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(scaleStyle);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(scaleStyle);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

				ImageView imageView = (ImageView) view;
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(scaleStyle);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				ImageView imageView = (ImageView) view;
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(scaleStyle);
			}
		});
		
	}
	@Override
	public int getCount() {

		// One row per event; a null list gives 0 rows.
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

	/**
	 * The unchecked cast of the "good" value depends on it being an ArrayList of maps; a value of
	 * any other type fails the cast.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.home_event_item, null);
			
			holder.layout = (RelativeLayout)convertView.findViewById(R.string.nex_again_say);
			holder.lay2 = (RelativeLayout)convertView.findViewById(cn.sharesdk.R.string.whatsapp);
			holder.title = (TextView)convertView.findViewById(R.string.total_sum);
			holder.event_time = (TextView)convertView.findViewById(R.string.integral_sum);
			holder.icon = (ImageView)convertView.findViewById(R.string.log_out);
			holder.goods_image = (ImageView)convertView.findViewById(R.string.immediately_change);
			holder.goods_image2 = (ImageView)convertView.findViewById(R.string.not_provide);
			holder.goods_image3 = (ImageView)convertView.findViewById(R.string.the_price);
			
			convertView.setTag(holder);
		}
		else {
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A missing title or time is shown empty, so a recycled row keeps no earlier event's text.
		if(list != null && list.size() != 0 && list.get(position).get("title") != null && list.get(position).get("title").toString().length() != 0)
			holder.title.setText(TextViewUtil.StringFilter(list.get(position).get("title").toString())+"\t\t\t");
		else
			holder.title.setText("");
		// A missing or empty addtime leaves the time blank, as a missing title does.
		if(list != null && list.size() != 0 && list.get(position).get("addtime") != null && list.get(position).get("addtime").toString().length() != 0)
			holder.event_time.setText(TextViewUtil.StringFilter(list.get(position).get("addtime").toString()));
		else
			holder.event_time.setText("");
		
		
		String url = "";
		if(list != null && list.size() != 0 && list.get(position).get("picture") != null && list.get(position).get("picture").toString().length() != 0)
			url = list.get(position).get("picture").toString();
		
		setPicture(url, holder.icon, ScaleType.CENTER_CROP);
		
		// goods_list stays null when the event has no "good" entry or that entry prints as empty.
		// The goods strip is then removed from the layout with GONE, not just hidden.
		ArrayList<LinkedHashTreeMap<String, Object>> goods_list = null;
		if(list != null && list.size() != 0 && list.get(position).get("good") != null && list.get(position).get("good").toString().length() != 0)
		goods_list = (ArrayList<LinkedHashTreeMap<String,Object>>)list.get(position).get("good");
		if(goods_list != null && goods_list.size() != 0 && !goods_list.equals(""))
		{
			holder.lay2.setVisibility(View.VISIBLE);
			// The thumbnails are emptied first, so one without goods or picture shows no earlier image.
			setPicture("", holder.goods_image, ScaleType.CENTER_CROP);
			setPicture("", holder.goods_image2, ScaleType.CENTER_CROP);
			setPicture("", holder.goods_image3, ScaleType.CENTER_CROP);
			
			// 最多显示前三个商品的图片
			for(int i = 0 ; i  < goods_list.size() ; i++)
			{
				if(i == 3)
					break;
				
				// A goods entry without a picture keeps the empty url set above. For example, if
				// the second of three goods lacks a picture, only the first and third slots get
				// images.
				if(goods_list.get(i).get("picture") != null && !goods_list.get(i).get("picture").equals("") && goods_list.get(i).get("picture").toString().length() != 0)
				{
					if(i == 0)
						setPicture(goods_list.get(i).get("picture").toString(), holder.goods_image, ScaleType.CENTER_CROP);
					else if(i == 1)
						setPicture(goods_list.get(i).get("picture").toString(), holder.goods_image2, ScaleType.CENTER_CROP);
					else if(i == 2)
						setPicture(goods_list.get(i).get("picture").toString(), holder.goods_image3, ScaleType.CENTER_CROP);
				}
			}
		}
		else
			holder.lay2.setVisibility(View.GONE);
		
		// Final copy so the click listener can animate the row. The listener is set again on each
		// bind and captures this row's position; the event id is read only when the tap happens.
		final RelativeLayout lay_view = holder.layout;
		holder.layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				ServiceDialog.ButtonClickZoomInAnimation(lay_view, 0.95f);
				
				Intent intent = new Intent();
				intent.setClass(context,EventActivity.class);
				intent.putExtra("id",list.get(position).get("id").toString());
				Database.currentActivity.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds one row's views: layout is the clickable row, lay2 is the goods strip, and goods_image
	 * to goods_image3 are the thumbnail slots, filled in order.
	 */
	public static class ViewHolder
	{
		public TextView title;
		public ImageView icon;
		public TextView event_time;
		public RelativeLayout layout,lay2;
		public ImageView goods_image;
		public ImageView goods_image2;
		public ImageView goods_image3;
	}
}
