/*
 * Hosts five swipeable pages (home, event, VIP, shopping cart and personal center) in one
 * ViewPager, with a sliding side menu inherited from BaseSlidingFragmentActivity. InitAddViewPager
 * puts the five page views into a list in a fixed order, wraps them in MyViewPagerAdapter and
 * installs MyOnPageChangeListener. While pages scroll, the listener adjusts the sliding menu's
 * mode and touch mode; when a page settles, it passes the page index to TextViewChanged. The many
 * fields hold widgets, adapters, four UnNetWork helpers and state flags that the rest of the class
 * shares.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.AroundStoreAdapter;
import com.mx.talbetia.lord.adapter.DoubleGoodsAdapter;
import com.mx.talbetia.lord.adapter.EventAdapter;
import com.mx.talbetia.lord.adapter.IntegralGoodsAdapter;
import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.ui.dialog.MyPicPopupWindow;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.PullDoorView;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.store4247.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomeActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener {

	// 标题栏颜色
	public static int TITLE_COLOR = 0xccf2f2f2;

	/**
	 * The deprecation warning is suppressed because the support ViewPager's
	 * setOnPageChangeListener is deprecated; it keeps only one listener, so a later call replaces
	 * this one.
	 */
	@SuppressWarnings("deprecation")
	private void InitAddViewPager(){
		// The cast throws ClassCastException if the element found is not a ViewPager. If no view
		// with this id is in the current content view, the result is null and setAdapter below
		// fails, so setContentView must already have run.
		viewPager = (ViewPager) findViewById(com.mx.store4247.R.string.toast_reminder_colourful4);
		// A new list is built on every call, so calling this again installs a fresh adapter rather
		// than adding pages.
		views = new ArrayList<View>();
		// The list stores whatever the five view fields hold at this moment, so they must be
		// assigned first or the pages will be null. The order fixes the page indices: home is 0,
		// event 1, VIP 2, cart 3 and personal center 4. The switch in onPageScrolled and the
		// TextViewChanged calls rely on these indices.
		views.add(view_home_page);
		views.add(view_event);
		views.add(view_vip);
		views.add(view_shopping_cart);
		views.add(view_personal_center);
		// 添加适配器
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// 设定当前View
		viewPager.setCurrentItem(0);
		// 设定监听器
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The listener is an inner class, so it reads the activity's slidingMenu field directly;
	 * slidingMenu must exist before the first scroll event.
	 */
	private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scroll state changes are ignored; only scroll offsets and final selection matter here.
		 */
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		/**
		 * This method fires repeatedly during a swipe. ViewPager passes the index of the leftmost
		 * visible page, so case 0 also runs while swiping from page 1 back toward page 0.
		 */
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// mode 0 and touch mode 2 on the sliding menu
			switch (position) {
			case 0:
				// Only page 0 sets the menu mode. Pages 1 to 4 leave the mode as it was last set
				// and change only the touch mode, so all pages end up with the same values.
				// Indices outside 0 to 4 change nothing.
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
			}

		}

		@Override
		public void onPageSelected(int position) {
			// The index is the settled page, 0 to 4, in the same order as the views list.
			TextViewChanged(position);
		}
	}

	/**
	 * Stays 0 until assigned, so any time difference measured from it starts from the epoch.
	 */
	private long ExitTime;
	private TextView Integral_all;
	private TextView Integral_details;
	private LinearLayout Integral_details_lay;
	private SingleDoubleGoodsAdapter SDGoodsAdapter;
	private TextView all_thegoods_num;
	private TextView all_thegoods_title;
	private AroundStoreAdapter aroundStoreAdapter;
	private TextView btn_hint;
	private ShopCarGoodsAdapter carGoodsAdapter;
	private TextView contact_customer;
	private View discount_Tab;
	private DoubleGoodsAdapter doubleGoodsAdapter;
	private DoubleGoodsAdapter doubleGoodsAdapter2;
	private ListView doublelistview;
	private RelativeLayout editor_btn;
	private RelativeLayout editor_btn_center;
	private TextView editor_btn_text;
	private TextView editor_btn_text_center;
	private EventAdapter eventAdapter;
	private ListView event_listView;
	private LinearLayout event_loading_lay;
	private TextView event_noGoods;
	private ImageView event_pic;
	private RelativeLayout event_pic_title;
	private TextView go_shopping;
	private NewPullToRefreshView goods_PullToRefreshView;
	private LinearLayout guess_you_like_gallery;
	private RelativeLayout guess_you_like_lay;
	private TextView guess_you_like_title;
	private Handler handler_window;
	private View home_around_store_title;
	private TextView home_event;
	private NewPullToRefreshView home_event_refresh_view;
	private ImageView home_header_imag;
	private ImageView home_header_log;
	private View home_headlan_lay;
	private View home_integral_title;
	private TextView home_page;
	private TextView home_personal_center;
	private TextView home_search_edit;
	private TextView home_shopping_cart;
	private TextView home_vip_discount;
	private LinearLayout hot_this_week_gallery;
	private RelativeLayout hot_this_week_lay;
	private TextView hot_this_week_title;
	private IntegralGoodsAdapter integralGoodsAdapter;
	private NewPullToRefreshView integral_PullToRefreshView;
	private View integral_Tab;
	private ListView integrallistview;
	private RelativeLayout left_category_btn;
	private ListView left_menu_listview;
	private RelativeLayout left_return_btn;
	private RelativeLayout left_return_btn_cart;
	private RelativeLayout left_return_btn_center;
	private RelativeLayout left_single_location;
	private LinearLayout loading_lay;
	private GridView mGridView;
	private NewPullToRefreshView mGrid_PullToRefreshView;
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
	private TextView mycenter_head_account_num;
	private TextView mycenter_head_members;
	/**
	 * Four separate UnNetWork references, so each can hold its own instance independently of the
	 * others.
	 */
	private UnNetWork netWork1;
	private UnNetWork netWork2;
	private UnNetWork netWork3;
	private UnNetWork netWork4;
	private TextView noGoods;
	private int number;
	private ListView old_doublelistview;
	private LinearLayout old_loading_lay;
	private TextView old_noGoods;
	private TextView order_tracking;
	private PullDoorView pdView;
	private Button return_to_top;
	private RelativeLayout right_qrcode_btn;
	private RelativeLayout right_search_btn_row;
	private RelativeLayout right_single_double_row;
	/**
	 * An int field defaults to 0 until it is measured and assigned.
	 */
	private int screenHeight;
	private TextView search_btn;
	private ImageView search_clean_word;
	private EditText search_edit;
	private RelativeLayout search_return_btn;
	private RelativeLayout search_title;
	private Handler shopCar_handler;
	private TextView shop_name;
	private RelativeLayout shopcar_bottom_lay;
	private RelativeLayout shopcar_buy;
	private TextView shopcar_buy_num;
	private RelativeLayout shopcar_integral_title;
	private ListView shopcar_listview;
	private RelativeLayout shopcar_noshoping;
	private RelativeLayout shopcar_price_title;
	private CheckBox shopcar_select_all;
	private TextView shopcar_sum_integral;
	private TextView shopcar_sum_price;
	private TextView shopcar_sum_price_title;
	private TextView shopcar_sum_price_title2;
	private TextView single_double_row;
	private TextView single_location;
	/**
	 * The total is a float, so amounts are held at float precision; decimalFormat below turns them
	 * into two-decimal text.
	 */
	private float sum;
	private int sum_balance;
	private int sum_integral;
	private RelativeLayout surfaceView_title;
	private TextView the_message_box;
	private TextView the_title;
	private TextView the_title_cart;
	private TextView the_title_center;
	private TextView title_name;
	private TextView title_name_cart;
	private TextView title_name_center;
	private RelativeLayout to_full_screen;
	private LinearLayout todays_recommendation_gallery;
	private RelativeLayout todays_recommendation_lay;
	private TextView todays_recommendation_title;
	private TextView tvHint;
	private boolean typeStart;
	private Button video_playBtn;
	private ProgressBar video_playBtn_load;
	private WebView video_webView;
	private ViewPager viewPager;
	private View view_event;
	private View view_event_loading_more;
	private View view_home_page;
	private View view_loading;
	private View view_loading_more;
	private View view_personal_center;
	private View view_shopping_cart;
	private View view_vip;
	private View view_vip_discount;
	private View view_vip_integral;
	private List<View> views;
	private SingleDoubleGoodsAdapter vipGoodsAdapter;
	private NewPullToRefreshView vip_PullToRefreshView;
	private NewPullToRefreshView vip_PullToRefreshView2;
	private RelativeLayout vip_left_return_btn;
	private TextView vip_the_title;
	private TextView vip_title_name;
	private AroundStoreAdapter viparoundStoreAdapter;
	private View viphome_around_store_title;
	private RelativeLayout vipleft_single_location;
	private GridView vipmGridView;
	private RelativeLayout vipright_search_btn_row;
	private RelativeLayout vipright_single_double_row;
	private TextView vipsearch_btn;
	private ImageView vipsearch_clean_word;
	private EditText vipsearch_edit;
	private RelativeLayout vipsearch_return_btn;
	private RelativeLayout vipsearch_title;
	private TextView vipsingle_double_row;
	private TextView vipsingle_location;
	/**
	 * This is a boxed Boolean, so comparing it with == tests object identity rather than value;
	 * its unboxed value is false at start.
	 */
	private Boolean open = false;
	private boolean integral = false;
	private String appModule = "";
	/**
	 * The *Start flags begin false and the has_* flags begin true. The has_* flags start out
	 * assuming more data exists until a load sets them otherwise.
	 */
	private boolean haveGoodsStart = false;
	private boolean has_goods = true;
	/**
	 * Stays null until store data is assigned, so any reader must check it for null before use.
	 */
	private LinkedHashTreeMap<String, String> store_infor_list = null;
	/**
	 * Each entry is a Gson LinkedHashTreeMap, which keeps keys in insertion order. Starting with
	 * an empty list, not null, lets it be appended to and iterated before any goods have loaded.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list = new ArrayList<LinkedHashTreeMap<String, String>>();
	private boolean haveStoreInformationStart = false;
	private boolean haveAllKindsGoodsStart = false;
	/**
	 * Starts empty; bool_mesId below begins false alongside it.
	 */
	private ArrayList<String> old_mesId = new ArrayList<String>();
	private boolean bool_mesId = false;
	/**
	 * Stays null until an AudioManager is obtained from the system, so calls on it before then
	 * throw NullPointerException.
	 */
	private AudioManager mAudioManager = null;
	private boolean eventStart = false;
	private boolean hasevent_goods = true;
	private boolean hasaround_search = false;
	private boolean location_type = false;
	/**
	 * The progress dialog and its timer both start null; code that dismisses or cancels them must
	 * check for null first.
	 */
	private ProgressDialog around_dialog = null;
	private Timer around_dialog_timer = null;
	/**
	 * Both single/double layout toggles begin false.
	 */
	private boolean single_double = false;
	private boolean has_old_goods = true;
	private boolean oldStart = false;
	private boolean has_integral_goods = true;
	private boolean integralStart = false;
	private boolean vipsingle_double = false;
	private boolean viphasaround_search = false;
	private ArrayList<String> but_List = new ArrayList<String>();
	/**
	 * Always prints two decimal places with DecimalFormat's default HALF_EVEN rounding. For
	 * example, 12.5 becomes "12.50", 3 becomes "3.00" and 0.125 becomes "0.12".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private String yu_integral = "";
}
