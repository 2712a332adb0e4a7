/*
 * Binds a list of favourites, each a map of string fields, to list rows, and lets each row slide
 * open to show a delete area, delete the favourite on the server, add the item to the shopping
 * cart, or open its detail page. getView reuses rows through ViewHolder, hides every price and
 * credit field, then shows only the ones that the item's "jifen" value selects. State shared
 * across rows drives the slide animations: the distance measured from a delete area, the set of
 * open row positions, and the views of the row clicked last. A row therefore has to be drawn once
 * before any slide moves. Server calls wrap a request code and a param map in a JSON string and
 * hand it to task objects, whose callbacks change the list or show a dialog or toast.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.collectionTask.DeleteCollectionTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.activity.ShoppingCartActivity;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Measured width of a delete area in pixels, written by the one-shot pre-draw listener;
	 * slideDistance is derived from it.
	 */
	private int width;
	/**
	 * The caller's list is stored as given, so removals made here after a delete also change the
	 * caller's list.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> list;

	
	/**
	 * The inflater is fetched once from the context's system service and reused for every row that
	 * has to be inflated.
	 */
	public CollectionAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for nothing.
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the item's field map; an out-of-range position throws from the list itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift after a favourite above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// With no row to recycle, the layout is inflated and each child is looked up once and kept
		// in the tag; a recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_collection_listview_item, null);

			holder.click_lay = (RelativeLayout) convertView.findViewById(R.id.child_lay3);// 本条目布局
			holder.content_area = (RelativeLayout) convertView.findViewById(R.id.content_area);// 移动布局
			holder.name = (TextView) convertView.findViewById(R.id.oi_iv_active_mission);// 商品名字
			holder.attribute = (TextView) convertView.findViewById(R.id.content_area_order);// 规格/属性名字---------属性名要超出隐藏
			holder.price = (TextView) convertView.findViewById(R.id.o_iv_mission_num);// 规格价格
			holder.price2 = (TextView) convertView.findViewById(R.id.child_lay4);// 规格原价----------灰色
			holder.cost_integral = (TextView) convertView.findViewById(R.id.info_network);// 扣除积分
			holder.cost_integral_unit = (TextView) convertView.findViewById(R.id.info);// 积分
			holder.send_integral_unit = (TextView) convertView.findViewById(R.id.text1);// 送
			holder.send_integral = (TextView) convertView.findViewById(R.id.delete_balance);// 送积分
			holder.add_btn = (Button) convertView.findViewById(R.id.button_change);// 按钮
			holder.delete_btn = (Button) convertView.findViewById(R.id.delete);// 按钮
			holder.delete_pic = (ImageView)convertView.findViewById(R.id.my_collection_listview_item);//删除图片区域
			holder.pic_delete = (ImageView)convertView.findViewById(R.id.delete2);//删除
			holder.icon = (ImageView) convertView.findViewById(R.id.set_gesture);//商品图片
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(TextViewUtil.StringFilter(list.get(position).get("name")));//商品名字
		// Every optional field is reset because a recycled row may still show the last item's
		// values; attribute goes INVISIBLE and keeps its space, the others go GONE.
		holder.attribute.setVisibility(View.INVISIBLE);//规格visibility
		holder.price.setVisibility(View.GONE);//规格价格visibility
		holder.price2.setVisibility(View.GONE);//规格原价visibility
		holder.cost_integral.setVisibility(View.GONE);//扣除积分数visibility
		holder.cost_integral_unit.setVisibility(View.GONE);//消耗和积分comment视图//visibility
		holder.send_integral_unit.setVisibility(View.GONE);//送规格积分comment视图//visibility
		holder.send_integral.setVisibility(View.GONE);//送规格内没有积分//visibility
		if(list!=null&&list.size()!=0){
			// The attribute text shows only for a non-null, non-empty "value"; otherwise it stays
			// invisible from the reset.
			if(list.get(position).get("value")!=null&&!list.get(position).get("value").equals("")&&list.get(position).get("value").length()!=0){//判空规格为空时，属性名为隐藏
				holder.attribute.setVisibility(View.VISIBLE);
				holder.attribute.setText(list.get(position).get("value"));//属性名字
			}
		}
		// One field serves all rows: each bind points it at this row's delete area and adds a
		// listener that runs on the next draw.
		delete_pic2 = (ImageView)convertView.findViewById(R.id.my_collection_listview_item);//删除图片区域
		delete_pic2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	        
	        @Override 
	        public boolean onPreDraw() {
	        	// Removing itself on the first call makes the listener run once, and returning
	        	// true lets the draw go on. For example, a measured width of 120 gives (int)(120 +
	        	// 0.5f) = 120.
	        	delete_pic2.getViewTreeObserver().removeOnPreDrawListener(this);
	        		// 获取控件的宽度
	          width = delete_pic2.getMeasuredWidth();
	          // slideDistance is the slide distance in whole pixels for every row's open and close
	          // animations; it stays 0 until the first row has been measured, so a click before
	          // that moves nothing.
	          slideDistance = (int) (width + 0.5f);
	        return true;
	    }
	});
		// Binding a row drops its open mark. The animation below moves both views from 0 to 0,
		// which puts a recycled row that was slid open back at rest.
		openRows.remove(String.valueOf(position));//删除
		
		AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.playTogether(ObjectAnimator.ofFloat(holder.delete_pic, "translationX", new float[]{0,0}),ObjectAnimator.ofFloat(holder.content_area, "translationX", new float[]{0,0}));
	    animatorSet.setDuration(300).start();
		// jifen 0 means money only: show the discounted price with the struck-through original
		// price, or else the plain price, and show balance as the amount sent. An empty jifen
		// leaves the price fields hidden.
		if(list.get(position).get("jifen")!=null&&list.get(position).get("jifen").length()!=0&&Float.parseFloat(list.get(position).get("jifen"))==0){//判空仅使用积分或者金钱
			// Example: jifen "0", dprice "80", price "100" shows the prefix string plus "80" in
			// price and plus "100" struck through in price2. A value that isn't a number makes
			// Float.parseFloat throw out of getView.
			if(list.get(position).get("dprice")!=null&&list.get(position).get("dprice").length()!=0&&Float.parseFloat(list.get(position).get("dprice"))!=0){//如果折扣价不为空
				holder.price.setText(context.getResources().getString(R.string.xiaohao2)+list.get(position).get("dprice"));//折扣价
				holder.price2.setText(context.getResources().getString(R.string.xiaohao2)+list.get(position).get("price"));//规格原价
				// Strike-through joins the paint's other flags; price2 shows only here, struck through.
				holder.price2.getPaint().setFlags(holder.price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//规格原价这个控件中间加横线
				holder.price.setVisibility(View.VISIBLE);//折扣价visibility
				holder.price2.setVisibility(View.VISIBLE);//折扣原价visibility
			}else{
				// With no discount, the plain price shows if it is nonzero; otherwise the text is
				// blanked and hidden.
				holder.price2.setVisibility(View.GONE);//规格原价visibility
				if(list.get(position).get("price")!=null&&list.get(position).get("price").length()!=0&&Float.parseFloat(list.get(position).get("price"))!=0){
					holder.price.setText(context.getResources().getString(R.string.xiaohao2)+list.get(position).get("price"));//规格原价
					holder.price.setVisibility(View.VISIBLE);//折扣价visibility
				}else{
					holder.price.setText("");//规格原价
					holder.price.setVisibility(View.GONE);//毛占金额visibility
				}
			}
			// With jifen 0, a nonzero balance shows the "送" label and the number; zero or empty
			// hides both.
			if(list.get(position).get("balance")!=null&&list.get(position).get("balance").length()!=0&&Float.parseFloat(list.get(position).get("balance"))!=0){//赠送的余额不为空
				holder.send_integral.setText(""+list.get(position).get("balance"));//规格赠送的余额
				holder.send_integral_unit.setVisibility(View.VISIBLE);//送 integral visibility
				holder.send_integral.setVisibility(View.VISIBLE);//数字 integral visibility
			}else{
				holder.send_integral_unit.setVisibility(View.GONE);//送 integral visibility
				holder.send_integral.setVisibility(View.GONE);//数字 integral visibility
			}
		}
		// jifen 1 puts balance in the cost fields and only price in the price field. Example:
		// balance "50", price "20" shows "50" with its unit and the prefix plus "20". Any other
		// jifen, such as "2", matches neither branch and leaves every field hidden from the reset.
		if(list.get(position).get("jifen")!=null&&list.get(position).get("jifen").length()!=0&&Float.parseFloat(list.get(position).get("jifen"))==1){//金额和积分消耗
			if(list.get(position).get("balance")!=null&&list.get(position).get("balance").length()!=0&&Float.parseFloat(list.get(position).get("balance"))!=0){//判空扣除的钱是否为空
				holder.cost_integral.setText(""+list.get(position).get("balance"));//消耗的金额
				holder.cost_integral.setVisibility(View.VISIBLE);//消耗金额visibility
				holder.cost_integral_unit.setVisibility(View.VISIBLE);// 消耗和积分comment视图visibility
			}else{
				holder.cost_integral.setText("");//消耗的金额
				holder.cost_integral.setVisibility(View.GONE);//消耗金额visibility
				holder.cost_integral_unit.setVisibility(View.GONE);//消耗和积分comment视图visibility
			}
			if(list.get(position).get("price")!=null&&list.get(position).get("price").length()!=0&&Float.parseFloat(list.get(position).get("price"))!=0){
				holder.price.setText(context.getResources().getString(R.string.xiaohao2)+list.get(position).get("price"));//规格毛占金额
				holder.price.setVisibility(View.VISIBLE);//毛占金额visibility
			}else{
				holder.price.setText("");//规格毛占金额
				holder.price.setVisibility(View.GONE);//毛占金额visibility
			}
		}

		// Final copies let the listeners capture the views. Each bind installs new listeners, so
		// they always hold the position of the current bind.
		final Button deletebtn = holder.delete_btn;	//删除按钮
		final View itemView = convertView;
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plays the shared press feedback on the button at factor 0.9 before the toggle.
				ServiceDialog.ButtonClickZoomInAnimation(deletebtn, 0.9f);				
				// These fields point at the row whose delete button or delete area was clicked last.
				delete_pic1 = (ImageView)itemView.findViewById(R.id.my_collection_listview_item);//删除图片区域
				content_area1 = (RelativeLayout) itemView.findViewById(R.id.content_area);//主体布局
				// openRows holds row positions as strings; its presence means the row is slid
				// open. A click toggles it: add and slide from 0 to slideDistance, or remove and slide back
				// from slideDistance to 0.
				if (!openRows.contains(String.valueOf(position))) {//如果数组中不存在当前位置
					// Example with slideDistance 120: the first click on row 3 adds "3" and moves
					// both views from 0 to 120; the next click removes "3" and moves them from 120
					// back to 0.
					openRows.add(String.valueOf(position));//添加其位置
					AnimatorSet animatorSet = new AnimatorSet();
				    animatorSet.playTogether(ObjectAnimator.ofFloat(delete_pic1, "translationX", new float[]{0,slideDistance}),ObjectAnimator.ofFloat(content_area1, "translationX", new float[]{0,slideDistance}));
				    animatorSet.setDuration(300).start();
				} else {
					
					openRows.remove(String.valueOf(position));//移除其位置
					AnimatorSet animatorSet = new AnimatorSet();
				    animatorSet.playTogether(ObjectAnimator.ofFloat(delete_pic1, "translationX", new float[]{slideDistance,0}),ObjectAnimator.ofFloat(content_area1, "translationX", new float[]{slideDistance,0}));
				    animatorSet.setDuration(300).start();
				}
			}
		});

		// Tapping the revealed delete area closes the row the other way. With slideDistance 120,
		// both views run from 120 to -120 in 300 ms.
		holder.delete_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete_pic1 = (ImageView)itemView.findViewById(R.id.my_collection_listview_item);//删除图片区域
				content_area1 = (RelativeLayout) itemView.findViewById(R.id.content_area);//主体布局
				AnimatorSet animatorSet = new AnimatorSet();
			    // Slides this row from slideDistance to -slideDistance, past its resting spot, and drops its open mark.
			    animatorSet.playTogether(ObjectAnimator.ofFloat(delete_pic1, "translationX", new float[]{slideDistance,-slideDistance}),ObjectAnimator.ofFloat(content_area1, "translationX", new float[]{slideDistance,-slideDistance}));
			    animatorSet.setDuration(300).start();
				openRows.remove(String.valueOf(position));//移除其位置
			}
		});
		
		// The open mark is dropped at once, before the server answers. The request is "UFD" with
		// uid, token and the item's "id".
		holder.pic_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openRows.remove(String.valueOf(position));//移除其位置
				HashMap<String, Object> map = new HashMap<String, Object>();// 请求参数集合
				map.put("uid", Constant.UID);
				map.put("token", Database.USER_MAP.get("token"));
				map.put("id",list.get(position).get("id"));
				// The map is taken before the request starts, so the callback removes this entry
				// and not whatever sits at the position later.
				final LinkedHashTreeMap<String, String> item = list.get(position);
				HashMap<String, Object> map2 = new HashMap<String, Object>();// 声明一个map2集合用来封装成json字符串
				map2.put("request","UFD");
				map2.put("param",map);
				// JsonHelper turns the request code and nested param map into the one string the
				// task sends.
				String param = JsonHelper.toJson(map2);				
				// The task gets the view with id login from the activity that
				// Database.currentActivity holds at click time.
				DeleteCollectionTask deletecollection = new DeleteCollectionTask("",context, (ViewGroup)Database.currentActivity.findViewById(R.id.login),param);
				deletecollection.execute(new TaskCallback() {
					
					@Override
					public void onSucceed() {
						// The favourite tapped is removed only when the server confirms, by itself
						// since other deletes may have shifted the indexes meanwhile, and
						// notifyDataSetChanged then rebinds every row with fresh indexes.
						list.remove(item);
						CollectionAdapter.this.notifyDataSetChanged();
					}
					
					@Override
					public void onFailed() {
						// On failure the list stays as it was and only the network hint is shown.
						Toast.makeText(context,context.getResources().getString(R.string.hint_network), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		final Button addbtn = holder.add_btn;	//加入购物车按钮
		holder.add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(addbtn, 0.9f);
				// With jifen 0 a nonzero price is needed and with jifen 1 a nonzero balance; any
				// other jifen can't be bought.
				canAddToCart = false;
				// canAddToCart is a shared field, so it is reset to false on each click before
				// checking. Example: jifen "0" with price "0" shows cannot_buy and sends nothing;
				// jifen "3" sends nothing and shows no toast.
				if(list.get(position).get("jifen")!=null&&list.get(position).get("jifen").length()!=0&&Float.parseFloat(list.get(position).get("jifen"))==0){//仅仅消耗钱数
					if(list.get(position).get("price")!=null&&list.get(position).get("price").length()!=0&&Float.parseFloat(list.get(position).get("price"))!=0){
						canAddToCart = true;
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.cannot_buy), Toast.LENGTH_SHORT).show();
						canAddToCart = false;
					}
				}
				if(list.get(position).get("jifen")!=null&&list.get(position).get("jifen").length()!=0&&Float.parseFloat(list.get(position).get("jifen"))==1){
					if(list.get(position).get("balance")!=null&&list.get(position).get("balance").length()!=0&&Float.parseFloat(list.get(position).get("balance"))!=0){
						canAddToCart = true;
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.cannot_buy), Toast.LENGTH_SHORT).show();
						canAddToCart = false;
					}
				}
				// The request is "UCA" with uid, the goods "gid", "pid" and token.
				if(canAddToCart){
					HashMap<String, Object> map = new HashMap<String, Object>();// 请求参数集合
					map.put("uid", Constant.UID);
					map.put("gid",list.get(position).get("gid"));
					// An absent or empty pid is sent as an empty string, so the key is always
					// present.
					if(list!=null&&list.size()!=0&&list.get(position).get("pid") != null&&!list.get(position).get("pid").equals("")&&list.get(position).get("pid").length()!=0){//如果属性id不为空
						map.put("pid", list.get(position).get("pid"));
					}else{
						map.put("pid", "");
					}
					map.put("token", Database.USER_MAP.get("token"));
					HashMap<String, Object> map2 = new HashMap<String, Object>();// 声明一个map2集合用来封装成json字符串
					map2.put("request","UCA");
					map2.put("param",map);
					String param = JsonHelper.toJson(map2);				
					AddGoodsTask cartAddNumTask = new AddGoodsTask("", context, (ViewGroup)Database.currentActivity.findViewById(R.id.login), param);
					cartAddNumTask.execute(new TaskCallback() {
						
						@Override
						public void onSucceed() {
							/**
							 * 添加成功之后*/
							String account = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
							// A per-account count is kept under the stored phone account key. Both
							// branches write count + 1: a stored 4 becomes 5, and a missing entry
							// (0) becomes 1.
							int count = PreferenceHelper.getMyPreference().getSetting().getInt(account, 0);
							if (count != 0) {
								PreferenceHelper.getMyPreference().getEditor().putInt(account, count + 1).commit();
							} else {
								PreferenceHelper.getMyPreference().getEditor().putInt(account, 1).commit();
							}
							// The dialog's positive button only closes it. The negative button
							// closes it, finishes the current activity and opens the shopping
							// cart.
							CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(context);
							builder.setMessage(context.getResources().getString(R.string.finish_look));
							builder.setPositiveButton(context.getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setNegativeButton(context.getResources().getString(R.string.go_shopping_cart), new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The current activity is finished before the cart activity is
									// started from the adapter's context.
									Database.currentActivity.finish();
									Intent it = new Intent(context, ShoppingCartActivity.class);
									context.startActivity(it);
								}
							});
							builder.create().show();
						}
						
						@Override
						public void onFailed() {
							/*
							 * 添加失败
							 */
							Toast.makeText(context,context.getResources().getString(R.string.add_failure), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		final RelativeLayout clickLay = holder.click_lay;					
			// A tap on the row body plays the press feedback at 0.98 and opens the detail page
			// with "id" set to gid and "pid" set to the item's pid or an empty string.
			holder.click_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceDialog.ButtonClickZoomInAnimation(clickLay, 0.98f);
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(position).get("gid"));
					if(list!=null&&list.size()!=0&&list.get(position).get("pid") != null&&!list.get(position).get("pid").equals("")&&list.get(position).get("pid").length()!=0){//如果属性id不为空
						intent.putExtra("pid", list.get(position).get("pid"));;
					}else{
						intent.putExtra("pid", "");//属性id
					}
					context.startActivity(intent);
				}
			});
		// 加载图片
		MyApplication.getInstance().imageLoader.displayImage(list.get(position).get("picture"), holder.icon, MyApplication.getInstance().options,
				new ImageLoadingListener() {

					// All four loader callbacks are empty, so the picture is shown with the
					// application's shared options and nothing else happens on start, failure,
					// completion or cancel.
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// The row is returned whether it was just inflated or recycled.
		return convertView;
	}
	
	/**
	 * The views of the row whose delete button or area was clicked last; the animations in the
	 * click listeners target these.
	 */
	private RelativeLayout content_area1;
	private ImageView delete_pic1;
	/**
	 * The delete area of the row bound last, read by the pre-draw listener to measure the width.
	 */
	private ImageView delete_pic2;
	private int slideDistance;
	/**
	 * Positions are stored as strings, so remove picks the remove(Object) overload and not
	 * remove(int index).
	 */
	private ArrayList<String> openRows = new ArrayList<String>();
	/**
	 * Starts true, but each add-to-cart click sets it to false before the checks.
	 */
	private boolean canAddToCart = true;// 用来判断商品能否加入购物车的标识
	
	/**
	 * Holds a row's child views so that findViewById runs only when a row is inflated, not on each
	 * rebind.
	 */
	public static class ViewHolder {
		public RelativeLayout click_lay;//  本条目布局
		public RelativeLayout content_area;//移动布局
		public ImageView icon;//商品图片
		public TextView name;//商品名字
		public TextView attribute;//规格/属性名字
		public TextView price;//规格价格
		public TextView price2;//规格原价
		public TextView cost_integral;//扣除积分
		public TextView cost_integral_unit;// 积分comment视图数字
		public TextView send_integral_unit;// 送 comment视图数字
		public TextView send_integral;//送 积分
		public Button add_btn;//按钮
		public Button delete_btn;//删除按钮
		public ImageView delete_pic;//删除栏
		public ImageView pic_delete;//删除
	}
}
