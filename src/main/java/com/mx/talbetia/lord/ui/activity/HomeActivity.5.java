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
package com.mx.talbetia.lord.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.ImageUtil;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.CustomDialogBombScreen;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.PullDoorView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most views wired here get their own HomepageOnClickListener keyed by an index, instead of this
 * activity as their listener.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements
        View.OnClickListener {

    /**
     * Door-style advert view; it is shown only when ImageUtil.getImg can load the image of the
     * randomly chosen advert.
     */
    private PullDoorView pdView;
    private TextView tvHint;
    /**
     * Link button over the advert; it is visible only when the chosen advert has a non-empty
     * "link".
     */
    private TextView btn_hint;
    private WebView video_webView;

    // 左边分类按钮
    private RelativeLayout left_category_btn;
    // 头部右边--二维码按钮
    private RelativeLayout right_qrcode_btn;
    private TextView home_search_edit;


    // 展示商品列表
    private NewPullToRefreshView goods_PullToRefreshView;// 下拉样式
    /**
     * The list's header row is home_headlan_lay and its footer row is view_loading_more, so every
     * list position counts both extra rows.
     */
    private ListView doublelistview;
    /**
     * Faded in while a long list scrolls, and handled by listener index 11.
     */
    private Button return_to_top;
    /**
     * Footer row whose loading_lay child is made visible when the next page is requested.
     */
    private View view_loading_more;// 加载更多 布局View

    // 首页布局
    private View view_home_page;

    private RelativeLayout to_full_screen;
    private Button video_playBtn;
    private ProgressBar video_playBtn_load;

    // 头部
    private View home_headlan_lay;
    private ImageView home_header_imag;
    private ImageView home_header_log;
    private TextView shop_name;
    private TextView all_thegoods_title;
    private TextView all_thegoods_num;
    private TextView contact_customer;
    private TextView order_tracking;
    private TextView my_collection;
    private TextView the_message_box;
    private TextView todays_recommendation_title;
    private TextView hot_this_week_title;
    private TextView guess_you_like_title;
    private RelativeLayout surfaceView_title;
    private RelativeLayout todays_recommendation_lay;
    private RelativeLayout hot_this_week_lay;
    private RelativeLayout guess_you_like_lay;
    private LinearLayout todays_recommendation_gallery;
    private LinearLayout hot_this_week_gallery;
    private LinearLayout guess_you_like_gallery;
    private RelativeLayout event_pic_title;
    private ImageView event_pic;
    private LinearLayout loading_lay;
    private TextView noGoods;

    // 底部菜单（主要是文本效果）
    private TextView home_page;
    private TextView home_event;
    private TextView home_vip_discount;
    private TextView home_shopping_cart;
    private TextView home_personal_center;

    // 首页模块配置（如 "1,2"）
    private String appModule = "";


    /**
     * Guards against overlapping page requests: the scroll listener sets it to true before calling
     * getGoodsList and starts no other request while it is true, so another page loads only after
     * something sets it back to false.
     */
    private boolean haveGoodsStart = false;// 判断是否可以加载下一页商品数据
    /**
     * When false, reaching the end of the list makes no request, even if GOODS_LIST still holds
     * items.
     */
    private boolean has_goods = true;// 判断是否有商品
    // 提示对话框
    private ProgressDialog around_dialog = null;
    // 自动关闭提示对话框的计时器
    private Timer around_dialog_timer = null;

    /**
     * Screen height in pixels, used to size the header images; for example, 1920 gives a banner of
     * 456 and an event picture of 432.
     */
    private int screenHeight;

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
                                AnimatorSet touhhh = new AnimatorSet();
                                touhhh.playTogether(ObjectAnimator.ofFloat(return_to_top, "alpha", 0f, 1f));
                                touhhh.setDuration(500).start();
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
        int list_status = PreferenceHelper.getMyPreference().getSetting().getInt(account, 0);

        // The log3 icon is used only when that value is non-zero and the user map holds a
        // non-empty token; otherwise the plain cart icon is drawn.
        if (list_status != 0 && Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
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
     * pending close exist. store must not be null; "2" selects the udecrease string, and anything
     * else selects network_btn.
     */
    private void aroundDialogMessage(String store) {
        if (around_dialog != null) {
            around_dialog.dismiss();
            around_dialog = null;
        }
        around_dialog = new ProgressDialog(this);

        if (store.equals("2")) {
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
        around_dialog_timer = new Timer();
        around_dialog_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires once after 2500 ms; a later call cancels this timer before it could close
                // the newer dialog.
                around_dialog.dismiss();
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
                    String result_url = link;
                    Uri uri = Uri.parse(result_url);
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
}
