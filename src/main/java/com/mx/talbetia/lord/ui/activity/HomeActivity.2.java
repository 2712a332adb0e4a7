/*
 * Builds the home page content and wires its paging and header controls. A shared loading footer
 * is inflated first. Then, depending on the module pair in appModule, either a vip layout (goods
 * with a list/grid toggle, or around stores with search and location) or a tabbed
 * discount/integral layout is inflated. Each list's scroll listener requests the next page, keyed
 * on the last item already held in the matching Database list. The oldStart and integralStart
 * flags stop duplicate requests while one is pending.
 */
package com.mx.talbetia.lord.ui.activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

/**
 * Acts as its own click listener. All the fields below are read and written by the anonymous
 * listeners created in InitDiscountViewPager, which Android runs on the UI thread, so they share
 * this state directly.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener{
	
	private TextView the_title,title_name,the_message_box,my_collection,order_tracking,single_double_row,single_location;
	private RelativeLayout right_single_double_row,left_single_location,right_search_btn_row,event_pic_title;
	
	private View view_vip_discount,view_vip_integral,view_vip,view_loading,discount_Tab,integral_Tab,
	             home_integral_title,viphome_around_store_title;
	private LinearLayout old_loading_lay,loading_lay;
	
	private NewPullToRefreshView vip_PullToRefreshView,home_event_refresh_view,mGrid_PullToRefreshView;
	
	private NewPullToRefreshView integral_PullToRefreshView;
	
	private ListView old_doublelistview,integrallistview;
	private GridView vipmGridView;
	private SingleDoubleGoodsAdapter vipGoodsAdapter;
	/**
	 * Decides whether the non-vip layout gets an integral tab and list. It starts false and
	 * nothing here sets it, so it must be set before InitDiscountViewPager runs for that tab to
	 * appear.
	 */
	private boolean integral = false;
	/**
	 * Holds a pair of module codes written either way round, such as "1,2" or "4,1". The empty
	 * default sends InitDiscountViewPager down the discount/integral branch.
	 */
	private String appModule = "";
	/**
	 * Tracks the location mode. When it is false, the next click sends "1" to aroundDialogMessage
	 * and flips it to true; when it is true, the click sends "2" and flips it back.
	 */
	private boolean location_type = false;

	/**
	 * has_old_goods must be true for the main list to page further. oldStart blocks a second
	 * request for the main list (vip, around-store or old goods) while one is pending; this method
	 * sets it but never clears it.
	 */
	private boolean has_old_goods = true,oldStart = false;
	
	/**
	 * The same pair of flags as above, kept separate so the integral list pages independently of
	 * the main list.
	 */
	private boolean has_integral_goods = true,integralStart = false;
	
	//vip界面控件
	private TextView vip_the_title,vip_title_name,vipsearch_btn,vipsingle_location,vipsingle_double_row;
	
	private RelativeLayout vip_left_return_btn,vipright_single_double_row,vipleft_single_location,
	                       vipright_search_btn_row,vipsearch_title,vipsearch_return_btn;
	
	/**
	 * When vipsingle_double is false, the single-column list is showing. When viphasaround_search
	 * is true, the search bar has replaced the title and around-store paging is suspended.
	 */
	private boolean vipsingle_double = false,viphasaround_search = false;
	
	private EditText vipsearch_edit;
	
	private ImageView vipsearch_clean_word;
	
	private TextView old_noGoods;
	
	
	
	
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
								vipGoodsAdapter.setShowType(2);
								vip_PullToRefreshView.setVisibility(View.GONE);
								mGrid_PullToRefreshView.setVisibility(View.VISIBLE);
							}
						}else {
							vipsingle_double = false;
							vipsingle_double_row.setBackgroundResource(R.drawable.double_row_pic);
							if(vipGoodsAdapter != null) {
								vipGoodsAdapter.setShowType(1);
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
}
