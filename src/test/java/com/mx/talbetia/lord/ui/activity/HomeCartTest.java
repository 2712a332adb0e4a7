package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpRequest;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.RegisterTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart page of the home screen (tab 3): lines, selection and totals, edit mode, checkout. */
public class HomeCartTest extends HomeTestBase {
	private static int users;

	/** Logs in a new account (so an empty cart) as LoginActivity does and puts the goods ids given into its cart. */
	private static void newUserWithCart(String... gids) {
		String phone = "1390000000" + users++;
		run(new RegisterTask("", null, null, request("UREG", "phone", phone, "pwd", EncodeUtils.MD5(PASSWORD))));
		run(new LoginTask("", null, null, request("ULOGIN", "phone", phone, "pwd", EncodeUtils.MD5(PASSWORD))));
		PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
		for (String gid : gids) {
			run(new AddGoodsTask("", null, null, request("UCA", "gid", gid, "pid", "")));
		}
	}

	/** Home on its cart page once the cart has loaded: onStart and the page both load it, the test waits for both. */
	private static HomeActivity openCart() {
		HomeActivity home = open("1,2", "1000").get();
		home.findViewById(R.string.toast_reminder_colourful2).performClick();
		settle();
		return home;
	}

	/** Logged out or with an empty cart the page shows the empty view; else the lines, all selected. */
	@Test
	public void cartShowsItsLinesOrTheEmptyView() {
		HomeActivity home = openCart();
		View empty = home.findViewById(R.id.shopcar_noshoping);
		assertEquals(View.VISIBLE, empty.getVisibility());
		newUserWithCart();
		home = openCart();
		View emptyCart = home.findViewById(R.id.shopcar_noshoping);
		ListView list = (ListView) home.findViewById(R.id.shop_car_listview);
		waitFor(() -> Database.SHOPCAR_LIST != null && emptyCart.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		newUserWithCart("1", "5");
		home = openCart();
		ListView lines = (ListView) home.findViewById(R.id.shop_car_listview);
		waitFor(() -> text(lines).equals("|Longjing green tea 250g|Tin|¥39.90|Earns 40 points|× 1||Shop mug|200 points|× 1|"));
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_noshoping).getVisibility());
		assertTrue(((CheckBox) lines.getChildAt(1).findViewById(R.id.cart_item_check)).isChecked());
		home.findViewById(R.id.go_shopping).performClick();
		assertEquals(0, ((ViewPager) home.findViewById(R.string.toast_reminder_colourful4)).getCurrentItem());
	}

	/** Totals of the selected lines (money, points charged, count) and the saved cart count for the badge. */
	@Test
	public void selectingLinesRecomputesTheTotals() {
		newUserWithCart("1", "1", "5");
		HomeActivity home = openCart();
		ListView list = (ListView) home.findViewById(R.id.shop_car_listview);
		View footer = home.findViewById(R.id.shopcar_bottom_lay);
		waitFor(() -> text(footer).equals("All|(3)|Total: |¥79.80|Points: |200|"));
		assertEquals(3, PreferenceHelper.getMyPreference().getSetting().getInt(Database.USER_MAP.get("phone"), 0));
		list.getChildAt(0).findViewById(R.id.cart_item_check).performClick();
		waitFor(() -> text(footer).equals("All|(1)|Points: |200|"));
		CheckBox all = (CheckBox) home.findViewById(R.id.shopcar_select_all);
		assertFalse(all.isChecked());
		all.performClick();
		waitFor(() -> text(footer).equals("All|(3)|Total: |¥79.80|Points: |200|"));
		list.getChildAt(1).findViewById(R.id.cart_item_check).performClick();
		waitFor(() -> text(footer).equals("All|(2)|Total: |¥79.80|"));
		all.performClick();
		all.performClick();
		waitFor(() -> text(footer).equals("All|(0)|"));
		assertEquals(3, PreferenceHelper.getMyPreference().getSetting().getInt(Database.USER_MAP.get("phone"), 0));
		// a line with an empty points flag counts as ordinary goods
		Database.SHOPCAR_LIST.get(0).put("jifen", "");
		all.performClick();
		waitFor(() -> text(footer).equals("All|(3)|Total: |¥79.80|Points: |200|"));
	}

	/** In edit mode a quantity change and a delete reach the server and the totals follow; out of lines, the empty view. */
	@Test
	public void editModeChangesQuantitiesAndDeletes() {
		newUserWithCart("1", "5");
		HomeActivity home = openCart();
		ListView list = (ListView) home.findViewById(R.id.shop_car_listview);
		View footer = home.findViewById(R.id.shopcar_bottom_lay);
		waitFor(() -> text(footer).equals("All|(2)|Total: |¥39.90|Points: |200|"));
		View edit = page(list).findViewById(R.id.editor_btn);
		edit.performClick();
		assertEquals(View.GONE, footer.getVisibility());
		list.getChildAt(0).findViewById(R.id.cart_item_plus).performClick();
		waitFor(() -> text(list.getChildAt(0)).contains("|2|"));
		list.getChildAt(1).findViewById(R.id.cart_item_minus).performClick();
		waitFor(() -> "The cart could not be changed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(list.getChildAt(1)).contains("|1|"));
		edit.performClick();
		waitFor(() -> text(footer).equals("All|(3)|Total: |¥79.80|Points: |200|"));

		edit.performClick();
		list.getChildAt(0).findViewById(R.id.cart_item_delete).performClick();
		waitFor(() -> list.getCount() == 1);
		assertFalse(HttpRequest.post(request("UCL")).contains("Longjing"));
		edit.performClick();
		waitFor(() -> text(footer).equals("All|(1)|Points: |200|"));
		edit.performClick();
		list.getChildAt(0).findViewById(R.id.cart_item_delete).performClick();
		waitFor(() -> home.findViewById(R.id.shopcar_noshoping).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, edit.getVisibility());
	}

	/** Checkout with nothing selected is refused; else the checkout screen gets the cart totals. */
	@Test
	public void checkoutTakesTheSelectedLines() {
		newUserWithCart("1", "1", "5");
		HomeActivity home = openCart();
		View footer = home.findViewById(R.id.shopcar_bottom_lay);
		waitFor(() -> text(footer).equals("All|(3)|Total: |¥79.80|Points: |200|"));
		CheckBox all = (CheckBox) home.findViewById(R.id.shopcar_select_all);
		all.performClick();
		home.findViewById(R.id.shopcar_buy).performClick();
		assertEquals(home.getString(R.id.todays_recommendation_lay), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		all.performClick();
		home.findViewById(R.id.shopcar_buy).performClick();
		MyCheckOrderActivity checkout = next(home, MyCheckOrderActivity.class);
		Intent intent = checkout.getIntent();
		assertEquals("2", intent.getStringExtra("from"));
		assertEquals(79.8f, intent.getFloatExtra("sum", 0), 0.001);
		assertEquals(200, intent.getIntExtra("sum_balance", 0));
		assertEquals(80, intent.getIntExtra("sum_integral", 0));
		String shown = text(checkout.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Longjing green tea 250g") && shown.contains("Shop mug"));
	}
}
