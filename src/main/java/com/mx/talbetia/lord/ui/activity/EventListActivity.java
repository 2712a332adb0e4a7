/*
 * Shows a paged list of events from the shared Database.EVENT_LIST. onCreate clears that list,
 * builds the views and requests the first page. Pull-to-refresh requests the first page again, and
 * resting at the list's end requests the page after the last item's id. Every request goes through
 * getEventList, whose callback binds or refreshes EventAdapter. The eventStart flag keeps requests
 * one at a time, and hasevent_goods stops paging after a failed or non-1000 response.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.EventAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetEventListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

import java.util.HashMap;
import java.util.Map;

public class EventListActivity extends BaseActivity implements View.OnClickListener{
	
	private View top;
	private RelativeLayout left_return_btn;
	private TextView the_title;
	private ListView event_listView;
	private View view_event_loading_more;
	private TextView event_noGoods;
	private LinearLayout event_loading_lay;
	/**
	 * eventStart is set before each getEventList call and cleared only in its callbacks, so
	 * scrolling and refreshing never start a second request. hasevent_goods turns false on a
	 * failure or a non-1000 code and blocks paging until a later success sets it back.
	 */
	private boolean eventStart=false,hasevent_goods = true;
	private NewPullToRefreshView home_event_refresh_view;
	private EventAdapter eventAdapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_event);
		
		// Reset to null so the scroll listener's null check blocks paging on a fresh screen.
		Database.EVENT_LIST = null;
		
		initview();
		
		// Marks the first load busy so a pull-to-refresh during it is ignored; this call passes
		// the title bar as parent, an empty id and action, and isCache false.
		eventStart = true;
		getEventList("", Constant.UID, null, "", (ViewGroup) this.top, false);
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	
	private void initview(){
		this.top = this.findViewById(R.string.todays_recommendation);
		this.top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		
		this.left_return_btn = (RelativeLayout)this.findViewById(cn.sharesdk.R.string.yixin_client_inavailable);
		
		this.the_title = (TextView)this.findViewById(com.mx.store12182.R.id.the_title);
		this.the_title.setText(this.getResources().getString(R.id.saled_lay));
		
		this.left_return_btn.setOnClickListener(this);
		
		// The footer holds both the loading indicator shown while a page loads and the text shown
		// when a response has no goods.
		view_event_loading_more = this.getLayoutInflater().inflate(R.layout.loading_lay, null);
		event_loading_lay = (LinearLayout)view_event_loading_more.findViewById(R.string.the_carrier);
		event_noGoods = (TextView)view_event_loading_more.findViewById(R.string.logistics_single_number);
		event_noGoods.setText(this.getResources().getString(R.id.sv_goods));
		
		home_event_refresh_view = (NewPullToRefreshView)this.findViewById(R.string.please_later);
		
		event_listView = (ListView)this.findViewById(R.string.again_according_the_exit);
		event_listView.addFooterView(view_event_loading_more);
		event_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Load the next page once the list rests at its last item
						if (scrollState == SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition() == view.getCount() - 1&&Database.EVENT_LIST != null
								&&hasevent_goods
								&&!eventStart) {
							// The last item's id is sent as the cursor, so it must be present and
							// non-empty; e.g. a last id of "57" sends id "57" with action "DOWN".
							if(Database.EVENT_LIST.size() != 0 && Database.EVENT_LIST.get(Database.EVENT_LIST.size()-1).get("id") != null
									&& !Database.EVENT_LIST.get(Database.EVENT_LIST.size()-1).get("id").equals("")){
								
								eventStart = true;
								event_loading_lay.setVisibility(View.VISIBLE);
								
								getEventList(Database.EVENT_LIST.get(Database.EVENT_LIST.size()-1).get("id").toString(), Constant.UID, null, "DOWN", null, false);
								
							}
						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

					}
				});
		
		home_event_refresh_view.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// Refresh is dropped while any request runs; it asks for the first page with empty
				// id and action, tag "" and isCache true.
				if(!eventStart){
					eventStart = true;
					getEventList("", Constant.UID, "", "", null, true);
				}
			}
		});
	}
	
	/**
	 * Sends {"request":"ACTIVITY","param":{"id","uid","action"}} as JSON; tag, parent and isCache
	 * go to the task unchanged. Callers must set eventStart first, since only the callbacks clear
	 * it.
	 */
	public void getEventList(String id, String uid, String tag, String action, ViewGroup parent, boolean isCache){
		final Map<String, Object> ACTIVITY = new HashMap<String, Object>();
		ACTIVITY.put("id", id);
		ACTIVITY.put("uid", uid);
		ACTIVITY.put("action", action);
		
		final Map<String, Object> REQUEST = new HashMap<String, Object>();
		REQUEST.put("request", "ACTIVITY");
		REQUEST.put("param", ACTIVITY);
		
		final String json = JsonHelper.toJson(REQUEST);
		
		final GetEventListTask getEventListTask = new GetEventListTask(tag, this, parent, json, isCache);
		getEventListTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				// Both callbacks end the header refresh, so it never stays open whichever caller
				// started the request.
				home_event_refresh_view.onHeaderRefreshComplete();
				// The adapter is created on the first 1000 response and only notified afterwards,
				// so it keeps reading the list instance it was first given.
				if(getEventListTask.code == 1000){
					hasevent_goods = true;
					event_noGoods.setVisibility(View.GONE);
					if(eventAdapter == null){
						eventAdapter = new EventAdapter(EventListActivity.this, Database.EVENT_LIST);
						event_listView.setAdapter(eventAdapter);
					}else{
						eventAdapter.notifyDataSetChanged();
					}
				}else{
					hasevent_goods = false;
					event_noGoods.setVisibility(View.VISIBLE);
				}
				eventStart=false;
				event_loading_lay.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailed() {
				home_event_refresh_view.onHeaderRefreshComplete();
				Toast.makeText(EventListActivity.this, EventListActivity.this.getResources().getString(R.id.sold_labels), Toast.LENGTH_SHORT).show();
				// The busy flag and footer spinner are cleared so a later refresh can try again.
				hasevent_goods = false;
				eventStart=false;
				event_loading_lay.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.sharesdk.R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			this.finish();
			break;

		default:
			break;
		}
	}

	

	
}
