/*
 * Places orders through the checkout screen from buy-now, from the cart and from a points
 * exchange, and checks the refusals for too few points and for a missing address. Every path
 * captures the Intent of the screen that started the checkout, waits until submit is enabled, then
 * either submits or expects a refusal. Submit checks the placed order by opening the order list
 * and reading its first row. Server state is set up where needed by running tasks such as
 * AddAddresstTask and AddGoodsTask directly before the screens are built.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.RegisterTask;
import com.mx.talbetia.lord.network.task.addressTask.AddAddresstTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Checkout from the cart, buy now and a points exchange, with the checks that refuse an order. */
public class CheckoutTest extends ShopTestSupport {

	/**
	 * Works on an Activity or a View, so screens and adapter rows share one reader.
	 */
	static String text(Object screen, int id) {
		View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The checkout its caller started, once its address and points have arrived (submit enabled). */
	private static MyCheckOrderActivity checkout(Activity caller) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(MyCheckOrderActivity.class.getName(), intent.getComponent().getClassName());
		MyCheckOrderActivity a = Robolectric.buildActivity(MyCheckOrderActivity.class, intent).setup().get();
		// Submit is enabled only after the checkout's loads land, so the test waits on that before
		// any step.
		waitFor(() -> a.findViewById(R.id.checkout_submit).isEnabled());
		return a;
	}

	/** Submits; the placed order heads the order list with the total sum (goods and freight 8.00). */
	private static Intent submit(MyCheckOrderActivity a, String sum) {
		a.findViewById(R.id.checkout_submit).performClick();
		waitFor(a::isFinishing);
		Intent placed = shadowOf(a).getNextStartedActivity();
		// A fresh order list is built, and its first row is made with getView and a null
		// convertView rather than taken from the laid-out children.
		ListView rows = (ListView) Robolectric.buildActivity(MyOrderActivity.class).setup().get().findViewById(R.string.records_warranty2);
		waitFor(() -> rows.getAdapter() != null);
		// The started Intent's oid must equal the first entry of ORDER_LIST, so the new order
		// heads the list.
		assertEquals(placed.getStringExtra("oid"), Database.ORDER_LIST.get(0).get("oid"));
		assertTrue(text(rows.getAdapter().getView(0, null, rows), R.string.yixinmoments).endsWith(sum));
		return placed;
	}

	/** A refused checkout stays open with the toast. */
	private static void refused(MyCheckOrderActivity a, int toast) {
		a.findViewById(R.id.checkout_submit).performClick();
		assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
		// A refused submit leaves the checkout open.
		assertFalse(a.isFinishing());
	}

	private static GoodsDetailActivity goods(String id, String pid) {
		// Cleared so that the wait only ends on this page's own load, not on data left by an
		// earlier test.
		Database.GOODS_INFO = null;
		Intent intent = new Intent().putExtra("id", id).putExtra("pid", pid);
		GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		waitFor(() -> Database.GOODS_INFO != null);
		// This tap starts the checkout that checkout(...) then captures.
		page.findViewById(R.string.sure_with_map_query).performClick();
		return page;
	}

	/** The home screen of the logged-in user with points on, on the given bottom tab, its loads landed. */
	private static HomeActivity home(int tab) {
		// JF is set to "1000" before the home screen is built, so the screen reads that value.
		PreferenceHelper.getMyPreference().getEditor().putString("JF", "1000").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tab).performClick();
		// Lets the home screen's loads land before any row is tapped.
		settle();
		return home;
	}

	@Test
	public void buyNowTakesTheChosenAddress() {
		login();
		// Adds a second, non-default address, so the book holds one address to pick besides the
		// default.
		assertTrue(run(new AddAddresstTask("", null, null,
				request("UAA", "receiver", "Han Mei", "phone", "13900000000", "address", "9 River Street", "isdefault", "0"))));
		MyCheckOrderActivity a = checkout(goods("10", "1002"));
		// The default address is preselected before any choice is made.
		assertEquals("7 Garden Road, Hangzhou", text(a, R.id.checkout_address));
		assertTrue(text(a, R.id.checkout_money).endsWith("99.00"));
		a.findViewById(R.id.checkout_address_lay).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		AddressActivity book = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
		ListView rows = (ListView) book.findViewById(R.string.wechat);
		waitFor(() -> rows.getAdapter() != null);
		// Picks whichever of the first two rows is not the default: row 1 if row 0 is the default,
		// otherwise row 0.
		int other = ((Map<?, ?>) rows.getAdapter().getItem(0)).get("isdefault").equals("1") ? 1 : 0;
		rows.getAdapter().getView(other, null, rows).performClick();
		// The picker's result is handed to the checkout by hand, as the screens run separately
		// here.
		shadowOf(a).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("9 River Street", text(a, R.id.checkout_address));

		// 107.00 is the 99.00 shown above plus 8.00 freight.
		MyOrderDetailActivity placed = Robolectric.buildActivity(MyOrderDetailActivity.class, submit(a, "107.00")).setup().get();
		waitFor(() -> text(placed, R.string.alipay_client_inavailable).equals("9 River Street"));
		assertEquals("\tHan Mei", text(placed, R.string.kakaotalk_client_inavailable));
		ListView goods = (ListView) placed.findViewById(R.string.homepage);
		assertEquals("Grey", text(goods.getAdapter().getView(0, null, goods), R.string.toast_reminder_colourful16));
	}

	@Test
	public void theCartsLinesBecomeOneOrder() {
		login();
		assertTrue(run(new AddGoodsTask("", null, null, request("UCA", "gid", "8", "pid", ""))));
		assertTrue(run(new AddGoodsTask("", null, null, request("UCA", "gid", "9", "pid", ""))));
		HomeActivity home = home(R.string.toast_reminder_colourful2);
		// "(2)" is the cart count once both lines are shown.
		waitFor(() -> text(home, R.id.shopcar_buy_num).equals("(2)"));
		home.findViewById(R.id.shopcar_buy).performClick();
		MyCheckOrderActivity a = checkout(home);
		// 116.00 for the two lines, and 124.00 once 8.00 freight is added.
		assertTrue(text(a, R.id.checkout_money).endsWith("116.00"));
		submit(a, "124.00");
		assertTrue(run(new GetShopCarGoodsListTask("", null, null, request("UCL"))));
		// After the order the cart list from the server is empty.
		assertEquals(0, Database.SHOPCAR_LIST.size());
	}

	@Test
	public void aPointsExchangeSpendsPointsAndTooFewAreRefused() {
		login();
		HomeActivity home = home(R.string.toast_reminder_colourful);
		// Robolectric's TabHost draws no tab indicators to tap: the points tab is chosen directly.
		((TabHost) home.findViewById(R.string.my_qr_code)).setCurrentTab(1);
		ListView rows = (ListView) home.findViewById(R.string.submit);
		waitFor(() -> rows.getAdapter() != null);
		// Finds the rows by goods id: "5" and "6". An id that is missing leaves its index at 0.
		int mug = 0, umbrella = 0;
		for (int i = 0; i < Database.GOODS_INTEGRAL_LIST.size(); i++) {
			Object id = Database.GOODS_INTEGRAL_LIST.get(i).get("id");
			mug = id.equals("5") ? i : mug;
			umbrella = id.equals("6") ? i : umbrella;
		}
		rows.getAdapter().getView(umbrella, null, rows).findViewById(R.string.the_discount).performClick();
		// The umbrella costs more points than the user has, so the checkout refuses it.
		refused(checkout(home), R.string.checkout_no_points);

		rows.getAdapter().getView(mug, null, rows).findViewById(R.string.the_discount).performClick();
		submit(checkout(home), "8.00");
		GetIntegralDetailsListTask points = new GetIntegralDetailsListTask("", null, request("CJFD"));
		assertTrue(run(points));
		// The newest points entry reports a balance of "100" after the exchange.
		assertEquals("100", points.INTEGRAL_DETAILS_LIST.get(0).get("balance"));
	}

	@Test
	public void aNewUserWithoutAnAddressIsRefused() {
		// A newly registered user, who has no address yet.
		String phone = "13911112222", pwd = EncodeUtils.MD5("123456");
		assertTrue(run(new RegisterTask("", null, null, request("UREG", "phone", phone, "pwd", pwd))));
		assertTrue(run(new LoginTask("", null, null, request("ULOGIN", "phone", phone, "pwd", pwd))));
		MyCheckOrderActivity a = checkout(goods("8", ""));
		// With no address the field shows the choose-address prompt.
		assertEquals(a.getString(R.string.checkout_choose_address), text(a, R.id.checkout_address));
		refused(a, R.string.checkout_no_address);
		// Nothing was placed: the order list offers its empty view.
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitFor(() -> list.findViewById(R.string.hide_the_record).getVisibility() == View.VISIBLE);
	}
}
