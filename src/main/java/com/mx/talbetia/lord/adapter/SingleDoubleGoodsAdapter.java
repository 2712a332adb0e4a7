/*
 * Binds a list of goods, each a map of string fields, to a list view in one of two modes: one good
 * per row, or two goods side by side per row as a grid. getView inflates and caches the views for
 * the current mode, then hands each good to addGoods. addGoods fills in the name, the prices, the
 * extra price line and the image, and wires a tap that opens GoodsDetailActivity with the good's
 * id. Pre-draw listeners size the image areas from their measured width, and setPicture loads
 * images through the application's shared image loader. Row count and layout both follow showType
 * each time they are read.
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
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleDoubleGoodsAdapter extends BaseAdapter {
	/**
	 * Switching showType changes both row count and which layout is inflated; each show type is its
	 * own view type, so a list view recycles a row only into the mode it was inflated for.
	 */
	public static final int SHOW_LIST = 1, SHOW_GIRD = 2;
	/**
	 * width and sum_width are shared by every row: each pre-draw listener overwrites them with the
	 * last measured image-area width. showType starts in list mode.
	 */
	private int width, sum_width,showType = SHOW_LIST;
	private Context context;
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	/**
	 * Formats prices with exactly two decimals, e.g. 5 becomes "5.00" and 12.5 becomes "12.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private android.view.LayoutInflater mInflater = null;

	/**
	 * The list is kept by reference, so changes made to it by the caller appear once the list view
	 * redraws. The inflater is fetched once from the context.
	 */
	public SingleDoubleGoodsAdapter(Context context,ArrayList<LinkedHashTreeMap<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = (android.view.LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * Only stores the mode. getCount, getItemViewType and getView read it on their next call, so
	 * the list view has to be refreshed for the change to appear.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Holds views for both modes. Only the fields for the mode the row was inflated in are set,
	 * and the rest stay null.
	 */
	public class ViewHolder {
		public RelativeLayout single_onclick,single_lay,lay, layout, lay_2, layout_2;
		public TextView single_goods_content,content, content_2, price, price_2,
				price2, price2_2, integral_price, integral_price_2,single_price,single_old_price,single_integral_price;
		public ImageView single_goods_image,icon, icon_2, integral_image, integral_image2,single_integral_image;
		public LinearLayout home_goodsitem_lay;
	}

	@Override
	public int getCount() {
		if (list != null) {
			if(showType == SHOW_LIST){
				return list.size();
			}else{
				// Grid rows hold two goods, so the count rounds up: 5 goods give 5 / 2 + 1 = 3
				// rows, and 4 goods give 2.
				return (list.size() % 2 == 0) ? list.size() / 2 : list.size() / 2 + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		// In grid mode the position counts rows, so this returns the row's first good.
		return list.get(showType == SHOW_LIST ? i : i * 2);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int i) {
		return showType == SHOW_LIST ? 0 : 1;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// 判断是否缓存
		ViewHolder holder;
		// A recycled view is handed back only within its own view type, so its holder matches the
		// current mode.
		if (view == null) {
			holder = new ViewHolder();
			if(showType == SHOW_LIST){
				view = mInflater.inflate(R.layout.home_single_item, null);
				
				holder.single_onclick = (RelativeLayout) view.findViewById(R.string.download_application);
				holder.single_lay = (RelativeLayout) view.findViewById(R.string.the_return);
				holder.single_goods_image = (ImageView) view.findViewById(R.string.the_share);
				holder.single_integral_image = (ImageView) view.findViewById(R.string.scan_qrcode_or_barcode);
				holder.single_goods_content = (TextView) view.findViewById(R.string.the_flicking);
				holder.single_price = (TextView) view.findViewById(R.string.my_qrcode);
				holder.single_old_price = (TextView) view.findViewById(R.string.apk_installation);
				holder.single_integral_price = (TextView) view.findViewById(R.string.click_link_install);
				
				// Once the first layout pass has measured the image area, its height is set equal
				// to its width, making it square. The listener removes itself first so it runs
				// once per inflated row, and it returns true so that draw goes ahead.
				final RelativeLayout lay_one = holder.single_lay;
				lay_one.getViewTreeObserver().addOnPreDrawListener(
						new OnPreDrawListener() {
							public boolean onPreDraw() {
								lay_one.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								width = lay_one.getMeasuredWidth();
								sum_width = (int) (width + 0.5f);
								LayoutParams relativeParams = (LayoutParams) lay_one
										.getLayoutParams();
								relativeParams.height = sum_width;
								lay_one.setLayoutParams(relativeParams);
								return true;
							}
						});
			}else{
				view = mInflater.inflate(R.layout.home_goods_item3, null);
				holder.home_goodsitem_lay = (LinearLayout) view.findViewById(R.string.event_details);
				holder.layout = (RelativeLayout) view.findViewById(R.string.to_call);
				holder.lay = (RelativeLayout) view.findViewById(cn.sharesdk.R.string.instagram);
				holder.icon = (ImageView) view.findViewById(R.string.immediately_change);
				holder.content = (TextView) view.findViewById(R.string.the_map);
				holder.price = (TextView) view.findViewById(cn.sharesdk.R.string.yixinmoments);
				holder.price2 = (TextView) view.findViewById(R.string.the_guest_service);
				holder.integral_price = (TextView) view.findViewById(R.string.camera_picture);
				holder.integral_image = (ImageView) view.findViewById(R.string.the_collection_btn);
				
				holder.layout_2 = (RelativeLayout) view.findViewById(R.string.to_buy);
				holder.lay_2 = (RelativeLayout) view.findViewById(R.string.goods_details);
				holder.icon_2 = (ImageView) view.findViewById(R.string.goods_details2);
				holder.content_2 = (TextView) view.findViewById(R.string.goods_details3);
				holder.price_2 = (TextView) view.findViewById(R.string.the_sale);
				holder.price2_2 = (TextView) view.findViewById(R.string.the_library);
				holder.integral_price_2 = (TextView) view.findViewById(R.string.the_warranty_date);
				holder.integral_image2 = (ImageView) view.findViewById(R.string.snapped_up);
				// 图片区域高度取宽度，最小145dp
				final RelativeLayout lay_one = holder.lay;
				final RelativeLayout lay_two = holder.lay_2;
				// Both tiles get the same height, taken from the first tile's width, so the pair
				// stays level. For example, a 120-pixel tile on a screen where 145dp is 290 pixels
				// gets height 290.
				lay_one.getViewTreeObserver().addOnPreDrawListener(
						new OnPreDrawListener() {

							public boolean onPreDraw() {
								lay_one.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								width = lay_one.getMeasuredWidth();
								sum_width = (int) (width + 0.5f);
								// 145dp converted to pixels for this screen and rounded to the
								// nearest pixel.
								int vmin = Math.round(TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 145,
										context.getResources().getDisplayMetrics()));
								LayoutParams relativeParams = (LayoutParams) lay_one
										.getLayoutParams();
								if (sum_width < vmin) {
									relativeParams.height = vmin;
								} else {
									relativeParams.height = sum_width;
								}
								lay_one.setLayoutParams(relativeParams);
								LayoutParams relativeParams2 = (LayoutParams) lay_two
										.getLayoutParams();

								if (sum_width < vmin) {
									relativeParams2.height = vmin;
								} else {
									relativeParams2.height = sum_width;
								}
								lay_two.setLayoutParams(relativeParams2);

								return true;
							}
						});
			}
			
			
			
			// The holder is stored on the view so a recycled view skips the lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if(showType == SHOW_LIST){
			// Reset first because a recycled row may still show the marker from another good. It
			// is shown again only when jifen is 0 and balance is a nonzero number.
			holder.single_integral_image.setVisibility(View.INVISIBLE);
			if (list != null) {
				if (list.get(i).get("jifen") != null && list.get(i).get("jifen").length() != 0) {
					// Float.parseFloat throws on a non-numeric jifen or balance, so these fields
					// must hold numbers when not empty.
					if (Float.parseFloat(list.get(i).get("jifen")) == 0) {
						// 普通商品
						if (list.get(i).get("balance")!=null && list.get(i).get("balance").length()!=0) {
							if (Float.parseFloat(list.get(i).get("balance"))!=0) {
								holder.single_integral_image.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			// In list mode a position is one good, so good i is bound directly.
			addGoods(i, holder.single_onclick, holder.single_goods_content, holder.single_price, holder.single_old_price, holder.single_integral_price, holder.single_goods_image);
		}else{
			
			// Row i shows goods 2i and 2i+1: m = 0 fills the left tile and m = 1 fills the right.
			for (int m = 0; m < 2; m++) {
				// 循环控制商品
				int j;
				if (m == 0) {
					j = i * 2;
					// 先隐藏，有数据时再显示
					holder.layout.setVisibility(View.INVISIBLE);
					holder.integral_image.setVisibility(View.INVISIBLE);
				} else {
					j = i * 2 + 1;
					// 先隐藏，有数据时再显示
					holder.layout_2.setVisibility(View.INVISIBLE);
					holder.integral_image2.setVisibility(View.INVISIBLE);
				}

				// Only the right tile of the last row can fall past the list's end. With 5 goods,
				// row 2 shows good 4 on the left; then j = 5 exceeds 4, so the right tile stays
				// hidden and the row is returned early.
				if (j > list.size() - 1) {
					holder.layout_2.setVisibility(View.INVISIBLE);
					return view;
				}

				if (m == 0) {
					// The tile is made visible only after addGoods has filled it.
					addGoods(j, holder.layout, holder.content, holder.price, holder.price2, holder.integral_price, holder.icon);
					holder.layout.setVisibility(View.VISIBLE);
					if (list != null) {
						if (list.get(j).get("jifen") != null && list.get(j).get("jifen").length() != 0) {
							if (Float.parseFloat(list.get(j).get("jifen")) == 0) {
								// 普通商品
								if (list.get(j).get("balance")!=null && list.get(j).get("balance").length()!=0) {
									if (Float.parseFloat(list.get(j).get("balance"))!=0) {
										holder.integral_image.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				} else {
					addGoods(j, holder.layout_2, holder.content_2, holder.price_2, holder.price2_2, holder.integral_price_2,
							holder.icon_2);
					holder.layout_2.setVisibility(View.VISIBLE);
					if (list != null) {
						if (list.get(j).get("jifen") != null && list.get(j).get("jifen").length() != 0) {
							if (Float.parseFloat(list.get(j).get("jifen")) == 0) {
								// 普通商品
								if (list.get(j).get("balance")!=null && list.get(j).get("balance").length()!=0) {
									if (Float.parseFloat(list.get(j).get("balance"))!=0) {
										holder.integral_image2.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				}
			}
		}

		return view;
	}
	/**
	 * Fills one good's views from list entry i: the name, the prices by kind of good, the tap
	 * handler and the image. Missing, blank or nonpositive numeric fields count as 0, and any
	 * non-numeric one makes Float.parseFloat throw.
	 */
	public void addGoods(final int i,final RelativeLayout layout ,TextView content,TextView price,TextView price2,TextView integral_price,ImageView icon){
		float selling_price = 0, market_price = 0;
		int balance = 0;
		// Both secondary price views start hidden because they may keep state from a recycled row.
		// The branches below show them again only when needed.
		price2.setVisibility(View.INVISIBLE);
		integral_price.setVisibility(View.INVISIBLE);
		if (list != null && list.get(i).get("name")!= null && !list.get(i).get("name").equals("") && list.get(i).get("name").length() != 0) {
			content.setText(TextViewUtil.StringFilter(list.get(i).get("name")));
		} else {
			content.setText("");
		}

		// 现价
		if (list != null && list.get(i).get("dprice") != null
				&& list.get(i).get("dprice").length() != 0 && Float.parseFloat(list.get(i).get("dprice")) > 0) {
			selling_price = Float.parseFloat(list.get(i).get("dprice"));
		}

		// 原价
		if (list != null && list.get(i).get("price") != null && list.get(i).get("price").length() != 0
				&& Float.parseFloat(list.get(i).get("price")) > 0) {
			market_price = Float.parseFloat(list.get(i).get("price"));
		}

		// 会员专享.会员价
		if (list != null && list.get(i).get("balance") != null
				&& list.get(i).get("balance").length() != 0 && Float.parseFloat(list.get(i).get("balance")) > 0) {
			// The cast truncates, so a balance of "12.9" becomes 12.
			balance = (int) Float.parseFloat(list.get(i).get("balance"));
		}
		// 商品类别 （会员商品或者普通商品）
		if (list != null && list.get(i).get("jifen") != null && list.get(i).get("jifen").length() != 0 && Float.parseFloat(list.get(i).get("jifen")) == 0) {
			// 普通商品
			integral_price.setVisibility(View.INVISIBLE);
			// 原价小于等于0时,查看是否存在有效的现价
			if (selling_price == 0 || market_price == 0) {
				price2.setVisibility(View.INVISIBLE);
				// With only one nonzero price, only the original price can be shown. dprice ""
				// with price "100" gives the prefix plus "100.00", while dprice "80" with price ""
				// leaves the price blank.
				if (market_price != 0) {
					// 现价小于等于0
					price.setText(context.getResources().getString(R.id.child_lay3) + decimalFormat.format(market_price));
				} else {
					// 现价也小于等于0,表明现价不存在或者是非法数值
					price.setText("");
				}
			} else {
				// With both prices present, dprice "80" and price "100" put "80.00" in price and a
				// struck-through "100.00" in price2, each after the same resource prefix.
				price.setText(context.getResources().getString(R.id.child_lay3) + decimalFormat.format(selling_price));
				price2.setVisibility(View.VISIBLE);
				price2.setText(context.getResources().getString(R.id.child_lay3) + decimalFormat.format(market_price));
				// Adds the strike-through flag to the existing paint flags rather than replacing
				// them.
				price2.getPaint().setFlags(price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		} else if (list != null && list.get(i).get("jifen") != null && list.get(i).get("jifen").length() != 0 && Float.parseFloat(list.get(i).get("jifen")) == 1) {
			// 会员商品
			price2.setVisibility(View.INVISIBLE);
			// 判断当前平台会员价存在
			if (balance != 0) {
				price.setText(context.getResources().getString(R.id.vip_goods_gridview) + ":" + balance);
			} else {
				price.setText("");
			}

			// 判断当前会员价及按现金价购买不为0
			if (balance != 0 && market_price != 0) {
				integral_price.setVisibility(View.VISIBLE);
				integral_price.setText("+ " + context.getResources().getString(R.id.child_lay3) + decimalFormat.format(market_price));
			} else {
				integral_price.setVisibility(View.INVISIBLE);
			}
		} else {
			// A jifen other than 0 or 1, or a missing one, leaves the price empty and both
			// secondary views hidden.
			price.setText("");
		}
		// The listener captures i, so a recycled layout gets a new listener each time addGoods
		// runs. Taps on a good without a nonempty id do nothing.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null && !list.equals("") && list.get(i) != null && list.get(i).get("id") != null && !list.get(i).get("id").equals("")) {
					// Plays the press animation, then opens the detail screen with the good's id,
					// an empty pid and the current Constant.UID.
					ServiceDialog.ButtonClickZoomInAnimation(layout, 0.97f);
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(i).get("id"));
					intent.putExtra("pid", "");
					intent.putExtra("uid", Constant.UID);
					context.startActivity(intent);
				}
			}
		});
		// 商品图片赋值
		String uri = "";
		// A missing or empty picture leaves uri empty, and setPicture is still called with it.
		if (list != null && list.get(i).get("picture") != null && !list.get(i).get("picture").equals("")) {
			uri = list.get(i).get("picture");
		}
		setPicture(uri, icon, ScaleType.CENTER_CROP);
	}
	/**
	 * 显示商品图片
	 * 
	 * @param url
	 *            商品图片地址
	 * @param image
	 *            显示商品图片的控件
	 * @param scaleType
	 *            显示方式
	 */
	private void setPicture(final String url, final ImageView image, final ScaleType scaleType) {
		// Uses the application-wide loader and display options. The callbacks only adjust how the
		// view scales, while the loader itself sets the bitmap.
		MyApplication.getInstance().imageLoader.displayImage(url, image, MyApplication.getInstance().options, new ImageLoadingListener() {

			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				ImageView imageView = (ImageView) arg1;
				if (imageView != null) {
					imageView.setAdjustViewBounds(false);
					imageView.setScaleType(scaleType);
				}
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap arg2) {
				ImageView imageView = (ImageView) arg1;
				// 根据图片宽高设置Image MaxWidth/MaxHeight
				if (imageView != null) {
					// After a successful load the view may resize to the bitmap's aspect ratio. A
					// cancelled load turns this back off.
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(scaleType);
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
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
}
