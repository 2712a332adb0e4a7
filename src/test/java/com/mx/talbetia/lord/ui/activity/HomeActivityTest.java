/*
 * Drives the home screen under Robolectric against the local shop server: the store header,
 * recommendations, the paged goods list, behaviour with the server down, the video, the brand,
 * service and promotion entries, login-gated entries and the notice pop-up. The start and open
 * helpers build the activity and keep it and its goods list in fields that every test and helper
 * reads, so one of them must run first. The tap, drag, scrollToEnd and frames helpers feed clicks
 * or touches and then run the main looper, so posted work is done before the assertions. Shared
 * state is checked through the Database statics and the stored preferences.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopServer;

/** The home page of the home screen and its entries, against the backend replacement. */
public class HomeActivityTest extends ShopTestSupport {
	/**
	 * Set by start(); null until a test has called start() or open().
	 */
	private HomeActivity home;
	private ListView goods;

	/** Opens home on a touch screen, without waiting for its data. */
	private void start() {
		// Set before the activity is built, so its views are created in touch mode as on a phone.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		goods = home.findViewById(R.id.doublelistview);
	}

	/** Opens home and waits for its first page: store header, recommendations and goods. */
	private void open() {
		start();
		// The first page counts as loaded only when all three hold: the list has an adapter, the
		// goods count text is non-empty and the guess-you-like section is visible.
		waitFor(() -> goods.getAdapter() != null && text(R.id.all_thegoods_num).length() > 0
				&& home.findViewById(R.id.guess_you_like_lay).getVisibility() == View.VISIBLE);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the class name of the screen it starts (or null). */
	private String tap(int id) {
		home.findViewById(id).performClick();
		// Runs work the click posted, so an activity it starts is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so a second call returns the following one,
		// or null.
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void frames() {
		// Advancing the clock by one second lets scrolling, animations and delayed posts finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags the goods list up until its end shows, and lets it stop there; a page that lands meanwhile isn't dragged through. */
	private void scrollToEnd() {
		// end is fixed before dragging. With 7 entries, end is 6, and the loop stops once position
		// 6 shows even if a new page has grown the list. The cap of 20 drags keeps a list that
		// never reaches its end from hanging the test.
		int end = goods.getCount() - 1;
		for (int i = 0; i < 20 && goods.getLastVisiblePosition() < end; i++) {
			drag(goods, -300);
		}
	}

	/** A finger drawn slowly down (dy > 0) or up over the view, then lifted. */
	private static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts 10 px below the top and an upward one 10 px above the bottom, so
		// the whole move stays inside the view. With a height of 800 and dy -300, it runs from 790
		// to 490.
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 100 ms apart, each a tenth of dy further, make the slow movement the helper
		// describes; the lift comes 1100 ms after the press.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + dy, 0));
		frames();
	}

	@Test
	public void theStoreHeaderRecommendationsAndGoodsShow() {
		open();
		assertEquals("Lake Street Shop", text(R.id.shop_name).trim());
		assertEquals("14", text(R.id.all_thegoods_num));
		assertEquals(View.VISIBLE, home.findViewById(R.id.event_pic_title).getVisibility());
		// no stored advert or notice: no door, no pop-up
		assertEquals(View.GONE, home.findViewById(R.id.pull_door_view).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		// header, five rows of two goods, footer
		assertEquals(7, goods.getCount());
		// Position 1 is the first goods row, just after the header.
		View row = goods.getAdapter().getView(1, null, goods);
		assertEquals(Database.GOODS_LIST.get(0).get("name"), ((TextView) row.findViewById(R.string.the_map)).getText().toString());

		ViewGroup today = home.findViewById(R.id.todays_recommendation_gallery);
		assertEquals(2, today.getChildCount());
		assertEquals("Longjing green tea 250g", ((TextView) today.getChildAt(0).findViewById(R.string.the_map)).getText().toString());
		assertTrue(((ViewGroup) home.findViewById(R.id.hot_this_week_gallery)).getChildCount() > 0);
		today.getChildAt(0).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("", detail.getStringExtra("pid"));
	}

	@Test
	public void withTheServerDownHomeSaysSoAndOpensNoBrandPage() {
		// Port 0 takes any free port; stopping the server at once leaves that port with nothing
		// listening, so every request fails.
		ShopServer gone = ShopServer.start(0);
		gone.stop();
		HttpURL.setServer("http://localhost:" + gone.port() + "/");
		try {
			start();
			View noGoods = goods.findViewById(R.id.noGoods);
			waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
			assertEquals(home.getString(R.id.sold_labels), ShadowToast.getTextOfLatestToast());
			// null means the tap started no screen; a toast answers instead.
			assertNull(tap(R.id.home_header_imag));
			assertEquals(home.getString(R.id.around_store_picture4), ShadowToast.getTextOfLatestToast());
			// customer service still opens, without the shop's answer
			home.findViewById(R.id.contact_customer).performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally, so later tests reach the running server again.
			HttpURL.setServer("http://localhost:" + server.port() + "/");
		}
	}

	@Test
	public void pagingStopsAtTheLastPageAndAPullRefreshes() {
		open();
		View noGoods = goods.findViewById(R.id.noGoods);
		scrollToEnd();
		waitFor(() -> Database.GOODS_LIST.size() == 14);
		assertEquals(View.GONE, noGoods.getVisibility());
		scrollToEnd();
		// the page after the last answers 1001
		waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
		assertEquals(14, Database.GOODS_LIST.size());
		// 14 goods make 7 rows; with the header and footer that gives 9 entries.
		assertEquals(9, goods.getCount());

		// The list is returned to its top before the pull, so the drag reaches the pull-to-refresh
		// view.
		goods.setSelection(0);
		frames();
		drag(home.findViewById(R.id.goods_PullToRefreshView), 400);
		// A refresh reloads only the first page: 10 goods again, and the footer message hidden.
		waitFor(() -> Database.GOODS_LIST.size() == 10 && noGoods.getVisibility() == View.GONE);
		assertEquals(7, goods.getCount());
	}

	@Test
	public void backToTopCutsTheListToItsFirstPage() {
		open();
		scrollToEnd();
		waitFor(() -> Database.GOODS_LIST.size() == 14);
		// One more upward drag after the last page has landed; the back-to-top button is then
		// expected to show.
		drag(goods, -200);
		View top = home.findViewById(R.id.return_to_top);
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		frames();
		// Going back to the top cuts the 14 loaded goods back to the first 10.
		assertEquals(10, Database.GOODS_LIST.size());
		assertEquals(0, goods.getFirstVisiblePosition());
		assertEquals(View.GONE, top.getVisibility());
	}

	@Test
	public void offWifiTheVideoPlaysOnceConfirmedThenGoesFullScreen() {
		String video = HttpURL.HTTP_URL + "video";
		// Stored before opening, so home reads the video address when it starts.
		PreferenceHelper.getMyPreference().getEditor().putString("video", video).commit();
		open();
		WebView web = home.findViewById(R.id.video_webView);
		assertNull(shadowOf(web).getLastLoadedUrl());
		home.findViewById(R.id.video_playBtn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The positive button loads nothing; only the negative one, below, starts the video.
		ask.findViewById(R.id.dialog_custom_positive).performClick();
		assertNull(shadowOf(web).getLastLoadedUrl());

		home.findViewById(R.id.video_playBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
		assertEquals(video, shadowOf(web).getLastLoadedUrl());
		// The callback is called by hand, because the shadow WebView loads no page; the title then
		// shows.
		shadowOf(web).getWebViewClient().onPageFinished(web, video);
		assertEquals(View.VISIBLE, home.findViewById(R.id.surfaceView_title).getVisibility());
		home.findViewById(R.id.to_full_screen).performClick();
		Intent full = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(video, full.getStringExtra("video_url"));
	}

	@Test
	public void theBrandPageCustomerServiceAndPromotion() {
		open();
		// The dialog's address comes from the service data, so the test waits for it to load
		// first.
		waitFor(() -> Database.SERVICE_MAP != null);
		assertEquals(BrandActivity.class.getName(), tap(R.id.shop_name));
		home.findViewById(R.id.contact_customer).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("12 Lake Street, Hangzhou", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dial work posted by the button before reading the started intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:057188880000", shadowOf(home).getNextStartedActivity().getDataString());
		// without a module pair the banner opens the shop's event ("aid")
		home.findViewById(R.id.event_pic_title).performClick();
		Intent event = shadowOf(home).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("1", event.getStringExtra("id"));

		// With the module pair stored, the banner opens the event list instead of a single event;
		// home is reopened so the new setting is read.
		PreferenceHelper.getMyPreference().getEditor().putString("appmodule", "1,2").commit();
		open();
		assertEquals(EventListActivity.class.getName(), tap(R.id.event_pic_title));
	}

	@Test
	public void ordersAndFavouritesNeedALoginTheMessageBoxDoesNot() {
		open();
		home.findViewById(R.id.order_tracking).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("home", login.getStringExtra("from"));
		assertEquals(LoginActivity.class.getName(), tap(R.id.my_collection));
		// After logging in, the same two taps open the order and favourites screens.
		login();
		assertEquals(MyOrderActivity.class.getName(), tap(R.id.order_tracking));
		assertEquals(MyCollectionActivity.class.getName(), tap(R.id.my_collection));

		TextView box = home.findViewById(R.id.the_message_box);
		// Waits for the top drawable that marks unread messages; opening the box turns it back to
		// the plain icon and stores OMESID.
		waitFor(() -> shadowOf(box.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.the_message_box_log2);
		assertEquals(MessageBoxActivity.class.getName(), tap(R.id.the_message_box));
		assertEquals(R.drawable.the_message_box_log, shadowOf(box.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals("1", PreferenceHelper.getMyPreference().getSetting().getString("OMESID", ""));
	}

	@Test
	public void aNoticePopsUpWhenThereIsNoAdvert() {
		// The shop has no adverts: the splash keeps its notice alone, and opens home.
		server.setAdverts(false);
		try {
			// The splash runs without adverts and must go on straight to home.
			assertEquals(HomeActivity.class.getName(), WelcomeActivityTest.next(WelcomeActivityTest.launch()).getComponent().getClassName());
		} finally {
			server.setAdverts(true);
		}
		open();
		assertEquals(View.GONE, home.findViewById(R.id.pull_door_view).getVisibility());
		// No advert was stored, so the latest dialog is the notice, with the door view hidden.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("Free delivery on orders over 99 this week",
				((TextView) notice.findViewById(R.id.dialog_custom_message)).getText().toString());
		notice.findViewById(R.id.dialog_custom_positive).performClick();
		assertFalse(notice.isShowing());
	}
}
