/*
 * Drives the store's home screen. At creation it reads settings from shared preferences and builds
 * its pages, and on each resume it shows the header and plays a video when one is configured. Two
 * network calls fill the screen: a "SHOP" request saves payment and sharing settings to
 * preferences and fills the header, and a "PEOBUY" request loads goods into
 * Database.GOODS_VIP_LIST, which two adapters share for the "event" and "vip" sections. A helper
 * builds one tappable card per goods map in a horizontal row. Back must be pressed twice within
 * two seconds to exit.
 */
package com.mx.talbetia.lord.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetStoreInformationTask;
import com.mx.talbetia.lord.network.task.GetVipGoodsListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

	private RelativeLayout event_pic_title, surfaceView_title;
	private GridView mGridView;
	private GridView vipmGridView;
	private NewPullToRefreshView mGrid_PullToRefreshView;
	private TextView shop_name;
	private TextView all_thegoods_title, all_thegoods_num, event_noGoods;
	private WebView video_webView;
	/**
	 * Read from the "appmodule" preference in onCreate, with an empty string when unset.
	 */
	private String appModule = "";
	/**
	 * Back-to-exit handling in onKeyDown applies only while this is false.
	 */
	private Boolean open = false;

	private LinearLayout event_loading_lay;

	private ListView old_doublelistview, event_listView;

	private NewPullToRefreshView vip_PullToRefreshView, vip_PullToRefreshView2, home_event_refresh_view;
	private ImageView event_pic, home_header_imag, home_header_log;
	private int screenHeight;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. 0 means no press
	 * yet, so the first press always shows the toast.
	 */
	private long ExitTime;

	/**
	 * Set to true in onCreate only when the "JF" preference parses to 1000.
	 */
	private boolean integral = false;

	// store_information
	private LinkedHashTreeMap<String, String> store_infor_list = null;
	/**
	 * Cleared when the store-information request finishes, whether it succeeds or fails.
	 */
	private boolean haveStoreInformationStart = false;

	private AudioManager mAudioManager = null;
	private SingleDoubleGoodsAdapter SDGoodsAdapter;
	/**
	 * Cleared when an "event" goods request completes. hasevent_goods records whether that load
	 * returned goods.
	 */
	private boolean eventStart = false;
	private boolean hasevent_goods = true;
	private Timer around_dialog_timer = null;
	private boolean has_old_goods=true;
	  private TextView old_noGoods;
	    private LinearLayout old_loading_lay;
	    /**
	     * The "vip" counterpart of eventStart. It is cleared when a "vip" request completes, and
	     * has_old_goods records the result.
	     */
	    private boolean oldStart = false;
	    private SingleDoubleGoodsAdapter vipGoodsAdapter;

	// get storeinfo
	public void getStoreInformation(String uid, final ViewGroup regionLayout, final boolean ifShowLoading) {

		// The request body is {"request":"SHOP","param":{"uid":uid}}, serialized by JsonHelper.
		HashMap<String, Object> stateMap = new HashMap<String, Object>();
		stateMap.put("uid", uid);
		HashMap<String, Object> mapAll = new HashMap<String, Object>();
		mapAll.put("request", "SHOP");
		mapAll.put("param", stateMap);
		final String jsonParam = JsonHelper.toJson(mapAll);

		final GetStoreInformationTask getStoreInformationTask = new GetStoreInformationTask("", this, regionLayout,
				jsonParam, ifShowLoading);
		getStoreInformationTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only code 1000 counts as success. Any other code shows the same toast as a
				// network failure.
				if (getStoreInformationTask.code == 1000) {
					store_infor_list = getStoreInformationTask.store_information_list;
					if (store_infor_list != null && store_infor_list.size() != 0) {
						if (store_infor_list.get("paytype") != null && !store_infor_list.get("paytype").equals("")
								&& store_infor_list.get("paytype").length() != 0) {
							// Each value is saved only when the server sends it non-empty. A
							// missing field therefore keeps the value stored earlier instead of
							// clearing it.
							PreferenceHelper.getMyPreference().getEditor().putString("paytype", store_infor_list.get("paytype"))
									.commit();
						}
						if (store_infor_list.get("wechatshareid") != null
								&& !store_infor_list.get("wechatshareid").equals("")
								&& store_infor_list.get("wechatshareid").length() != 0) {
							// The server's "wechatshareid" and "wechatsharesecret" are stored
							// under the preference keys "wxappid" and "wxappsecret".
							PreferenceHelper.getMyPreference().getEditor()
									.putString("wxappid", store_infor_list.get("wechatshareid")).commit();
						}
						if (store_infor_list.get("wechatsharesecret") != null
								&& !store_infor_list.get("wechatsharesecret").equals("")
								&& store_infor_list.get("wechatsharesecret").length() != 0) {
							PreferenceHelper.getMyPreference().getEditor()
									.putString("wxappsecret", store_infor_list.get("wechatsharesecret")).commit();
						}

						if (store_infor_list.get("brand") != null && store_infor_list.get("brand").length() != 0
								&& !store_infor_list.get("brand").equals("")) {

							setPicture(store_infor_list.get("brand"), home_header_imag, ImageView.ScaleType.CENTER_CROP);

						}
						if (store_infor_list.get("pic") != null && store_infor_list.get("pic").length() != 0
								&& !store_infor_list.get("pic").equals("")) {
							setPicture(store_infor_list.get("pic"), home_header_log, ImageView.ScaleType.CENTER_CROP);
							// The logo URL is also kept in the static Database.MYLOG, where other
							// code can read it.
							Database.MYLOG = store_infor_list.get("pic");

						}
						if (store_infor_list.get("app_name") != null && store_infor_list.get("app_name").length() != 0
								&& !store_infor_list.get("app_name").equals("")) {
							shop_name.setText(store_infor_list.get("app_name") + "\t\t");
						}
						if (store_infor_list.get("count") != null && store_infor_list.get("count").length() != 0
								&& !store_infor_list.get("count").equals("")) {
							all_thegoods_num.setText(store_infor_list.get("count"));
						}
						// indexpic
						if (store_infor_list.get("indexpic") != null && store_infor_list.get("indexpic").length() != 0
								&& !store_infor_list.get("indexpic").equals("")) {
							// The index banner row is shown only when "indexpic" is present and
							// hidden otherwise, so a response without it removes an earlier
							// banner.
							event_pic_title.setVisibility(View.VISIBLE);
							setPicture(store_infor_list.get("indexpic").toString(), event_pic, ImageView.ScaleType.CENTER_CROP);

						} else {

							event_pic_title.setVisibility(View.GONE);
						}
					}
				} else {
					Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT)
							.show();
				}
				haveStoreInformationStart = false;
			}

			@Override
			public void onFailed() {
				haveStoreInformationStart = false;
				Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
			}
		});
	}

	// update vip goods list
	public void getVipGoodsList(String id, String uid, String action, String url, final ViewGroup regionLayout,
			final boolean ifShowLoading ,final String position_type) {
		// The request body has the form {"request":"PEOBUY","param":{"id":…,"uid":…,"action":…}}.
		// Results arrive through the task into Database.GOODS_VIP_LIST.
		HashMap<String, Object> stateMap = new HashMap<String, Object>();
		stateMap.put("id", id);
		stateMap.put("uid", uid);
		stateMap.put("action", action);
		HashMap<String, Object> mapAll = new HashMap<String, Object>();
		mapAll.put("request", "PEOBUY");
		mapAll.put("param", stateMap);
		final String jsonParam = JsonHelper.toJson(mapAll);
		final GetVipGoodsListTask getVipListTask = new GetVipGoodsListTask(url, this, regionLayout, jsonParam,
				ifShowLoading);
		getVipListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
 
				// position_type selects which views receive the result. With a null or unknown
				// value, a success updates nothing and a failure only shows the toast.
				if (position_type!=null&&position_type.equals("event")) {
					// Both pull-to-refresh headers for the section are ended before the result is
					// checked, so the spinner stops even when no goods came back.
					home_event_refresh_view.onHeaderRefreshComplete();
					vip_PullToRefreshView2.onHeaderRefreshComplete();
					eventStart = false;
					if (getVipListTask.code == 1000) {
						hasevent_goods = true;
						event_noGoods.setVisibility(View.GONE);
						// The adapter is created once and bound to both the list and the grid.
						// Later loads only notify it, because the task refills the same shared
						// Database.GOODS_VIP_LIST.
						if (SDGoodsAdapter == null) {
							SDGoodsAdapter = new SingleDoubleGoodsAdapter(HomeActivity.this, Database.GOODS_VIP_LIST);
							event_listView.setAdapter(SDGoodsAdapter);
							mGridView.setAdapter(SDGoodsAdapter);
						} else {
							SDGoodsAdapter.notifyDataSetChanged();
						}
					} else {
						hasevent_goods = false;
						event_noGoods.setVisibility(View.VISIBLE);
					}
					event_loading_lay.setVisibility(View.GONE);
				}else if(position_type!=null&&position_type.equals("vip")){
					vip_PullToRefreshView.onHeaderRefreshComplete();
					mGrid_PullToRefreshView.onHeaderRefreshComplete();
					oldStart = false;
					
					if (getVipListTask.code == 1000) {
						has_old_goods = true;
						old_noGoods.setVisibility(View.GONE);
						if (vipGoodsAdapter == null) {
							// Built over the same static list as SDGoodsAdapter. Loading either
							// section therefore changes the data behind both adapters.
							vipGoodsAdapter = new SingleDoubleGoodsAdapter(HomeActivity.this, Database.GOODS_VIP_LIST);
							old_doublelistview.setAdapter(vipGoodsAdapter);
							vipmGridView.setAdapter(vipGoodsAdapter);
						} else {
							vipGoodsAdapter.notifyDataSetChanged();
						}
					} else {
						has_old_goods = false;
						old_noGoods.setVisibility(View.VISIBLE);
					}
					old_loading_lay.setVisibility(View.GONE);
				}
				
				 

			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
				// A failure in a section clears its loading view, shows its no-goods label and
				// resets its in-progress flag, as a non-1000 success does.
				if (position_type!=null&&position_type.equals("event")) {
					home_event_refresh_view.onHeaderRefreshComplete();
					vip_PullToRefreshView2.onHeaderRefreshComplete();
					event_loading_lay.setVisibility(View.GONE);
					event_noGoods.setVisibility(View.VISIBLE);
					hasevent_goods = false;
					eventStart = false;
				}else if (position_type!=null&&position_type.equals("vip")) {
					vip_PullToRefreshView.onHeaderRefreshComplete();
					mGrid_PullToRefreshView.onHeaderRefreshComplete();
					old_loading_lay.setVisibility(View.GONE);
					old_noGoods.setVisibility(View.VISIBLE);
					has_old_goods = false;
					oldStart = false;
				}
				
				
			}
		});
	}

	public void horizontalScrollViewLayout(final Context context,
			final ArrayList<LinkedHashTreeMap<String, Object>> list, LinearLayout page_lay) {

		// Clears the row first, so calling this again replaces the cards instead of adding to
		// them.
		page_lay.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			// Inflated with attachToRoot false so the item takes page_lay's layout params and is
			// added explicitly by addView below.
			final View pageUI = inflater.inflate(R.layout.horizontal_scrollview_layout_item, page_lay, false);
			final RelativeLayout itemView = (RelativeLayout) pageUI.findViewById(R.string.cancel_the_scan);
			final ImageView pictrue = (ImageView) pageUI.findViewById(R.string.immediately_change);
			final TextView goodsName = (TextView) pageUI.findViewById(R.string.the_map);
			final TextView sc_name = (TextView) pageUI.findViewById(cn.sharesdk.R.string.yixinmoments);

			if (list != null && list.get(i).get("picture") != null && list.get(i).get("picture").toString().length() != 0
					&& !list.get(i).get("picture").toString().equals("")) {
				setPicture(list.get(i).get("picture").toString(), pictrue, ImageView.ScaleType.CENTER_CROP);

			}
			if (list != null && list.get(i).get("name") != null && list.get(i).get("name").toString().length() != 0
					&& !list.get(i).get("name").toString().equals("")) {
				goodsName.setText(list.get(i).get("name").toString());
			}

			// jifen 0: price (dprice if set); jifen 1: balance
			if (list != null && list.get(i).get("jifen") != null && list.get(i).get("jifen").toString().length() != 0
					&& Float.parseFloat(list.get(i).get("jifen").toString()) == 0) {
				if (list != null && list.get(i).get("dprice") != null && list.get(i).get("dprice").toString().length() != 0
						&& Float.parseFloat(list.get(i).get("dprice").toString()) != 0) {
					sc_name.setText(context.getResources().getString(R.id.child_lay3) + list.get(i).get("dprice").toString());

				} else if (list != null && list.get(i).get("price") != null
						&& list.get(i).get("price").toString().length() != 0
						&& !list.get(i).get("price").toString().equals("")) {

					sc_name.setText(context.getResources().getString(R.id.child_lay3) + list.get(i).get("price").toString());
				}
			} else if (list != null && list.get(i).get("jifen") != null && list.get(i).get("jifen").toString().length() != 0
					&& Float.parseFloat(list.get(i).get("jifen").toString()) == 1) {
				if (list != null && list.get(i).get("balance") != null && list.get(i).get("balance").toString().length() != 0
						&& !list.get(i).get("balance").toString().equals("")) {

					sc_name.setText(
							list.get(i).get("balance").toString() + "\t" + context.getResources().getString(R.id.vip_goods_gridview));
				}
			}

			// Copies the loop index into a final local because the anonymous listener cannot
			// capture the changing i.
			final int position = i;
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Taps on an item without an "id" do nothing, so the detail screen is never
					// opened without one.
					if (list == null || list.equals("") || list.get(position).get("id") == null
							|| list.get(position).get("id").equals("")) {
						return;
					}

					ServiceDialog.ButtonClickZoomInAnimation(pageUI, 0.9f);
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(position).get("id").toString());
					// The detail screen is always opened with an empty "pid".
					intent.putExtra("pid", "");
					context.startActivity(intent);
				}
			});
			page_lay.addView(pageUI);

		}

	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Resetting ExitTime to 0 makes the first back press after creation show the exit toast.
		ExitTime = 0;
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		appModule = PreferenceHelper.getMyPreference().getSetting().getString("appmodule", "");
		databaseNull();
		String jf = PreferenceHelper.getMyPreference().getSetting().getString("JF", "");
		if (jf != null && !jf.equals("")) {
			// The "JF" value is parsed as a double and truncated, so "1000" and "1000.7" both give
			// 1000. Non-numeric text would throw here.
			int jf_int = Double.valueOf(jf).intValue();
			if (jf_int == 1000) {
				integral = true;
			}
		}
		initAdverUpgrade();
		InitTextView();
		leftClassifiedSection();
		InitViewPager();
		InitEventViewPager();

		InitDiscountViewPager();
		InitShoppingCartPager();
		InitPersonalCenterPager();
		InitAddViewPager();
		
		// The service list is requested only once per process, while the static
		// Database.SERVICE_MAP is still null.
		if (Database.SERVICE_MAP == null) {
			getServiceList(null, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = true;
		if (open == false && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Double-press exit. A first press at time t shows the toast and records t. A second
			// press at t+1500 ms calls System.exit. A second press at t+2500 ms shows the toast
			// again and records the new time.
			if ((System.currentTimeMillis() - ExitTime) > 2000) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.id.event_listview) + getResources().getString(R.id.dialog_title),
						Toast.LENGTH_SHORT).show();

				ExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);

			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mAudioManager != null) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mAudioManager != null) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
		} else {
			// Keys not handled here go to the superclass. For handled keys the method returns
			// true, which consumes the event.
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}

	@Override
	protected void onDestroy() {

		if (around_dialog_timer != null) {
			around_dialog_timer.cancel();
			around_dialog_timer = null;
		}
		if (video_webView != null && surfaceView_title != null) {
			// The web view is detached from its parent before destroy(), so the layout no longer
			// holds a destroyed view.
			surfaceView_title.removeView(video_webView);
			video_webView.destroy();

		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		// The timer is cancelled and dropped on every pause, so its tasks never run while the
		// screen is in the background.
		if (around_dialog_timer != null) {
			around_dialog_timer.cancel();
			around_dialog_timer = null;
		}
		if (video_webView != null) {
			video_webView.clearHistory();
			video_webView.clearFormData();
			video_webView.clearCache(true);
			// Loading about:blank after clearing history, form data and cache unloads the current
			// page, which stops any video playing while the activity is paused.
			video_webView.loadUrl("about:blank");
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The video area starts hidden on every resume, and the header views are forced visible
		// before any video is started.
		surfaceView_title.setVisibility(View.GONE);

		home_header_imag.setVisibility(View.VISIBLE);
		home_header_log.setVisibility(View.VISIBLE);
		shop_name.setVisibility(View.VISIBLE);
		all_thegoods_title.setVisibility(View.VISIBLE);
		all_thegoods_num.setVisibility(View.VISIBLE);
		String video_url = PreferenceHelper.getMyPreference().getSetting().getString("video", "");

		// playVideo runs only when the "video" preference holds a non-empty URL. Otherwise the
		// video area stays hidden.
		if (video_url != null && !video_url.equals("") && video_url.length() != 0) {
			playVideo(video_url);
		}

		super.onResume();
	}

}
