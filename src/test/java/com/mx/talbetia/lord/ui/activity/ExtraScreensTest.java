/*
 * Follows the screens reached from the home screen and the goods detail: the cart opened from the
 * add-to-cart dialog, category and recommendation goods lists, search with paging, the home event
 * picture, recycling of event rows, the brand page and the scanner. Each step captures the Intent
 * the current screen started and builds the next screen from it with next, which also checks the
 * target class. Goods lists are counted in rows, where one row holds two goods. Paging is
 * triggered with scrollToEnd, which lays the list out and sends the scroll-idle state to the
 * list's listener.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The screens opened from the home screen and the goods detail: cart, goods lists, search, event, brand, scanner. */
public class ExtraScreensTest extends ShopTestSupport {

	/** Builds the screen that from started (the next start on record), from that very Intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next started Intent, so a later call sees the start after this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home screen is ready once GOODS_LIST holds 10 goods.
		waitFor(() -> Database.GOODS_LIST != null && Database.GOODS_LIST.size() == 10);
		return home;
	}

	/** The first home goods row (the tea, id 1) opens its detail. */
	private static GoodsDetailActivity tea(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.doublelistview);
		// Adapter positions count header views first, so the first goods row sits at position
		// getHeaderViewsCount().
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.string.to_call).performClick();
		GoodsDetailActivity detail = next(home, GoodsDetailActivity.class);
		waitFor(() -> Database.GOODS_INFO != null);
		return detail;
	}

	/** Goods lists show two goods a row above a loading footer. */
	private static int rows(ListView list) {
		// With two goods a row, 13 results give 7 rows; the footer is not counted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The list comes to rest at its last row, as after a fling. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		// A 100000-pixel-tall layout places every row, so the last position counts as visible. The
		// listener is read from the private mOnScrollListener field.
		list.layout(0, 0, 480, 100000);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void goToCartShowsTheCartAloneOverTheHomeScreen() {
		login();
		assertTrue(run(new AddGoodsTask("", null, null, request("UCA", "gid", "8", "pid", ""))));
		HomeActivity home = home();
		// The home list instance is kept, so the test can show later that returning from the cart
		// left it untouched.
		ArrayList<?> goods = Database.GOODS_LIST;
		// The tea's "add to cart", then the dialog's "go to cart"
		GoodsDetailActivity detail = tea(home);
		detail.findViewById(R.string.service_tele).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog's negative button, dialog_custom_negative, finishes the detail screen and
		// starts the cart.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
		assertTrue(detail.isFinishing());

		ShoppingCartActivity cart = next(detail, ShoppingCartActivity.class);
		View cartTab = cart.findViewById(R.string.toast_reminder_colourful2);
		// The cart's own screen has no visible cart tab: the tab is either absent or not shown.
		assertTrue(cartTab == null || !cartTab.isShown());
		ListView list = (ListView) cart.findViewById(R.id.shop_car_listview);
		// Its lines, the tea and the walnuts; totals, edit and checkout are HomeCartTest's
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Back closes the cart, and the home list is still the same instance with its 10 goods.
		cart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cart.isFinishing());
		assertSame(goods, Database.GOODS_LIST);
		assertEquals(10, goods.size());
	}

	@Test
	public void categoryAndRecommendationListsOpenTheirGoods() {
		HomeActivity home = home();
		// The side menu's first category (Food) has children: the two-level page, then Drinks > Tea
		home.findViewById(R.id.left_category_btn).performClick();
		ListView menu = (ListView) home.findViewById(R.string.call_service_failure);
		waitFor(() -> menu.getAdapter() != null);
		// A null view at position 0. The side menu must close as the category page opens.
		menu.performItemClick(null, 0, 0);
		assertFalse(home.slidingMenu.isMenuShowing());
		TypeActivity type = next(home, TypeActivity.class);
		ListView right = (ListView) type.findViewById(R.id.right_listview);
		// The first child on the right opens the goods list of that category.
		right.performItemClick(null, 0, 0);
		CommonGoodsListActivity tea = next(type, CommonGoodsListActivity.class);
		ListView list = (ListView) tea.findViewById(R.id.goods_list);
		waitFor(() -> rows(list) == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.string.to_call).performClick();
		assertEquals("1", shadowOf(tea).getNextStartedActivity().getStringExtra("id"));

		// "Guess you like" (attr 3): three goods in two rows
		home.findViewById(R.id.guess_you_like_title).performClick();
		CommonGoodsListActivity liked = next(home, CommonGoodsListActivity.class);
		ListView likedList = (ListView) liked.findViewById(R.id.goods_list);
		// Three goods at two a row give 2 rows.
		waitFor(() -> rows(likedList) == 2);
		assertEquals(home.getString(R.id.search_title), text(liked, R.id.the_title));
	}

	@Test
	public void searchRefusesAnEmptyWordAndPagesItsResults() {
		HomeActivity home = home();
		home.findViewById(R.id.home_search_edit).performClick();
		SearchActivity search = next(home, SearchActivity.class);
		search.findViewById(R.id.search_go).performClick();
		assertEquals(search.getString(R.string.screens_search_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// 13 goods carry an "e": a page of 10, a page of 3, then 1001
		((EditText) search.findViewById(R.id.search_keyword)).setText(" e ");
		search.findViewById(R.id.search_go).performClick();
		CommonGoodsListActivity results = next(search, CommonGoodsListActivity.class);
		ListView list = (ListView) results.findViewById(R.id.goods_list);
		// First page: 10 goods, so 5 rows. Second page: 3 more, so 13 goods and 7 rows.
		waitFor(() -> rows(list) == 5);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 7);
		scrollToEnd(list);
		// The third request brings nothing, so the loading view hides and the count stays at 7.
		waitFor(() -> results.findViewById(R.id.loading_lay).getVisibility() == View.GONE);
		assertEquals(7, rows(list));
		assertEquals(View.GONE, results.findViewById(R.id.goods_list_empty).getVisibility());
		// Row 6 is the last row, and its goods opens the goods detail.
		list.getAdapter().getView(6, null, list).findViewById(R.string.to_call).performClick();
		assertEquals(GoodsDetailActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

		((EditText) search.findViewById(R.id.search_keyword)).setText("zzz");
		search.findViewById(R.id.search_go).performClick();
		CommonGoodsListActivity none = next(search, CommonGoodsListActivity.class);
		// A word that matches nothing still opens the list, which shows its empty view.
		waitFor(() -> none.findViewById(R.id.goods_list_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theHomeEventPictureOpensTheEventWithItsGoods() {
		HomeActivity home = home();
		// The banner shows from the start; a tap needs the shop's answer (its event id).
		settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.event_pic_title).getVisibility());
		home.findViewById(R.id.event_pic_title).performClick();
		EventActivity event = next(home, EventActivity.class);
		ListView list = (ListView) event.findViewById(R.id.event_goods_list);
		// Waits for both the goods adapter and the loaded picture.
		waitFor(() -> list.getAdapter() != null && ((ImageView) event.findViewById(R.id.event_picture)).getDrawable() != null);
		assertEquals("Spring tea festival", text(event, R.id.the_title));
		assertEquals("2024-04-20 10:00:00", text(event, R.id.event_time));
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.string.to_call).performClick();
		assertEquals("12", shadowOf(event).getNextStartedActivity().getStringExtra("id"));
	}

	/** Event 2's rows: the mug and the umbrella (points + ¥5.00), the voucher and the walnuts (¥28.00, ¥32.00 struck through). */
	@Test
	public void aRecycledEventRowShowsItsGoodsOwnSecondPrice() {
		EventActivity event = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("id", "2")).setup().get();
		ListView list = (ListView) event.findViewById(R.id.event_goods_list);
		waitFor(() -> list.getAdapter() != null);
		// Row 1 is bound into the view made for row 0, as a recycled row would be.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		TextView price = (TextView) row.findViewById(R.string.the_library);
		assertEquals("¥32.00", price.getText().toString());
		// Masks to the two flags, so other paint flags do not affect the check.
		assertEquals(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, price.getPaintFlags() & (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
		assertNotEquals(event.getResources().getColor(R.color.little_red_color), price.getCurrentTextColor());
		// Binding row 0 back into the same view must clear the strike-through and reset the price
		// text.
		list.getAdapter().getView(0, row, list);
		assertEquals("+ ¥5.00", price.getText().toString());
		assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Test
	public void homeHeaderOpensTheBrandPageAndTheScanner() {
		HomeActivity home = home();
		// The brand page needs SERVICE_MAP before the shop name is tapped.
		waitFor(() -> Database.SERVICE_MAP != null);
		home.findViewById(R.id.shop_name).performClick();
		BrandActivity brand = next(home, BrandActivity.class);
		String url = PreferenceHelper.getMyPreference().getSetting().getString("url", "");
		assertTrue(url.endsWith("/share/uid/4247"));
		// The web view loads exactly the url stored in preferences.
		assertEquals(url, shadowOf((WebView) brand.findViewById(R.id.brand_web)).getLastLoadedUrl());
		assertTrue(text(brand, R.id.brand_phone).contains("057188880000"));
		brand.findViewById(R.id.brand_phone).performClick();
		// Tapping the phone number shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		home.findViewById(R.id.right_qrcode_btn).performClick();
		assertEquals(BarCodeTestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
