/*
 * Loads the home screen's data and updates its views. Each public method puts its parameters in a
 * map under "param" with a "request" name, turns it into JSON with JsonHelper, and runs a task
 * whose TaskCallback updates the screen. The goods, old-goods and points-goods loaders bind an
 * adapter on their first success and after that only notify it. Flags such as has_goods and
 * haveGoodsStart record the latest result and whether a load is running. A refreshing home-goods
 * load also reruns getMessageList, which compares the returned message ids with ids kept in
 * preferences to pick the message-box icon.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mx.talbetia.lord.adapter.DoubleGoodsAdapter;
import com.mx.talbetia.lord.adapter.IntegralGoodsAdapter;
import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetGoodsListTask;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.network.task.GetIntegralGoodsListTask;
import com.mx.talbetia.lord.network.task.GetMessageListTask;
import com.mx.talbetia.lord.network.task.GetOldGoodsListTask;
import com.mx.talbetia.lord.network.task.GetServiceListTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.store4247.R;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

	/**
	 * Root view passed to netWork1 after each home-goods load; view_shopping_cart is cast to
	 * ViewGroup and given to the cart task.
	 */
	private View view_home_page;
	private View view_shopping_cart;

	// 首页商品
	private ListView doublelistview;
	/**
	 * Created on the first successful home-goods load over Database.GOODS_LIST; later loads reuse
	 * it and only call notifyDataSetChanged.
	 */
	private DoubleGoodsAdapter doubleGoodsAdapter;
	private NewPullToRefreshView goods_PullToRefreshView;
	private LinearLayout loading_lay;
	private TextView noGoods;
	private Button return_to_top;
	/**
	 * Receives the icon that getMessageList picks, through setDrawable.
	 */
	private TextView the_message_box;

	// 老商品
	private ListView old_doublelistview;
	/**
	 * Shared by the old-goods and points-goods loaders: both hide this footer and toggle
	 * old_noGoods, so whichever finishes last decides what shows.
	 */
	private LinearLayout old_loading_lay;
	private TextView old_noGoods;
	private NewPullToRefreshView vip_PullToRefreshView;

	// 积分商品
	private ListView integrallistview;
	/**
	 * Shows the points balance from getIntegralDetailsList, followed by a tab and a label string.
	 */
	private TextView Integral_all;
	private IntegralGoodsAdapter integralGoodsAdapter;
	private NewPullToRefreshView integral_PullToRefreshView;

	private RelativeLayout editor_btn;
	// 购物车
	private ListView shopcar_listview;
	private RelativeLayout shopcar_bottom_lay;
	private RelativeLayout shopcar_noshoping;
	/**
	 * Given to each new ShopCarGoodsAdapter; getShopCarGoods sends it message 0 once a cart list
	 * is bound.
	 */
	private Handler shopCar_handler;

	/**
	 * Cleared by both callbacks of getGoodsList, so it never stays set after a home-goods request
	 * ends; has_goods records whether the last request returned code 1000.
	 */
	private boolean haveGoodsStart = false;
	private boolean has_goods = true;

	// 老商品
	private boolean has_old_goods = true;
	/**
	 * Reset to false by both callbacks of getOldGoodsList.
	 */
	private boolean oldStart = false;

	// 积分商品;
	private boolean has_integral_goods = true;
	/**
	 * Reset to false by both callbacks of getIntegralGoodsList.
	 */
	private boolean integralStart = false;

	// 购物车
	private ArrayList<String> but_List = new ArrayList<>();
	/**
	 * Replaced by a new adapter on every successful cart load rather than notified.
	 */
	private ShopCarGoodsAdapter carGoodsAdapter;
	/**
	 * Latest balance string, read from the first points-details entry; it stays empty until one
	 * arrives.
	 */
	private String yu_integral = "";

	// 网络异常
	private UnNetWork netWork1;
	/**
	 * Created lazily on first use, this one by getOldGoodsList and netWork4 by
	 * getIntegralGoodsList.
	 */
	private UnNetWork netWork2;
	private UnNetWork netWork4;

	/**
	 * Loads a page of home goods: pageNo is sent as "id", together with uid and action, under the
	 * INDEX request. isrefresh goes to the task, and once the adapter exists it also starts a
	 * message refresh.
	 */
	public void getGoodsList(final String pageNo,final String uid,
			final String action,final String tag,final ViewGroup viewGroup,
			final boolean isrefresh) {
		if (netWork1 == null) {
			netWork1 = new UnNetWork();
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", uid);
		param.put("id", pageNo);
		param.put("action", action);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "INDEX");
		map2.put("param", param);
		final String json = JsonHelper.toJson(map2);
		final GetGoodsListTask getGoodsListTask = new GetGoodsListTask(tag,this, viewGroup, json, isrefresh);
		// Both callbacks end the pull-to-refresh header, clear haveGoodsStart, hide the loading
		// footer and pass view_home_page with Database.GOODS_LIST to netWork1, so the screen
		// leaves its loading state whatever the result.
		getGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// 获取商品列表完成时，关闭刷新
				goods_PullToRefreshView.onHeaderRefreshComplete();
				// Only code 1000 counts as goods returned; any other code shows noGoods and sets
				// has_goods to false.
				if (getGoodsListTask.code == 1000) {
					has_goods = true;
					noGoods.setVisibility(View.GONE);
					if(doubleGoodsAdapter == null){
						// 首页商品
						doubleGoodsAdapter = new DoubleGoodsAdapter(HomeActivity.this,
								Database.GOODS_LIST);
						doublelistview.setAdapter(doubleGoodsAdapter);
					} else{
						// A refresh also reloads the message list and, when the return-to-top
						// button is showing, runs setAnimatorSet before the adapter is notified.
						if (isrefresh) {
							getMessageList();
							if(return_to_top.getVisibility() == View.VISIBLE){
								setAnimatorSet();
							}
							doubleGoodsAdapter.notifyDataSetChanged();
						} else {
							doubleGoodsAdapter.notifyDataSetChanged();
						}
					}
				} else {
					has_goods = false;
					noGoods.setVisibility(View.VISIBLE);
				}
				haveGoodsStart = false;
				loading_lay.setVisibility(View.GONE);

				// 网络异常
				netWork1.setNetWorkParameter(view_home_page,
						R.string.cannot_be_empty, Database.GOODS_LIST, 1);
			}

			@Override
			public void onFailed() {
				goods_PullToRefreshView.onHeaderRefreshComplete();
				has_goods = false;
				haveGoodsStart = false;
				Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
				// 网络异常
				netWork1.setNetWorkParameter(view_home_page,
						R.string.cannot_be_empty, Database.GOODS_LIST, 1);
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Fetches points details (request CJFD) with the token from Database.USER_MAP and
	 * Constant.UID, and writes the balance into Integral_all.
	 */
	public void getIntegralDetailsList() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("token", Database.USER_MAP.get("token"));
		param.put("uid", Constant.UID);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("request", "CJFD");
		map1.put("param", param);
		String json = JsonHelper.toJson(map1);
		final GetIntegralDetailsListTask getIntegralDetailsListTask = new GetIntegralDetailsListTask("",this, json);
		getIntegralDetailsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Uses only the balance of the first entry; a null or empty list shows 0 instead,
				// and a failed request leaves the text unchanged.
				if (getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST != null
						&& getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST.size() != 0) {
					yu_integral = getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST.get(
							0).get("balance");
					Integral_all.setText(yu_integral + "\t" + getResources().getString(R.id.vip_goods_gridview));
				}
				
				else {
					Integral_all.setText("0" + "\t" + getResources().getString(R.id.vip_goods_gridview));
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}
	
	//积分商品
		public void getIntegralGoodsList(final String pageNo, final String uid,
				final String action, final String tag,final ViewGroup viewGroup, final boolean isRefresh) {
			// Loads a page of points goods (request JLIST) the same way getGoodsList does. The
			// adapter gets Database.GOODS_INTEGRAL_LIST and the string "5", and a later success
			// only notifies it.
			if (netWork4 == null) {
				netWork4 = new UnNetWork();
			}
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("id", pageNo);
			param.put("uid", uid);
			param.put("action", action);
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("request", "JLIST");
			map2.put("param", param);
			String json = JsonHelper.toJson(map2);
			final GetIntegralGoodsListTask getGoodsListTask = new GetIntegralGoodsListTask(tag,this, viewGroup, json,
					isRefresh);
			getGoodsListTask.execute(new TaskCallback() {
				@Override
				public void onSucceed() {
					// Cleared first, so integralStart is false whatever code comes back; the
					// failure callback clears it last.
					integralStart = false;
					if (getGoodsListTask.code == 1000) {
						has_integral_goods = true;
						// Toggles old_noGoods, the same empty view that the old-goods loader uses.
						old_noGoods.setVisibility(View.GONE);
						// 积分商品列表
						if(integralGoodsAdapter == null){
							integralGoodsAdapter = new IntegralGoodsAdapter(HomeActivity.this,
									Database.GOODS_INTEGRAL_LIST ,"5");
							integrallistview.setAdapter(integralGoodsAdapter);
						} else{
							integralGoodsAdapter.notifyDataSetChanged();
						}
						
					} else {
						has_integral_goods = false;
						old_noGoods.setVisibility(View.VISIBLE);
					}
					integral_PullToRefreshView.onHeaderRefreshComplete();
					old_loading_lay.setVisibility(View.GONE);				
				}

				@Override
				public void onFailed() {
					Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
					integral_PullToRefreshView.onHeaderRefreshComplete();
					old_loading_lay.setVisibility(View.GONE);
					old_noGoods.setVisibility(View.VISIBLE);
					integralStart = false;
				}
			});
		}

	/**
	 * Result of the latest id comparison in getMessageList; as a field it carries over between
	 * calls.
	 */
	private boolean bool_mesId = false;
	/**
	 * Collects every message id returned; ids are only ever appended, so ids from earlier calls
	 * stay in it.
	 */
	private ArrayList<String> old_mesId = new ArrayList<>();

	/**
	 * Requests the message list (MLIST) and picks the icon: the_message_box_log when nothing is
	 * new, the_message_box_log2 when an id is missing from preferences. The token is sent only
	 * when USER_MAP holds a non-empty one.
	 */
	public void getMessageList() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			param.put("token", Database.USER_MAP.get("token"));

		}
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "MLIST");
		map2.put("param", param);
		final String json = JsonHelper.toJson(map2);
		final GetMessageListTask getMessageListTask = new GetMessageListTask("", this, null, json);
		getMessageListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// No messages, or a failed request, shows the plain icon.
				if (getMessageListTask.message_list == null
						|| getMessageListTask.message_list.equals("")
						|| getMessageListTask.message_list.size() == 0) {

					setDrawable(the_message_box, R.drawable.the_message_box_log,
									getResources().getColor(R.color.font_color));
				} else {
					for (int i = 0; i < getMessageListTask.message_list.size(); i++) {
						old_mesId.add(getMessageListTask.message_list.get(i).get("id"));
					}

					// OLD_MESID is parsed as a bracketed, comma-separated id list and OMESID as a
					// count; an empty OMESID shows the new-message icon at once.
					String oldMesIds = PreferenceHelper.getMyPreference()
							.getSetting().getString("OLD_MESID", "");
					String omesId = PreferenceHelper.getMyPreference()
							.getSetting().getString("OMESID", "");
					String[] mesId;
					if (omesId == null || omesId.equals("")) {
						setDrawable(the_message_box, R.drawable.the_message_box_log2,
										getResources().getColor(R.color.font_color));
						return;
					} else {
						// Starts as an array of OMESID nulls, which match no id; a non-numeric
						// OMESID makes Integer.valueOf throw NumberFormatException.
						mesId = new String[Integer.valueOf(omesId)];
						if (oldMesIds == null || oldMesIds.equals("")
								|| oldMesIds.length() == 0) {

						} else {
							// Strips the first and last characters, adds a comma and removes
							// spaces before splitting: "[3, 5, 9]" becomes "3,5,9," and then
							// {"3","5","9"}, since split drops the trailing empty entry.
							oldMesIds = oldMesIds.substring(1,
									oldMesIds.length() - 1).concat(",");
							oldMesIds = oldMesIds.replaceAll(" ", "");
							mesId = oldMesIds.split(",");
						}

						// Walks the ids from last to first. The inner loop leaves bool_mesId false
						// on a match, or true when the final comparison, against mesId[0], fails,
						// so true means the id is absent. With an empty mesId the inner loop does
						// not run and the previous bool_mesId decides. The first absent id sets
						// the new-message icon and returns.
						for (int i = old_mesId.size() - 1; i >= 0; i--) {
							for (int j = mesId.length - 1; j >= 0; j--) {
								if (old_mesId.get(i).equals(mesId[j])) {
									bool_mesId = false;
									break;
								} else {
									bool_mesId = true;
								}
							}
							if (bool_mesId) {
								setDrawable(the_message_box, R.drawable.the_message_box_log2,
												getResources().getColor(R.color.font_color));
								return;
							} else {
								setDrawable(the_message_box, R.drawable.the_message_box_log,
												getResources().getColor(R.color.font_color));
							}
						}
					}
				}
			}

			@Override
			public void onFailed() {
				setDrawable(the_message_box, R.drawable.the_message_box_log,
						getResources().getColor(R.color.font_color));
			}
		});
	}

	/**
	 * Adapter for the old-goods list over Database.GOODS_OLD_LIST, created on the first successful
	 * load.
	 */
	private DoubleGoodsAdapter doubleGoodsAdapter2;
	/**
	 * Loads a page of old goods (request DGLIST). On code 1000 it binds or notifies
	 * doubleGoodsAdapter2, otherwise it shows old_noGoods; in every case it ends
	 * vip_PullToRefreshView's header.
	 */
	public void getOldGoodsList(final String pageNo, final String uid,
			final String action, final String tag,final ViewGroup viewGroup, final boolean isRefresh) {
		if (netWork2 == null) {
			netWork2 = new UnNetWork();
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", pageNo);
		param.put("uid", uid);
		param.put("action", action);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "DGLIST");
		map2.put("param", param);
		String json = JsonHelper.toJson(map2);
		final GetOldGoodsListTask getGoodsListTask = new GetOldGoodsListTask(tag,this,
				viewGroup, json, isRefresh);
		getGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				oldStart = false;
				if (getGoodsListTask.code == 1000) {
					has_old_goods = true;
					old_noGoods.setVisibility(View.GONE);
					if(doubleGoodsAdapter2 == null){
						// 老商品列表
						doubleGoodsAdapter2 = new DoubleGoodsAdapter(HomeActivity.this,
								Database.GOODS_OLD_LIST);
						old_doublelistview.setAdapter(doubleGoodsAdapter2);
					} else{
						doubleGoodsAdapter2.notifyDataSetChanged();
					}
					
				} else {
					has_old_goods = false;
					old_noGoods.setVisibility(View.VISIBLE);
				}
				vip_PullToRefreshView.onHeaderRefreshComplete();
				// 老商品底部布局隐藏
				old_loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
				vip_PullToRefreshView.onHeaderRefreshComplete();
				old_loading_lay.setVisibility(View.GONE);
				old_noGoods.setVisibility(View.VISIBLE);
				oldStart = false;
			}

		});
	}

	/**
	 * Requests service details (SERVICE) for Constant.UID; on success it copies them from
	 * Database.SERVICE_MAP into preferences, and on failure it only shows a toast.
	 */
	public void getServiceList(final String tag,ViewGroup viewGroup) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "SERVICE");
		map2.put("param", param);
		String json = JsonHelper.toJson(map2);
		GetServiceListTask getServiceListTask = new GetServiceListTask(tag,this,
				viewGroup, json);
		getServiceListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// A missing url is stored as an empty string; phone and address are written as
				// returned, each with its own commit.
				if (Database.SERVICE_MAP.get("url") == null) {
					PreferenceHelper.getMyPreference().getEditor()
							.putString("url", "").commit();
				} else {
					PreferenceHelper.getMyPreference().getEditor()
							.putString("url", Database.SERVICE_MAP.get("url")).commit();
				}
				PreferenceHelper.getMyPreference().getEditor()
						.putString("phone", Database.SERVICE_MAP.get("phone")).commit();
				PreferenceHelper.getMyPreference().getEditor()
						.putString("address", Database.SERVICE_MAP.get("address"))
						.commit();
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
			}
		});
	}
        //购物车
	public void getShopCarGoods(final String tag,final ViewGroup layout,boolean refresh) {
		// Loads the cart (request UCL) with Constant.UID and the user's token; the task always
		// gets view_shopping_cart as its layout.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "UCL");
		map2.put("param", param);
		String json = JsonHelper.toJson(map2);
		final GetShopCarGoodsListTask carGoodsListTask = new GetShopCarGoodsListTask("",this,(ViewGroup) view_shopping_cart, json);
		carGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (carGoodsListTask.code == 1000) {
					editor_btn.setVisibility(View.VISIBLE);
					shopcar_bottom_lay.setVisibility(View.VISIBLE);
					shopcar_listview.setVisibility(View.VISIBLE);
					shopcar_noshoping.setVisibility(View.GONE);
					
					// Marks every row checked, keyed by its position as a string: three items give
					// keys "0", "1" and "2" in both isCheckedMap and isCheckedMapID.
					for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
					}
					// A new adapter is bound on each success, and then shopCar_handler receives
					// message 0.
					carGoodsAdapter = new ShopCarGoodsAdapter(HomeActivity.this,
							Database.SHOPCAR_LIST, but_List, shopCar_handler);
					shopcar_listview.setAdapter(carGoodsAdapter);
					shopCar_handler.sendEmptyMessage(0);
				}else if(carGoodsListTask.code == 1001){
					editor_btn.setVisibility(View.GONE);
					shopcar_bottom_lay.setVisibility(View.GONE);
					shopcar_listview.setVisibility(View.GONE);
					shopcar_noshoping.setVisibility(View.VISIBLE);
					Database.SHOPCAR_LIST.removeAll(Database.SHOPCAR_LIST);
				}
			}

			@Override
			public void onFailed() {
				// On failure the network view is set up with no root view and the cart is shown as
				// empty, while SHOPCAR_LIST itself is kept.
				new UnNetWork().setNetWorkParameter(null, com.mx.store12182.R.id.shop_car_layout, Database.SHOPCAR_LIST, 1);
			
				editor_btn.setVisibility(View.GONE);
				shopcar_bottom_lay.setVisibility(View.GONE);
				shopcar_listview.setVisibility(View.GONE);
				shopcar_noshoping.setVisibility(View.VISIBLE);

			}
		});
	}
}
