/*
 * Shows one product's details and lets the user collect it, add it to the cart, buy it or share
 * it. onCreate clears the shared Database.GOODS_INFO and GOODS_PIC_LIST, wires the views in init,
 * then calls getGoodsDetail, which posts an "INFO" JSON request. On success, its callback reads
 * those shared structures to build the picture pager with its dots, load the HTML detail, and set
 * the prices, stock, sold-out marks and share text. onClick routes every button; the attribute
 * popup reports a choice back through the Handler, which reloads the details for that attribute.
 * The cart and buy actions rely on shopping_cart_price and amount_num from the last successful
 * load, and they need a non-empty token in Database.USER_MAP or they open LoginActivity.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetGoodsDetailTask;
import com.mx.talbetia.lord.network.task.collectionTask.AddCollectionTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.ui.dialog.SelectPicPopupWindow;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.share.ShareUtil;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情
 */
@SuppressLint("HandlerLeak")
public class GoodsDetailActivity extends BaseActivity implements android.view.View.OnClickListener{
	private View top;
	private RelativeLayout left_return_btn; //返回
	private RelativeLayout right_share_btn; //分享
	private TextView the_title; //页面顶部中心标题
	private ViewPager adViewPager; //广告轮替 viewpager
	/**
	 * One ImageView per picture URL, rebuilt on every successful load; initCirclePoint sizes the
	 * dot array from it, so it must be filled first.
	 */
	private List<View> pageViews = null; //视图组
	/**
	 * Indicator dots, one per page, indexed directly by pager positions in AdPageChangeListener.
	 */
	private ImageView[] imageViews; //小点组
	private ImageView dot; 
	private AdPageAdapter adapter; //广告page适配器
	private TextView name; //名称
	private TextView price;//当前价格
	private RelativeLayout send_integral_title,the_integral_price;
	private TextView send_integral,integral_price; //积分
	private TextView original_price;//原价
	private TextView saled, amount; //已售数量  和 库存数量
	private RelativeLayout warranty_in; //保修期
	private TextView warranty_date; //保修期
	private RelativeLayout shop_adress_lay; //店铺地址
	private TextView adress; //店铺地址
	private TextView info; //商品简介
	private RelativeLayout shop_attributes_lay; //商品属性
	private TextView shop_attributes; //商品属性
	private TextView graphic_details; //图文详情
	private RelativeLayout kefuButton; //客服
	private RelativeLayout collection; //收藏
	private RelativeLayout addto_cart; //加入购物车
	private RelativeLayout buy_btn; //立即购买
	private ImageView sold_labels; //售罄
	/**
	 * Only assigned when the matching key ("price", "dprice", "balance") is present and non-empty,
	 * so an absent key keeps the value from the previous load of this screen.
	 */
	private float fprice = 0, now_price = 0, balance_price = 0;// 原始价格, 当前价格, 积分价格
	private DecimalFormat decimalFormat = new DecimalFormat("0.00"); //格式化小数  
	private SelectPicPopupWindow menuWindow; //自定义属性选择弹出窗 
	/**
	 * Starts as the intent's "pid" extra, which may be null, is replaced by the "proM" id after a
	 * load, and is sent as "pid" in the collect and cart requests.
	 */
	private String selected_attributes = ""; //选择的商品属性
	/**
	 * Created in init and passed to the attribute popup; message 1 carries the chosen attribute id
	 * under "gid".
	 */
	private Handler handler;
	
	private String id; //商品id
	
	/**
	 * Cast straight from the "pro" value of GOODS_INFO; the popup is only offered when this is
	 * non-null and non-empty.
	 */
	private ArrayList<LinkedHashTreeMap<String,String>> attributesLIST=null; //属性
	/**
	 * Filled from the goods data; the customer-service button falls back to the service address
	 * and the saved "phone" setting when these are empty.
	 */
	private String shopphone = "", shopaddress = "";
	private WebView webview;
	
	//分享内容
	private String mShareContent = "";
	private String mSharePicurl = "";
	private String mShareUrl = "";
	/**
	 * Zero means the goods can't be bought: it drives the sold-out label here and blocks the cart
	 * and buy actions in onClick.
	 */
	private float shopping_cart_price = 0;//加入购物车商品价格
	/**
	 * Parsed stock, forced to 0 when the "amount" value is missing or not above zero.
	 */
	private float amount_num = 0; //库存数量
	
	/**
	 * Looks up every view and sets the click listeners; it must run before getGoodsDetail, whose
	 * callback writes to these views.
	 */
	private void init(){
		top = findViewById(R.string.event_goods);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.yixin_client_inavailable);
		right_share_btn = (RelativeLayout) findViewById(com.mx.store12182.R.id.right_share_btn);
		right_share_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setText(getResources().getString(R.id.lay_2));
		adViewPager = (ViewPager) findViewById(cn.sharesdk.R.string.pinterest_client_inavailable);
		name = (TextView) findViewById(R.string.installation_failed);
		price = (TextView) findViewById(R.string.download_complete);
		send_integral_title = (RelativeLayout) findViewById(R.string.download_failed);
		send_integral = (TextView) findViewById(R.string.modify_the_picture);
		the_integral_price = (RelativeLayout) findViewById(R.string.photo_picture);
		integral_price = (TextView) findViewById(R.string.camera_picture);
		original_price = (TextView) findViewById(R.string.goods);
		saled = (TextView) findViewById(R.string.shopping_cart);
		amount = (TextView) findViewById(cn.sharesdk.R.string.kakaotalk);
		shop_adress_lay = (RelativeLayout) findViewById(R.string.pull_to_refresh_release_label);
		adress = (TextView) findViewById(R.string.pull_to_refresh_refreshing_label);
		warranty_in  = (RelativeLayout) findViewById(R.string.pull_to_refresh_footer_pull_label);
		warranty_date = (TextView) findViewById(R.string.pull_to_refresh_footer_refreshing_label);
		info = (TextView) findViewById(R.string.title_activity_goods_detail);
		shop_attributes_lay = (RelativeLayout) findViewById(R.string.integral);
		shop_attributes = (TextView) findViewById(R.string.pull_to_refresh_pull_label);
		graphic_details = (TextView) findViewById(R.string.edittext_limit);
		kefuButton = (RelativeLayout) findViewById(R.string.home_integral_text);
		collection = (RelativeLayout) findViewById(R.string.determine_the_dial);
		addto_cart = (RelativeLayout) findViewById(R.string.service_tele);
		buy_btn = (RelativeLayout) findViewById(R.string.sure_with_map_query);
		sold_labels = (ImageView) findViewById(R.string.failure);
		// Collection and cart stay hidden until a successful load finds the goods' uid equal to
		// Constant.UID.
		collection.setVisibility(View.GONE);
		addto_cart.setVisibility(View.GONE);
		
		left_return_btn.setOnClickListener(this);
		right_share_btn.setOnClickListener(this);
		graphic_details.setOnClickListener(this);
		kefuButton.setOnClickListener(this);
		collection.setOnClickListener(this);
		addto_cart.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		shop_attributes.setOnClickListener(this);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch(msg.what){
					case 1:
						String attributes_id = msg.getData().getString("gid");
						// The label is updated with the returned id even when it is empty, but a
						// reload only happens for a non-empty id.
						shop_attributes.setText(GoodsDetailActivity.this.getResources().getString(R.id.the_integral_price_title)+attributes_id);
						if(attributes_id!=null&&!attributes_id.equals("")){
							// The shared collections are emptied before the reload for the newly
							// chosen attribute; any exception here is caught and printed below.
							Database.GOODS_INFO.clear();
							Database.GOODS_PIC_LIST.clear();
							getGoodsDetail(id, Constant.UID, attributes_id);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**   
	 * 初始化小点   
	 */ 
	private void initCirclePoint() 
	{
		// Builds one dot per page, with the first one checked to match the pager's initial page;
		// it reads pageViews, so initPageAdapter must run before it.
		ViewGroup group = (ViewGroup) this.findViewById(R.string.download_the_update);
		if( group != null )
		{
			group.removeAllViews();
		}
		
		if( imageViews != null )
		{
			imageViews = null;
		}
		
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams params;
			dot = new ImageView(this);
			// Sizes are raw pixels: each dot is 10 by 10 with 5 on each side, so three pictures
			// take 60 pixels of width.
			params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(10, 10));
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			imageViews[i] = dot;
			if (i == 0) {
				//默认选中第一张图片
				imageViews[i].setBackgroundResource(R.drawable.ad_radio_checked);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
			}
			group.addView(imageViews[i]);
		}
	}
	
	/**   
	 * 页面适配器   
	 */ 
	private void initPageAdapter()  
	{
		// Starts from FIT_XY, but setPicture switches each image to FIT_CENTER as soon as the
		// loader reports any outcome.
		if( pageViews != null )
		{
			pageViews = null;
		}
		
		pageViews = new ArrayList<View>();
		for( int i = 0; i < Database.GOODS_PIC_LIST.size(); i++ )
		{
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			setPicture(Database.GOODS_PIC_LIST.get(i), image, ImageView.ScaleType.FIT_CENTER);
			pageViews.add(image);
		}
		adapter = new AdPageAdapter(pageViews);    
	}
	
	/**  
	 * 广告页面适配器   
	 */ 
	private final class AdPageAdapter extends PagerAdapter
	{
		/**
		 * Holds the same list passed in; instantiateItem returns the page view itself, so
		 * isViewFromObject can compare by identity.
		 */
		private List<View> views = null;
		
		public AdPageAdapter( List<View> views)
		{
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) 
		{
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public int getCount() 
		{
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, final int position)
		{
			((ViewPager)container).addView(views.get(position), 0);
			// The listener is reattached each time the page is instantiated and opens the
			// full-size viewer with the whole picture list.
			views.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only opens the viewer when the shared picture list is non-null and
					// non-empty.
					if(Database.GOODS_PIC_LIST!=null&&Database.GOODS_PIC_LIST.size()!=0&&!Database.GOODS_PIC_LIST.equals("")){
						ServiceDialog.ButtonClickZoomInAnimation(views.get(position), 0.96f);
					//点击图片进入大图浏览
					Intent intent=new Intent();
					intent.setClass(GoodsDetailActivity.this, ImagePagerActivity.class);
					intent.putExtra("from", "GoodsDetail");
					intent.putExtra("pictureList", Database.GOODS_PIC_LIST);
					startActivity(intent);
					}
				}
			});
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return (arg0 == arg1);
		}
	}
	
	/**   
	 * 页面监听事件   
	 */ 
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Last scroll state reported by the pager; onPageScrolled reads it to tell an active drag
		 * from a settling scroll.
		 */
		int state;
		@Override
		public void onPageScrollStateChanged(int arg0) { 
			state=arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { 
			// This opens the graphic details page when the user keeps dragging while on
			// the last picture, once per drag. A product with a single picture is excluded
			// (arg0 != 0), so a drag there never leaves the page.
			if(arg0==imageViews.length-1&&arg0!=0&&state==ViewPager.SCROLL_STATE_DRAGGING){
				state=ViewPager.SCROLL_STATE_IDLE;
				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this, HtmlGraphicDetailsActivity.class);
				intent.putExtra("from", "GoodsDetail");
                intent.putExtra("id", id);
                startActivity(intent);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Marks the selected dot and resets the others; with three pictures and page 1
			// selected, dot 1 is checked and dots 0 and 2 are normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.ad_radio_checked);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
				}
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadweb(String uid, String id){
		// JavaScript is turned on before the page loads; the URL is HTTP_GOODS_DETAIL + uid +
		// "/id/" + id, so uid "7" and id "42" give the base followed by "7/id/42".
		webview = (WebView) findViewById(R.string.warm_prompt);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(HttpURL.HTTP_GOODS_DETAIL+uid+"/id/"+id);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			// Loading the link into this same WebView and returning true keeps every navigation
			// inside the page instead of passing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	/**
	 * The given scale type is applied on every loader outcome; adjustViewBounds is turned on when
	 * loading succeeds and off when it is cancelled, and is left as is when loading starts or
	 * fails.
	 */
	private void setPicture(String url, ImageView imageView, final ImageView.ScaleType scaleType ){
		
		MyApplication.getInstance().imageLoader.displayImage(url, imageView, MyApplication.getInstance().options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) { 
				ImageView imageView = (ImageView) arg1;
				imageView.setScaleType(scaleType);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) { 
				ImageView imageView = (ImageView) arg1;
				imageView.setScaleType(scaleType);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				ImageView imageView = (ImageView) arg1;
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(scaleType);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				ImageView imageView = (ImageView) arg1;
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(scaleType);
			}
		});
	}
	
	
	/**
	 * Builds {"request":"INFO","param":{uid,id,pid,imei,phone}} and runs GetGoodsDetailTask; all
	 * screen state derived from the response is set in the success callback.
	 */
	public void getGoodsDetail(String id, String uid, String pid){
		TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", uid);
		param.put("id", id);
		param.put("pid", pid);
		param.put("imei", tm.getDeviceId());
		// Phone is sent as an empty string when the device reports no line number.
		if( tm.getLine1Number() != null && tm.getLine1Number() != "" ){
			param.put("phone", tm.getLine1Number());
		}else{
			param.put("phone", "");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", "INFO");
		map.put("param", param);
		String json = JsonHelper.toJson(map);
		
		// The view looked up with the look_full_text id is handed to the task, and onFailed uses
		// the same id for the error display.
		GetGoodsDetailTask task = new GetGoodsDetailTask("", GoodsDetailActivity.this, (ViewGroup)findViewById(R.string.look_full_text), json);
		TaskCallback mTaskCallback = new TaskCallback( ) { 
			public void onSucceed() 
			{
				// The adapter is built before the dots because the dots are sized from pageViews,
				// and it is set on the pager before the page listener is attached.
				initPageAdapter();
				initCirclePoint();
				adViewPager.setAdapter(adapter);
				adViewPager.setOnPageChangeListener(new AdPageChangeListener()); 
				
				//显示收藏及加入购物车按钮
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("uid") != null && Database.GOODS_INFO.get("uid").equals(Constant.UID)){
					collection.setVisibility(View.VISIBLE);
					addto_cart.setVisibility(View.VISIBLE);
				}
				
				//获取 html 详情
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("uid") != null && !Database.GOODS_INFO.get("uid").equals("") ){
					// The HTML detail is requested with the goods' own uid, not Constant.UID.
					loadweb(Database.GOODS_INFO.get("uid").toString(), id);
				}
				
				//获取商品名称
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("name") != null && !Database.GOODS_INFO.get("name").equals("") ){
					name.setText(Database.GOODS_INFO.get("name").toString());
				}
				
				// 商品原始价格  当//dprice 不为0则价格为dprice  否则价格就是price
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("price") != null && !Database.GOODS_INFO.get("price").equals("") ){
					// Float.parseFloat throws NumberFormatException on a value that isn't numeric.
					fprice = Float.parseFloat(Database.GOODS_INFO.get("price").toString());
				}
				// 商品折价价格
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("dprice") != null && !Database.GOODS_INFO.get("dprice").equals("") ){
					now_price = Float.parseFloat(Database.GOODS_INFO.get("dprice").toString());
				}
				// balance //余额(换取商品可能用到的积分字段)
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("balance") != null && !Database.GOODS_INFO.get("balance").equals("") ){
					balance_price = Float.parseFloat(Database.GOODS_INFO.get("balance").toString());
				}
				// jifen 是否仅用积分兑换活动, 1 不可用, 仅作为积分兑换活动使用; 0 用积分和金钱兑换
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("jifen") != null && !Database.GOODS_INFO.get("jifen").equals("")&&Database.GOODS_INFO.get("jifen").toString().length()!=0 && Float.parseFloat(Database.GOODS_INFO.get("jifen").toString())==0){
					//赋值当前价格
					if( now_price != 0 && fprice != 0 ){
						shopping_cart_price = now_price;
						price.setText(getResources().getString(R.id.child_lay3)+decimalFormat.format(now_price));
						original_price.setVisibility(View.VISIBLE);
						original_price.setText(getResources().getString(R.id.adding)+getResources().getString(R.id.child_lay3)+decimalFormat.format(fprice));
						original_price.getPaint().setFlags(original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}else{
						shopping_cart_price = fprice;
						original_price.setVisibility(View.GONE);
						price.setText(getResources().getString(R.id.child_lay3)+decimalFormat.format(fprice));
					}
					
					the_integral_price.setVisibility(View.GONE);
					send_integral_title.setVisibility(View.GONE);
					//显示相关积分
					if( balance_price != 0 ){
						send_integral_title.setVisibility(View.VISIBLE);
						send_integral.setText((int) balance_price+"");
					}
				}else if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("jifen") != null && !Database.GOODS_INFO.get("jifen").equals("")&&Database.GOODS_INFO.get("jifen").toString().length()!=0 && Float.parseFloat(Database.GOODS_INFO.get("jifen").toString())==1){
					shopping_cart_price = balance_price;
					the_integral_price.setVisibility(View.VISIBLE);
					send_integral_title.setVisibility(View.GONE);
					//兑换此商品所需积分
					if( balance_price != 0 ){
						integral_price.setText((int) balance_price+"");
					}else{
						integral_price.setText("0");
					}
					//兑换此商品所需价格
					if( fprice != 0 ){
						price.setText(getResources().getString(R.id.child_lay3)+decimalFormat.format(fprice));
					}else{
						price.setVisibility(View.GONE);
					}
				}
				// A reload for another attribute starts without the sold-out look of the last one
				sold_labels.setVisibility(View.GONE);
				buy_btn.setBackgroundColor(getResources().getColor(R.color.little_red_color));
				addto_cart.setBackgroundColor(0xffff9900);
				//如果加入购物车的价格为 0 则不能加入购物车
				if( shopping_cart_price == 0 ){ 
					sold_labels.setVisibility(View.VISIBLE);
					sold_labels.setImageDrawable(getResources().getDrawable(R.drawable.sold_labels2));
					buy_btn.setBackgroundColor(0xffdbdbdb);
					addto_cart.setBackgroundColor(0x99dbdbdb);
				}
				//设置 已售量
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("samount") != null && !Database.GOODS_INFO.get("samount").equals("")&&Database.GOODS_INFO.get("samount").toString().length()!=0 ){
					saled.setText(Database.GOODS_INFO.get("samount").toString());
				}else{
					saled.setText("0");
				}
				// 设置 库存
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("amount") != null && !Database.GOODS_INFO.get("amount").equals("")&&Database.GOODS_INFO.get("amount").toString().length()!=0&&Float.parseFloat(Database.GOODS_INFO.get("amount").toString())>0 ){
					amount_num = Float.parseFloat(Database.GOODS_INFO.get("amount").toString());
					amount.setText(Database.GOODS_INFO.get("amount").toString());
				}else{
					amount_num = 0;
					amount.setText("0");
					sold_labels.setVisibility(View.VISIBLE);
					sold_labels.setImageDrawable(getResources().getDrawable(R.drawable.sold_labels));
					buy_btn.setBackgroundColor(0xffdbdbdb);
					addto_cart.setBackgroundColor(0x99dbdbdb);
				}
				
				//设置店铺地址
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("shopaddress") != null && !Database.GOODS_INFO.get("shopaddress").equals("")){
					shopaddress = Database.GOODS_INFO.get("shopaddress").toString();
					shop_adress_lay.setVisibility(View.VISIBLE);
					adress.setText(shopaddress);
				}else if(Database.SERVICE_MAP!=null&&Database.SERVICE_MAP.size()!=0&&Database.SERVICE_MAP.get("address")!=null&&!Database.SERVICE_MAP.get("address").equals("") ){
					shop_adress_lay.setVisibility(View.VISIBLE);
					adress.setText(Database.SERVICE_MAP.get("address"));
				}else{
					shop_adress_lay.setVisibility(View.GONE);
				}
				//获得商家电话
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("shopphone") != null && !Database.GOODS_INFO.get("shopphone").equals("")){
					shopphone = Database.GOODS_INFO.get("shopphone").toString();
				}
				//保修期
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("warrant") != null && !Database.GOODS_INFO.get("warrant").equals("") && !Database.GOODS_INFO.get("warrant").equals("0") ){
					warranty_in.setVisibility(View.VISIBLE);
					warranty_date.setText(Database.GOODS_INFO.get("warrant").toString()+"\t"+getResources().getString(R.id.home_headlan_lay));
				}
				//获取商品简介
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("description") != null && !Database.GOODS_INFO.get("description").equals("") && Database.GOODS_INFO.get("description").toString().length()!=0 ){
					info.setText(TextViewUtil.StringFilter(Database.GOODS_INFO.get("description").toString()));
				}
				//商品属性
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("pro") != null && !Database.GOODS_INFO.get("pro").equals("") && Database.GOODS_INFO.get("pro").toString().length() != 0 ){
					// The raw "pro" value is cast without a check; the popup later relies on it
					// being a list of string maps.
					attributesLIST = (ArrayList<LinkedHashTreeMap<String, String>>) Database.GOODS_INFO.get("pro");
					shop_attributes_lay.setVisibility(View.VISIBLE);
				}else{
					shop_attributes_lay.setVisibility(View.GONE);
				}
				//商品选择属性
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("proM") != null && !Database.GOODS_INFO.get("proM").equals("") ){
					// "proM" holds the preselected attribute; its "value" becomes the label and
					// its "id" becomes selected_attributes.
					LinkedHashTreeMap<String, String> attributes_information = (LinkedHashTreeMap<String, String>) Database.GOODS_INFO.get("proM");
					if( attributes_information.get("value") != null && !attributes_information.get("value").equals("") ){
						shop_attributes.setText(GoodsDetailActivity.this.getResources().getString(R.id.the_integral_price_title)+attributes_information.get("value"));
					}
					if( attributes_information.get("id") != null && !attributes_information.get("id").equals("") ){
						selected_attributes = attributes_information.get("id");
					}
				}
				
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("name") != null && Database.GOODS_INFO.get("price") != null && Database.GOODS_INFO.get("description") != null ){
					String descript_info = "";
					// Descriptions longer than 30 characters are cut to the first 30, so a
					// 45-character description contributes 30 characters followed by "...".
					if( !Database.GOODS_INFO.get("description").equals("") && Database.GOODS_INFO.get("description").toString().length() > 30 ){
						descript_info = Database.GOODS_INFO.get("description").toString().substring(0,30);
					}else{
						descript_info = Database.GOODS_INFO.get("description").toString();
					}
					// The result reads as: title, "：", name, "--", label, price, "--", label, "：",
					// description, "...".
					mShareContent = GoodsDetailActivity.this.getResources().getString(R.id.todays_recommendation_title)+"："+Database.GOODS_INFO.get("name").toString()+"--"+GoodsDetailActivity.this.getResources().getString(R.id.order_tracking)+Database.GOODS_INFO.get("price").toString()+
							"--"+GoodsDetailActivity.this.getResources().getString(R.id.todays_recommendation_lay2)+"："+descript_info+"...";
				}else{
					mShareContent = "";
				}
				
				//分享照片
				if( Database.GOODS_PIC_LIST != null && Database.GOODS_PIC_LIST.size() != 0 && Database.GOODS_PIC_LIST.get(0) != null ){
					mSharePicurl = Database.GOODS_PIC_LIST.get(0);
				}else{
					mSharePicurl = Database.MYLOG;
				}
				//分享网址
				if( Database.GOODS_INFO != null && Database.GOODS_INFO.get("shareLink") != null && !Database.GOODS_INFO.get("shareLink").equals("") ){
					mShareUrl = Database.GOODS_INFO.get("shareLink").toString();
				}else{
					// Without a "shareLink", the shop share URL for Constant.UID is used.
					mShareUrl = HttpURL.HTTP_SHOP_SHARE+Constant.UID;
				}
			}
			public void onFailed() 
			{
				//设置异常显示的的方法
				new UnNetWork().setNetWorkParameter(null, R.string.look_full_text, Database.GOODS_INFO, 1);
			}
		};
		task.execute(mTaskCallback);
	}
	
	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; each case first plays the press animation on its
		// own button.
		switch(view.getId()){
		case cn.sharesdk.R.string.yixin_client_inavailable: //返回
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			this.finish();
			break;
		case R.string.home_integral_text: //客服
			ServiceDialog.ButtonClickZoomInAnimation(kefuButton, 0.75f);
                // The address prefers the goods' shop address and falls back to the service
                // address; the phone prefers shopphone and falls back to the saved "phone"
                // setting.
                String address1 = "";
                if( shopaddress != null && !shopaddress.equals("")){
                    address1 = shopaddress;
                }else if(Database.SERVICE_MAP!=null&&Database.SERVICE_MAP.size()!=0&&Database.SERVICE_MAP.get("address")!=null&&!Database.SERVICE_MAP.get("address").equals("") ){
                    address1 = Database.SERVICE_MAP.get("address");
                }
                String phone1 = shopphone;
                if (shopphone == null || shopphone.equals("")){
                    phone1 = PreferenceHelper.getMyPreference().getSetting().getString("phone", "");
                }
                ServiceDialog.CustomerServiceDialog(GoodsDetailActivity.this, phone1, address1);
			break;
		case R.string.pull_to_refresh_pull_label: //商品属性
			ServiceDialog.ButtonClickZoomInAnimation(shop_attributes, 0.95f);
			// The popup only opens when attributes exist; it gets the handler and the current
			// selection so a new choice comes back as message 1.
			if(attributesLIST!=null&&attributesLIST.size()!=0&&!attributesLIST.equals("")){
				menuWindow = new SelectPicPopupWindow(GoodsDetailActivity.this, handler, attributesLIST, selected_attributes);
				menuWindow.showAtLocation(GoodsDetailActivity.this.findViewById(R.string.look_full_text),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.string.edittext_limit: //图文详情
			ServiceDialog.ButtonClickZoomInAnimation(graphic_details, 0.75f);
			Intent intent = new Intent();
			intent.setClass(GoodsDetailActivity.this, HtmlGraphicDetailsActivity.class);
			intent.putExtra("from", "GoodsDetail");
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.string.determine_the_dial: //收藏
			ServiceDialog.ButtonClickZoomInAnimation(collection, 0.75f);
			// Collecting needs a non-empty login token; without one the login screen opens instead
			// of sending "UFA".
			if( Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0 ){
				Map<String, String> param = new HashMap<String, String>();
				param.put("uid",Constant.UID);
				param.put("gid",id);
				param.put("pid", selected_attributes); 
				param.put("token", Database.USER_MAP.get("token"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("request", "UFA");
				map.put("param", param);
				String json = JsonHelper.toJson(map);
				
				AddCollectionTask task1 = new AddCollectionTask("", GoodsDetailActivity.this, (ViewGroup)findViewById(R.string.look_full_text), json);
				TaskCallback mTaskCallback1 = new TaskCallback( ) { 
					public void onSucceed() 
					{
						Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.video_playBtn_load), Toast.LENGTH_SHORT).show();
					}
					public void onFailed() 
					{
						Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.home_header_log), Toast.LENGTH_SHORT).show();
					}
				};
				task1.execute(mTaskCallback1);
			}else{
				startActivity(new Intent(GoodsDetailActivity.this,LoginActivity.class));
			}
			break;
		case R.string.service_tele: //加入购物车
			ServiceDialog.ButtonClickZoomInAnimation(addto_cart, 0.85f);
			// Checks run in order: a cart price above 0, then stock above 0, then a login token,
			// each with its own toast or redirect.
			if (shopping_cart_price <= 0) {
				Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.home_headlan_lay1), Toast.LENGTH_LONG).show();
			} else {
				if( amount_num <= 0 ){
					Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.unwork_txt), Toast.LENGTH_LONG).show();
				}else{
					if( Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0 ){
						Map<String, String> param = new HashMap<String, String>();
						param.put("uid",Constant.UID);
						param.put("gid", id);//gids
						param.put("pid", selected_attributes);//pid商品属性
						param.put("token", Database.USER_MAP.get("token"));
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("request", "UCA");
						map.put("param", param);
						String json = JsonHelper.toJson(map);
						
						AddGoodsTask task1 = new AddGoodsTask("", GoodsDetailActivity.this, (ViewGroup)findViewById(R.string.look_full_text), json);
						TaskCallback mTaskCallback1 = new TaskCallback( ) { 
							@Override
							public void onSucceed() {
								// Keeps a per-account counter under the key stored in
								// "phone_account"; both branches write the old value plus one, so
								// 0 becomes 1 and 3 becomes 4.
								String phone = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
				                SharedPreferences settings = PreferenceHelper.getMyPreference().getSetting();
				                int savedCount = settings.getInt(phone, 0);
				                if (savedCount != 0) {
				                	SharedPreferences.Editor editor = PreferenceHelper.getMyPreference().getEditor();
				                	editor.putInt(phone, ++savedCount).commit();
				                } else {
				                	SharedPreferences.Editor editor = PreferenceHelper.getMyPreference().getEditor();
				                	editor.putInt(phone, 1).commit();
				                }
				                CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(GoodsDetailActivity.this);
						        builder.setMessage(GoodsDetailActivity.this.getResources().getString(R.id.surfaceView_title));
						        builder.setPositiveButton(GoodsDetailActivity.this.getResources().getString(R.id.to_full_screen), new DialogInterface.OnClickListener() {
				            		@Override
									public void onClick(DialogInterface dialog, int which) {
				            			dialog.dismiss();
									}
						        });
				            	
				                // The negative button closes this screen and opens the cart; the
				                // positive one only dismisses the dialog.
				                builder.setNegativeButton(GoodsDetailActivity.this.getResources().getString(R.id.video_webView), new DialogInterface.OnClickListener() {
				            		@Override
									public void onClick(DialogInterface dialog, int which) {
				            			dialog.dismiss();
				            			GoodsDetailActivity.this.finish();
				            			Intent intent = new Intent(GoodsDetailActivity.this, ShoppingCartActivity.class);
				            			startActivity(intent);
									}
				            	});
				            	builder.create().show();
							}
							@Override
							public void onFailed() {
								Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
							}
						};
						task1.execute(mTaskCallback1);
					}else{
						// This reuses the intent variable declared in the graphic-details case,
						// which is in scope because all cases share one switch block.
						intent = new Intent();
						intent.putExtra("from", "goodsDetail");
						intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
			break;
		case R.string.sure_with_map_query: //立即购买
			ServiceDialog.ButtonClickZoomInAnimation(buy_btn, 0.85f);
			// Login is checked before price and stock, so a logged-out user always goes to login
			// first.
			if( Database.GOODS_INFO == null || Database.USER_MAP == null || Database.USER_MAP.get("token") == null || Database.USER_MAP.get("token").length() == 0 ){
				Intent intent1 = new Intent();
				intent1.setClass(GoodsDetailActivity.this, LoginActivity.class);
				startActivity(intent1);
			}else{
				if (shopping_cart_price <= 0) {
					Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.goods_image2), Toast.LENGTH_LONG).show();
				} else {
					if( amount_num <= 0 ){
						Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.unwork_txt), Toast.LENGTH_LONG).show();
					}else{
						// Passes "from" as "1" and the goods id, but not the selected attribute,
						// then closes this screen.
						Intent intent1 = new Intent(GoodsDetailActivity.this, MyCheckOrderActivity.class);
						intent1.putExtra("from", "1");
						intent1.putExtra("id", id);
						startActivity(intent1);
						this.finish();
					}
				}
				
			}
			break;
		case com.mx.store12182.R.id.right_share_btn:
			ServiceDialog.ButtonClickZoomInAnimation(right_share_btn, 0.75f);
			// Uses the share text, picture and URL from the last successful load; before any load
			// succeeds, they are empty strings.
			ShareUtil.initOnekeyShare(GoodsDetailActivity.this,mShareContent,mSharePicurl,mShareUrl);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		// Both shared collections are reset when the screen opens so no previous product's data
		// remains in them.
		Database.GOODS_INFO = null;
		Database.GOODS_PIC_LIST = null;
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// If the intent has no "pid" extra, null replaces the empty default and is sent as the
		// first "pid".
		selected_attributes = intent.getStringExtra("pid");
		init();
		getGoodsDetail( id, Constant.UID, selected_attributes );
	}
}
