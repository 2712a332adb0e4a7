/*
 * Runs a five-page ViewPager whose pages are named in Database.NAME as Goods, Event, VIP,
 * ShoppingCart and PersonalCenter, and keeps their views in step with login state and cached
 * lists. onStart refreshes the parts that depend on login, using the token in Database.USER_MAP
 * and values from shared preferences. MyViewPagerAdapter.setPrimaryItem notices when the visible
 * page changes, records the old and new page names in static Database fields, and starts that
 * page's loaders. It also attaches pull-to-refresh handlers. The appModule string picks which
 * loader feeds the Event and VIP pages. Boolean start flags and null checks on static Database
 * lists keep a load from being started twice.
 */
package com.mx.talbetia.lord.ui.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.store4247.R;
import java.util.HashMap;
import java.util.List;

/**
 * Page views and pull-to-refresh views live in fields, because the page loaders and refresh
 * handlers reach them by reference rather than looking them up.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener {

	private RoundImageView  mImageView;
	private TextView home_shopping_cart, mycenter_head_members,
			mycenter_head_account_num;
	private RelativeLayout shopcar_noshoping;
	private LinearLayout Integral_details_lay;
	private ViewPager viewPager;
	private View view_home_page, view_vip_discount, view_shopping_cart,
			view_vip, view_event, view_vip_integral;
	private RelativeLayout editor_btn, shopcar_bottom_lay, search_title,
			vipsearch_title;

	private TextView editor_btn_text_center;
	private ListView shopcar_listview;
	/**
	 * When true, the personal page shows integral details and the VIP page also loads integral
	 * goods.
	 */
	private boolean integral = false;

	private NewPullToRefreshView goods_PullToRefreshView, vip_PullToRefreshView,
			home_event_refresh_view, mGrid_PullToRefreshView,
			integral_PullToRefreshView,vip_PullToRefreshView2;

	/**
	 * Each page branch compares this to fixed pairs such as "1,2" or "2,4". With its initial empty
	 * value every comparison fails, so the Event page uses getEventList and the VIP page uses
	 * getOldGoodsList.
	 */
	private String appModule = "";

	private View home_around_store_title, viphome_around_store_title;

	/**
	 * Runs each time the activity becomes visible, so a login or logout done on another screen
	 * shows up when the user comes back.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getMessageList();
		String phone_account = PreferenceHelper.getMyPreference().getSetting()
				.getString("phone_account", "");
		// The logged-in cart icon needs two things: a nonzero int stored under the saved
		// phone-account key, and a non-empty token. For example, an account whose stored int is
		// missing reads as 0 and gets the plain icon even with a token.
		if (PreferenceHelper.getMyPreference().getSetting()
				.getInt(phone_account, 0) != 0
				&& Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			setDrawable(home_shopping_cart,
					R.drawable.home_shopping_cart_log3,
					R.color.font_color3);
		} else {
			setDrawable(home_shopping_cart, R.drawable.home_shopping_cart_log,
					R.color.font_color3);
		}

		if (Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			// The cached cart list is dropped and the selection maps are recreated empty before
			// reloading. This way selections from the last visit don't carry over to the freshly
			// fetched cart.
			Database.SHOPCAR_LIST = null;
			Database.isCheckedMap = null;
			Database.isCheckedMapID = null;
			Database.isCheckedMap = new HashMap<>();
			Database.isCheckedMapID = new HashMap<>();
			getShopCarGoods("", (ViewGroup) view_shopping_cart, false);

		} else {
			// Without a token the cart controls and list are hidden and only the empty-cart view
			// shows.
			editor_btn.setVisibility(View.GONE);
			shopcar_bottom_lay.setVisibility(View.GONE);
			shopcar_listview.setVisibility(View.GONE);
			shopcar_noshoping.setVisibility(View.VISIBLE);

		}

		if (Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			editor_btn_text_center.setText(getResources().getString(
					R.id.event_goods_title));
			mycenter_head_members.setVisibility(View.VISIBLE);
			String account_num = PreferenceHelper.getMyPreference()
					.getSetting().getString("phone_account", "");
			mycenter_head_account_num.setText(account_num);

			String HeadPortrait = PreferenceHelper.getMyPreference()
					.getSetting().getString("HeadPortrait", "");
			// The stored portrait is Base64 image data. If the decoded bytes are not a readable
			// image, decodeByteArray returns null and the current image is kept.
			if (HeadPortrait != null && !HeadPortrait.equals("")
					&& HeadPortrait.length() != 0) {
				byte[] bitstream = Base64
						.decode(HeadPortrait, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitstream, 0,
						bitstream.length);
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
				}
			}

			if (integral) {
				Integral_details_lay.setVisibility(View.VISIBLE);
				getIntegralDetailsList();
			} else {
				Integral_details_lay.setVisibility(View.GONE);
			}

		} else {
			// When logged out, the head, header text and integral section go back to their
			// defaults, so a previous user's details don't stay on screen.
			mImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.head));
			editor_btn_text_center.setText(getResources().getString(
					R.id.colleciton_layout));
			mycenter_head_members.setVisibility(View.GONE);
			Integral_details_lay.setVisibility(View.GONE);
			mycenter_head_account_num.setText(getResources().getString(
					R.id.event_content));
		}
		// Asks the pager to re-check its pages. The adapter does not override getItemPosition, so
		// the existing page views stay where they are.
		viewPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	// 手势事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a finger moves, the pager's parents are asked not to take over the gesture. On up
		// or cancel that request is released, so later gestures can be intercepted again.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			viewPager.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(event);
	}

	// 页卡切换监听
	private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Every listed position sets the same touch mode, and only position 0 also sets the
			// menu mode. Positions outside 0 to 4 leave the menu unchanged.
			switch (position) {
			case 0:
				slidingMenu.setMode(0);
				slidingMenu.setTouchModeAbove(2);
				break;
			case 1:
				slidingMenu.setTouchModeAbove(2);
				break;
			case 2:
				slidingMenu.setTouchModeAbove(2);
				break;
			case 3:
				slidingMenu.setTouchModeAbove(2);
				break;
			case 4:
				slidingMenu.setTouchModeAbove(2);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageSelected(int position) {
			TextViewChanged(position);
		}

	}

	/**
	 * Start flags. Each is set to true just before its request, so reselecting the page or pulling
	 * to refresh doesn't start the same load again while the flag stays true.
	 */
	private boolean haveGoodsStart = false;
	private boolean haveStoreInformationStart = false;
	private boolean haveAllKindsGoodsStart = false;
	private boolean eventStart = false;
	private boolean hasaround_search = false, oldStart = false,
			integralStart = false, viphasaround_search = false;
	
	// 构造适配器
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;
		/**
		 * Starts at 100, which matches no page. The first setPrimaryItem call, for whatever
		 * position, therefore counts as a change and runs that page's loaders.
		 */
		private int ComPosition = 100;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)// 销毁Item
		{
			// Only detaches the view. The same View object is added back later by instantiateItem,
			// so its state and listeners survive.
			container.removeView(mListViews.get(position));

		}

		public int getComPosition() {

			return ComPosition;
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)// 实例化Item
		{
			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Indices 0 to 4 set Database.NAME to the page name. Any other value leaves NAME alone,
		 * but the index is still stored.
		 */
		public void setComPosition(int ComPosition) {
			switch (ComPosition) {
			case 0:
				Database.NAME = "Goods";
				break;
			case 1:
				Database.NAME = "Event";
				break;
			case 2:
				Database.NAME = "VIP";
				break;
			case 3:
				Database.NAME = "ShoppingCart";
				break;
			case 4:
				Database.NAME = "PersonalCenter";
				break;

			default:
				break;
			}

			this.ComPosition = ComPosition;
		}

		/**
		 * ViewPager calls this often, not only on page changes. Comparing against ComPosition
		 * makes the loading below run once per actual change.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			Log.i("setPrimaryItem", "position==" + position);

			// The old name is taken from ComPosition before it is overwritten. For example, going
			// from page 0 to 3 sets OLD_NAME to "Goods" and NAME to "ShoppingCart", then reloads
			// the cart. On the very first call ComPosition is 100, so OLD_NAME is not set.
			if (getComPosition() != position) {
				switch (ComPosition) {
				case 0:
					Database.OLD_NAME = "Goods";
					break;
				case 1:
					Database.OLD_NAME = "Event";
					break;
				case 2:
					Database.OLD_NAME = "VIP";
					break;
				case 3:
					Database.OLD_NAME = "ShoppingCart";
					break;
				case 4:
					Database.OLD_NAME = "PersonalCenter";
					break;

				default:
					break;
				}
				setComPosition(position);
				switch (position) {
				case 0:// 首页
						// 获取所有超级分类
					if (!haveAllKindsGoodsStart) {
						haveAllKindsGoodsStart = true;
						getAllKindsGoods(Constant.UID, null, false);
					}

					if (Database.GOODS_LIST == null
							&& (!haveGoodsStart)) {
						haveGoodsStart = true;
						getGoodsList("", Constant.UID, "",
								getResources().getString(
										R.id.home_event_refresh_view),
								(ViewGroup) view_home_page, false);
						Log.i("setPrimaryItem", "list==");
					}

					if (!haveStoreInformationStart) {
						haveStoreInformationStart = true;
						getStoreInformation(Constant.UID, null, false);
					}

					// This handler is set every time page 0 becomes current. On refresh,
					// categories and store information load only while their flags are false. The
					// goods list reloads only when GOODS_LIST is already cached, and it passes
					// empty strings, a null container and true.
					goods_PullToRefreshView
							.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

								@Override
								public void onHeaderRefresh(
										NewPullToRefreshView view) {
									if (!haveAllKindsGoodsStart) {
										haveAllKindsGoodsStart = true;
										getAllKindsGoods(Constant.UID, null,
												true);
									}
									if (Database.GOODS_LIST != null) {
										getGoodsList("", Constant.UID, "", "",
												null, true);
									}
									if (!haveStoreInformationStart) {
										haveStoreInformationStart = true;
										getStoreInformation(Constant.UID, null,
												true);
									}

								}
							});

					break;
				case 1:// 活动
					// "1,2", "2,1", "2,3" and "3,2" fill the Event page with the around-store list
					// tagged "event". "1,3" and "3,1" fill it with VIP goods tagged "event".
					// Anything else uses the event list. All three paths share eventStart.
					if (appModule != null && appModule.length() != 0
							&& (appModule.equals("1,2")
									|| appModule.equals("2,1")
									|| appModule.equals("2,3") || appModule
										.equals("3,2"))) {
						if (Database.AROUND_STORE_LIST == null
								&& (!eventStart)) {
							eventStart = true;
							getAroundStoreList(
									"",
									"",
									Constant.UID,
									getResources()
											.getString(
													R.id.home_event_refresh_view),
									"", (ViewGroup) view_event, false, "event");

						}
					} else if (appModule != null && appModule.length() != 0
							&& (appModule.equals("1,3") || appModule
									.equals("3,1"))) {
						if (Database.GOODS_VIP_LIST == null
								&& (!eventStart)) {
							eventStart = true;
							getVipGoodsList(
									"",
									Constant.UID,
									"",
									getResources()
											.getString(
													R.id.home_event_refresh_view),
									(ViewGroup) view_event, false, "event");

						}

						// Only in the "1,3" or "3,1" layout does the second VIP refresh view get a
						// handler, again gated by eventStart.
						vip_PullToRefreshView2
								.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

									@Override
									public void onHeaderRefresh(
											NewPullToRefreshView view) {
										
										if (!eventStart) {//判断活动的的开关
											eventStart = true;
											getVipGoodsList("", Constant.UID, "", "",
													null, true, "event");
										}

									}
								});

					} else {
						if (Database.EVENT_LIST == null
								&& (!eventStart)) {
							eventStart = true;
							getEventList(
									"",
									Constant.UID,
									getResources()
											.getString(
													R.id.home_event_refresh_view),
									"", (ViewGroup) view_event, false);
						}
					}

					// Refresh reruns whichever loader the same appModule test selects, but only
					// while eventStart is false. It sets the flag to true first.
					home_event_refresh_view
							.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

								@Override
								public void onHeaderRefresh(
										NewPullToRefreshView view) {
									if (appModule != null
											&& appModule.length() != 0
											&& (appModule.equals("1,2")
													|| appModule.equals("2,1")
													|| appModule.equals("2,3") || appModule
														.equals("3,2"))) {
										if (!eventStart) {
											eventStart = true;
											// Before reloading around stores, the search state is
											// cleared, the title bar is shown and the search bar
											// is hidden, so the list reloads under the normal
											// header.
											hasaround_search = false;
											home_around_store_title
													.setVisibility(View.VISIBLE);
											search_title
													.setVisibility(View.INVISIBLE);
											getAroundStoreList("", "",
													Constant.UID, "", "", null,
													true, "event");
										}
										
									}else if(appModule != null
											&& appModule.length() != 0
											&& (appModule.equals("1,3") || appModule
													.equals("3,1"))){
										if (!eventStart) {//判断活动的的开关
											eventStart = true;
											getVipGoodsList("", Constant.UID, "", "",
													null, true, "event");
										}
										
									}else {
										if (!eventStart) {
											eventStart = true;
											getEventList("", Constant.UID, "",
													"", null, true);
										}
									}

								}
							});

					break;
				case 2:// vip活动

					// "1,2", "2,1", "1,4" and "4,1" fill the VIP page with VIP goods tagged "vip".
					// "2,4" and "4,2" fill it with around stores tagged "vip". Anything else loads
					// old goods into view_vip_discount. With "1,2", then, the Event page shows
					// around stores and the VIP page shows VIP goods.
					if (appModule != null && appModule.length() != 0
							&& (appModule.equals("1,2")
									|| appModule.equals("2,1")
									|| appModule.equals("1,4") || appModule
										.equals("4,1"))) {
						if (Database.GOODS_VIP_LIST == null
								&& (!oldStart)) {
							oldStart = true;
							getVipGoodsList(
									"",
									Constant.UID,
									"",
									getResources()
											.getString(
													R.id.home_event_refresh_view),
									(ViewGroup) view_vip, false, "vip");

						}

						mGrid_PullToRefreshView
								.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

									@Override
									public void onHeaderRefresh(
											NewPullToRefreshView view) {
										if (!oldStart) {
											oldStart = true;
											getVipGoodsList("", Constant.UID,
													"", "", null, true, "vip");
										}

									}
								});

					} else if (appModule != null && appModule.length() != 0
							&& (appModule.equals("2,4") || appModule
									.equals("4,2"))) {
						if (Database.AROUND_STORE_LIST == null && (!oldStart)) {
							oldStart = true;
							getAroundStoreList(
									"",
									"",
									Constant.UID,
									getResources()
											.getString(
													R.id.home_event_refresh_view),
									"", (ViewGroup) view_vip, false, "vip");
						}

					} else {
						if (Database.GOODS_OLD_LIST == null
								&& (!oldStart)) {
							oldStart = true;
							getOldGoodsList(
									"",
									Constant.UID,
									"",
									getResources()
											.getString(
													R.id.home_event_refresh_view),
									(ViewGroup) view_vip_discount, false);
						}
						// Integral goods load only on the default branch and only when integral is
						// on. Their own flag and cached list keep this separate from the old-goods
						// load.
						if (integral) {
							if (Database.GOODS_INTEGRAL_LIST == null
									&& (!integralStart)) {
								integralStart = true;
								getIntegralGoodsList(
										"",
										Constant.UID,
										"",
										getResources()
												.getString(
														R.id.home_event_refresh_view),
										(ViewGroup) view_vip_integral, false);
								Log.i("setPrimaryItem", "list==");
							}

							integral_PullToRefreshView
									.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

										@Override
										public void onHeaderRefresh(
												NewPullToRefreshView view) {
											// Unlike the other refresh handlers here, this one
											// calls its loader on every pull with no start flag.
											getIntegralGoodsList("",
													Constant.UID, "", "", null,
													true);

										}
									});

						}
					}

					// Mirrors the appModule choice above for refresh, sharing oldStart across all
					// three branches.
					vip_PullToRefreshView
							.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

								@Override
								public void onHeaderRefresh(
										NewPullToRefreshView view) {
									if (appModule != null
											&& appModule.length() != 0
											&& (appModule.equals("1,2")
													|| appModule.equals("2,1")
													|| appModule.equals("1,4") || appModule
														.equals("4,1"))) {
										if (!oldStart) {
											oldStart = true;
											getVipGoodsList("", Constant.UID,
													"", "", null, true, "vip");
										}
									} else if (appModule != null
											&& appModule.length() != 0
											&& (appModule.equals("2,4") || appModule
													.equals("4,2"))) {
										if (!oldStart) {
											oldStart = true;
											// Clears the VIP page's search state and restores its
											// title bar before reloading around stores.
											viphasaround_search = false;
											viphome_around_store_title
													.setVisibility(View.VISIBLE);
											vipsearch_title
													.setVisibility(View.INVISIBLE);
											getAroundStoreList("", "",
													Constant.UID, "", "", null,
													true, "vip");
										}
									} else {
										if (!oldStart) {
											oldStart = true;

											getOldGoodsList("", Constant.UID,
													"", "", null, true);
										}
									}

								}
							});

					break;
				case 3:// 购物车
					// Same cart handling as onStart. It runs each time the cart page becomes
					// current, so the cart is refetched with empty selections on every visit.
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Database.SHOPCAR_LIST = null;
						Database.isCheckedMap = null;
						Database.isCheckedMapID = null;
						Database.isCheckedMap = new HashMap<>();
						Database.isCheckedMapID = new HashMap<>();
						getShopCarGoods("", (ViewGroup) view_shopping_cart,
								false);
					} else {
						editor_btn.setVisibility(View.GONE);
						shopcar_bottom_lay.setVisibility(View.GONE);
						shopcar_listview.setVisibility(View.GONE);
						shopcar_noshoping.setVisibility(View.VISIBLE);
					}
					break;
				case 4:// 我的
					// When logged out nothing changes here, so the integral section keeps the
					// visibility onStart gave it.
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						if (integral) {
							Integral_details_lay.setVisibility(View.VISIBLE);
							getIntegralDetailsList();
						} else {
							Integral_details_lay.setVisibility(View.GONE);
						}
					}

					break;

				default:
					break;
				}
			}
		}

	}

}
