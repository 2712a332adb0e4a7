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

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mx.store4247.R;
import com.mx.talbetia.lord.adapter.AroundStoreAdapter;
import com.mx.talbetia.lord.adapter.DoubleGoodsAdapter;
import com.mx.talbetia.lord.adapter.EventAdapter;
import com.mx.talbetia.lord.adapter.IntegralGoodsAdapter;
import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.ImageUtil;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetAllKindsGoodsTask;
import com.mx.talbetia.lord.network.task.GetAroundStoreListTask;
import com.mx.talbetia.lord.network.task.GetEventListTask;
import com.mx.talbetia.lord.network.task.GetGoodsListTask;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.network.task.GetIntegralGoodsListTask;
import com.mx.talbetia.lord.network.task.GetMessageListTask;
import com.mx.talbetia.lord.network.task.GetOldGoodsListTask;
import com.mx.talbetia.lord.network.task.GetServiceListTask;
import com.mx.talbetia.lord.network.task.GetStoreInformationTask;
import com.mx.talbetia.lord.network.task.GetTypeListTask;
import com.mx.talbetia.lord.network.task.GetVipGoodsListTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.dialog.MyPicPopupWindow;
import com.mx.talbetia.lord.ui.view.CustomDialogBombScreen;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.PullDoorView;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

	// 页卡切换监听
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
			// Every listed position sets the same touch mode, and only position 0 also sets the
			// menu mode. Positions outside 0 to 4 leave the menu unchanged.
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
			default:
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
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. 0 means no press
	 * yet, so the first press always shows the toast.
	 */
	private long ExitTime;
	/**
	 * Shows the points balance from getIntegralDetailsList, followed by a tab and a label string.
	 */
	private TextView Integral_all;
	private TextView Integral_details;
	private LinearLayout Integral_details_lay;
	private SingleDoubleGoodsAdapter SDGoodsAdapter;
    // 移动收藏 删除
	private TextView all_thegoods_num;
	private TextView all_thegoods_title;
	/**
	 * Created on the first successful "event" around-store load and only notified afterwards; it
	 * wraps Database.AROUND_STORE_LIST as that list stood when the adapter was built.
	 */
	private AroundStoreAdapter aroundStoreAdapter;
    /**
     * Link button over the advert; it is visible only when the chosen advert has a non-empty
     * "link".
     */
	private TextView btn_hint;
    // 购物车数据适配器
	/**
	 * Replaced by a new adapter on every successful cart load rather than notified.
	 */
	private ShopCarGoodsAdapter carGoodsAdapter;
	private TextView contact_customer;
	private View discount_Tab;
	/**
	 * Created on the first successful home-goods load over Database.GOODS_LIST; later loads reuse
	 * it and only call notifyDataSetChanged.
	 */
	private DoubleGoodsAdapter doubleGoodsAdapter;
	/**
	 * Adapter for the old-goods list over Database.GOODS_OLD_LIST, created on the first successful
	 * load.
	 */
	private DoubleGoodsAdapter doubleGoodsAdapter2;
    /**
     * The list's header row is home_headlan_lay and its footer row is view_loading_more, so every
     * list position counts both extra rows.
     */
	// 首页商品
	private ListView doublelistview;
    // 编辑按钮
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
    // 去逛逛
	private TextView go_shopping;
    // 展示商品列表
    // 下拉样式
	private NewPullToRefreshView goods_PullToRefreshView;
	private LinearLayout guess_you_like_gallery;
	private RelativeLayout guess_you_like_lay;
	private TextView guess_you_like_title;
	private Handler handler_window;
	private View home_around_store_title;
    // 活动赛事
	private TextView home_event;
	/**
	 * Header refresh is completed in every event and "event" around-store callback, on success and
	 * on failure alike, so the pull indicator never stays spinning.
	 */
	private NewPullToRefreshView home_event_refresh_view;
	private ImageView home_header_imag;
	private ImageView home_header_log;
    // 头部
	private View home_headlan_lay;
	private View home_integral_title;
    // 首页
    // 底部菜单（主要是文本效果）
	private TextView home_page;
    // 个人中心
	private TextView home_personal_center;
	private TextView home_search_edit;
    // 购物车
	private TextView home_shopping_cart;
    // 会员折扣
	private TextView home_vip_discount;
	private LinearLayout hot_this_week_gallery;
	private RelativeLayout hot_this_week_lay;
	private TextView hot_this_week_title;
	private IntegralGoodsAdapter integralGoodsAdapter;
	private NewPullToRefreshView integral_PullToRefreshView;
	private View integral_Tab;
	// 积分商品
	private ListView integrallistview;
    // 左边分类按钮
	private RelativeLayout left_category_btn;
	private ListView left_menu_listview;
    // 返回按钮 标题 编辑按钮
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
	// 网络异常
	private UnNetWork netWork1;
	/**
	 * Created lazily on first use, this one by getOldGoodsList and netWork4 by
	 * getIntegralGoodsList.
	 */
	private UnNetWork netWork2;
	/**
	 * Created lazily by the two list loaders, so it is never null inside their callbacks.
	 */
	private UnNetWork netWork3;
	private UnNetWork netWork4;
	private TextView noGoods;
    /**
     * Recomputed from zero on every message 0; number is the quantity of selected items only,
     * while the stored cart total counts every item.
     */
    // 数量
	private int number;
	/**
	 * Second list, used when getAroundStoreList is called with position_type "vip"; its flags and
	 * views mirror the event ones below.
	 */
	// 老商品
	private ListView old_doublelistview;
	/**
	 * Shared by the old-goods and points-goods loaders: both hide this footer and toggle
	 * old_noGoods, so whichever finishes last decides what shows.
	 */
	private LinearLayout old_loading_lay;
	private TextView old_noGoods;
	private TextView order_tracking;
    /**
     * Door-style advert view; it is shown only when ImageUtil.getImg can load the image of the
     * randomly chosen advert.
     */
	private PullDoorView pdView;
    /**
     * Faded in while a long list scrolls, and handled by listener index 11.
     */
	private Button return_to_top;
    // 头部右边--二维码按钮
	private RelativeLayout right_qrcode_btn;
	private RelativeLayout right_search_btn_row;
	private RelativeLayout right_single_double_row;
	/**
	 * An int field defaults to 0 until it is measured and assigned.
	 */
    /**
     * Screen height in pixels, used to size the header images; for example, 1920 gives a banner of
     * 456 and an event picture of 432.
     */
	private int screenHeight;
	private TextView search_btn;
	private ImageView search_clean_word;
	private EditText search_edit;
	private RelativeLayout search_return_btn;
	private RelativeLayout search_title;
    // 购物车合计刷新
	/**
	 * Given to each new ShopCarGoodsAdapter; getShopCarGoods sends it message 0 once a cart list
	 * is bound.
	 */
	private Handler shopCar_handler;
	private TextView shop_name;
    // 全选条目
	private RelativeLayout shopcar_bottom_lay;
    // 去结算
	private RelativeLayout shopcar_buy;
    // 去结算显示数量
	private TextView shopcar_buy_num;
    // 合计积分条目
	private RelativeLayout shopcar_integral_title;
    // 商品列表
	// 购物车
	private ListView shopcar_listview;
    // 无商品显示
	private RelativeLayout shopcar_noshoping;
    // 金额条目显示
	private RelativeLayout shopcar_price_title;
    // 全选
	private CheckBox shopcar_select_all;
    // 实付积分
	private TextView shopcar_sum_integral;
    // 实付金额
	private TextView shopcar_sum_price;
    // 金额
	private TextView shopcar_sum_price_title;
    // 合计
	private TextView shopcar_sum_price_title2;
	private TextView single_double_row;
	private TextView single_location;
	/**
	 * The total is a float, so amounts are held at float precision; decimalFormat below turns them
	 * into two-decimal text.
	 */
    // 合计
	/**
	 * Checkout total, sent unchanged as the "sum" float extra when TheEventOnClickListener case 1
	 * opens MyCheckOrderActivity; the two ints below travel the same way as "sum_balance" and
	 * "sum_integral".
	 */
	private float sum;
    /**
     * Despite the field comments, sum_balance collects the points charged by points items
     * (sumintegral), and it is what the footer shows as points; sum_integral collects the points
     * earned by money items (sumbalance).
     */
    // 合计积分
	private int sum_balance;
    // 实付积分
	private int sum_integral;
	private RelativeLayout surfaceView_title;
	/**
	 * Receives the icon that getMessageList picks, through setDrawable.
	 */
	private TextView the_message_box;
	private TextView the_title;
	private TextView the_title_cart;
	private TextView the_title_center;
	private TextView title_name;
	private TextView title_name_cart;
	private TextView title_name_center;
	private RelativeLayout to_full_screen;
	/**
	 * The three gallery containers are filled in getAllKindsGoods from the task's today_list,
	 * week_list and ulike_list; their parent *_lay layouts are hidden when the matching list is
	 * absent.
	 */
	private LinearLayout todays_recommendation_gallery;
	private RelativeLayout todays_recommendation_lay;
	private TextView todays_recommendation_title;
	private TextView tvHint;
	/**
	 * Guards the category request so that opening the menu again while a request is in flight
	 * starts no second one.
	 */
	private boolean typeStart;
	private Button video_playBtn;
	private ProgressBar video_playBtn_load;
	private WebView video_webView;
	private ViewPager viewPager;
	private View view_event;
	private View view_event_loading_more;
    // 首页布局
	/**
	 * Root view passed to netWork1 after each home-goods load; view_shopping_cart is cast to
	 * ViewGroup and given to the cart task.
	 */
	private View view_home_page;
	private View view_loading;
    /**
     * Footer row whose loading_lay child is made visible when the next page is requested.
     */
    // 加载更多 布局View
	private View view_loading_more;
	private View view_personal_center;
    // 购物车界面
	private View view_shopping_cart;
	private View view_vip;
	private View view_vip_discount;
	private View view_vip_integral;
	private List<View> views;
	private SingleDoubleGoodsAdapter vipGoodsAdapter;
	private NewPullToRefreshView vip_PullToRefreshView;
	private NewPullToRefreshView vip_PullToRefreshView2;
	private RelativeLayout vip_left_return_btn;
	//vip界面控件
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
	/**
	 * Tracks the sliding menu state; set to true by the open listener and to false by the close
	 * listener.
	 */
	/**
	 * Back-to-exit handling in onKeyDown applies only while this is false.
	 */
	private Boolean open = false;
	/**
	 * Decides whether the non-vip layout gets an integral tab and list. It starts false and
	 * nothing here sets it, so it must be set before InitDiscountViewPager runs for that tab to
	 * appear.
	 */
    /**
     * When true and a token is present, the integral row is shown and getIntegralDetailsList is
     * called, both on page creation and on each handler refresh.
     */
	/**
	 * Set to true in onCreate only when the "JF" preference parses to 1000.
	 */
	/**
	 * When true, the personal page shows integral details and the VIP page also loads integral
	 * goods.
	 */
	private boolean integral = false;
	/**
	 * Holds a pair of module codes written either way round, such as "1,2" or "4,1". The empty
	 * default sends InitDiscountViewPager down the discount/integral branch.
	 */
    /**
     * Compared only as whole strings; the empty initial value matches no module pair, so the event
     * branches are taken until it is set.
     */
    /**
     * Empty keeps the default labels for the second and third tabs; a pair such as "1,3" picks
     * other icons and texts in InitTextView.
     */
    // 信息接收点击数据
    // 首页模块配置（如 "1,2"）
	/**
	 * Read from the "appmodule" preference in onCreate, with an empty string when unset.
	 */
	/**
	 * Each page branch compares this to fixed pairs such as "1,2" or "2,4". With its initial empty
	 * value every comparison fails, so the Event page uses getEventList and the VIP page uses
	 * getOldGoodsList.
	 */
	/**
	 * Compared in HomepageOnClickListener case 12 with two-module pairs such as "1,2"; while it
	 * stays "", that branch always takes the single-event path.
	 */
	private String appModule = "";
	/**
	 * The *Start flags begin false and the has_* flags begin true. The has_* flags start out
	 * assuming more data exists until a load sets them otherwise.
	 */
    /**
     * Guards against overlapping page requests: the scroll listener sets it to true before calling
     * getGoodsList and starts no other request while it is true, so another page loads only after
     * something sets it back to false.
     */
    // 判断是否可以加载下一页商品数据
	/**
	 * Cleared by both callbacks of getGoodsList, so it never stays set after a home-goods request
	 * ends; has_goods records whether the last request returned code 1000.
	 */
	/**
	 * Start flags. Each is set to true just before its request, so reselecting the page or pulling
	 * to refresh doesn't start the same load again while the flag stays true.
	 */
	private boolean haveGoodsStart = false;
    /**
     * When false, reaching the end of the list makes no request, even if GOODS_LIST still holds
     * items.
     */
    // 判断是否有商品
	/**
	 * Set back to true by HomepageOnClickListener case 11, which also hides noGoods.
	 */
	private boolean has_goods = true;
	/**
	 * Stays null until store data is assigned, so any reader must check it for null before use.
	 */
	// store_information
	/**
	 * Stays null until assigned, and HomepageOnClickListener case 12 does nothing while it is null
	 * or empty.
	 */
	private LinkedHashTreeMap<String, String> store_infor_list = null;
	/**
	 * Each entry is a Gson LinkedHashTreeMap, which keeps keys in insertion order. Starting with
	 * an empty list, not null, lets it be appended to and iterated before any goods have loaded.
	 */
	/**
	 * Scratch list for HomepageOnClickListener case 11: it holds up to the first ten goods while
	 * Database.GOODS_LIST is cleared and refilled.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list = new ArrayList<LinkedHashTreeMap<String, String>>();
	/**
	 * Cleared when the store-information request finishes, whether it succeeds or fails.
	 */
	private boolean haveStoreInformationStart = false;
	private boolean haveAllKindsGoodsStart = false;
	/**
	 * Starts empty; bool_mesId below begins false alongside it.
	 */
	/**
	 * Collects every message id returned; ids are only ever appended, so ids from earlier calls
	 * stay in it.
	 */
	/**
	 * Saved by HomepageOnClickListener case 7 in two forms: its toString text under "OLD_MESID"
	 * and its size under "OMESID".
	 */
	private ArrayList<String> old_mesId = new ArrayList<String>();
	/**
	 * Result of the latest id comparison in getMessageList; as a field it carries over between
	 * calls.
	 */
	private boolean bool_mesId = false;
	/**
	 * Stays null until an AudioManager is obtained from the system, so calls on it before then
	 * throw NullPointerException.
	 */
	private AudioManager mAudioManager = null;
    /**
     * Acts as an in-flight guard: every load path checks it is false and sets it true before
     * calling a loader, so scroll-idle events and button clicks cannot start overlapping requests
     * while it is set.
     */
	/**
	 * Cleared when an event or "event" around-store load ends, whatever the result.
	 */
	/**
	 * Cleared when an "event" goods request completes. hasevent_goods records whether that load
	 * returned goods.
	 */
	private boolean eventStart = false;
    /**
     * Must be true for any scroll-driven page load; clearing it stops further paging on both the
     * list and the grid.
     */
	/**
	 * Set from the outcome of the last event or "event" around-store load: true only when the task
	 * returned code 1000.
	 */
	private boolean hasevent_goods = true;
    /**
     * True while the search bar is open; the around-store scroll pager skips loading in that state
     * so paging does not mix with search results.
     */
	private boolean hasaround_search = false;
	/**
	 * Tracks the location mode. When it is false, the next click sends "1" to aroundDialogMessage
	 * and flips it to true; when it is true, the click sends "2" and flips it back.
	 */
    /**
     * Alternates on each location click and picks "1" or "2" for aroundDialogMessage and the
     * matching icon.
     */
	/**
	 * When true, around-store requests also send Database.LONGITUDE and Database.LATITUDE as
	 * "longi" and "lati".
	 */
	private boolean location_type = false;
	/**
	 * The progress dialog and its timer both start null; code that dismisses or cancels them must
	 * check for null first.
	 */
    // 提示对话框
	private ProgressDialog around_dialog = null;
    // 自动关闭提示对话框的计时器
	private Timer around_dialog_timer = null;
	/**
	 * Both single/double layout toggles begin false.
	 */
    /**
     * False means the list layout (show type 1, home_event_refresh_view visible); true means show
     * type 2 in vip_PullToRefreshView2.
     */
	private boolean single_double = false;
	/**
	 * has_old_goods must be true for the main list to page further. oldStart blocks a second
	 * request for the main list (vip, around-store or old goods) while one is pending; this method
	 * sets it but never clears it.
	 */
	// 老商品
	private boolean has_old_goods = true;
	/**
	 * Reset to false by both callbacks of getOldGoodsList.
	 */
	    /**
	     * The "vip" counterpart of eventStart. It is cleared when a "vip" request completes, and
	     * has_old_goods records the result.
	     */
	private boolean oldStart = false;
	/**
	 * The same pair of flags as above, kept separate so the integral list pages independently of
	 * the main list.
	 */
	// 积分商品;
	private boolean has_integral_goods = true;
	/**
	 * Reset to false by both callbacks of getIntegralGoodsList.
	 */
	private boolean integralStart = false;
	/**
	 * When vipsingle_double is false, the single-column list is showing. When viphasaround_search
	 * is true, the search bar has replaced the title and around-store paging is suspended.
	 */
	private boolean vipsingle_double = false;
	private boolean viphasaround_search = false;
    /**
     * Holds marker strings used as a two-state flag for the edit button: holding "but_List" means
     * edit mode is on, and holding "no_but_List" means it is off.
     */
	// 购物车
	private ArrayList<String> but_List = new ArrayList<String>();
	/**
	 * Always prints two decimal places with DecimalFormat's default HALF_EVEN rounding. For
	 * example, 12.5 becomes "12.50", 3 becomes "3.00" and 0.125 becomes "0.12".
	 */
    /**
     * Always prints two decimal places, so a sum of 16 shows as "16.00".
     */
    // 格式化小数
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Latest balance string, read from the first points-details entry; it stays empty until one
	 * arrives.
	 */
	private String yu_integral = "";

/*
 * Builds the home page content and wires its paging and header controls. A shared loading footer
 * is inflated first. Then, depending on the module pair in appModule, either a vip layout (goods
 * with a list/grid toggle, or around stores with search and location) or a tabbed
 * discount/integral layout is inflated. Each list's scroll listener requests the next page, keyed
 * on the last item already held in the matching Database list. The oldStart and integralStart
 * flags stop duplicate requests while one is pending.
 */
/**
 * Acts as its own click listener. All the fields below are read and written by the anonymous
 * listeners created in InitDiscountViewPager, which Android runs on the UI thread, so they share
 * this state directly.
 */
	
	/**
	 * Inflates the shared footer, then one of the two layouts, and finally attaches the footer and
	 * paging listener to old_doublelistview, which both branches assign. It must run before
	 * anything reads the view fields it fills. Calling it again would inflate fresh views and add
	 * new listeners.
	 */
	private void InitDiscountViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		// The footer is inflated once and reused. old_loading_lay inside it is the progress row
		// that every paging path makes visible before it requests the next page.
		view_loading = inflater.inflate(R.layout.loading_lay, null);
		old_loading_lay = (LinearLayout) view_loading.findViewById(R.string.the_carrier);
		old_noGoods = (TextView) view_loading.findViewById(R.string.logistics_single_number);
		//====================== vip ==============================
		if(appModule != null && appModule.length() != 0 && (appModule.equals("1,2") 
				|| appModule.equals("2,1") || appModule.equals("1,4") 
				|| appModule.equals("4,1") || appModule.equals("2,4")
				|| appModule.equals("4,2"))){
			view_vip = inflater.inflate(R.layout.home_purchase_lay, null);
			vip_left_return_btn = (RelativeLayout) view_vip.findViewById(cn.sharesdk.R.string.yixin_client_inavailable);
			vip_left_return_btn.setVisibility(View.GONE);
			vip_the_title = (TextView) view_vip.findViewById(com.mx.store12182.R.id.the_title);
			vip_the_title.setVisibility(View.GONE);
			vip_title_name = (TextView) view_vip.findViewById(com.mx.store12182.R.id.title_name);
			vip_title_name.setVisibility(View.VISIBLE);
			vip_PullToRefreshView = (NewPullToRefreshView) view_vip.findViewById(R.string.android_version);
			old_doublelistview = (ListView) view_vip.findViewById(R.string.ios_version);
			vipright_single_double_row = (RelativeLayout) view_vip.findViewById(com.mx.store12182.R.id.right_single_double_row);
			vipsingle_double_row = (TextView) view_vip.findViewById(com.mx.store12182.R.id.single_double_row);
			mGrid_PullToRefreshView = (NewPullToRefreshView) view_vip.findViewById(R.string.to_redeem);
			vipmGridView = (GridView) view_vip.findViewById(R.string.the_integral);
			viphome_around_store_title = view_vip.findViewById(R.string.order_tracking);
			vipright_search_btn_row = (RelativeLayout) view_vip.findViewById(com.mx.store12182.R.id.right_search_btn_row);
			vipsearch_title = (RelativeLayout)view_vip.findViewById(R.string.guess_you_like);
			vipsearch_return_btn = (RelativeLayout) view_vip.findViewById(R.string.todays_recommendation2);
			vipsearch_btn = (TextView)view_vip.findViewById(R.string.hot_this_week2);
			vipsearch_edit = (EditText) view_vip.findViewById(R.string.guess_you_like2);
			vipsearch_clean_word = (ImageView) view_vip.findViewById(R.string.click_tosee_more);
			vipleft_single_location = (RelativeLayout) view_vip.findViewById(com.mx.store12182.R.id.left_single_location);
			vipsingle_location = (TextView) view_vip.findViewById(com.mx.store12182.R.id.single_location);
			// Pairs of 1 with 2 or 4 get a goods list with a single/double row toggle. The pair of
			// 2 and 4 gets around-store search and location controls instead.
			if(appModule.equals("1,2") || appModule.equals("2,1") 
					|| appModule.equals("1,4") || appModule.equals("4,1")){
				vip_title_name.setText(getResources().getString(R.id.my_progress_text));
				vipright_single_double_row.setVisibility(View.VISIBLE);
				// Pages the grid form of the vip list. When scrolling stops with the last cell
				// visible, it asks for the page after the last loaded item.
				vipmGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// getCount() covers every cell the grid holds, so with 20 items the
						// trigger fires when getLastVisiblePosition() returns 19.
						if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition()==(view.getCount()-1)){
							// Skips the request when the list is missing or empty, or its last id
							// is null or empty. If the last map holds id "57", the call asks for
							// items after "57" with "DOWN". oldStart is set first, so another idle
							// event during the request does nothing.
							if(Database.GOODS_VIP_LIST != null 
									&& has_old_goods && !oldStart 
									&& Database.GOODS_VIP_LIST.size() != 0
									&& Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id")!=null
									&& !Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id").equals("")){
								oldStart = true;
								old_loading_lay.setVisibility(View.VISIBLE);
								getVipGoodsList(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id"), Constant.UID, "DOWN", null, null, false, "vip");
							}
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				// Switches one adapter between two presentations. Show type 2 shows the grid and
				// hides the list; show type 1 does the reverse. The flag and icon flip even before
				// an adapter exists, but the views only swap once it is set.
				vipright_single_double_row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ServiceDialog.ButtonClickZoomInAnimation(v,(float) 0.85);
						if(!vipsingle_double){
							vipsingle_double = true;
							vipsingle_double_row.setBackgroundResource(R.drawable.single_pic);
							if(vipGoodsAdapter != null) {
								vipGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
								vip_PullToRefreshView.setVisibility(View.GONE);
								mGrid_PullToRefreshView.setVisibility(View.VISIBLE);
							}
						}else {
							vipsingle_double = false;
							vipsingle_double_row.setBackgroundResource(R.drawable.double_row_pic);
							if(vipGoodsAdapter != null) {
								vipGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_LIST);
								vip_PullToRefreshView.setVisibility(View.VISIBLE);
								mGrid_PullToRefreshView.setVisibility(View.GONE);
							}
						}
						// notifyDataSetChanged makes the adapter rebuild its rows under the new
						// show type.
						if(vipGoodsAdapter != null) {
							vipGoodsAdapter.notifyDataSetChanged();
						}
					}
				});
			}else if(appModule.equals("2,4") || appModule.equals("4,2")){
				vip_title_name.setText(getResources().getString(R.id.my_progress));
				vipright_search_btn_row.setVisibility(View.VISIBLE);
				vipleft_single_location.setVisibility(View.VISIBLE);
				// Entering search mode hides the title row and shows the search bar.
				// viphasaround_search then blocks around-store paging until the return button
				// clears it.
				vipright_search_btn_row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ServiceDialog.ButtonClickZoomInAnimation(v,(float) 0.95);
						viphasaround_search = true;
						viphome_around_store_title.setVisibility(View.INVISIBLE);
						vipsearch_title.setVisibility(View.VISIBLE);
					}
				});
				// Leaving search mode restores the title and reloads the unfiltered around-store
				// list from the start, unless a request is already pending.
				vipsearch_return_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ServiceDialog.ButtonClickZoomInAnimation(v,(float) 0.95);
						viphasaround_search = false;
						viphome_around_store_title.setVisibility(View.VISIBLE);
						vipsearch_title.setVisibility(View.INVISIBLE);
						if (!oldStart) {
							oldStart = true;
							getAroundStoreList("", "", Constant.UID, "", "", null, true, "vip");
						}
					}
				});
				vipsearch_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ServiceDialog.ButtonClickZoomInAnimation(v,(float) 0.9);
						// The input is trimmed, so a field holding only spaces counts as empty: it
						// shows a toast and makes no request.
						String search = vipsearch_edit.getText().toString().trim();
						if(search.length() == 0){
							Toast.makeText(HomeActivity.this, getResources().getString(R.id.event_pic_title), Toast.LENGTH_SHORT).show();
							return;
						}else {
							if(!oldStart){
								oldStart = true;
								// Unlike the reload calls, this one passes the trimmed keyword, a
								// string resource and the vip view as a parent.
								getAroundStoreList("", search, Constant.UID, getResources().getString(R.id.home_event_refresh_view), "", (ViewGroup)view_vip, true, "vip");
							}
						}
					}
				});
				vipsearch_clean_word.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ServiceDialog.ButtonClickZoomInAnimation(v,(float) 0.95);
						vipsearch_edit.setText("");
					}
				});
				// Each click alternates the location mode, shows the matching dialog and swaps the
				// icon. It then reloads around stores from the start if nothing is pending.
				vipleft_single_location.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ServiceDialog.ButtonClickZoomInAnimation(v,(float) 0.85);
						if(!location_type){
							aroundDialogMessage("1");
							location_type = true;
							vipsingle_location.setBackgroundResource(R.drawable.shop_location);
						}else {
							aroundDialogMessage("2");
							location_type = false;
							vipsingle_location.setBackgroundResource(R.drawable.human_location);
						}
						
						if (!oldStart) {
							oldStart = true;
							getAroundStoreList("", "", Constant.UID, "", "", null, true, "vip");
						}
					}
				});
			}
		}else{// ============================================ integral =========================================
			// The non-vip branch always builds a discount tab, and adds an integral tab only when
			// integral is true.
			view_vip = inflater.inflate(R.layout.home_discount_lay, null);
			TabHost mTabHost = (TabHost) view_vip.findViewById(R.string.my_qr_code);
			// setup() must come before addTab on a TabHost taken from a layout rather than hosted
			// by a TabActivity.
			mTabHost.setup();
			// =========================DiscountTab=======================================================
			discount_Tab = LayoutInflater.from(HomeActivity.this).inflate(
					R.layout.tabhost_title, null);
			TextView discount = (TextView) discount_Tab
					.findViewById(com.mx.store12182.R.id.tab_label);
			discount.setText(getResources().getString(R.id.line_title));
			// ========================integralTab=======================================================
			integral_Tab = LayoutInflater.from(HomeActivity.this).inflate(
					R.layout.tabhost_title, null);
			TextView integralLabel = (TextView) integral_Tab
					.findViewById(com.mx.store12182.R.id.tab_label);
			integralLabel.setText(getResources().getString(R.id.kefu));
			// Inflating into getTabContentView attaches the tab bodies, so setContent can then
			// name child views inside them.
			view_vip_discount = inflater.inflate(R.layout.home_discount2,
					mTabHost.getTabContentView());
			mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(discount_Tab)
					.setContent(R.string.contact_customer_service));
			if(integral){
				view_vip_integral = inflater.inflate(R.layout.home_integral,
						mTabHost.getTabContentView());
				mTabHost.addTab(mTabHost.newTabSpec("tab2")
						.setIndicator(integral_Tab).setContent(R.string.not_received));
			}else {
				// With only the discount tab, its label gets a fixed font colour.
				discount.setTextColor(getResources().getColor(R.color.font_color));
			}
			// ==========================discount=================================
			old_doublelistview = (ListView) view_vip_discount.findViewById(R.string.the_message_box);
			vip_PullToRefreshView = (NewPullToRefreshView) view_vip_discount.findViewById(R.string.my_collection);
			// ==========================integral=================================
			if(integral){
				// The integral layout's own title bar is hidden inside the tab.
				home_integral_title = (RelativeLayout) view_vip_integral.findViewById(R.string.consulting);
				home_integral_title.setVisibility(View.GONE);
				integral_PullToRefreshView = (NewPullToRefreshView) view_vip_integral.findViewById(R.string.input_consult_content);
				integrallistview = (ListView) view_vip_integral.findViewById(R.string.submit);
				// The integral list shares the same footer view and progress row as the main list.
				integrallistview.addFooterView(view_loading);
				integrallistview.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@SuppressWarnings("unused")
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition()==(view.getCount()-1)){
						// Follows the same paging rule as the vip grid, but keyed on
						// GOODS_INTEGRAL_LIST and guarded by integralStart. Because the flag is
						// separate, integral paging is not blocked by a pending main-list request.
						if(Database.GOODS_INTEGRAL_LIST != null 
								&& has_integral_goods && !integralStart
								&& Database.GOODS_INTEGRAL_LIST.size() != 0
								&& Database.GOODS_INTEGRAL_LIST.get(Database.GOODS_INTEGRAL_LIST.size()-1).get("id")!=null
								&& !Database.GOODS_INTEGRAL_LIST.get(Database.GOODS_INTEGRAL_LIST.size()-1).get("id").equals("")){
							integralStart = true;
							old_loading_lay.setVisibility(View.VISIBLE);
							// Scrolls 90 pixels over 500 milliseconds so the footer with its
							// progress row comes into view while the next page loads.
							integrallistview.smoothScrollBy(90, 500);
							getIntegralGoodsList(Database.GOODS_INTEGRAL_LIST.get(Database.GOODS_INTEGRAL_LIST.size()-1).get("id").toString(), 
									Constant.UID, "DOWN", null, null, false);

						}
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
			}
		}
		// Both branches assign old_doublelistview, so the footer and listener here always have a
		// list to attach to.
		old_doublelistview.addFooterView(view_loading);
		old_doublelistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@SuppressWarnings("unused")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer counts in getCount(). With 20 rows plus the footer, the trigger fires
				// when position 20, the footer, is the last visible one.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition()==(view.getCount()-1)){
					// One list serves three sources chosen by appModule: vip goods for pairs with
					// 1, around stores for 2 and 4, and old goods otherwise. Each source pages
					// from its own Database list.
					if (appModule != null
							&& appModule.length() != 0
							&& (appModule.equals("1,2")
									|| appModule.equals("2,1")
									|| appModule.equals("1,4") 
									|| appModule.equals("4,1"))) {
						if (Database.GOODS_VIP_LIST != null 
								&& has_old_goods && !oldStart 
								&& Database.GOODS_VIP_LIST.size() != 0
								&& Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id")!=null
								&& !Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id").equals("")){
							oldStart = true;
							old_loading_lay.setVisibility(View.VISIBLE);
							getVipGoodsList(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size()-1).get("id"), Constant.UID, "DOWN", null, null, false, "vip");
						}
					}else if(appModule != null
							&& appModule.length() != 0
							&& (appModule.equals("2,4")
									|| appModule.equals("4,2"))){
						// Around stores page by the "length" value of the last loaded store
						// instead of an id. They never page while search mode is on, so a filtered
						// result set is not extended with unfiltered pages.
						if (Database.AROUND_STORE_LIST != null 
								&& has_old_goods && !oldStart 
								&& !viphasaround_search
								&& Database.AROUND_STORE_LIST.size() != 0
								&& Database.AROUND_STORE_LIST.get(Database.AROUND_STORE_LIST.size()-1).get("length")!=null
								&& !Database.AROUND_STORE_LIST.get(Database.AROUND_STORE_LIST.size()-1).get("length").equals("")){
							oldStart = true;
							old_loading_lay.setVisibility(View.VISIBLE);
							// Compared with the reload calls, "DOWN" moves to the fifth argument,
							// null takes the fourth, and the boolean is false instead of true.
							getAroundStoreList(Database.AROUND_STORE_LIST.get(Database.AROUND_STORE_LIST.size()-1).get("length").toString()
									, "", Constant.UID, null, "DOWN", null, false, "vip");
						}
					}else {
						// Used when appModule is empty or any other value, which covers every
						// discount layout.
						if (Database.GOODS_OLD_LIST != null 
								&& has_old_goods && !oldStart
								&& Database.GOODS_OLD_LIST.size() != 0
								&& Database.GOODS_OLD_LIST.get(Database.GOODS_OLD_LIST.size()-1).get("id")!=null
								&& !Database.GOODS_OLD_LIST.get(Database.GOODS_OLD_LIST.size()-1).get("id").equals("")){
							oldStart = true;
							old_loading_lay.setVisibility(View.VISIBLE);
							// Scrolls the footer into view the same way as the integral list
							// before requesting old goods after the last loaded id.
							old_doublelistview.smoothScrollBy(90, 500);
							getOldGoodsList(Database.GOODS_OLD_LIST.get(Database.GOODS_OLD_LIST.size()-1).get("id"), 
									Constant.UID, "DOWN", null, null, false);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

/*
 * Builds two pages of the home screen: an event page whose title, toolbar buttons and paging
 * source depend on the appModule string, and a personal-center page that shows the login state.
 * The event page loads more rows when a scroll comes to rest with its last row visible. It picks
 * Database.AROUND_STORE_LIST, GOODS_VIP_LIST or EVENT_LIST by appModule and passes that list's
 * last "length" or "id" value as the cursor. The eventStart flag keeps a second load from starting
 * while it is set. The personal-center header is refreshed through handler_window from the token
 * in Database.USER_MAP and the stored phone_account and HeadPortrait settings.
 */
/**
 * 
 * 主页类
 * 
 */
    
    /**
     * Inflates home_event and a loading_lay footer, then wires views by appModule; appModule is
     * read once here for the title and button listeners, so it must hold its final value before
     * this runs.
     */
    private void InitEventViewPager() {
        LayoutInflater mInflater = getLayoutInflater();
        view_event = mInflater.inflate(R.layout.home_event, null);
        view_event_loading_more = mInflater.inflate(R.layout.loading_lay, null);
        left_return_btn = (RelativeLayout) view_event.findViewById(R.id.left_return_btn);
        left_return_btn.setVisibility(View.GONE);
        the_title = (TextView) view_event.findViewById(R.id.the_title);
        the_title.setVisibility(View.GONE);
        title_name = (TextView) view_event.findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        event_loading_lay = (LinearLayout) view_event_loading_more.findViewById(R.id.event_loading_lay);
        event_noGoods = (TextView) view_event_loading_more.findViewById(R.id.event_goods_title);
        home_event_refresh_view = (NewPullToRefreshView) view_event.findViewById(R.id.home_event_refresh_view);
        event_listView = (ListView) view_event.findViewById(R.id.event_listView);
        home_around_store_title = view_event.findViewById(R.id.home_around_store_title);
        right_search_btn_row = (RelativeLayout)view_event.findViewById(R.id.right_search_btn_row);
        search_title = (RelativeLayout)view_event.findViewById(R.id.search_title);
        search_return_btn = (RelativeLayout)view_event.findViewById(R.id.search_return_btn);
        search_btn = (TextView)view_event.findViewById(R.id.search_btn);
        search_edit = (EditText)view_event.findViewById(R.id.search_edit);
        search_clean_word = (ImageView)view_event.findViewById(R.id.search_clean_word);
        left_single_location = (RelativeLayout)view_event.findViewById(R.id.left_single_location);
        single_location = (TextView)view_event.findViewById(R.id.single_location);
        right_single_double_row = (RelativeLayout)view_event.findViewById(R.id.right_single_double_row);
        single_double_row = (TextView)view_event.findViewById(R.id.single_double_row);
        vip_PullToRefreshView2 = (NewPullToRefreshView)view_event.findViewById(R.id.vip_PullToRefreshView2);
        mGridView = (GridView)view_event.findViewById(R.id.mGridView);
        // Module pairs are matched in either order: "1,2", "2,1", "2,3" or "3,2" give the
        // around-store layout with search and location buttons, "1,3" or "3,1" give the
        // single/double row layout, and anything else gives the plain event layout.
        if(appModule!=null&&appModule.length()!=0&&(appModule.equals("1,2")||appModule.equals("2,1")||appModule.equals("2,3")||appModule.equals("3,2"))){
            title_name.setText(getResources().getString(R.string.my_progress));
            right_search_btn_row.setVisibility(View.VISIBLE);
            left_single_location.setVisibility(View.VISIBLE);
        }else if(appModule!=null&&appModule.length()!=0&&(appModule.equals("1,3")||appModule.equals("3,1"))){
            title_name.setText(getResources().getString(R.string.my_progress_text));
            right_single_double_row.setVisibility(View.VISIBLE);
        } else{
            title_name.setText(getResources().getString(R.string.saled_lay));
            event_noGoods.setText(getResources().getString(R.string.sv_goods));
        }
        
        // The footer counts in getCount(), so the pager's last-position test fires when the footer
        // itself becomes visible; with 10 rows, getCount() is 11 and a load starts once position
        // 10 shows.
        event_listView.addFooterView(view_event_loading_more);
        event_listView.setOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading waits for the scroll to stop rather than running on every onScroll
                // callback, so one fling triggers at most one check.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Unlike the setup above, appModule is re-read on every idle scroll, so
                        // the list pager follows its current value.
                        if(appModule!=null&&appModule.length()!=0&&(appModule.equals("1,2")||appModule.equals("2,1")||appModule.equals("2,3")||appModule.equals("3,2"))){
                            // Requires a non-empty list, paging enabled, no load running, the
                            // search bar closed, and a non-empty "length" on the last row; an
                            // empty list never pages here.
                            if (Database.AROUND_STORE_LIST != null && hasevent_goods && !eventStart&&!hasaround_search&&Database.AROUND_STORE_LIST.size()!=0 && Database.AROUND_STORE_LIST.get(Database.AROUND_STORE_LIST.size() - 1).get("length")!= null && !Database.AROUND_STORE_LIST.get(Database.AROUND_STORE_LIST.size() - 1).get("length").equals("")) {
                                eventStart = true;
                                event_loading_lay.setVisibility(View.VISIBLE);
                                // The last row's "length" becomes the cursor with direction
                                // "DOWN"; for a last row whose "length" is "20", the call is
                                // getAroundStoreList("20", "", Constant.UID, null, "DOWN", null,
                                // false, "event").
                                getAroundStoreList(Database.AROUND_STORE_LIST.get(Database.AROUND_STORE_LIST.size() - 1).get("length").toString(), "", Constant.UID, null, "DOWN", null, false,"event");
                            }
                        }else if(appModule!=null&&appModule.length()!=0&&(appModule.equals("1,3")||appModule.equals("3,1"))){
                            // Same guard as the around-store case, but keyed on the last row's
                            // "id", and without the search check.
                            if (Database.GOODS_VIP_LIST != null && hasevent_goods && !eventStart&&Database.GOODS_VIP_LIST.size()!=0 && Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size() - 1).get("id")!= null && !Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size() - 1).get("id").equals("")) {
                                eventStart = true;
                                event_loading_lay.setVisibility(View.VISIBLE);
                                getVipGoodsList(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size() - 1).get("id"),Constant.UID,"DOWN",null,null,false,"event");
                            }
                        }else{
                            // Default pager for the event list; the last row's "id" is the cursor,
                            // so a last id of "57" requests the page after "57" with "DOWN".
                            if (Database.EVENT_LIST != null && hasevent_goods && !eventStart&&Database.EVENT_LIST.size()!=0 && Database.EVENT_LIST.get(Database.EVENT_LIST.size() - 1).get("id")!= null && !Database.EVENT_LIST.get(Database.EVENT_LIST.size() - 1).get("id").equals("")) {
                                eventStart = true;
                                event_loading_lay.setVisibility(View.VISIBLE);
                                getEventList(Database.EVENT_LIST.get(Database.EVENT_LIST.size() - 1).get("id").toString(), Constant.UID, null, "DOWN", null, false);
                            }
                        }
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }
        });
        
        // These click listeners are attached only in the matching module, so in other modules the
        // search, clean and location buttons get no handler from this method.
        if(appModule!=null&&appModule.length()!=0&&(appModule.equals("1,2")||appModule.equals("2,1")||appModule.equals("2,3")||appModule.equals("3,2"))){
            right_search_btn_row.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ServiceDialog.ButtonClickZoomInAnimation(v, 0.95F);
                    // Swaps the store title bar for the search bar and sets the flag that suspends
                    // scroll paging.
                    hasaround_search =true;
                    home_around_store_title.setVisibility(View.INVISIBLE);
                    search_title.setVisibility(View.VISIBLE);
                }
                
            });

            search_return_btn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ServiceDialog.ButtonClickZoomInAnimation(v, 0.95F);
                    hasaround_search =false;
                    home_around_store_title.setVisibility(View.VISIBLE);
                    search_title.setVisibility(View.INVISIBLE);
                    // Closing search reloads from the start with empty cursor and keyword; if a
                    // load is already running the bar still closes but no reload is issued.
                    if(!eventStart){
                        eventStart = true;
                        getAroundStoreList("", "", Constant.UID, "", "", null, true,"event");
                    }
                }
                
            });
            search_btn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ServiceDialog.ButtonClickZoomInAnimation(v, 0.9F);
                    // Trimming makes whitespace-only input count as empty, which shows the toast
                    // and sends no request.
                    String search = search_edit.getText().toString().trim();
                    if(search.length()==0){
                        Toast.makeText(HomeActivity.this, getResources().getString(R.string.event_pic_title), Toast.LENGTH_SHORT).show();
                    } else{
                        if(!eventStart){
                            eventStart = true;
                            // Unlike the other reloads, a search passes a loading text and the
                            // event page as a ViewGroup together with the keyword, with an empty
                            // cursor and the same true flag as the other reloads.
                            getAroundStoreList("", search, Constant.UID, getResources().getString(R.string.home_event_refresh_view), "",(ViewGroup) view_event,true,"event");
                        }
                    }
                }
                
            });
            search_clean_word.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ServiceDialog.ButtonClickZoomInAnimation(v, 0.95F);
                    // Only clears the text; the shown results stay until the next search or close.
                    search_edit.setText("");
                    
                }
                
            });
            left_single_location.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ServiceDialog.ButtonClickZoomInAnimation(v, 0.85F);
                    // First click sends "1" and shows the shop icon, the next sends "2" and the
                    // human icon, then either way the list reloads from the start if no load is
                    // running.
                    if(!location_type){
                        aroundDialogMessage("1");
                        location_type = true;
                        single_location.setBackgroundResource(R.drawable.shop_location);
                    }else{
                        aroundDialogMessage("2");
                        location_type = false;
                        single_location.setBackgroundResource(R.drawable.human_location);
                    }
                    if(!eventStart){
                        eventStart = true;
                        getAroundStoreList("", "", Constant.UID, "", "", null, true,"event");
                    }
                }
                
            });
        }else if(appModule!=null&&appModule.length()!=0&&(appModule.equals("1,3")||appModule.equals("3,1"))){
            // Mirrors the VIP branch of the list pager; no footer is added to mGridView here, so
            // getCount()-1 is its last cell.
            mGridView.setOnScrollListener(new OnScrollListener(){

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition()==view.getCount()-1) {
                            // Keyed on the last VIP row's "id"; an empty GOODS_VIP_LIST or a blank
                            // last id leaves paging idle.
                            if (Database.GOODS_VIP_LIST != null && hasevent_goods && !eventStart&&Database.GOODS_VIP_LIST.size()!=0 && Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size() - 1).get("id")!= null && !Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size() - 1).get("id").equals("")) {
                                eventStart = true;
                                event_loading_lay.setVisibility(View.VISIBLE);
                                getVipGoodsList(Database.GOODS_VIP_LIST.get(Database.GOODS_VIP_LIST.size() - 1).get("id"),Constant.UID,"DOWN",null,null,false,"event");
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    
                }
                
            });
            right_single_double_row.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ServiceDialog.ButtonClickZoomInAnimation(v, 0.85F);
                    // The icon and single_double flip on every click, but the show type and the
                    // swap between the two refresh views happen only when SDGoodsAdapter exists,
                    // so a click before the adapter is set changes the flag without changing the
                    // layout.
                    if(!single_double){
                        single_double=true;
                        single_double_row.setBackgroundResource(R.drawable.single_pic);
                       if(SDGoodsAdapter!=null){
                           SDGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
                          home_event_refresh_view.setVisibility(View.GONE);
                          vip_PullToRefreshView2.setVisibility(View.VISIBLE);
                       }
                    }else{
                        single_double = false;
                        single_double_row.setBackgroundResource(R.drawable.double_row_pic);
                        if(SDGoodsAdapter!=null){
                            SDGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_LIST);
                           home_event_refresh_view.setVisibility(View.VISIBLE);
                           vip_PullToRefreshView2.setVisibility(View.GONE);
                        }
                    }
                    // Rebinds rows so the new show type takes effect in whichever view is now
                    // visible.
                    if(SDGoodsAdapter!=null){
                        SDGoodsAdapter.notifyDataSetChanged();
                    }
                }
                
            });
        }
    }

    /**
     * 个人中心页
     */
    @SuppressLint("HandlerLeak")
    private void InitPersonalCenterPager() {
        // Inflates my_center_page; the handler is created before the views are looked up, which is
        // fine because it only touches them when a message is handled.
        view_personal_center = getLayoutInflater().inflate(R.layout.my_center_page, null);
        
        // Login and Registration
        handler_window = new Handler() {
            // The no-argument Handler binds to the looper of the thread running this method, so
            // messages are handled on that thread.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String headPortrait = "";
                switch (msg.what) {
                case 0:
                    // A missing USER_MAP, a missing token or an empty token all count as logged
                    // out: default head image, members label and integral row hidden.
                    if (Database.USER_MAP == null || Database.USER_MAP.get("token") == null || Database.USER_MAP.get("token").length() == 0) {
                        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.head));
                        editor_btn_text_center.setText(getResources().getString(R.string.colleciton_layout));
                        mycenter_head_members.setVisibility(View.GONE);
                        Integral_details_lay.setVisibility(View.GONE);
                        mycenter_head_account_num.setText(getResources().getString(R.string.event_content));
                    } else {
                        editor_btn_text_center.setText(getResources().getString(R.string.event_goods_title));
                        mycenter_head_members.setVisibility(View.VISIBLE);
                        // phone_account falls back to an empty string, so a logged-in user with no
                        // stored account shows a blank account line.
                        String userName = PreferenceHelper.getMyPreference().getSetting()
                        .getString("phone_account","");
                        mycenter_head_account_num.setText(userName);
                        headPortrait = PreferenceHelper.getMyPreference().getSetting().getString("HeadPortrait", "");
                        // HeadPortrait is a Base64 string; it is decoded to bytes and then to a
                        // Bitmap, and if BitmapFactory returns null the current image is kept.
                        if (headPortrait != null && !headPortrait.equals("") && headPortrait.length() != 0) {
                            byte[] bitmapArray;
                            bitmapArray = Base64.decode(headPortrait, Base64.DEFAULT);
                            Bitmap userImage = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                            if(userImage != null)
                            mImageView.setImageBitmap(userImage);
                        }
                        // Same integral rule as at page creation, so the integral row follows the
                        // flag after each login-state refresh.
                        if(integral){
                        	//显示积分数据
                        	Integral_details_lay.setVisibility(View.VISIBLE);
                        	getIntegralDetailsList();
                        }else{
                        	Integral_details_lay.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // handler_window is handed to MyPicPopupWindow, so the popup can send messages that run
        // the header refresh above.
        myPicPopupWindow = new MyPicPopupWindow(HomeActivity.this, handler_window);
        // 返回按钮
        left_return_btn_center = (RelativeLayout) view_personal_center.findViewById(R.id.left_return_btn);
        left_return_btn_center.setVisibility(View.GONE);
        // 标题
        the_title_center = (TextView) view_personal_center.findViewById(R.id.the_title);
        the_title_center.setVisibility(View.GONE);
        title_name_center = (TextView) view_personal_center.findViewById(R.id.title_name);
        title_name_center.setVisibility(View.VISIBLE);
        title_name_center.setText(getResources().getString(R.string.download_textView));
        // 编辑按钮
        editor_btn_center = (RelativeLayout) view_personal_center.findViewById(R.id.editor_btn);
        editor_btn_center.setVisibility(View.VISIBLE);
        editor_btn_text_center = (TextView) view_personal_center.findViewById(R.id.editor_btn_text);
        editor_btn_text_center.setText(getResources().getString(R.string.event_goods_title));
        // 头像等设置信息
        mImageView = (RoundImageView) view_personal_center.findViewById(R.id.mycenter_head_image);
        mycenter_head_account_num = (TextView) view_personal_center.findViewById(R.id.mycenter_head_account_num);
        mycenter_head_members = (TextView) view_personal_center.findViewById(R.id.mycenter_head_members);
        mall_mycenter_head_address_lay = (TextView) view_personal_center.findViewById(R.id.mall_mycenter_head_address_lay);
        // 我的订单和固定按钮
        my_order = (TextView) view_personal_center.findViewById(R.id.mall_my_order_text);
        my_collection_center = (TextView) view_personal_center.findViewById(R.id.my_commodity_inquiry);
        my_message_box = (TextView) view_personal_center.findViewById(R.id.customer_service_center);
        my_after_service = (TextView) view_personal_center.findViewById(R.id.recommend_friend);
        my_warranty_card = (TextView) view_personal_center.findViewById(R.id.money_detail);
        my_about_us = (TextView) view_personal_center.findViewById(R.id.change_version);
        Integral_details_lay = (LinearLayout)view_personal_center.findViewById(R.id.Integral_details_lay);
        Integral_all = (TextView)view_personal_center.findViewById(R.id.Integral_all);
        Integral_details = (TextView)view_personal_center.findViewById(R.id.Integral_details);
        // 编辑头像
        editor_btn_center.setOnClickListener(new TheEventOnClickListener(2)); 
        // 收货地址
        mall_mycenter_head_address_lay.setOnClickListener(new TheEventOnClickListener(3));
        // 积分详情
        Integral_details.setOnClickListener(new TheEventOnClickListener(4));
        // 我的订单
        my_order.setOnClickListener(new TheEventOnClickListener(5));
        // 我的收藏
        my_collection_center.setOnClickListener(new TheEventOnClickListener(6));
        // 消息盒子
        my_message_box.setOnClickListener(new TheEventOnClickListener(7));
        // 客服中心
        my_after_service.setOnClickListener(new TheEventOnClickListener(8));
        // Each TheEventOnClickListener gets its own integer, from 2 for the edit button up to 11
        // for the head image.
        my_warranty_card.setOnClickListener(new TheEventOnClickListener(9));
        // 关于我们
        my_about_us.setOnClickListener(new TheEventOnClickListener(10));
        // 圆形头像改变
        mImageView.setOnClickListener(new TheEventOnClickListener(11));
        
        // Applies the integral rule once at creation for an already logged-in user; when logged
        // out the row keeps its layout default until a handler message hides it.
        if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
        	if(integral){
        		//显示积分数据
        		Integral_details_lay.setVisibility(View.VISIBLE);
        		getIntegralDetailsList();
        	}else{
        		Integral_details_lay.setVisibility(View.GONE);
        	}
        }

    }

/*
 * Builds the home screen's bottom tab bar and the shopping-cart page, and keeps the cart totals in
 * step with the user's choices. Cart state lives in static Database fields: SHOPCAR_LIST holds one
 * string map per item. isCheckedMap and isCheckedMapID, both keyed by list position as a string,
 * record which items are selected. The edit button, the select-all box and the tab listeners
 * change that state and then send message 0 to shopCar_handler. The handler recomputes the price,
 * points and quantity totals, syncs the select-all box and redraws the footer. The totals shown
 * always come from the handler, never from the listeners.
 */

    /**
     * 底部标签点击监听，切换到对应页面
	 * ViewPager OnClick listener
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Position of the tab in the bottom bar, 0 to 4, which is also the viewPager page it
         * opens.
         */
		/**
		 * Page index for the pager. onClick passes it both to setCurrentItem and to
		 * TextViewChanged, so the tab labels follow the page that was picked.
		 */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View arg0) {
            // The page change comes first, then the same index goes to TextViewChanged, so the
            // pager and the tab look follow one index.
            viewPager.setCurrentItem(index);
            TextViewChanged(index);
        }
    }

    @SuppressLint("HandlerLeak")
    private void InitShoppingCartPager() {
        // 购物车数据重置
        Database.SHOPCAR_LIST = null;
        Database.isCheckedMap = null;
        Database.isCheckedMapID = null;
        Database.isCheckedMap = new HashMap<String, Boolean>();
        Database.isCheckedMapID = new HashMap<String, String>();
        view_shopping_cart = getLayoutInflater().inflate(R.layout.shopping_cart_layout, null);
        left_return_btn_cart = (RelativeLayout) view_shopping_cart
                .findViewById(cn.sharesdk.R.string.yixin_client_inavailable);// 返回
        left_return_btn_cart.setVisibility(View.GONE);

        the_title_cart = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.the_title);// 标题
        the_title_cart.setVisibility(View.GONE);

        title_name_cart = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.title_name);// 购物车名称
        title_name_cart.setVisibility(View.VISIBLE);
        title_name_cart.setText(getResources().getString(R.id.detail_saled));

        editor_btn = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.editor_btn);// 编辑按钮
        editor_btn.setVisibility(View.VISIBLE);

        editor_btn_text = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.editor_btn_text);// 编辑按钮的文字

        shopcar_noshoping = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_noshoping);// 没商品显示
        go_shopping = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.go_shopping);// 去逛逛

        shopcar_listview = (ListView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shop_car_listview);// 商品列表
        shopcar_bottom_lay = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_bottom_lay);// 底部选择全部

        shopcar_select_all = (CheckBox) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_select_all);// 全选
        shopcar_buy = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_buy);// 去结算
        shopcar_buy_num = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_buy_num);// 显示数量

        shopcar_price_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_price_title);// 显示合计
        shopcar_sum_price_title = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_price_title);// 合计
        shopcar_sum_price = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_price);// 实付金额

        shopcar_integral_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_integral_title);// 显示合计
        shopcar_sum_price_title2 = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_price_title2);// 合计
        shopcar_sum_integral = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_integral);// 实付积分

        // Runs before the change listener is attached, so it sends no message to shopCar_handler,
        // which is still null at this point.
        shopcar_select_all.setChecked(true);// 设置购物车 全选按钮为 选中 状态

        // 去逛逛点击事件
        go_shopping.setOnClickListener(new TheEventOnClickListener(0));
        // 去结算的点击事件
        shopcar_buy.setOnClickListener(new TheEventOnClickListener(1));
        // 编辑按钮的点击事件
        editor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 判断编辑状态
                if (!but_List.contains("but_List")) {
                    editor_btn_text.setText(getResources().getString(R.id.quick_lay));
                    shopcar_bottom_lay.setVisibility(View.GONE);
                    but_List.add("but_List");
                    but_List.remove("no_but_List");
                } else {
                    editor_btn_text.setText(getResources().getString(R.id.all_thegoods_num));
                    shopcar_bottom_lay.setVisibility(View.VISIBLE);
                    but_List.add("no_but_List");
                    but_List.remove("but_List");
                    // 点击编辑按钮 变成完成时 全部选中
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        // Keys and values are list positions as strings, e.g. item 2 gives "2" →
                        // true and "2" → "2"; the handler matches selection by these values.
                        Database.isCheckedMap.put(String.valueOf(i), true);// 默认选中
                        Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));// 默认获取id标识

                    }
                    shopcar_select_all.setChecked(true);
                    // Recomputes the totals for the full selection, because setChecked(true) fires
                    // no listener when the box is already checked.
                    shopCar_handler.sendEmptyMessage(0);
                }
                carGoodsAdapter.notifyDataSetChanged();
            }
        });

        // 全选点击的事件

        shopcar_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                // Checking the box selects every position and records its id, overwriting any
                // earlier partial selection.
                if (check) {// 选中状态
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        Database.isCheckedMap.put(String.valueOf(i), true);// 默认选中
                        Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));// 默认获取id标识

                    }
                } else if (!Database.isCheckedMap.containsValue(false)) {// 没有false值，说明都为true
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        Database.isCheckedMap.put(String.valueOf(i), false);// 取消选中
                    }
                    Database.isCheckedMapID.clear();// 清空map值的Map集合
                }
                // Even if nothing changed, the totals are recomputed and the list is redrawn so
                // the item checkboxes match the maps.
                shopCar_handler.sendEmptyMessage(0);
                carGoodsAdapter.notifyDataSetChanged();
            }
        });

        // Created after both listeners, which read the field only when clicked, so the handler
        // exists before any message is sent.
        shopCar_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:

                        // 判断全选按钮的状态,只要不是全部为true 都是 当前状态为 false,
                        if (!Database.isCheckedMap.containsValue(true)) {
                            shopcar_select_all.setChecked(false);
                            // 说明里面都为false,选中状态全部置为false
                        } else {
                            if (!Database.isCheckedMap.containsValue(false)) {
                                shopcar_select_all.setChecked(true);
                            }
                            if (Database.isCheckedMap.containsValue(false)) {
                                shopcar_select_all.setChecked(false);
                            }
                        }

                        // 合计
                        sum = 0;
                        // 数量
                        number = 0;
                        // 合计积分
                        sum_balance = 0;
                        // 实付积分
                        sum_integral = 0;
                        // Per-item results for the current loop pass, added into the fields below
                        // only for selected items.
                        float sumMoney = 0;
                        int sumCount = 0;
                        int sumbalance = 0;
                        int sumintegral = 0;
                        // Declared outside the loop so that an item with an empty count uses the
                        // count of the item before it.
                        int count = 0;
                        if (Database.SHOPCAR_LIST != null && Database.SHOPCAR_LIST.size() != 0) {
                            for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                                // 数量为空时沿用上一件商品的数量
                                if (Database.SHOPCAR_LIST.get(i).get("count") != null
                                        && Database.SHOPCAR_LIST.get(i).get("count").length() != 0
                                        && !Database.SHOPCAR_LIST.get(i).get("count").equals("")) {
                                    count = Integer.valueOf(Database.SHOPCAR_LIST.get(i).get("count"));
                                }
                                // Every item's quantity goes into sumCount, selected or not; it
                                // becomes the cart total saved in preferences.
                                sumCount = sumCount + count;
                                // Only positions whose id is still in isCheckedMapID count toward
                                // the price, points and checkout quantity.
                                if (Database.isCheckedMapID.containsValue(String.valueOf(i))) {
                                	
                                	// 如果为0 不是积分商品
                                    if (Database.SHOPCAR_LIST.get(i).get("jifen") != null
                                    		
                                            && (Database.SHOPCAR_LIST.get(i).get("jifen").length() == 0 || Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 0)) {
                                        // 获取折扣价,判断折扣价是否为空,如果为空获取原价
                                        if (Database.SHOPCAR_LIST.get(i).get("dprice") != null
                                                && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) != 0) {
                                            sumMoney = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) * count;
                                        } else {
                                            sumMoney = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) * count;
                                        }
                                        // 获取比例,如果换算积分数量不为空，并且不为0 算比例
                                        if (Database.SHOPCAR_LIST.get(i).get("balance") != null
                                                && !Database.SHOPCAR_LIST.get(i).get("balance").equals("") 
                                                && !Database.SHOPCAR_LIST.get(i).get("balance").equals("0")) {
                                            sumbalance = (int) (Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")) * count);
                                        } else {
                                            sumbalance = 0;// 为空 显示 0个积分
                                        }
                                        sumintegral = 0;
                                    }
                                    // 判断物品是积分商品
                                    // 如果为1 是积分商品
                                    if ( Database.SHOPCAR_LIST.get(i).get("jifen") != null &&
                                    		 Database.SHOPCAR_LIST.get(i).get("jifen").length() != 0
                                            && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 1) {
                                        // 换算成积分数值
                                        sumintegral = (int) (Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")) * count);

                                        if (Database.SHOPCAR_LIST.get(i).get("price") != null
                                                && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) != 0) {
                                            sumMoney = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) * count;
                                            // 用换算的价格做计算 原价 * 数量
                                        } else {
                                            sumMoney = 0;
                                        }
                                        sumbalance = 0;
                                    }
                                    // 合计
                                    sum = sum + sumMoney;
                                    // 实付积分
                                    sum_balance = sum_balance + sumintegral;
                                    // 数量
                                    number = number + count;
                                    // 合计积分
                                    sum_integral = sum_integral + sumbalance;
                                }
                            }
                        }
                        // The account string read from preferences is used as the key under which
                        // the cart's total quantity is saved.
                        String nummber = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
                        // 保存购物车商品总数
                        if (sumCount != 0) {
                            PreferenceHelper.getMyPreference().getEditor().putInt(nummber, sumCount).commit();
                        } else {
                            PreferenceHelper.getMyPreference().getEditor().putInt(nummber, 0).commit();
                        }

                        // 购买的数量
                        shopcar_buy_num.setText("(" + number + ")");
                        // 判断 合计 和 实付金额 都是0 显示为空
                        if (sum == 0 && sum_balance == 0) {

                            shopcar_price_title.setVisibility(View.GONE);// 隐藏合计
                            shopcar_integral_title.setVisibility(View.GONE);// 隐藏合计积分

                            shopcar_buy.setBackgroundColor(Color.LTGRAY);// 去结算
                        } else {// 不等于修改颜色
                            shopcar_buy.setBackgroundColor(getResources().getColor(R.color.little_red_color));// 去结算颜色

                            shopcar_sum_price_title.setTextColor(getResources().getColor(R.color.little_red_color));// 合计
                            shopcar_sum_price.setTextColor(getResources().getColor(R.color.little_red_color));// 实付金额

                            shopcar_sum_price_title2.setTextColor(getResources().getColor(R.color.little_red_color));// 合计
                            shopcar_sum_integral.setTextColor(getResources().getColor(R.color.little_red_color));// 实付积分
                            shopcar_price_title.setVisibility(View.VISIBLE);// 显示合计
                            shopcar_integral_title.setVisibility(View.VISIBLE);// 显示合计积分

                            // 只有合计金额时，隐藏合计积分
                            if (sum != 0 && sum_balance == 0) {
                                shopcar_integral_title.setVisibility(View.GONE);// 隐藏合计积分
                                shopcar_sum_price.setText(getResources().getString(R.id.child_lay3)
                                        + decimalFormat.format(sum));
                                // 只有合计积分时，显示合计积分和 合计积分数量
                            } else if (sum == 0 && sum_balance != 0) {
                                shopcar_price_title.setVisibility(View.GONE);// 隐藏合计
                                // Appending empty strings only turns the int into text.
                                shopcar_sum_integral.setText(sum_balance + "" + "");
                            } else {
                                shopcar_sum_price.setText(getResources().getString(R.id.child_lay3)
                                        + decimalFormat.format(sum));
                                shopcar_sum_integral.setText(sum_balance + "" + "");
                            }
                        }

                        // 购物车为空时显示无商品界面
                        if (Database.SHOPCAR_LIST.size() == 0) {
                            editor_btn.setVisibility(View.GONE);// 编辑按钮 隐藏
                            shopcar_listview.setVisibility(View.GONE);// 列表隐藏
                            shopcar_bottom_lay.setVisibility(View.GONE);// 底部全选界面隐藏

                            shopcar_noshoping.setVisibility(View.VISIBLE);// 无商品界面显示
                        }
                        break;
                }
            }
        };
    }

    /**
     * Binds the five bottom tabs, sets the icon and label of each, and gives every tab a listener
     * with its page index.
     */
    private void InitTextView() {
        home_page = (TextView) findViewById(R.string.goods_loading_in);// 首页
        home_event = (TextView) findViewById(R.string.nohave_goods);// 活动赛事
        home_vip_discount = (TextView) findViewById(R.string.toast_reminder_colourful);// 会员折扣
        home_shopping_cart = (TextView) findViewById(R.string.toast_reminder_colourful2);// 购物车
        home_personal_center = (TextView) findViewById(R.string.toast_reminder_colourful3);// 个人中心

        // The home tab gets its own icon and colour at start-up, while the others use font_color3.
        setDrawable(home_page, R.drawable.home_page_log2, 0xffec0f3e);// 首页

        // appModule is read as a pair of module numbers in either order; each pair sets the icons
        // and labels of the second and third tabs. For example "3,1" gives the second tab the
        // purchase icon and the third the VIP discount icon.
        if (appModule != null && appModule.length() != 0) {
            if (appModule.equals("1,2") || appModule.equals("2,1")) {
                setDrawableString(home_event, R.drawable.home_around_store_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress));
                setDrawableString(home_vip_discount, R.drawable.home_purchase_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress_text));
            } else if (appModule.equals("1,3") || appModule.equals("3,1")) {
                setDrawableString(home_event, R.drawable.home_purchase_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress_text));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            } else if (appModule.equals("1,4") || appModule.equals("4,1")) {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_purchase_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress_text));
            } else if (appModule.equals("2,4") || appModule.equals("4,2")) {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_around_store_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress));
            } else if (appModule.equals("2,3") || appModule.equals("3,2")) {
                setDrawableString(home_event, R.drawable.home_around_store_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            } else if (appModule.equals("3,4") || appModule.equals("4,3")) {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            } else {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            }

        } else {// 一般点击

            setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources().getString(
                    R.id.dialog_message));// 活动赛事

            setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                    getResources().getString(R.id.my_progress_lay));// 会员折扣
        }

        home_page.setFocusable(true);

        // Indices 0–4 match the tab order, so tab n opens viewPager page n whatever icon and label
        // appModule gave it.
        home_page.setOnClickListener(new MyOnClickListener(0));
        home_event.setOnClickListener(new MyOnClickListener(1));
        home_vip_discount.setOnClickListener(new MyOnClickListener(2));
        home_shopping_cart.setOnClickListener(new MyOnClickListener(3));
        home_personal_center.setOnClickListener(new MyOnClickListener(4));

    }

/*
 * Builds and drives the home screen of a store app: a pull-to-refresh goods list whose header
 * holds the shop banner, video entry, shortcut labels and recommendation galleries, and whose
 * footer holds a loading row. InitViewPager inflates these layouts, sizes the banner images from
 * screenHeight, routes taps to numbered HomepageOnClickListener instances, and wires scrolling to
 * page loading and the back-to-top button. Goods data and other caches live in static Database
 * fields shared with other screens, and databaseNull clears them. TextViewChanged repaints the
 * bottom menu for the selected tab using appModule, aroundDialogMessage shows a short self-closing
 * notice, and initAdverUpgrade picks an advert or pop-up notice from stored preferences.
 */
/**
 * Most views wired here get their own HomepageOnClickListener keyed by an index, instead of this
 * activity as their listener.
 */

    /**
     * Must run after screenHeight is set, because the banner heights are computed from it here;
     * the header and footer views become visible only once they are added to the list further
     * down.
     */
    private void InitViewPager() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent, so these root views carry no layout parameters until they
        // are placed in a container.
        view_home_page = inflater.inflate(R.layout.home_page_lay, null);
        home_headlan_lay = inflater.inflate(R.layout.home_headlan_lay, null);
        view_loading_more = inflater.inflate(R.layout.loading_lay, null);

        // 头部---左边分类按钮
        left_category_btn = (RelativeLayout) view_home_page.findViewById(R.id.left_category_btn);
        // 头部---右边二维码按钮
        right_qrcode_btn = (RelativeLayout) view_home_page.findViewById(R.id.right_qrcode_btn);

        // 头部---商家搜索
        home_search_edit = (TextView) view_home_page.findViewById(R.id.home_search_edit);


        // 下拉刷新
        goods_PullToRefreshView = (NewPullToRefreshView) view_home_page.findViewById(R.id.goods_PullToRefreshView);
        // 列表
        doublelistview = (ListView) view_home_page.findViewById(R.id.doublelistview);


        return_to_top = (Button) view_home_page.findViewById(R.id.return_to_top);


        home_header_imag = (ImageView) home_headlan_lay.findViewById(R.id.home_header_imag);
        final ViewGroup.LayoutParams params = home_header_imag.getLayoutParams();
        // Multiplies before dividing in integer arithmetic: 1920 * 19 = 36480, and 36480 / 80 =
        // 456 pixels; dividing first would truncate 19/80 to 0.
        params.height = screenHeight * 19 / 80;
        home_header_imag.setLayoutParams(params);
        home_header_log = (ImageView) home_headlan_lay.findViewById(R.id.home_header_log);
        shop_name = (TextView) home_headlan_lay.findViewById(R.id.shop_name);
        all_thegoods_title = (TextView) home_headlan_lay.findViewById(R.id.all_thegoods_title);
        all_thegoods_num = (TextView) home_headlan_lay.findViewById(R.id.all_thegoods_num);
        contact_customer = (TextView) home_headlan_lay.findViewById(R.id.contact_customer);
        order_tracking = (TextView) home_headlan_lay.findViewById(R.id.order_tracking);
        my_collection = (TextView) home_headlan_lay.findViewById(R.id.my_collection);
        the_message_box = (TextView) home_headlan_lay.findViewById(R.id.the_message_box);

        todays_recommendation_title = (TextView) home_headlan_lay.findViewById(R.id.todays_recommendation_title);
        hot_this_week_title = (TextView) home_headlan_lay.findViewById(R.id.hot_this_week_title);
        guess_you_like_title = (TextView) home_headlan_lay.findViewById(R.id.guess_you_like_title);

        surfaceView_title = (RelativeLayout) home_headlan_lay.findViewById(R.id.surfaceView_title);

        video_webView = (WebView) home_headlan_lay.findViewById(R.id.video_webView);
        to_full_screen = (RelativeLayout) home_headlan_lay.findViewById(R.id.to_full_screen);

        video_playBtn = (Button) home_headlan_lay.findViewById(R.id.video_playBtn);
        video_playBtn_load = (ProgressBar) home_headlan_lay.findViewById(R.id.video_playBtn_load);


        // A full-screen tap plays the zoom animation and opens VideoPlayerActivity with the stored
        // address as "video_url", but only when the "video" preference is set.
        to_full_screen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String video_str_url = PreferenceHelper.getMyPreference().getSetting().getString("video", "");
                // A missing key returns the default "", so an unset preference also ends here,
                // with no animation.
                if (video_str_url == null || video_str_url.equals("") || video_str_url.length() == 0) {
                    return;
                }
                // 动画效果
                ServiceDialog.ButtonClickZoomInAnimation(v, 0.7f);
                Intent videoIntent = new Intent();
                videoIntent.setClass(HomeActivity.this, VideoPlayerActivity.class);
                videoIntent.putExtra("video_url", video_str_url);
                startActivity(videoIntent);
            }
        });


        todays_recommendation_lay = (RelativeLayout) home_headlan_lay.findViewById(R.id.todays_recommendation_lay);
        hot_this_week_lay = (RelativeLayout) home_headlan_lay.findViewById(R.id.hot_this_week_lay);
        guess_you_like_lay = (RelativeLayout) home_headlan_lay.findViewById(R.id.guess_you_like_lay);


        todays_recommendation_gallery = (LinearLayout) home_headlan_lay.findViewById(R.id.todays_recommendation_gallery);
        hot_this_week_gallery = (LinearLayout) home_headlan_lay.findViewById(R.id.hot_this_week_gallery);
        guess_you_like_gallery = (LinearLayout) home_headlan_lay.findViewById(R.id.guess_you_like_gallery);

        event_pic_title = (RelativeLayout) home_headlan_lay.findViewById(R.id.event_pic_title);
        event_pic = (ImageView) home_headlan_lay.findViewById(R.id.event_pic);
        final ViewGroup.LayoutParams navigation_par = event_pic.getLayoutParams();
        // 1920 * 9 / 40 = 432 pixels, using the same multiply-before-divide order as the banner.
        navigation_par.height = screenHeight * 9 / 40;
        event_pic.setLayoutParams(navigation_par);

        // 加载布局对象
        loading_lay = (LinearLayout) view_loading_more.findViewById(R.id.loading_lay);
        noGoods = (TextView) view_loading_more.findViewById(R.id.noGoods);


        // Each listener carries an index that tells HomepageOnClickListener which view was tapped:
        // 0 is the category button, 1 the QR code, 2 search, and so on up to 13 for the video play
        // button.
        left_category_btn.setOnClickListener(new HomepageOnClickListener(0));
        right_qrcode_btn.setOnClickListener(new HomepageOnClickListener(1));

        home_search_edit.setOnClickListener(new HomepageOnClickListener(2));

        home_header_imag.setOnClickListener(new HomepageOnClickListener(3));
        // The banner image and the shop name share index 3, so both taps are handled alike.
        shop_name.setOnClickListener(new HomepageOnClickListener(3));

        contact_customer.setOnClickListener(new HomepageOnClickListener(4));
        order_tracking.setOnClickListener(new HomepageOnClickListener(5));
        my_collection.setOnClickListener(new HomepageOnClickListener(6));
        the_message_box.setOnClickListener(new HomepageOnClickListener(7));

        todays_recommendation_title.setOnClickListener(new HomepageOnClickListener(8));
        hot_this_week_title.setOnClickListener(new HomepageOnClickListener(9));
        guess_you_like_title.setOnClickListener(new HomepageOnClickListener(10));

        return_to_top.setOnClickListener(new HomepageOnClickListener(11));

        // 推广
        event_pic_title.setOnClickListener(new HomepageOnClickListener(12));

        // 播放
        video_playBtn.setOnClickListener(new HomepageOnClickListener(13));


        // From here on, getCount and getLastVisiblePosition include the header and footer rows,
        // and the end-of-list test below relies on this.
        doublelistview.addHeaderView(home_headlan_lay);
        doublelistview.addFooterView(view_loading_more);


        doublelistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 上拉加载下一页商品数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // With the footer added, the last position is the loading row, so this fires
                    // when the footer is on screen after scrolling stops; for example, 20 goods
                    // rows plus header and footer give a count of 22 and a last index of 21.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 拉到最后一个时候
                        // 店铺商品信息不为空且 目前还是能否加载下一页商品信息

                        // 先判断是否存在商品 ，如果不存在商品了，那么就不执行加载商品操作了
                        if (Database.GOODS_LIST != null && has_goods == true) {
                            // 判断加载数据是否启动
                            if (haveGoodsStart == false) {// 没有启动,
                                // Set before the request so that repeated idle events at the
                                // bottom don't start a second load of the same page.
                                haveGoodsStart = true;
                                // 把 加载Loading显示出来
                                loading_lay.setVisibility(View.VISIBLE);
                                // 以最后一个商品的 id 加载下一页
                                if (Database.GOODS_LIST.size() != 0 && Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1) != null
                                        && Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1).size() != 0
                                        && !Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1).equals("")) {
                                    // Requests the page after the last loaded item, passing its
                                    // "id", the user id and "DOWN"; the remaining arguments are
                                    // null, null and false.
                                    getGoodsList(Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1).get("id"), Constant.UID, "DOWN", null, null, false);
                                }
                            }
                        }
                    }
                }
                // 手指滑动的时候
                else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    // The back-to-top button is handled only when more than 10 goods are loaded;
                    // shorter lists never show it from here.
                    if (Database.GOODS_LIST != null && Database.GOODS_LIST.size() > 10) {
                        // Near the top (last visible position 4 or less), a visible button is
                        // handed to setAnimatorSet; further down, a gone button is made visible
                        // and faded in.
                        if (view.getLastVisiblePosition() <= 4) {
                            if (return_to_top.getVisibility() == View.VISIBLE) {
                                setAnimatorSet();
                            }
                        } else {
                            if (return_to_top.getVisibility() == View.GONE) {
                                // The button is made visible first so that the fade from alpha 0
                                // to 1 over 500 ms can be seen.
                                return_to_top.setVisibility(View.VISIBLE);
                                AnimatorSet fadeIn = new AnimatorSet();
                                fadeIn.playTogether(ObjectAnimator.ofFloat(return_to_top, "alpha", 0f, 1f));
                                fadeIn.setDuration(500).start();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * Repaints all five bottom tabs as unselected, then marks the tab at position with its
     * highlighted drawable and the colour value -1306818: 0 is home, 1 home_event, 2
     * home_vip_discount, 3 the cart, 4 the personal centre. Positions outside 0 to 4 leave every
     * tab unselected.
     */
    private void TextViewChanged(int position) {
        // 先恢复到原来的菜单文字状态
        setDrawable(home_page, R.drawable.home_page_log, R.color.font_color3);

        // appModule 为两个模块编号：1=直购 2=周边店铺 3=会员优惠 4=活动
        if (appModule == null || appModule.length() == 0) {
            // When appModule is empty, the two middle tabs keep their default event and VIP icons.
            setDrawable(home_event, R.drawable.home_event_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3);
        } else if (appModule.equals("1,2") || appModule.equals("2,1")) {
            // Pair order doesn't matter, since "1,2" and "2,1" pick the same icons; for "1,2",
            // home_event shows the around-store icon and home_vip_discount the purchase icon.
            setDrawable(home_event, R.drawable.home_around_store_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_purchase_log, R.color.font_color3);
        } else if (appModule.equals("1,3") || appModule.equals("3,1")) {
            setDrawable(home_event, R.drawable.home_purchase_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3);
        } else if (appModule.equals("1,4") || appModule.equals("4,1")) {
            setDrawable(home_event, R.drawable.home_event_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_purchase_log, R.color.font_color3);
        } else if (appModule.equals("2,4") || appModule.equals("4,2")) {
            setDrawable(home_event, R.drawable.home_event_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_around_store_log, R.color.font_color3);
        } else if (appModule.equals("2,3") || appModule.equals("3,2")) {
            setDrawable(home_event, R.drawable.home_around_store_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3);
        } else if (appModule.equals("3,4") || appModule.equals("4,3")) {
            setDrawable(home_event, R.drawable.home_event_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3);
        } else {
            // Any other value, such as a single module or three modules, falls back to the default
            // icons.
            setDrawable(home_event, R.drawable.home_event_log, R.color.font_color3);
            setDrawable(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3);
        }

        // The cart icon variant depends on an integer stored under the phone account string itself
        // as the key; a missing account gives the key "", and a missing entry gives 0.
        String account = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
        int cartCount = PreferenceHelper.getMyPreference().getSetting().getInt(account, 0);

        // The log3 icon is used only when that value is non-zero and the user map holds a
        // non-empty token; otherwise the plain cart icon is drawn.
        if (cartCount != 0 && Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
            setDrawable(home_shopping_cart, R.drawable.home_shopping_cart_log3, R.color.font_color3);
        } else {
            setDrawable(home_shopping_cart, R.drawable.home_shopping_cart_log, R.color.font_color3);
        }

        setDrawable(home_personal_center, R.drawable.home_personal_center_log, R.color.font_color3);


        // The highlighted icon follows the same appModule mapping as the unselected one drawn
        // above, so both match; for example, "2,4" with position 2 gives around_store_log2 on
        // home_vip_discount.
        switch (position) {
            case 0:
                setDrawable(home_page, R.drawable.home_page_log2, -1306818);
                break;
            case 1:
                if (appModule == null || appModule.length() == 0) {
                    setDrawable(home_event, R.drawable.home_event_log2, -1306818);
                } else if (appModule.equals("1,2") || appModule.equals("2,1") || appModule.equals("2,3")
                        || appModule.equals("3,2")) {
                    setDrawable(home_event, R.drawable.home_around_store_log2, -1306818);
                } else if (appModule.equals("1,3") || appModule.equals("3,1")) {
                    setDrawable(home_event, R.drawable.home_purchase_log2, -1306818);
                } else if (appModule.equals("1,4") || appModule.equals("4,1") || appModule.equals("2,4")
                        || appModule.equals("4,2") || appModule.equals("3,4") || appModule.equals("4,3")) {
                    setDrawable(home_event, R.drawable.home_event_log2, -1306818);
                } else {
                    setDrawable(home_event, R.drawable.home_event_log2, -1306818);
                }
                break;
            case 2:
                if (appModule == null || appModule.length() == 0) {
                    setDrawable(home_vip_discount, R.drawable.home_vip_discount_log2, -1306818);
                } else if (appModule.equals("1,2") || appModule.equals("2,1") || appModule.equals("1,4")
                        || appModule.equals("4,1")) {
                    setDrawable(home_vip_discount, R.drawable.home_purchase_log2, -1306818);
                } else if (appModule.equals("2,4") || appModule.equals("4,2")) {
                    setDrawable(home_vip_discount, R.drawable.home_around_store_log2, -1306818);
                } else if (appModule.equals("1,3") || appModule.equals("3,1") || appModule.equals("2,3")
                        || appModule.equals("3,2") || appModule.equals("3,4") || appModule.equals("4,3")) {
                    setDrawable(home_vip_discount, R.drawable.home_vip_discount_log2, -1306818);
                } else {
                    setDrawable(home_vip_discount, R.drawable.home_vip_discount_log2, -1306818);
                }
                break;

            case 3:
                // This overrides whichever cart icon was drawn above, including the log3 variant.
                setDrawable(home_shopping_cart, R.drawable.home_shopping_cart_log2, -1306818);
                break;
            case 4:
                setDrawable(home_personal_center, R.drawable.home_personal_center_log2, -1306818);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog with one of two messages and closes it after 2.5 seconds. Any
     * earlier dialog and timer are dismissed and cancelled first, so at most one notice and one
     * pending close exist. locationMode must not be null; "2" selects the udecrease string, and anything
     * else selects network_btn.
     */
    private void aroundDialogMessage(String locationMode) {
        if (around_dialog != null) {
            around_dialog.dismiss();
            around_dialog = null;
        }
        around_dialog = new ProgressDialog(this);

        if (locationMode.equals("2")) {
            around_dialog.setMessage("" + getResources().getString(R.string.udecrease));
        } else {
            around_dialog.setMessage("" + getResources().getString(R.string.network_btn));
        }

        around_dialog.show();

        if (around_dialog_timer != null) {
            around_dialog_timer.cancel();
            around_dialog_timer = null;
        }

        // 2.5 秒后自动关闭提示
        final ProgressDialog dialog = around_dialog;
        around_dialog_timer = new Timer();
        around_dialog_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires once after 2500 ms and closes only its own dialog, so a newer notice
                // stays even if this fires while a later call replaces it.
                dialog.dismiss();
            }
        }, 2500);
    }

    /**
     * Clears the static caches shared through Database and resets the current list name to "GOODS"
     * and the previous one to "". While GOODS_LIST is null, the scroll listener requests no
     * further pages.
     */
    private void databaseNull() {
        Database.GOODS_LIST = null;// 商品列表
        Database.GOODS_OLD_LIST = null;
        Database.GOODS_INTEGRAL_LIST = null;// 积分商品列表
        Database.GOODS_VIP_LIST = null;// vip商品列表
        Database.AROUND_STORE_LIST = null;// 周边店铺列表
        Database.EVENT_LIST = null;// 活动
        Database.SERVICE_MAP = null;
        Database.TYPE_LIST = null;
        Database.ATTR_MAP = null;// 属性

        Database.NAME = "GOODS";
        Database.OLD_NAME = "";
    }

    /**
     * Reads two stored JSON strings: "guang_gao" for the door advert and, only when that one is
     * empty, "danmuad" for a pop-up notice. Must run after the content view contains
     * pull_door_view, tv_hint and btn_hint, because they are found through findViewById.
     */
    private void initAdverUpgrade() {
        pdView = (PullDoorView) findViewById(R.id.pull_door_view);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        btn_hint = (TextView) findViewById(R.id.btn_hint);

        // 闪烁效果
        AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
        // The hint blinks from alpha 0 to 1 over 1400 ms, reversing each time and repeating
        // forever, so one full fade in and out takes 2800 ms.
        a.setDuration(1400);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(Animation.INFINITE);
        tvHint.startAnimation(a);


        String str_msg = PreferenceHelper.getMyPreference().getSetting().getString("guang_gao", "");
        if (str_msg == null || str_msg.equals("") || str_msg.length() == 0) {
            // With no advert configured, the door and its link button are hidden before the pop-up
            // notice is considered.
            pdView.setVisibility(View.GONE);
            btn_hint.setVisibility(View.GONE);
            // 弹屏公告
            String danmuad = PreferenceHelper.getMyPreference().getSetting().getString("danmuad", "");
            if (danmuad == null || danmuad.equals("") || danmuad.length() == 0) {
                return;
            }
            HashMap<String, Object> map = JsonHelper
                    .fromJson(
                            danmuad,
                            new TypeToken<HashMap<String, Object>>() {
                            }
                    );
            // Gson turns nested JSON objects into LinkedHashTreeMap when the target type is
            // Object, and this cast and the ones below rely on that; a "danmuad" value of another
            // shape fails the cast.
            LinkedHashTreeMap map_data = (LinkedHashTreeMap) map.get("danmuad");
            if (map_data == null || map_data.equals("") || map_data.size() == 0) {
                return;
            }
            // The pop-up is built only when both "src" and "title" are non-empty strings: title
            // becomes the message, src the picture, and the confirm button only dismisses it.
            if (map_data.get("src") != null && !((String) map_data.get("src")).equals("")
                    && map_data.get("title") != null && !((String) map_data.get("title")).equals("")) {
                CustomDialogBombScreen.Builder builder = new CustomDialogBombScreen.Builder(this);
                builder.setMessage((String) map_data.get("title"));
                builder.setPic((String) map_data.get("src"));
                // 左下角 确定
                builder.setPositiveButton(getResources().getString(R.string.selected_view), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            // The advert branch below is skipped whether or not the pop-up appeared.
            return;
        }
        HashMap<String, Object> guang_gao_json = JsonHelper.fromJson(str_msg,
                new TypeToken<HashMap<String, Object>>() {
                }
        );

        // "result" is read as a JSON array of advert objects; a missing or empty array hides the
        // door and the button.
        ArrayList result = (ArrayList) guang_gao_json.get("result");
        if (result == null || result.equals("") || result.size() == 0) {
            pdView.setVisibility(View.GONE);
            btn_hint.setVisibility(View.GONE);
            return;
        }

        // 根据广告数量随机选一个广告
        int random_num = (int) (Math.random() * (result.size()) + 1);
        // 获取广告图片
        if (ImageUtil.getImg((String) ((LinkedHashTreeMap) result.get(random_num - 1)).get("iurl"), this) != null) {// 有广告
            // random_num is 1-based and 1 is subtracted wherever it is used: Math.random() lies in
            // [0,1), so with 3 adverts 0.5 * 3 + 1 = 2.5 truncates to 2, which is element 1, and
            // the value always falls in 1 to size.
            pdView.setVisibility(View.VISIBLE);
        } else {
            pdView.setVisibility(View.GONE);
        }
        // The link button is decided apart from the image, so it can appear even when the door
        // view is hidden.
        if (((LinkedHashTreeMap) result.get(random_num - 1)).get("link") != null
                && !((String) ((LinkedHashTreeMap) result.get(random_num - 1)).get("link")).equals("")) {
            // The link is captured as a final local variable so the click handler can use it
            // later.
            btn_hint.setVisibility(View.VISIBLE);

            // 广告链接地址
            final String link = (String) ((LinkedHashTreeMap) result.get(random_num - 1)).get("link");
            // 根据地址创建启动意图
            btn_hint.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse(link);
                    // 开始执行启动浏览器的意图
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The browser intent is started from Database.currentActivity rather than from
                    // this activity.
                    Database.currentActivity.startActivity(intent);
                }
            });
        } else {
            btn_hint.setVisibility(View.GONE);
        }
    }

/*
 * Runs the store's home screen by building JSON requests of the form {"request": name, "param":
 * {...}}, passing them to network tasks, and filling lists and horizontal galleries from their
 * results when the task callbacks fire. A sliding left menu fetches the category list the first
 * time it opens and sends item taps either to a sub-category screen or to a goods list. An
 * embedded WebView plays a video page only on Wi-Fi and swaps the header views for the video title
 * as the page loads. Boolean "Start" flags mark a request in flight and are cleared in both
 * success and failure callbacks; the "has…goods" flags and the loading and no-goods views show the
 * outcome of the last load.
 */
/**
 * Home activity; slidingMenu, fragment and horizontalScrollViewLayout are used here but not
 * declared in this class, so they come from the base class.
 */
	
	/**
	 * Must run after slidingMenu exists, because it registers the open and close listeners on it
	 * and resets both flags to false.
	 */
	private void leftClassifiedSection() {
		open = false;
		typeStart = false;
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			public void onOpen() {
				open = true;
				// A request is sent only when none is running and Database.TYPE_LIST is still
				// null, so once the list has loaded, later openings reuse it and send nothing.
				if(!typeStart && Database.TYPE_LIST == null ){
					typeStart = true;
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("uid", Constant.UID);
					// Parent id "0" asks for the top level of the category tree in a "CLIST"
					// request.
					param.put("id", "0");
					HashMap<String, Object> request = new HashMap<String, Object>();
					request.put("request", "CLIST");
					request.put("param", param);
					String requestJson = JsonHelper.toJson(request);
					final GetTypeListTask categoryListTask = new GetTypeListTask("", MyApplication.getInstance(),(ViewGroup) fragment.mView, requestJson);
					categoryListTask.execute(new TaskCallback() {
						
						public void onSucceed() {
							// Clearing the flag on both paths lets the next menu opening retry if
							// TYPE_LIST is still null.
							typeStart = false;
							if(Database.TYPE_LIST != null ){
							TypeAdapter listAdapter = new TypeAdapter(Database.TYPE_LIST,0);
							// The list view is looked up in the fragment's view on each success,
							// then given a fresh adapter and click listener.
							left_menu_listview = (ListView) fragment.mView.findViewById(R.string.call_service_failure);
							left_menu_listview.setAdapter(listAdapter);
			    			
							left_menu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	    							// The menu is closed before either screen is started.
	    							HomeActivity.this.toggle();
	    							// A category whose "children" list is non-empty opens
	    							// TypeActivity with its index; for example, tapping position 2
	    							// with an empty children list instead opens
	    							// CommonGoodsListActivity with that entry's name and id as
	    							// "cid", plus "from" set to 0.
	    							if(((ArrayList) Database.TYPE_LIST.get(position).get("children")).size()!=0){
	    							Intent i = new Intent(HomeActivity.this,TypeActivity.class);
	    							i.putExtra("position", position);
	    							startActivity(i);
	    							
	    							}else{
	    								Intent CommonGoodsIntent = new Intent(HomeActivity.this, CommonGoodsListActivity.class);
	    								CommonGoodsIntent.putExtra("name", Database.TYPE_LIST.get(position).get("name").toString());
	    								CommonGoodsIntent.putExtra("from", 0);
	    								CommonGoodsIntent.putExtra("cid", Database.TYPE_LIST.get(position).get("id").toString());
	    								startActivity(CommonGoodsIntent);
			    					}

	    						}
	    					});

							}
						}

						// TYPE_LIST stays untouched on failure, so the guard above still allows a
						// retry.
						public void onFailed() {
							typeStart = false;
						}

					});
				}
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			public void onClosed() {
				open = false;
			}
		});

	}

	/**
	 * Loads the page only when ActivityUtils.isOpenWifi() is true; otherwise the play button is
	 * shown and nothing is loaded.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void playVideo(String url) {
		video_webView.getSettings().setJavaScriptEnabled(true);
		video_webView.getSettings().setBuiltInZoomControls(false);
		video_webView.getSettings().setSupportZoom(true);
		
		if (ActivityUtils.isOpenWifi()) {
			video_playBtn.setVisibility(View.GONE);
			video_playBtn_load.setVisibility(View.VISIBLE);
			video_webView.loadUrl(url);
		}else {
			video_playBtn.setVisibility(View.VISIBLE);
			video_playBtn_load.setVisibility(View.GONE);
		}
		
		// Sets the music stream volume to 0 with no flags, so the video starts muted and no volume
		// UI is shown.
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,0);
		}
		video_webView.setWebViewClient(new WebViewClient() {

			@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	      		super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			    // Once the page has loaded, its JavaScript function myFunction is called, the
			    // spinner is hidden, and the header logo, image, shop name and goods title and
			    // count give way to the video title bar.
			    video_webView.loadUrl("javascript:myFunction()");
                video_playBtn_load.setVisibility(View.GONE);
                surfaceView_title.setVisibility(View.VISIBLE);
                home_header_imag.setVisibility(View.INVISIBLE);
                home_header_log.setVisibility(View.GONE);
                shop_name.setVisibility(View.GONE);
                all_thegoods_title.setVisibility(View.GONE);
                all_thegoods_num.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true after loadUrl keeps every link inside this WebView instead of
					// handing it to another app.
					view.loadUrl(url);
					return true;
				}

		});
		video_webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At 100 only the spinner is hidden, so the header state set by onPageFinished
					// stays; any lower value brings the header back, hides the title bar and shows
					// the spinner if it was gone.
					if (newProgress == 100) {
						video_playBtn_load.setVisibility(View.GONE);
					} else {
						surfaceView_title.setVisibility(View.GONE);
						home_header_imag.setVisibility(View.VISIBLE);
						home_header_log.setVisibility(View.VISIBLE);
						shop_name.setVisibility(View.VISIBLE);
						all_thegoods_title.setVisibility(View.VISIBLE);
						all_thegoods_num.setVisibility(View.VISIBLE);
						if (video_playBtn_load.getVisibility() == View.GONE) {
							video_playBtn_load.setVisibility(View.VISIBLE);
						}
					}
					super.onProgressChanged(view, newProgress);
				}
				
		});
	}

	/**
	 * Fades return_to_top from alpha 1 to 0 over 500 ms and sets it GONE when the fade ends; the
	 * alpha stays 0, so code that shows the button again must restore it.
	 */
	private void setAnimatorSet(){
		AnimatorSet set = new AnimatorSet();
        set.playTogether(
        		ObjectAnimator.ofFloat(return_to_top, "alpha", 1, 0));
        
        set.setDuration(500).start();
        
        set.addListener(new Animator.AnimatorListener() {
			
			public void onAnimationStart(Animator animation) {
				
			}
			
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			public void onAnimationEnd(Animator animation) {
				return_to_top.setVisibility(View.GONE);
			}
			
			public void onAnimationCancel(Animator animation) {
				
			}
		});

	}

	
	
	
	

	/**
	 * setCompoundDrawables draws a drawable at its current bounds, so the bounds are set first to
	 * the drawable's minimum size; the icon is placed above the text.
	 */
	private void setDrawable(TextView tv, int id, int color) {
		Drawable drawable = this.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
		tv.setTextColor(color);
	}
	
    /**
     * Same as setDrawable, and it also replaces the text.
     */
    private void setDrawableString(TextView tv,int id,int color,String name){
    	Drawable drawable = this.getResources().getDrawable(id);
    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    	tv.setCompoundDrawables(null, drawable, null, null);
    	tv.setText(name);
		tv.setTextColor(color);
    }
	

	
	/**
	 * Loads the image through the shared imageLoader with the app-wide options and applies scaleType
	 * on start, failure, completion and cancel, so the placeholder, the error image and the loaded
	 * image all use the same scale type.
	 */
	private void setPicture( String url , final ImageView ph_picture  , final ImageView.ScaleType scaleType ){
		MyApplication.getInstance().imageLoader.displayImage(url   ,
				ph_picture, MyApplication.getInstance().options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(scaleType);
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(scaleType);
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(scaleType);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(scaleType);
						}
					}
				});
	}
	
	
	/**
	 * Sends an "ATTR" request; on success with code 1000, each of the three sections is shown and
	 * filled only when its list is present, and hidden otherwise. Any other code, or a failure,
	 * shows a toast, and haveAllKindsGoodsStart is cleared on every path.
	 */
	public void getAllKindsGoods(String uid,ViewGroup viewgroup,boolean isShow) {
		HashMap<String, String> param = new HashMap<String, String>();
    	param.put("uid", uid);
		HashMap<String, Object> request = new HashMap<String, Object>();
    	request.put("request", "ATTR");
    	request.put("param", param);
		
		String requestJson = JsonHelper.toJson(request);
		final GetAllKindsGoodsTask getAllKindsGoodsTask = new GetAllKindsGoodsTask("", HomeActivity.this,viewgroup, requestJson,isShow);
		getAllKindsGoodsTask.execute(new TaskCallback() {
			
			public void onSucceed() {
				if(getAllKindsGoodsTask.code == 1000){
					if(getAllKindsGoodsTask.today_list != null && !getAllKindsGoodsTask.today_list.equals("")){
						todays_recommendation_lay.setVisibility(View.VISIBLE);
						horizontalScrollViewLayout(HomeActivity.this, getAllKindsGoodsTask.today_list, todays_recommendation_gallery);
					}else{
						todays_recommendation_lay.setVisibility(View.GONE);
					}
					
					if(getAllKindsGoodsTask.week_list != null && !getAllKindsGoodsTask.week_list.equals("")){
						hot_this_week_lay.setVisibility(View.VISIBLE);
						horizontalScrollViewLayout(HomeActivity.this, getAllKindsGoodsTask.week_list, hot_this_week_gallery);
					}else{
						hot_this_week_lay.setVisibility(View.GONE);
					}
					
					if(getAllKindsGoodsTask.ulike_list != null && !getAllKindsGoodsTask.ulike_list.equals("")){
						guess_you_like_lay.setVisibility(View.VISIBLE);
						horizontalScrollViewLayout(HomeActivity.this, getAllKindsGoodsTask.ulike_list, guess_you_like_gallery);
					}else{
						guess_you_like_lay.setVisibility(View.GONE);
					}

				}else{
					Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
				}
				
				haveAllKindsGoodsStart = false;
			}
			
			public void onFailed() {
				haveAllKindsGoodsStart = false;
				Toast.makeText(HomeActivity.this, getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
			}
		});
	}

		/**
		 * Sends an "AROUND" request with uid, action, length and name, and position_type picks the
		 * screen for the result: "event" fills event_listView and "vip" fills old_doublelistview.
		 * For null or any other value, failure only shows a toast and success changes nothing.
		 */
		public void getAroundStoreList(String length,String name ,String uid,
				String tag,String action,final ViewGroup viewgroup,boolean isShow,final String position_type) {
			if (netWork3==null) {
				netWork3=new UnNetWork();
			}
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", uid);
			param.put("action", action);
			param.put("length", length);
			param.put("name", name);
			if (location_type) {
				param.put("longi", Database.LONGITUDE);
				param.put("lati", Database.LATITUDE);
			}
			
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("request", "AROUND");
			request.put("param", param);

			String requestJson = JsonHelper.toJson(request);
			final GetAroundStoreListTask getAroundStoreListTask = new GetAroundStoreListTask(
					tag, HomeActivity.this, viewgroup, requestJson, isShow);
			getAroundStoreListTask.execute(new TaskCallback() {

				public void onFailed() {
					Toast.makeText(HomeActivity.this,
							getResources().getString(R.id.sold_labels),
							Toast.LENGTH_SHORT).show();
					// The null check comes before equals, so a null position_type skips both
					// branches instead of throwing.
					if ((position_type!=null)&&(position_type.equals("event"))) {
						home_event_refresh_view.onHeaderRefreshComplete();
						hasevent_goods = false;
						eventStart = false;
						event_loading_lay.setVisibility(View.GONE);
						event_noGoods.setVisibility(View.VISIBLE);
					} else if ((position_type!=null)&&(position_type.equals("vip"))) {
						vip_PullToRefreshView.onHeaderRefreshComplete();
						has_old_goods = false;
						oldStart = false;
						old_loading_lay.setVisibility(View.GONE);
						old_noGoods.setVisibility(View.VISIBLE);
					} 
				}

				public void onSucceed() {
					if ((position_type!=null)&&(position_type.equals("event"))) {
						home_event_refresh_view.onHeaderRefreshComplete();
					// Code 1000 is treated as success; any other code leaves the adapter alone and
					// shows the no-goods text.
					if (getAroundStoreListTask.code == 1000) {
						hasevent_goods = true;
						event_noGoods.setVisibility(View.GONE);
						if (aroundStoreAdapter == null) {
							aroundStoreAdapter = new AroundStoreAdapter(
									HomeActivity.this, Database.AROUND_STORE_LIST);
							event_listView.setAdapter(aroundStoreAdapter);
						} else {
							aroundStoreAdapter.notifyDataSetChanged();
						}
					} else {
						hasevent_goods = false;
						event_noGoods.setVisibility(View.VISIBLE);
					}

					// The flag and the loading view are reset after either outcome, so a later
					// load can start and the spinner never stays visible.
					eventStart = false;
					event_loading_lay.setVisibility(View.GONE);
					} else if ((position_type!=null)&&(position_type.equals("vip"))) {
						vip_PullToRefreshView.onHeaderRefreshComplete();
						
						if (getAroundStoreListTask.code == 1000) {
							has_old_goods = true;
							old_noGoods.setVisibility(View.GONE);
							// The vip list gets its own adapter, but it wraps the same
							// Database.AROUND_STORE_LIST as the event one.
							if (viparoundStoreAdapter == null) {
								viparoundStoreAdapter = new AroundStoreAdapter(
										HomeActivity.this, Database.AROUND_STORE_LIST);
								old_doublelistview.setAdapter(viparoundStoreAdapter);
							} else {
								viparoundStoreAdapter.notifyDataSetChanged();
							}
						} else {
							has_old_goods = false;
							old_noGoods.setVisibility(View.VISIBLE);
						}

						oldStart = false;
						old_loading_lay.setVisibility(View.GONE);
					}
				}
			});

		}
	
	
	/**
	 * Sends an "ACTIVITY" request with id, uid and action, and shows Database.EVENT_LIST in
	 * event_listView. It creates the adapter on the first success and only notifies it afterwards.
	 */
	public void getEventList(String id , String uid ,
			String tag,String action,ViewGroup viewgroup,boolean isShow) {
		if (netWork3==null) {
			netWork3=new UnNetWork();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id );
		param.put("uid", uid );
		param.put("action", action);

		
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "ACTIVITY");
		request.put("param", param);

		String requestJson = JsonHelper.toJson(request);
		
		final GetEventListTask getEventListTask = new GetEventListTask(tag, HomeActivity.this,viewgroup, requestJson , isShow);
		getEventListTask.execute(new TaskCallback() {
			public void onFailed() {
				home_event_refresh_view.onHeaderRefreshComplete();
				Toast.makeText(HomeActivity.this,
						getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT)
						.show();
				hasevent_goods = false;
				eventStart = false;
				event_loading_lay.setVisibility(View.GONE);
				event_noGoods.setVisibility(View.VISIBLE);
				// Called on both outcomes with view_event, the shared EVENT_LIST and 1, after the
				// flags and views have been updated.
				netWork3.setNetWorkParameter(view_event,R.string.todays_recommendation, Database.EVENT_LIST , 1);
			}

			public void onSucceed() {
				home_event_refresh_view.onHeaderRefreshComplete();
				if (getEventListTask.code == 1000) {
					hasevent_goods = true;
					event_noGoods.setVisibility(View.GONE);
					if (eventAdapter == null) {
						eventAdapter = new EventAdapter(HomeActivity.this, Database.EVENT_LIST);
						event_listView.setAdapter(eventAdapter);
					} else {
						eventAdapter.notifyDataSetChanged();
						// Only on a refresh that reuses the adapter, the list is scrolled 90
						// pixels over 500 ms.
						event_listView.smoothScrollBy(90, 500);
					}
				
				} else {
					hasevent_goods = false;
					event_noGoods.setVisibility(View.VISIBLE);
				}

				eventStart = false;
				event_loading_lay.setVisibility(View.GONE);
				netWork3.setNetWorkParameter(view_event,R.string.todays_recommendation, Database.EVENT_LIST , 1);
			}
		});

	}

/*
 * Loads the home screen's data and updates its views. Each public method puts its parameters in a
 * map under "param" with a "request" name, turns it into JSON with JsonHelper, and runs a task
 * whose TaskCallback updates the screen. The goods, old-goods and points-goods loaders bind an
 * adapter on their first success and after that only notify it. Flags such as has_goods and
 * haveGoodsStart record the latest result and whether a load is running. A refreshing home-goods
 * load also reruns getMessageList, which compares the returned message ids with ids kept in
 * preferences to pick the message-box icon.
 */

	/**
	 * Loads a page of home goods: lastId is sent as "id", together with uid and action, under the
	 * INDEX request. isrefresh goes to the task, and once the adapter exists it also starts a
	 * message refresh.
	 */
	public void getGoodsList(final String lastId,final String uid,
			final String action,final String tag,final ViewGroup viewGroup,
			final boolean isrefresh) {
		if (netWork1 == null) {
			netWork1 = new UnNetWork();
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", uid);
		param.put("id", lastId);
		param.put("action", action);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "INDEX");
		request.put("param", param);
		final String json = JsonHelper.toJson(request);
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
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "CJFD");
		request.put("param", param);
		String json = JsonHelper.toJson(request);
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
		public void getIntegralGoodsList(final String lastId, final String uid,
				final String action, final String tag,final ViewGroup viewGroup, final boolean isRefresh) {
			// Loads a page of points goods (request JLIST) the same way getGoodsList does. The
			// adapter gets Database.GOODS_INTEGRAL_LIST and the string "5", and a later success
			// only notifies it.
			if (netWork4 == null) {
				netWork4 = new UnNetWork();
			}
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("id", lastId);
			param.put("uid", uid);
			param.put("action", action);
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("request", "JLIST");
			request.put("param", param);
			String json = JsonHelper.toJson(request);
			final GetIntegralGoodsListTask getIntegralGoodsListTask = new GetIntegralGoodsListTask(tag,this, viewGroup, json,
					isRefresh);
			getIntegralGoodsListTask.execute(new TaskCallback() {
				@Override
				public void onSucceed() {
					// Cleared first, so integralStart is false whatever code comes back; the
					// failure callback clears it last.
					integralStart = false;
					if (getIntegralGoodsListTask.code == 1000) {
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
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "MLIST");
		request.put("param", param);
		final String json = JsonHelper.toJson(request);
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
	 * Loads a page of old goods (request DGLIST). On code 1000 it binds or notifies
	 * doubleGoodsAdapter2, otherwise it shows old_noGoods; in every case it ends
	 * vip_PullToRefreshView's header.
	 */
	public void getOldGoodsList(final String lastId, final String uid,
			final String action, final String tag,final ViewGroup viewGroup, final boolean isRefresh) {
		if (netWork2 == null) {
			netWork2 = new UnNetWork();
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", lastId);
		param.put("uid", uid);
		param.put("action", action);

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "DGLIST");
		request.put("param", param);
		String json = JsonHelper.toJson(request);
		final GetOldGoodsListTask getOldGoodsListTask = new GetOldGoodsListTask(tag,this,
				viewGroup, json, isRefresh);
		getOldGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				oldStart = false;
				if (getOldGoodsListTask.code == 1000) {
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
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SERVICE");
		request.put("param", param);
		String json = JsonHelper.toJson(request);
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
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "UCL");
		request.put("param", param);
		String json = JsonHelper.toJson(request);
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

/*
 * Drives the store's home screen. At creation it reads settings from shared preferences and builds
 * its pages, and on each resume it shows the header and plays a video when one is configured. Two
 * network calls fill the screen: a "SHOP" request saves payment and sharing settings to
 * preferences and fills the header, and a "PEOBUY" request loads goods into
 * Database.GOODS_VIP_LIST, which two adapters share for the "event" and "vip" sections. A helper
 * builds one tappable card per goods map in a horizontal row. Back must be pressed twice within
 * two seconds to exit.
 */

	// get storeinfo
	public void getStoreInformation(String uid, final ViewGroup regionLayout, final boolean ifShowLoading) {

		// The request body is {"request":"SHOP","param":{"uid":uid}}, serialized by JsonHelper.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", uid);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SHOP");
		request.put("param", param);
		final String jsonParam = JsonHelper.toJson(request);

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
	public void getVipGoodsList(String id, String uid, String action, String tag, final ViewGroup regionLayout,
			final boolean ifShowLoading ,final String position_type) {
		// The request body has the form {"request":"PEOBUY","param":{"id":…,"uid":…,"action":…}}.
		// Results arrive through the task into Database.GOODS_VIP_LIST.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("uid", uid);
		param.put("action", action);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "PEOBUY");
		request.put("param", param);
		final String jsonParam = JsonHelper.toJson(request);
		final GetVipGoodsListTask getVipListTask = new GetVipGoodsListTask(tag, this, regionLayout, jsonParam,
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
			final TextView priceText = (TextView) pageUI.findViewById(cn.sharesdk.R.string.yixinmoments);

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
					priceText.setText(context.getResources().getString(R.id.child_lay3) + list.get(i).get("dprice").toString());

				} else if (list != null && list.get(i).get("price") != null
						&& list.get(i).get("price").toString().length() != 0
						&& !list.get(i).get("price").toString().equals("")) {

					priceText.setText(context.getResources().getString(R.id.child_lay3) + list.get(i).get("price").toString());
				}
			} else if (list != null && list.get(i).get("jifen") != null && list.get(i).get("jifen").toString().length() != 0
					&& Float.parseFloat(list.get(i).get("jifen").toString()) == 1) {
				if (list != null && list.get(i).get("balance") != null && list.get(i).get("balance").toString().length() != 0
						&& !list.get(i).get("balance").toString().equals("")) {

					priceText.setText(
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
		boolean handled = true;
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
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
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
/**
 * Page views and pull-to-refresh views live in fields, because the page loaders and refresh
 * handlers reach them by reference rather than looking them up.
 */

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

			String headPortrait = PreferenceHelper.getMyPreference()
					.getSetting().getString("HeadPortrait", "");
			// The stored portrait is Base64 image data. If the decoded bytes are not a readable
			// image, decodeByteArray returns null and the current image is kept.
			if (headPortrait != null && !headPortrait.equals("")
					&& headPortrait.length() != 0) {
				byte[] bitstream = Base64
						.decode(headPortrait, Base64.DEFAULT);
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
		public void setComPosition(int position) {
			switch (position) {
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

			this.ComPosition = position;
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

/*
 * Routes taps on the home screen and its side menu to other screens, dialogs and list updates
 * through three listener classes. Each listener is built with a fixed index, and its onClick
 * switches on that index, so one class serves many views. Most branches first play
 * ServiceDialog.ButtonClickZoomInAnimation on the tapped view and then start an activity. Many
 * branches read the static Database.USER_MAP and open LoginActivity when it has no non-empty
 * "token". The listeners read and change this activity's fields, such as goods_list, old_mesId,
 * the checkout totals and the video views, so those fields must be set up before the first tap.
 */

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
					// Reads the phone number and the address from preferences, where the service
					// list stores them, using "" when none is stored. Both are handed to the
					// customer service dialog.
					String services_tel = PreferenceHelper.getMyPreference()
							.getSetting().getString("phone", "");
					ServiceDialog.CustomerServiceDialog(HomeActivity.this,
							services_tel, PreferenceHelper.getMyPreference().getSetting().getString("address", ""));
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
					// indices 0 to 9 of Database.GOODS_LIST into it, or all of a shorter list.
					goods_list.removeAll(goods_list);
					setAnimatorSet();
					for (int i = 0; i < 10 && i < Database.GOODS_LIST.size(); i++) {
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
}
