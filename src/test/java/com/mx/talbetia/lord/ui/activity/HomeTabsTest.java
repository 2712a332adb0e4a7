/*
 * Checks what tabs 1 and 2 of the home screen load for each server module pair, and how those
 * lists behave. The tests cover paging to a "no more" footer and pull-to-refresh on the events
 * list, and nearby stores with keyword search and the location toggle. They also cover the
 * direct-purchase list/grid toggle, and discount and points goods with a login-gated exchange.
 * Each test waits on text() snapshots because the lists are filled by background loads. Some tests
 * check Database.EVENT_LIST or Database.AROUND_STORE_LIST after paging. Server goods are changed
 * up front where a test needs it.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tabs 1 and 2 of the home screen under the server's module pairs: events, stores, direct purchase, discounts, points. */
public class HomeTabsTest extends HomeTestBase {

	/** Tabs 1 and 2 load what the server's module pair (either order) names; other pairs keep events and discounts. */
	@Test
	public void eachModulePairPicksTheListsOfTabsOneAndTwo() {
		// These are the expected prefixes of each list as text() renders it: fields joined by "|",
		// with prices carrying "¥".
		String stores = "0.10 km|Lake Street Shop (main)|", direct = "Longjing green tea 250g|¥39.90|¥45.00|Rice cooker 3L|";
		String events = "Spring tea festival", discounts = "Longjing green tea 250g|¥39.90|¥45.00|Bluetooth headset|";
		// Each row holds the module pair, tab 1's expected prefix, the view id of tab 2's list,
		// and tab 2's expected prefix. For example, "2,1" puts the stores on tab 1 and the
		// direct-purchase goods in R.string.ios_version on tab 2.
		Object[][] cases = { { "2,1", stores, R.string.ios_version, direct }, { "3,1", direct, R.string.the_message_box, discounts },
				{ "1,4", events, R.string.ios_version, direct }, { "4,2", events, R.string.ios_version, stores },
				{ "2,3", stores, R.string.the_message_box, discounts }, { "4,3", events, R.string.the_message_box, discounts } };
		for (Object[] pair : cases) {
			HomeActivity home = open((String) pair[0], "").get();
			home.findViewById(R.string.nohave_goods).performClick();
			View tab1 = home.findViewById(R.id.event_listView);
			// The pair is read inside the lambda, so each round waits for its own expected text,
			// since the lists fill asynchronously.
			waitFor(() -> text(tab1).startsWith((String) pair[1]));
			home.findViewById(R.string.toast_reminder_colourful).performClick();
			View tab2 = home.findViewById((Integer) pair[2]);
			waitFor(() -> text(tab2).startsWith((String) pair[3]));
			// With jf "" there is no points list; pointsGoodsExchangeAfterLogin finds it under
			// R.string.submit when jf is "1000".
			assertNull(home.findViewById(R.string.submit));
		}
	}

	/** Events on tab 1; a page past the end says so, a pull reloads, a row opens the event. */
	@Test
	public void eventListPagesRefreshesAndOpensAnEvent() {
		// The pair "3,4" with jf "" puts the events on tab 1.
		HomeActivity home = open("3,4", "").get();
		home.findViewById(R.string.nohave_goods).performClick();
		ListView list = (ListView) home.findViewById(R.id.event_listView);
		waitFor(() -> text(list).startsWith("Spring tea festival"));
		// The first event's row, redrawn for the third event (two goods), keeps no third goods picture.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		ImageView third = (ImageView) row.findViewById(R.string.the_price);
		// The wait makes sure the first event's third picture really loaded, so the null at the
		// next check shows it was cleared on redraw rather than still loading.
		waitFor(() -> third.getDrawable() != null);
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, row, list);
		assertNull(third.getDrawable());
		View noMore = list.findViewById(R.id.event_goods_title);
		// Reaching the end asks for the next page. The server has three events, so the footer
		// shows and the list stays at 3.
		scrollToEnd(list);
		waitFor(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(3, Database.EVENT_LIST.size());
		// The pull reloads from the first page, which hides the footer again. The count stays 3
		// rather than growing to 6, so the refresh replaces the list instead of appending to it.
		pull(home.findViewById(R.id.home_event_refresh_view));
		waitFor(() -> noMore.getVisibility() == View.GONE);
		assertEquals(3, Database.EVENT_LIST.size());

		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		list.getChildAt(0).performClick();
		EventActivity event = next(home, EventActivity.class);
		// The event screen gets the event's id as the "id" extra; the first event is "1".
		assertEquals("1", event.getIntent().getStringExtra("id"));
		waitFor(() -> text(event.getWindow().getDecorView()).contains("Spring tea festival"));
	}

	/** Started through WelcomeActivity with a GPS fix: nearby stores on tab 1, from the shop; a keyword search, an empty one refused; the location toggle sends the phone's position. */
	@Test
	public void storesSearchAndFollowThePhonesPosition() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and GPS fix are set before WelcomeActivity starts, so the store distances
		// are measured from this point. For example, Lake Street Shop comes out at 0.10 km.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(120.1650);
		here.setLatitude(30.3200);
		here.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The module pair is set directly rather than through open(), because here WelcomeActivity
		// itself saves the VERSION answer.
		server.setAppModule("2,3");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// HomeActivity is built from the intent WelcomeActivity started, so anything Welcome
		// passes along reaches home.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		home.findViewById(R.string.nohave_goods).performClick();
		ListView list = (ListView) home.findViewById(R.id.event_listView);
		waitFor(() -> text(list).startsWith("0.10 km|Lake Street Shop (main)|"));

		home.findViewById(R.id.right_search_btn_row).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_title).getVisibility());
		EditText keyword = (EditText) home.findViewById(R.id.search_edit);
		// A keyword of only spaces counts as empty: it is refused with the
		// R.string.event_pic_title toast.
		keyword.setText("  ");
		home.findViewById(R.id.search_btn).performClick();
		assertEquals(home.getString(R.string.event_pic_title), ShadowToast.getTextOfLatestToast());
		// The surrounding spaces do not stop the match, and the search returns exactly one shop,
		// hence equals() rather than startsWith().
		keyword.setText(" tea ");
		home.findViewById(R.id.search_btn).performClick();
		waitFor(() -> text(list).equals("5.19 km|Tea corner North|5 Canal Lane|057188880004|"));
		home.findViewById(R.id.search_return_btn).performClick();
		waitFor(() -> text(list).startsWith("0.10 km|Lake Street Shop (main)|"));

		// The location toggle shows a notice and reloads the stores around the phone's position.
		// Tea corner North then comes first at 0.00 km instead of 5.19 km.
		home.findViewById(R.id.left_single_location).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		waitFor(() -> text(list).startsWith("0.00 km|Tea corner North|"));
		View noMore = list.findViewById(R.id.event_goods_title);
		scrollToEnd(list);
		waitFor(() -> noMore.getVisibility() == View.VISIBLE);
		// Four stores are loaded once paging reaches the end.
		assertEquals(4, Database.AROUND_STORE_LIST.size());
		// The notice closes by itself after the reload; no button is pressed.
		waitFor(() -> !notice.isShowing());
	}

	/** Direct purchase on tab 2 as a list or two per row; a goods opens its detail. */
	@Test
	public void directPurchaseTogglesListAndGridAndOpensGoods() {
		// The pair "1,4" puts the direct-purchase goods on tab 2, in the list
		// R.string.ios_version.
		HomeActivity home = open("1,4", "").get();
		home.findViewById(R.string.toast_reminder_colourful).performClick();
		ListView list = (ListView) home.findViewById(R.string.ios_version);
		waitFor(() -> text(list).startsWith("Longjing green tea 250g|"));
		// The toggle sits in the tab's own page header, so it is looked up within page(list).
		View toggle = page(list).findViewById(R.id.right_single_double_row);
		toggle.performClick();
		// A fling still running lays the hidden list's changed data out again, under the grid's show type.
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
		GridView grid = (GridView) home.findViewById(R.string.the_integral);
		// In grid mode the view R.string.android_version is hidden.
		assertEquals(View.GONE, home.findViewById(R.string.android_version).getVisibility());
		waitFor(() -> text(grid).startsWith("Longjing green tea 250g|"));
		grid.getChildAt(0).findViewById(R.string.to_buy).performClick();
		GoodsDetailActivity detail = next(home, GoodsDetailActivity.class);
		// The detail screen receives the goods id as the "id" extra.
		assertEquals("2", detail.getIntent().getStringExtra("id"));
		waitFor(() -> text(detail.getWindow().getDecorView()).contains("Rice cooker 3L"));
		// Toggling back hides R.string.to_redeem and shows the single list again with the same
		// goods.
		toggle.performClick();
		assertEquals(View.GONE, home.findViewById(R.string.to_redeem).getVisibility());
		waitFor(() -> text(list).startsWith("Longjing green tea 250g|"));
	}

	/** Discount goods, and with points on the points goods whose exchange needs a login, then checks out. */
	@Test
	public void pointsGoodsExchangeAfterLogin() {
		// Goods 7, the voucher, loses its points and costs 10.00. The recycled-row check below
		// relies on both changes.
		server.setGoods("7", "balance", "0");
		server.setGoods("7", "price", "10.00");
		// The pair "3,4" with jf "1000" puts the discount list and the points list on tab 2.
		HomeActivity home = open("3,4", "1000").get();
		home.findViewById(R.string.toast_reminder_colourful).performClick();
		ListView discounts = (ListView) home.findViewById(R.string.the_message_box);
		ListView points = (ListView) home.findViewById(R.string.submit);
		waitFor(() -> text(discounts).contains("Bluetooth headset") && text(points).startsWith("Shop mug|200|"));
		discounts.getChildAt(0).findViewById(R.string.to_call).performClick();
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
		// The voucher, now without points and at 10.00, drawn into the umbrella's row (5.00) shows its own price.
		View voucher = points.getAdapter().getView(2, points.getAdapter().getView(1, null, points), points);
		assertEquals("¥10.00", ((TextView) voucher.findViewById(R.string.the_guest_service)).getText().toString());
		Button exchange = (Button) points.getChildAt(1).findViewById(R.string.the_discount);
		// Logged out, the exchange button opens the login instead of the checkout.
		exchange.performClick();
		next(home, LoginActivity.class);
		login();
		// After login() the same button reaches the checkout, marked "from"="exchange" and
		// carrying the umbrella's id "6".
		exchange.performClick();
		MyCheckOrderActivity checkout = next(home, MyCheckOrderActivity.class);
		assertEquals("exchange", checkout.getIntent().getStringExtra("from"));
		assertEquals("6", checkout.getIntent().getStringExtra("id"));
		waitFor(() -> text(checkout.getWindow().getDecorView()).contains("Folding umbrella|¥5.00|500|"));
	}
}
