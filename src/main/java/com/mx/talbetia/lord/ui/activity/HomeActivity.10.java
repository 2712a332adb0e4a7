/*
 * Routes taps on the home screen and its side menu to other screens, dialogs and list updates
 * through three listener classes. Each listener is built with a fixed index, and its onClick
 * switches on that index, so one class serves many views. Most branches first play
 * ServiceDialog.ButtonClickZoomInAnimation on the tapped view and then start an activity. Many
 * branches read the static Database.USER_MAP and open LoginActivity when it has no non-empty
 * "token". The listeners read and change this activity's fields, such as goods_list, old_mesId,
 * the checkout totals and the video views, so those fields must be set up before the first tap.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.DoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.dialog.MyPicPopupWindow;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;
import com.mx.store4247.R;
import java.util.ArrayList;

public class HomeActivity extends BaseSlidingFragmentActivity implements OnClickListener {

	private TextView Integral_details;
	private TextView contact_customer;
	private DoubleGoodsAdapter doubleGoodsAdapter;
	private ListView doublelistview;
	private RelativeLayout editor_btn_center;
	private RelativeLayout event_pic_title;
	private TextView go_shopping;
	private TextView guess_you_like_title;
	private ImageView home_header_imag;
	private TextView home_search_edit;
	private TextView hot_this_week_title;
	private RelativeLayout left_category_btn;
	private RoundImageView mImageView;
	private TextView mall_mycenter_head_address_lay;
	private MyPicPopupWindow myPicPopupWindow;
	private TextView my_about_us;
	private TextView my_after_service;
	private TextView my_collection;
	private TextView my_collection_center;
	private TextView my_message_box;
	private TextView my_order;
	private TextView my_warranty_card;
	private TextView noGoods;
	private TextView order_tracking;
	private RelativeLayout right_qrcode_btn;
	private RelativeLayout search_title;
	private TextView shop_name;
	private RelativeLayout shopcar_buy;
	/**
	 * Checkout total, sent unchanged as the "sum" float extra when TheEventOnClickListener case 1
	 * opens MyCheckOrderActivity; the two ints below travel the same way as "sum_balance" and
	 * "sum_integral".
	 */
	private float sum;
	private int sum_balance;
	private int sum_integral;
	private TextView the_message_box;
	private RelativeLayout todays_recommendation_lay;
	private TextView todays_recommendation_title;
	private Button video_playBtn;
	private ProgressBar video_playBtn_load;
	private WebView video_webView;
	private ViewPager viewPager;
	/**
	 * Compared in HomepageOnClickListener case 12 with two-module pairs such as "1,2"; while it
	 * stays "", that branch always takes the single-event path.
	 */
	private String appModule = "";
	/**
	 * Set back to true by HomepageOnClickListener case 11, which also hides noGoods.
	 */
	private boolean has_goods = true;
	/**
	 * Stays null until assigned, and HomepageOnClickListener case 12 does nothing while it is null
	 * or empty.
	 */
	private LinkedHashTreeMap<String, String> store_infor_list = null;
	/**
	 * Scratch list for HomepageOnClickListener case 11: it holds the first ten goods while
	 * Database.GOODS_LIST is cleared and refilled.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list = new ArrayList<>();
	/**
	 * Saved by HomepageOnClickListener case 7 in two forms: its toString text under "OLD_MESID"
	 * and its size under "OMESID".
	 */
	private ArrayList<String> old_mesId = new ArrayList<>();

	/**
	 * Home page button events
	 */
	private class HomepageOnClickListener implements OnClickListener {
		/**
		 * Always replaced by the constructor value. Because the switch in onClick has no default
		 * branch, an index with no matching case makes a tap do nothing.
		 */
		private int index = 100;

		public HomepageOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
				// Slide to the left menu
				case 0:
					// Each case animates its own view first, at a scale set per button, and then
					// does its action; here the action is toggle() from the sliding base class.
					ServiceDialog.ButtonClickZoomInAnimation(
							left_category_btn, 0.75f);
					toggle();
					break;
				case 1:// 条形码扫描
					ServiceDialog.ButtonClickZoomInAnimation(
							right_qrcode_btn, 0.75f);
					Intent intent = new Intent(HomeActivity.this,
							BarCodeTestActivity.class);
					startActivity(intent);
					break;
				case 2:// 搜索框
					ServiceDialog.ButtonClickZoomInAnimation(
							home_search_edit, 0.95f);
					Intent intent1 = new Intent();
					intent1.setClass(HomeActivity.this, SearchActivity.class);
					startActivity(intent1);
					break;
				case 3:
					ServiceDialog.ButtonClickZoomInAnimation(
							home_header_imag, 0.95f);
					ServiceDialog.ButtonClickZoomInAnimation(shop_name,
							0.9f);
					// Opens BrandActivity only when Database.SERVICE_MAP is non-null; when it is
					// null, a short toast is shown and the user stays on this screen.
					if (Database.SERVICE_MAP != null
							&& !Database.SERVICE_MAP.equals("")) {
						Intent brandintent = new Intent(HomeActivity.this,
								BrandActivity.class);
						startActivity(brandintent);
					} else {
						Toast.makeText(
								HomeActivity.this,
								getResources().getString(
										R.id.around_store_picture4),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:// 联系客服
					ServiceDialog.ButtonClickZoomInAnimation(
							contact_customer, 0.85f);
					// Reads the phone number from preferences, using "" when none is stored, and
					// the address from Database.SERVICE_MAP. Both are handed to the customer
					// service dialog.
					String services_tel = PreferenceHelper.getMyPreference()
							.getSetting().getString("phone", "");
					ServiceDialog.CustomerServiceDialog(HomeActivity.this,
							services_tel, Database.SERVICE_MAP.get("address"));
					break;
				case 5:// 订单跟踪
					ServiceDialog.ButtonClickZoomInAnimation(
							order_tracking, 0.85f);
					// Logged in here means USER_MAP is non-null and holds a non-null, non-empty
					// "token". Without one, LoginActivity opens with "from"="home" in place of the
					// order list.
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent4 = new Intent();
						intent4.setClass(HomeActivity.this, MyOrderActivity.class);
						startActivity(intent4);
					} else {
						Intent intent4 = new Intent();
						intent4.putExtra("from", "home");
						intent4.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent4);
					}
					break;
				case 6:// 喜欢收藏
					ServiceDialog.ButtonClickZoomInAnimation(
							my_collection, 0.85f);
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent5 = new Intent();
						intent5.setClass(HomeActivity.this,
								MyCollectionActivity.class);
						startActivity(intent5);
					} else {
						Intent intent5 = new Intent();
						intent5.putExtra("from", "home");
						intent5.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent5);
					}
					break;
				case 7:// 消息盒子
					ServiceDialog.ButtonClickZoomInAnimation(
							the_message_box, 0.85f);
					// Both values are committed one after the other before MessageBoxActivity
					// starts. For a list of two ids, "OLD_MESID" gets text like "[a, b]" and
					// "OMESID" gets "2".
					PreferenceHelper
							.getMyPreference()
							.getEditor()
							.putString("OLD_MESID",
									old_mesId.toString()).commit();
					PreferenceHelper.getMyPreference().getEditor()
							.putString("OMESID", old_mesId.size() + "")
							.commit();
					// Sets the message box icon and text color back to the plain look before
					// leaving the home screen.
					setDrawable(the_message_box, R.drawable.the_message_box_log,
							getResources().getColor(R.color.font_color));
					Intent intent6 = new Intent();
					intent6.setClass(HomeActivity.this, MessageBoxActivity.class);
					startActivity(intent6);
					break;
				case 8:// 今日推荐
					ServiceDialog.ButtonClickZoomInAnimation(
							todays_recommendation_title, 0.9f);
					// Cases 8, 9 and 10 open the same CommonGoodsListActivity with "from"=2. Only
					// the "attr" extra ("1", "2" or "3") and the title string tell the three lists
					// apart.
					Intent intent7 = new Intent();
					intent7.putExtra("from", 2);
					intent7.putExtra("name",
							getResources().getString(R.id.home_event_lay));
					intent7.putExtra("attr", "1");
					intent7.setClass(HomeActivity.this, CommonGoodsListActivity.class);
					startActivity(intent7);
					break;
				case 9:// 本周热卖
					ServiceDialog.ButtonClickZoomInAnimation(
							hot_this_week_title, 0.9f);
					Intent intent8 = new Intent();
					intent8.putExtra("from", 2);
					intent8.putExtra("name",
							getResources().getString(R.id.home_event_title));
					intent8.putExtra("attr", "2");
					intent8.setClass(HomeActivity.this, CommonGoodsListActivity.class);
					startActivity(intent8);
					break;
				case 10:// 猜你喜欢
					ServiceDialog.ButtonClickZoomInAnimation(
							guess_you_like_title, 0.9f);
					Intent intent9 = new Intent();
					intent9.putExtra("from", 2);
					intent9.putExtra("attr", "3");
					intent9.putExtra("name", getResources().getString(R.id.search_title));
					intent9.setClass(HomeActivity.this, CommonGoodsListActivity.class);
					startActivity(intent9);
					break;
				case 11:
					// Empties the scratch list, which removeAll on itself does, then copies
					// indices 0 to 9 of Database.GOODS_LIST into it. This needs at least ten
					// entries.
					goods_list.removeAll(goods_list);
					setAnimatorSet();
					for (int i = 0; i < 10; i++) {
						goods_list.add(Database.GOODS_LIST.get(i));
					}
					// The copy above must come first, because clearing GOODS_LIST before reading
					// it would lose the entries. For example, a 30-item GOODS_LIST is cut down to
					// its first 10.
					Database.GOODS_LIST.removeAll(Database.GOODS_LIST);
					Database.GOODS_LIST.addAll(goods_list);
					has_goods = true;
					noGoods.setVisibility(View.GONE);
					// Tells the adapter to refresh and scrolls the list back to the top, so the
					// cut-down list is shown from its first row.
					doubleGoodsAdapter.notifyDataSetChanged();
					doublelistview.setSelection(0);
					break;
				case 12:
					ServiceDialog
							.ButtonClickZoomInAnimation(event_pic_title, 0.95f);
					if (store_infor_list != null
							&& store_infor_list.size() != 0
							&& !store_infor_list.equals("")) {
						// A two-module pair in either order ("1,2", "2,3" or "1,3", or these
						// reversed) opens the full event list. Any other value, such as "1" or
						// "1,2,3", opens a single event by its "aid".
						if (appModule != null && appModule.length() != 0
								&& (appModule.equals("1,2")
								|| appModule.equals("2,1")
								|| appModule.equals("2,3")
								|| appModule.equals("3,2")
								|| appModule.equals("1,3") || appModule
								.equals("3,1"))) {

							// 显示所有活动的列表页面
							Intent intent11 = new Intent();
							intent11.setClass(HomeActivity.this, EventListActivity.class);
							startActivity(intent11);
						} else {
							// When "aid" is missing or empty, the tap only plays the animation.
							if (store_infor_list.get("aid") != null
									&& store_infor_list.get("aid").length() != 0
									&& !store_infor_list.get("aid").equals("")) {
								Intent intent11 = new Intent();
								intent11.setClass(HomeActivity.this, EventActivity.class);
								intent11.putExtra("id",
										store_infor_list.get("aid").toString());
								startActivity(intent11);
							}
						}

					}
					break;
				case 13:
					ServiceDialog.ButtonClickZoomInAnimation(video_playBtn,
							0.9f);
					// The URL is read once and kept final so the dialog's button listener below
					// can use it; when no "video" setting is stored, it is "".
					final String videoStr = PreferenceHelper.getMyPreference()
							.getSetting().getString("video", "");
					// On Wi-Fi the play button is swapped for the loading bar and the URL loads at
					// once. On any other connection, loading waits for the user to confirm in a
					// dialog.
					if (ActivityUtils.isOpenWifi()) {// 当前是WIFI联网
						video_playBtn.setVisibility(View.GONE);
						video_playBtn_load.setVisibility(View.VISIBLE);
						if (video_webView != null) {
							video_webView.loadUrl(videoStr);
						}
					} else {
						// 当前是手机数据流量
						CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(
								HomeActivity.this);
						builder.setMessage(getResources().getString(
								R.id.nomessage_text));
						// The positive button only closes the dialog, so no video loads. The
						// negative button closes it and then does the same swap and load as the
						// Wi-Fi branch.
						builder.setPositiveButton(getResources().getString(
								R.id.selected_view),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(getResources().getString(
								R.id.tv_hint),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
										video_playBtn.setVisibility(View.GONE);
										video_playBtn_load
												.setVisibility(View.VISIBLE);
										if (video_webView != null) {
											video_webView.loadUrl(videoStr);
										}
									}
								});
						builder.create().show();
					}
					break;
			}
		}
	}


	/**
	 * Activity event
	 */
	private class TheEventOnClickListener implements OnClickListener {
		/**
		 * Starts at 100 and is always overwritten by the constructor; indices with no case fall to
		 * the empty default branch.
		 */
		private int index = 100;

		public TheEventOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
				case 0:// 去逛逛
					ServiceDialog.ButtonClickZoomInAnimation(go_shopping, 0.9f);
					// Jumps the pager to its first page and calls TextViewChanged with the same
					// index, as MyOnClickListener does, so the tab titles stay in step with the
					// page.
					viewPager.setCurrentItem(0);
					TextViewChanged(0);
					break;
				// 购物车结算
				case 1:
					ServiceDialog.ButtonClickZoomInAnimation(shopcar_buy, 0.9f);
					// Checkout goes ahead only when Database.isCheckedMapID has at least one
					// entry; when it is null or empty, a toast is shown instead.
					if (Database.isCheckedMapID == null
							|| Database.isCheckedMapID.size() == 0) {
						Toast.makeText(
								HomeActivity.this,
								getResources().getString(
										R.id.todays_recommendation_lay),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent13 = new Intent(HomeActivity.this,
								MyCheckOrderActivity.class);
						intent13.putExtra("from", "2");
						intent13.putExtra("sum", sum);
						intent13.putExtra("sum_balance", sum_balance);
						intent13.putExtra("sum_integral", sum_integral);
						startActivity(intent13);
					}
					break;
				case 2:// 个人头像
					ServiceDialog.ButtonClickZoomInAnimation(
							editor_btn_center, 0.8f);
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						// For a logged-in user, the avatar popup opens under editor_btn_center,
						// shifted 100 pixels to the right. Unlike the home menu branches, the
						// login screen here gets no "from" extra.
						myPicPopupWindow.showAsDropDown(editor_btn_center, 100,
								0);
					} else {
						Intent intent3 = new Intent();
						intent3.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent3);
					}

					break;
				case 3:
					ServiceDialog.ButtonClickZoomInAnimation(
							mall_mycenter_head_address_lay, 0.95f);
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent3 = new Intent(HomeActivity.this,
								AddressActivity.class);
						startActivity(intent3);
					} else {
						Intent intent3 = new Intent();
						intent3.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent3);
					}
					break;
				case 4:// 积分详情
					ServiceDialog.ButtonClickZoomInAnimation(
							Integral_details, 0.95f);
					// This case has no else branch, so a logged-out tap only plays the animation
					// and no screen opens.
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent4 = new Intent(HomeActivity.this,
								IntegralDetailsActivity.class);
						startActivity(intent4);
					}
					break;
				case 5:// 我的订单
					ServiceDialog.ButtonClickZoomInAnimation(my_order, 0.95f);
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent4 = new Intent(HomeActivity.this,
								MyOrderActivity.class);
						startActivity(intent4);
					} else {
						Intent intent4 = new Intent();
						intent4.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent4);
					}
					break;
				case 6:
					ServiceDialog.ButtonClickZoomInAnimation(
							my_collection_center, 0.95f);
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent5 = new Intent(HomeActivity.this,
								MyCollectionActivity.class);
						startActivity(intent5);
					} else {
						Intent intent4 = new Intent();
						intent4.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent4);
					}
					break;
				case 7:// 消息盒子
					ServiceDialog.ButtonClickZoomInAnimation(
							my_message_box, 0.95f);
					// This message box entry opens MessageBoxActivity without saving old_mesId,
					// unlike HomepageOnClickListener case 7.
					Intent intent5 = new Intent(HomeActivity.this,
							MessageBoxActivity.class);
					startActivity(intent5);
					break;
				case 8:// 售后服务
					ServiceDialog.ButtonClickZoomInAnimation(
							my_after_service, 0.95f);
					Intent intent6 = new Intent(HomeActivity.this,
							AfterServiceActivity.class);
					startActivity(intent6);
					break;
				case 9:// 质保卡
					ServiceDialog.ButtonClickZoomInAnimation(
							my_warranty_card, 0.95f);
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent7 = new Intent(HomeActivity.this,
								WarrantyCardActivity.class);
						// Marks where the request came from with "from"="myactivity" for
						// WarrantyCardActivity.
						intent7.putExtra("from", "myactivity");
						startActivity(intent7);
					} else {
						Intent intent7 = new Intent();
						intent7.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent7);
					}
					break;
				case 10:// 关于我们
					ServiceDialog
							.ButtonClickZoomInAnimation(my_about_us, 0.95f);
					Intent intent8 = new Intent(HomeActivity.this,
							AboutOurActivity.class);
					startActivity(intent8);
					break;
				case 11:
					ServiceDialog
							.ButtonClickZoomInAnimation(mImageView, 0.95f);
					// For a logged-in user, a dialog offers two sources for a new avatar. The
					// negative button starts ShearPicturesActivity with "type"="Camera" and the
					// positive one with "type"="Photo". A logged-out user goes to LoginActivity
					// with "from"="home".
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						new AlertDialog.Builder(HomeActivity.this)
								.setTitle(
										getResources().getString(
												R.id.detail_send_integral)
												+ "...")
								.setNegativeButton(
										getResources().getString(
												R.id.integral_price),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent Photointent = new Intent(
														HomeActivity.this,
														ShearPicturesActivity.class);
												Photointent
														.putExtra("type",
																"Camera");
												startActivity(Photointent);
											}
										})
								.setPositiveButton(
										getResources().getString(
												R.id.the_integral_price),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent Photointent = new Intent(
														HomeActivity.this,
														ShearPicturesActivity.class);
												Photointent.putExtra("type",
														"Photo");
												startActivity(Photointent);
											}
										}).show();
					} else {
						Intent intent3 = new Intent();
						intent3.putExtra("from", "home");
						intent3.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent3);
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * ViewPager OnClick listener
	 */
	private class MyOnClickListener implements OnClickListener {
		/**
		 * Page index for the pager. onClick passes it both to setCurrentItem and to
		 * TextViewChanged, so the tab labels follow the page that was picked.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			TextViewChanged(index);
		}
	}

}
