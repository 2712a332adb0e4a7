/*
 * Builds two pages of the home screen: an event page whose title, toolbar buttons and paging
 * source depend on the appModule string, and a personal-center page that shows the login state.
 * The event page loads more rows when a scroll comes to rest with its last row visible. It picks
 * Database.AROUND_STORE_LIST, GOODS_VIP_LIST or EVENT_LIST by appModule and passes that list's
 * last "length" or "id" value as the cursor. The eventStart flag keeps a second load from starting
 * while it is set. The personal-center header is refreshed through handler_window from the token
 * in Database.USER_MAP and the stored phone_account and HeadPortrait settings.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.dialog.MyPicPopupWindow;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

/**
 * 
 * 主页类
 * 
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements OnClickListener {
    
    // 返回按钮 标题 编辑按钮
    private RelativeLayout left_return_btn,right_single_double_row,left_return_btn_center,left_single_location,right_search_btn_row,search_return_btn,editor_btn,editor_btn_center;
    private TextView the_title, title_name, editor_btn_text,the_title_center, title_name_center, editor_btn_text_center,single_location;
    private TextView search_btn;
    private TextView my_order;
    private TextView mall_mycenter_head_address_lay; 
    private TextView single_double_row;
    private RoundImageView mImageView;
    private EditText search_edit;
    private TextView mycenter_head_account_num, mycenter_head_members;
    private TextView my_collection_center, my_message_box, my_after_service;
    private TextView my_warranty_card, my_about_us;
    private MyPicPopupWindow myPicPopupWindow;
    private LinearLayout loading_lay,event_loading_lay,Integral_details_lay;
    private RelativeLayout event_pic_title,search_title;
    private ImageView search_clean_word;
    private View home_around_store_title,view_event,view_event_loading_more,view_personal_center;
    private TextView event_noGoods,home_event;
    private ListView event_listView;
    private TextView Integral_all,Integral_details;
    /**
     * When true and a token is present, the integral row is shown and getIntegralDetailsList is
     * called, both on page creation and on each handler refresh.
     */
    private boolean integral = false;
    private GridView mGridView;
    private NewPullToRefreshView home_event_refresh_view,vip_PullToRefreshView2;
    private SingleDoubleGoodsAdapter SDGoodsAdapter;
    private Handler handler_window;
    /**
     * Compared only as whole strings; the empty initial value matches no module pair, so the event
     * branches are taken until it is set.
     */
    private String appModule = "";
    /**
     * Acts as an in-flight guard: every load path checks it is false and sets it true before
     * calling a loader, so scroll-idle events and button clicks cannot start overlapping requests
     * while it is set.
     */
    private boolean eventStart = false;
    /**
     * Must be true for any scroll-driven page load; clearing it stops further paging on both the
     * list and the grid.
     */
    private boolean hasevent_goods=true;
    /**
     * True while the search bar is open; the around-store scroll pager skips loading in that state
     * so paging does not mix with search results.
     */
    private boolean hasaround_search = false;
    /**
     * Alternates on each location click and picks "1" or "2" for aroundDialogMessage and the
     * matching icon.
     */
    private boolean location_type = false;
    /**
     * False means the list layout (show type 1, home_event_refresh_view visible); true means show
     * type 2 in vip_PullToRefreshView2.
     */
    private boolean single_double = false;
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
                           SDGoodsAdapter.setShowType(2);
                          home_event_refresh_view.setVisibility(View.GONE);
                          vip_PullToRefreshView2.setVisibility(View.VISIBLE);
                       }
                    }else{
                        single_double = false;
                        single_double_row.setBackgroundResource(R.drawable.double_row_pic);
                        if(SDGoodsAdapter!=null){
                            SDGoodsAdapter.setShowType(1);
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
}
