/*
 * Extends ShopTestSupport, so each test gets an emptied Database and the class's shared server.
 * Tasks run straight through run() to set up state on the server, such as orders, shipping,
 * receipt and repairs. Screens are then built with Robolectric and polled with waitFor until their
 * asynchronous answers fill the views.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ui.activity.AddressActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.GetServiceListTask;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.SubmitOrderTask;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Points details, after-sales service, warranty cards and about us from the personal center. */
public class AccountPagesTest extends ShopTestSupport {

	/**
	 * Submits a UOA request with the given from and gid, an empty pid, aid and description, and
	 * paytype 1. It asserts success and returns the oid the task keeps in ORDER_MAP. request adds
	 * the token only when logged in, so callers log in first.
	 */
	static String placeOrder(String from, String gid) {
		SubmitOrderTask order = new SubmitOrderTask("", null, null,
				request("UOA", "from", from, "gid", gid, "pid", "", "aid", "", "paytype", "1", "description", ""));
		assertTrue(run(order));
		return order.ORDER_MAP.get("oid");
	}

	@Test
	public void pointsRecordsShowIncomeAndExpenseNewestFirst() {
		server.setJf("1000");
		login();
		// The "exchange" order for goods 5 is what gives the 200-point expense row checked below.
		placeOrder("exchange", "5");
		IntegralDetailsActivity screen = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) screen.findViewById(cn.sharesdk.R.string.the_shipping_address);
		// Rows arrive asynchronously; at least two are needed, the exchange and the seeded income.
		waitFor(() -> rows.getChildCount() >= 2);
		// The exchange first (200 spent, the balance after it in bold), the seeded 300 last.
		View spent = rows.getChildAt(0), seeded = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("—", text(spent, cn.sharesdk.R.string.the_deal));
		assertEquals("200", text(spent, cn.sharesdk.R.string.the_order_nom));
		TextView balance = (TextView) spent.findViewById(cn.sharesdk.R.string.item_information);
		// The balance is checked against the row below it, so the test holds whatever the starting
		// balance is; if that row shows 1000, the newest must show 800.
		int before = Integer.parseInt(text(rows.getChildAt(1), cn.sharesdk.R.string.item_information));
		assertEquals(before - 200, Integer.parseInt(balance.getText().toString()));
		assertEquals(Typeface.BOLD, balance.getTypeface().getStyle());
		assertEquals("300", text(seeded, cn.sharesdk.R.string.the_deal));
		assertEquals("300", text(seeded, cn.sharesdk.R.string.item_information));

		// An expired session: the no-records view.
		Database.USER_MAP.put("token", "expired");
		// The next screen's request carries the replaced token from the shared USER_MAP, and the
		// session answer leads to the empty view.
		IntegralDetailsActivity again = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
		View none = again.findViewById(cn.sharesdk.R.string.the_freight);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void afterSalesShowsTheServiceAnswer() {
		// The SERVICE answer is fetched before the screen is built, because the screen's texts are
		// asserted right after setup with no waitFor.
		assertTrue(run(new GetServiceListTask("", null, null, request("SERVICE"))));
		AfterServiceActivity screen = Robolectric.buildActivity(AfterServiceActivity.class).setup().get();
		assertEquals("Mr. Wang", text(screen.getWindow().getDecorView(), cn.sharesdk.R.string.googleplus));
		assertEquals("057188880001", text(screen.getWindow().getDecorView(), cn.sharesdk.R.string.qq));
		assertEquals("Repairs and returns within 7 days.", text(screen.getWindow().getDecorView(), cn.sharesdk.R.string.flickr));
	}

	@Test
	public void aReceivedWarrantyGoodsGivesACardWhoseRecordsOpenAndClose() {
		login();
		// Both warranty screens are built from this same entry intent.
		Intent entry = new Intent().putExtra("from", "myactivity");
		WarrantyCardActivity none = Robolectric.buildActivity(WarrantyCardActivity.class, entry).setup().get();
		// Before any order exists, the screen shows its no-card view.
		waitFor(() -> none.findViewById(com.mx.store12182.R.id.no_warranty_card).getVisibility() == View.VISIBLE);

		// Two orders with from "1": goods 2, the rice cooker, and goods 10, the desk lamp.
		String oid = placeOrder("1", "2"), lamp = placeOrder("1", "10");
		for (String id : new String[] {oid, lamp}) {
			// A card needs the order shipped on the server and the receipt confirmed by the user,
			// in that order.
			assertTrue(server.ship(id));
			assertTrue(run(new CancelOrderTask("", null, null, request("SRECEIPT", "oid", id), "2")));
		}
		// Only the lamp gets a repair record, so the two cards differ in whether records exist.
		assertTrue(server.repair(lamp, "10", "Switch replaced"));
		// visible() lays the list out, since getChildCount counts only attached rows.
		WarrantyCardActivity screen = Robolectric.buildActivity(WarrantyCardActivity.class, entry).setup().visible().get();
		ListView list = (ListView) screen.findViewById(com.mx.store12182.R.id.result_bxk_listview);
		waitFor(() -> list.getChildCount() == 2);
		View card = list.getChildAt(0), repaired = list.getChildAt(1);
		// The row order is not fixed, so the two are swapped to make card the rice cooker and
		// repaired the lamp.
		if (text(card, R.id.product_name).equals("Desk lamp")) {
			card = repaired;
			repaired = list.getChildAt(0);
		}
		View records = card.findViewById(R.id.warranty_record_lay);
		assertEquals("Rice cooker 3L", text(card, R.id.product_name));
		assertEquals("12\t" + screen.getString(R.id.home_headlan_lay), text(card, R.id.warranty_time));
		card.findViewById(R.id.warranty_record).performClick();
		assertEquals(View.VISIBLE, records.getVisibility());
		// A card without records shows one child, whose no-record view is visible.
		View empty = ((ViewGroup) card.findViewById(R.id.have_record)).getChildAt(0).findViewById(R.id.no_record_warranty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		repaired.findViewById(R.id.warranty_record).performClick();
		assertEquals("Switch replaced", text(repaired, com.mx.store12182.R.id.record_warranty_describe));
		// but_hidden closes the records area that warranty_record opened.
		card.findViewById(R.id.but_hidden).performClick();
		assertEquals(View.GONE, records.getVisibility());
	}

	@Test
	public void aboutUsShowsTheServerTextAndTheVersion() {
		AboutOurActivity screen = Robolectric.buildActivity(AboutOurActivity.class).setup().get();
		View page = screen.getWindow().getDecorView();
		// The about text comes from the server asynchronously, so the test waits until it is
		// non-empty.
		waitFor(() -> text(page, cn.sharesdk.R.string.weibo_upload_content).length() > 0);
		assertEquals("Lake Street Shop", text(page, cn.sharesdk.R.string.weibo_upload_content));
		assertEquals("A family shop selling tea, kitchen goods and gifts since 2008.\nOpen daily 9:00-21:00.",
				text(page, cn.sharesdk.R.string.wechat_client_inavailable));
		assertEquals("1.0", text(page, cn.sharesdk.R.string.google_plus_client_inavailable));
	}
}
