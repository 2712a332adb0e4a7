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
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mx.talbetia.lord.adapter.AroundStoreAdapter;
import com.mx.talbetia.lord.adapter.EventAdapter;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetAllKindsGoodsTask;
import com.mx.talbetia.lord.network.task.GetAroundStoreListTask;
import com.mx.talbetia.lord.network.task.GetEventListTask;
import com.mx.talbetia.lord.network.task.GetTypeListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.store4247.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home activity; slidingMenu, fragment and horizontalScrollViewLayout are used here but not
 * declared in this class, so they come from the base class.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {
	
	/**
	 * The three gallery containers are filled in getAllKindsGoods from the task's today_list,
	 * week_list and ulike_list; their parent *_lay layouts are hidden when the matching list is
	 * absent.
	 */
	private LinearLayout todays_recommendation_gallery = null;
	private LinearLayout hot_this_week_gallery = null;
	private LinearLayout guess_you_like_gallery = null;
	private Button return_to_top = null;
	/**
	 * Header refresh is completed in every event and "event" around-store callback, on success and
	 * on failure alike, so the pull indicator never stays spinning.
	 */
	private NewPullToRefreshView home_event_refresh_view;
	
	
	
	
	private ListView event_listView;
	/**
	 * Created on the first successful "event" around-store load and only notified afterwards; it
	 * wraps Database.AROUND_STORE_LIST as that list stood when the adapter was built.
	 */
	private AroundStoreAdapter aroundStoreAdapter = null;
	private EventAdapter eventAdapter = null;
	private LinearLayout  event_loading_lay;
	private TextView event_noGoods;
	
	/**
	 * Set from the outcome of the last event or "event" around-store load: true only when the task
	 * returned code 1000.
	 */
	private boolean hasevent_goods = true;;
	/**
	 * Cleared when an event or "event" around-store load ends, whatever the result.
	 */
	private boolean eventStart = false;;
	private View view_event;
	
	/**
	 * Second list, used when getAroundStoreList is called with position_type "vip"; its flags and
	 * views mirror the event ones below.
	 */
	private ListView old_doublelistview;
	private NewPullToRefreshView vip_PullToRefreshView;
	private AroundStoreAdapter viparoundStoreAdapter = null;
	private LinearLayout old_loading_lay;
	private TextView old_noGoods;
	private boolean oldStart = false;
	private boolean has_old_goods = true;;
	
	/**
	 * Created lazily by the two list loaders, so it is never null inside their callbacks.
	 */
	private UnNetWork netWork3;
	
	private ListView left_menu_listview;
	private boolean haveAllKindsGoodsStart = false;
	
	private WebView video_webView;
	private Button video_playBtn;
	private ProgressBar video_playBtn_load;
	private RelativeLayout surfaceView_title;
	
    private ImageView home_header_log;
    private ImageView home_header_imag;
    private TextView shop_name;
    private TextView all_thegoods_title;
	
	/**
	 * Tracks the sliding menu state; set to true by the open listener and to false by the close
	 * listener.
	 */
	private Boolean open = false;
	/**
	 * Guards the category request so that opening the menu again while a request is in flight
	 * starts no second one.
	 */
	private boolean typeStart ;
	
	private AudioManager mAudioManager = null;
	
	private RelativeLayout todays_recommendation_lay;
	private RelativeLayout hot_this_week_lay;
	private RelativeLayout guess_you_like_lay;
	private TextView all_thegoods_num;
	

	

	/**
	 * When true, around-store requests also send Database.LONGITUDE and Database.LATITUDE as
	 * "longi" and "lati".
	 */
	private boolean location_type = false;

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
	 * Loads the image through the shared imageLoader with the app-wide options and applies Scale
	 * on start, failure, completion and cancel, so the placeholder, the error image and the loaded
	 * image all use the same scale type.
	 */
	private void setPicture( String string , final ImageView ph_picture  , final ImageView.ScaleType Scale ){
		MyApplication.getInstance().imageLoader.displayImage(string   ,
				ph_picture, MyApplication.getInstance().options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(Scale);
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(Scale);
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(Scale);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ImageView iv = (ImageView) view;
						if (iv != null)
						{
							iv.setScaleType(Scale);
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
	
	
}
