/*
 * Shows a list of goods maps as a two-column grid. getCount reports half the list size, rounded
 * up, and getView binds row p to goods 2p and 2p+1, calling addGoods once for each cell. addGoods
 * reads the goods map, fills the name and price views according to the jifen mode, attaches a
 * click that opens the goods detail screen, and starts an asynchronous image load through
 * setPicture. Each newly inflated row also gets a one-shot pre-draw listener. It sizes both cells
 * to the measured cell width, but never below 145dp, and it writes the width fields that all rows
 * share.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EventGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element is one goods map read by key (name, dprice, price, balance, jifen, picture,
	 * id). Every value is passed through toString before parsing, so numbers work whether they are
	 * stored as strings or as numeric objects.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	/**
	 * Formats amounts with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");;// 保留两位小数点
	private LayoutInflater mInflater = null;
	/**
	 * Written by the pre-draw listener in getView. Every inflated row overwrites them, so they
	 * only hold the width from the most recent measurement.
	 */
	private int width,sum_width;
	private String from;

	public EventGoodsAdapter(Context context,ArrayList<LinkedHashTreeMap<String, Object>> list) {
		this.context = context;
		this.list = list;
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
		// Uses the application-wide image loader and display options. The listener reapplies the
		// requested scale type at every loading stage and turns adjustViewBounds on only once a
		// bitmap has arrived, so an empty or failed cell keeps its laid-out box.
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
		// Rows are recycled, so the second price is hidden first and shown again only by the
		// branches that really have a second amount to display.
		price2.setVisibility(View.INVISIBLE);
		// Zero means "absent" for all three amounts. The blocks below leave a value at 0 when its
		// key is missing, blank or parses to zero, and the display branches treat 0 as no price.
		float dprice = 0;
		float price1 = 0;
		int balance = 0;
		// 设置商品名
		if (list != null && list.get(position).get("name") != null
				&& !list.get(position).get("name").equals("")) {
			name.setText(TextViewUtil
					.StringFilter(list.get(position).get("name")
							.toString()));
		} else {
			name.setText("");
		}
		// 设置活动价格
		if (list != null && list.get(position).get("dprice") != null
				&& !list.get(position).get("dprice").equals("") && Float.parseFloat(list.get(position).get("dprice").toString())!=0) {
			dprice = Float.parseFloat(list.get(position).get("dprice").toString())
					;
		}
		// 设置原价
		if (list != null && list.get(position).get("price") != null
				&& !list.get(position).get("price").equals("") && Float.parseFloat(list.get(position).get("price").toString())!=0) {
			price1 = Float.parseFloat(list.get(position).get("price").toString())
					;
		}
		// 设置积分
		if (list != null && list.get(position).get("balance") != null
				&& !list.get(position).get("balance").equals("") && Float.parseFloat(list.get(position).get("balance").toString())!=0) {
			// The cast truncates fractional points, so "12.9" is shown as 12 and "0.5" becomes 0,
			// which counts as no points.
			balance =  (int) Float.parseFloat(list.get(position).get("balance").toString())
					;
		}
		// jifen selects the display mode: 0 is cash with an optional activity price, and 1 is
		// points with an optional cash part. Any other value shows no price.
		if (list != null && list.get(position).get("jifen") != null
				&& !list.get(position).get("jifen").equals("") && Float.parseFloat(list.get(position).get("jifen").toString())==0) {

			// Worked case: jifen 0, dprice 9.9 and price 19.9 put the resource prefix with "9.90"
			// in price and the prefix with a struck-through "19.90" in price2.
			if (dprice != 0) {
				price.setText(context.getResources().getString(
						R.id.child_lay3)
						+ decimalFormat.format(dprice));
				price2.setVisibility(View.VISIBLE);
				if (price1 != 0) {
					price2.setText(context.getResources().getString(
							R.id.child_lay3)
							+ decimalFormat.format(price1));
				} else {
					price2.setVisibility(View.INVISIBLE);
					price2.setText("");
				}
				// Strike-through joins the paint's other flags, and the points branch's red goes.
				price2.getPaint().setFlags(price2.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				price2.setTextColor(context.getResources().getColor(
						R.color.font_color));

			} else {// 活动价格==0
				// With no activity price, the original price moves into the main field, e.g. price
				// 19.9 shows "19.90" there, and price2 stays hidden.
				price2.setVisibility(View.INVISIBLE);
				if (price1 != 0) {
					price.setText(context.getResources().getString(
							R.id.child_lay3)
							+ decimalFormat.format(price1));
				} else {
					price.setText("");
				}
			}
		} else if (list != null
				&& list.get(position).get("jifen") != null
				&& !list.get(position).get("jifen").equals("")
				&& Float .parseFloat(list.get(position).get("jifen").toString())==1) {
			// Worked case: jifen 1, balance 200 and price 5 show the points label with "：200" in
			// price and "+ " plus the prefix and "5.00" in red in price2. With balance 0 the "+ "
			// is dropped and price is emptied.
			if (price1 != 0) {// 原价不等于0
				String prefix="";
				if (balance != 0) {// 积分支付不等于0
					price.setText(context.getResources().getString(
							R.id.vip_goods_gridview)
							+ "："
							+ balance);
					prefix="+ ";
				} else {// 积分支付等于0
					price.setText("");
				}
				price2.setVisibility(View.VISIBLE);
				price2.setText(prefix+context.getResources().getString(
						R.id.child_lay3)
						+ decimalFormat.format(price1));
				price2.setTextColor(context.getResources().getColor(
						R.color.little_red_color));
				// The strike-through flag is cleared explicitly because a recycled view may still
				// carry it from an earlier cash-mode bind.
				price2.getPaint().setFlags(price2.getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);
			} else {// 原价==0
				price2.setVisibility(View.INVISIBLE);
				if (balance != 0) {
					price.setText(context.getResources().getString(
							R.id.vip_goods_gridview)
							+ "："
							+ balance);
				} else {
					price.setText("");
				}
			}
		} else {
			price.setText("");
		}
		// The listener is replaced on every bind, so it always captures the position now shown in
		// this cell. It rechecks the list and the id when clicked, plays a 0.95 scale animation,
		// and starts the detail screen from Database.currentActivity with the goods id and an
		// empty pid.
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
		// 设置图片
		setPicture((list != null && list.get(position).get("picture") != null && !list.get(position).get("picture").equals("") ? list.get(position).get("picture").toString() : ""), icon, ImageView.ScaleType.CENTER_CROP);
	}



	/**
	 * Row count is the goods count divided by two, rounded up: 4 goods give 2 rows, 5 give 3, and
	 * a null list gives 0.
	 */
	@Override
	public int getCount() {
		int a = 0;
		int b=0;
		if (null != list) {
			if (list.size()%2==0){
				b=2;
				a=list.size()/b;
			}else {
				b=2;
				a=(list.size()/b)+1;
			}
		}
		return a;
	}

	/**
	 * Row 1, for example, returns list index 2. The second goods of the row is reachable only
	 * through list index 2p+1.
	 */
	@Override
	public Object getItem(int position) {
		// A row holds two goods; its first one is returned.
		return list.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not tied to the goods' own id values.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so root layout parameters from the XML are not applied to
			// the row itself.
			convertView = mInflater.inflate(R.layout.home_goods_item3, null);
			holder.home_goodsitem_lay = (LinearLayout) convertView.findViewById(R.string.event_details);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.string.to_call);
			holder.lay = (RelativeLayout) convertView
					.findViewById(cn.sharesdk.R.string.instagram);
			holder.icon = (ImageView) convertView
					.findViewById(R.string.immediately_change);
			holder.content = (TextView) convertView.findViewById(R.string.the_map);
			holder.price = (TextView) convertView
					.findViewById(cn.sharesdk.R.string.yixinmoments);
			holder.price2 = (TextView) convertView
					.findViewById(R.string.the_guest_service);
			holder.integral_image = (ImageView) convertView.findViewById(R.string.the_collection_btn);

			holder.layout_2 = (RelativeLayout) convertView
					.findViewById(R.string.to_buy);
			holder.lay_2 = (RelativeLayout) convertView
					.findViewById(R.string.goods_details);
			holder.icon_2 = (ImageView) convertView
					.findViewById(R.string.goods_details2);
			holder.content_2 = (TextView) convertView.findViewById(R.string.goods_details3);
			holder.price_2 = (TextView) convertView
					.findViewById(R.string.the_sale);
			holder.price2_2 = (TextView) convertView
					.findViewById(R.string.the_library);
			holder.integral_image2 = (ImageView) convertView.findViewById(R.string.snapped_up);

			// Captured as finals for the pre-draw listener, which needs to resize both cells of
			// this particular row.
			final  RelativeLayout layout = holder.lay;
			final  RelativeLayout layout2 = holder.lay_2;
			// 设置高度
			layout.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {

							// Removed first, so the listener runs once per inflated row and the
							// layout change below does not trigger it again.
							layout.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							width = layout.getMeasuredWidth();
							sum_width = (int) (width+ 0.5f);

							// Minimum cell height is 145dp converted to pixels. At density 2 that
							// is 290px, so a measured width of 300px gives both cells a height of
							// 300px, while a width of 250px gives 290px.
							int height = Math.round(TypedValue
									.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
											145, context.getResources().getDisplayMetrics()));
							RelativeLayout.LayoutParams para0; 
							para0 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
							if (sum_width<height) {
								para0.height = height;
							}else {
								para0.height = sum_width;
							}
							layout.setLayoutParams(para0);

							RelativeLayout.LayoutParams para1; 
							para1 = (RelativeLayout.LayoutParams) layout2.getLayoutParams();
							if (sum_width<height) {
								para1.height = height;
							}else {
								para1.height = sum_width;
							}
							layout2.setLayoutParams(para1);
							// Returning true lets this frame draw; the new heights apply on the
							// following layout pass.
							return true;
						}
					});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each pass first hides its cell and badge, and shows them again only after a successful
		// bind, so leftover content from a recycled row never stays visible.
		for (int i = 0; i < 2; i++) {
			int currentPosition = 0;
			switch (i) {
			case 0:
				currentPosition = position*2;
				holder.layout.setVisibility(View.INVISIBLE);

				holder.integral_image.setVisibility(View.INVISIBLE);
				break;
			case 1:
				currentPosition = position*2+1;
				holder.layout_2.setVisibility(View.INVISIBLE);

				holder.integral_image2.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}

			// Occurs only for the right cell of the last row when the goods count is odd. With 5
			// goods, row 2 maps to indices 4 and 5, and index 5 is past the end, so the right cell
			// stays hidden and the loop ends.
			if (currentPosition > list.size() -1) {
				holder.layout_2.setVisibility(View.INVISIBLE);
				break;
			}

			if (i == 0) {// 第一个
				addGoods(currentPosition, holder.layout, holder.content,
						holder.price, holder.price2, holder.icon);
				holder.layout.setVisibility(View.VISIBLE);
				// The points badge appears only for cash-mode goods (jifen 0) that also carry a
				// nonzero balance.
				if (list != null
						&& list.get(currentPosition).get("jifen") != null
						&& !list.get(currentPosition).get("jifen")
								.equals("")
						&&Float.parseFloat(list.get(currentPosition).get("jifen")
								.toString()) == 0&&list.get(currentPosition).get("balance") != null && !list.get(currentPosition).get("balance").equals("") && Float.parseFloat(list.get(currentPosition).get("balance").toString())!=0) {
					holder.integral_image.setVisibility(View.VISIBLE);
				}
			} else {// 第二个
				addGoods(currentPosition, holder.layout_2, holder.content_2,
						holder.price_2, holder.price2_2, holder.icon_2);
				holder.layout_2.setVisibility(View.VISIBLE);
				if (list != null
						&& list.get(currentPosition).get("jifen") != null
						&& !list.get(currentPosition).get("jifen")
								.equals("")
						&&Float.parseFloat(list.get(currentPosition).get("jifen")
								.toString()) == 0&&list.get(currentPosition).get("balance") != null && !list.get(currentPosition).get("balance").equals("") && Float.parseFloat(list.get(currentPosition).get("balance").toString())!=0) {
					holder.integral_image2.setVisibility(View.VISIBLE);
				}
			}

		}
		return convertView;
	}
	
	/**
	 * Caches view lookups for recycled rows. Fields without the _2 suffix belong to the left cell
	 * and those with it to the right cell. layout and layout_2 receive clicks and visibility
	 * changes, while lay and lay_2 are the views whose height the pre-draw listener sets.
	 */
	public static class ViewHolder {
		public LinearLayout home_goodsitem_lay;
		public RelativeLayout layout;
		public RelativeLayout lay;
		public ImageView icon;
		public TextView content;
		public TextView price;
		public TextView price2;
		public ImageView integral_image;

		public RelativeLayout layout_2;
		public RelativeLayout lay_2;
		public ImageView icon_2;
		public TextView content_2;
		public TextView price_2;
		public TextView price2_2;
		public ImageView integral_image2;
	}

}
