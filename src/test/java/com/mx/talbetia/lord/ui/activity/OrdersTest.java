/*
 * Tests the order list, the order detail and the tracking popup against the test server from
 * ShopTestSupport. Orders are placed directly with SubmitOrderTask through order. Their state is
 * then moved with server.ship or CancelOrderTask before any screen is opened. detail builds
 * MyOrderDetailActivity for an oid and waits until the status text is filled, so callers can read
 * its fields at once. status opens a fresh detail to read the current status. Results are checked
 * through views, toasts, started intents and the shared Database lists.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ui.activity.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.adapter.MyOrderAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.network.task.orderTask.SubmitOrderTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.sdk.alipay.Pay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The order list, the order detail with cancel, receipt and pay, and the tracking popup. */
public class OrdersTest extends ShopTestSupport {

	/** Buys one bag of walnuts (28.00, freight 8.00) with the pay type given; returns the oid. */
	private static String order(String paytype) {
		// Always orders goods 8 with from "1" and empty pid, aid and description; only the pay
		// type varies.
		SubmitOrderTask task = new SubmitOrderTask("", null, null,
				request("UOA", "from", "1", "gid", "8", "pid", "", "aid", "", "paytype", paytype, "description", ""));
		assertTrue(run(task));
		// The oid is read from the task's ORDER_MAP only after run has returned true.
		return task.ORDER_MAP.get("oid");
	}

	private static MyOrderDetailActivity detail(String oid) {
		MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent().putExtra("oid", oid)).setup().get();
		// An empty status text means the order data has not arrived yet.
		waitFor(() -> text(d, R.string.my_warranty_card).length() != 0);
		return d;
	}

	private static String status(String oid) {
		return text(detail(oid), R.string.my_warranty_card);
	}

	/** Answers "yes" to the confirmation dialog; the screen closes with the toast. */
	private static void confirm(MyOrderDetailActivity d, int toast) {
		// A dialog must already be showing from an earlier click; its negative button is the one
		// that confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
		waitFor(d::isFinishing);
		assertEquals(d.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListPagesByTenAndItsRowsOpenOrDelete() {
		login();
		List<String> placed = new ArrayList<String>();
		// Eleven orders are placed, one more than a page of ten, so the list needs a second page.
		for (int i = 0; i < 11; i++) {
			placed.add(order("1"));
		}
		// The eleventh order is cancelled so that the list has a cancelled row for the delete
		// check below.
		assertTrue(run(new CancelOrderTask("", null, null, request("UOD", "oid", placed.get(10)), "1")));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.string.toast_reminder_colourful3).performClick();
		home.findViewById(R.id.mall_my_order_text).performClick();
		// The screen is built from the intent that home started after its two clicks, so the menu
		// path is covered too.
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) a.findViewById(R.string.records_warranty2);
		waitFor(() -> rows.getAdapter() != null);
		// Only the first page is loaded at this point: 10 of the 11 orders.
		assertEquals(10, Database.ORDER_LIST.size());
		int pages = 1;
		// Each pass scrolls to the last row and reports an idle scroll state so the listener loads
		// the next page, then waits for the loading view to hide. The loop stops when the no-more
		// view shows. The pages guard passes for pages 1 to 4 and fails on a fifth pass, so the
		// test cannot loop forever.
		do {
			assertTrue("the pages never end", pages++ < 5);
			int shown = rows.getCount();
			rows.setSelection(shown - 1);
			waitFor(() -> rows.getLastVisiblePosition() == shown - 1);
			shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> rows.findViewById(R.string.the_carrier).getVisibility() == View.GONE);
		} while (rows.findViewById(R.string.logistics_single_number).getVisibility() != View.VISIBLE);
		List<String> oids = new ArrayList<String>();
		for (LinkedHashTreeMap<String, Object> row : Database.ORDER_LIST) {
			oids.add((String) row.get("oid"));
		}
		// All eleven orders must be listed, and no oid may appear twice, so the pages do not
		// overlap.
		assertTrue(oids.containsAll(placed));
		assertEquals(oids.size(), new HashSet<String>(oids).size());

		// A tap opens the detail; the swipe menu opens an order in progress, deletes a cancelled one.
		int open = oids.indexOf(placed.get(0)), cancelled = oids.indexOf(placed.get(10));
		// Positions in Database.ORDER_LIST match adapter positions, so indexOf gives the row to
		// click.
		rows.performItemClick(rows.getAdapter().getView(open, null, rows), open, open);
		assertEquals(placed.get(0), shadowOf(a).getNextStartedActivity().getStringExtra("oid"));
		// The last adapter position is the footer; clicking it must start nothing.
		int footer = rows.getCount() - 1;
		rows.performItemClick(rows.getAdapter().getView(footer, null, rows), footer, footer);
		assertNull(shadowOf(a).getNextStartedActivity());
		((ViewGroup) ((ViewGroup) rows.getAdapter().getView(open, null, rows)).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(placed.get(0), shadowOf(a).getNextStartedActivity().getStringExtra("oid"));
		((ViewGroup) ((ViewGroup) rows.getAdapter().getView(cancelled, null, rows)).getChildAt(1)).getChildAt(0).performClick();
		// The delete is done once the entry at that index no longer holds the cancelled oid.
		waitFor(() -> !Database.ORDER_LIST.get(cancelled).get("oid").equals(placed.get(10)));
		assertEquals(a.getString(R.id.goods_add), ShadowToast.getTextOfLatestToast());
		// The adapter count includes the footer, hence the minus one on that side.
		assertEquals(oids.size() - 1, rows.getAdapter().getCount() - 1);
		// The server no longer returns details for the deleted order.
		assertFalse(run(new GetOrderMessageTask("", null, null, request("UOI", "oid", placed.get(10)), "1")));
	}

	@Test
	public void theDetailShowsItsAmountsAndCancelAndReceiptCloseIt() {
		login();
		String oid = order("1");
		MyOrderDetailActivity d = detail(oid);
		// Goods 28.00 plus freight 8.00 give the total of 36.00.
		assertEquals("¥28.00", text(d, R.string.income));
		assertEquals("¥8.00", text(d, R.string.spending));
		assertEquals("¥36.00", text(d, R.string.integral_details2));
		assertEquals("28", text(d, R.string.the_balance));
		assertEquals(d.getString(R.id.kefu_phone), text(d, R.string.no_integral));
		assertEquals(d.getString(R.id.menu_frame), text(d, R.string.my_warranty_card));
		// The cancel button's dialog is confirmed, and a fresh detail then reads the cancelled
		// status.
		d.findViewById(R.string.product_identification).performClick();
		confirm(d, R.id.mycenter_head_image);
		assertEquals(d.getString(R.id.integral_details_lay), status(oid));

		String shipped = order("1");
		// Shipping has to succeed first, because the receipt button is only used on a shipped
		// order.
		assertTrue(server.ship(shipped));
		d = detail(shipped);
		d.findViewById(R.string.length_warranty).performClick();
		confirm(d, R.id.options_title);
		assertEquals(d.getString(R.id.income), status(shipped));
	}

	@Test
	public void theStandInLeavesAnOrderUnpaidAndAPaidAnswerMarksItPaid() throws Exception {
		login();
		String oid = order("2");
		MyOrderDetailActivity d = detail(oid);
		// The pay button is used with Pay's default answer: the screen closes with a toast, and
		// the status stays unpaid.
		d.findViewById(R.string.starting_time).performClick();
		waitFor(d::isFinishing);
		assertEquals(d.getString(R.id.line3), ShadowToast.getTextOfLatestToast());
		assertEquals(d.getString(R.id.type_lay), status(oid));

		// Test code only: the billing stand-in answers paid.
		Field answer = Pay.class.getDeclaredField("answer");
		// answer is a private static field on Pay, so it is made accessible before it is swapped.
		answer.setAccessible(true);
		// The previous value is kept so the finally block can put it back for later tests, even if
		// the payment fails.
		Object unpaid = answer.get(null);
		answer.set(null, "resultStatus={9000};memo={};result={success=\"true\"}");
		try {
			MyOrderDetailActivity paying = detail(oid);
			paying.findViewById(R.string.starting_time).performClick();
			waitFor(paying::isFinishing);
		} finally {
			answer.set(null, unpaid);
		}
		assertEquals(d.getString(R.id.the_content_lay), ShadowToast.getTextOfLatestToast());
		// The server's type field changes to "1" asynchronously, so orderOf is polled until it
		// does.
		waitFor(() -> "1".equals(orderOf(oid).get("type")));
		d = detail(oid);
		assertEquals(d.getString(R.id.menu_frame), text(d, R.string.my_warranty_card));
		// Once the order is paid, its pay button is hidden.
		assertEquals(View.GONE, d.findViewById(R.string.starting_time).getVisibility());
	}

	/** The tea (Tin, 39.90 for 45.00) and the rice cooker (no attribute, 299.00) in one order: a row redrawn for the cooker. */
	@Test
	public void aRecycledGoodsRowOfTheDetailShowsOnlyItsOwnFields() {
		login();
		// Two cart adds and a cart read give SHOPCAR_LIST entries 0 and 1, whose ids are joined
		// with a comma for one order with from "2".
		assertTrue(run(new AddGoodsTask("", null, null, request("UCA", "gid", "1", "pid", "101"))));
		assertTrue(run(new AddGoodsTask("", null, null, request("UCA", "gid", "2", "pid", ""))));
		assertTrue(run(new GetShopCarGoodsListTask("", null, null, request("UCL"))));
		SubmitOrderTask task = new SubmitOrderTask("", null, null, request("UOA", "from", "2", "ids",
				Database.SHOPCAR_LIST.get(0).get("id") + "," + Database.SHOPCAR_LIST.get(1).get("id"), "aid", "", "paytype", "1", "description", ""));
		assertTrue(run(task));
		ListView goods = (ListView) detail(task.ORDER_MAP.get("oid")).findViewById(R.string.homepage);
		// Row 1 is drawn into the view returned for row 0, which forces the adapter to reuse it.
		// The cooker has no attribute and no original price, so those views must be hidden, not
		// left over from the tea.
		View row = goods.getAdapter().getView(1, goods.getAdapter().getView(0, null, goods), goods);
		assertEquals(View.INVISIBLE, row.findViewById(R.string.toast_reminder_colourful16).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.string.add_anew_address).getVisibility());
		assertEquals("¥299.00", text(row, R.string.modify_the_address));
	}

	/**
	 * The cast is unchecked because the "order" value of ORDER_DETAIL_MAP is read as a String map.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> orderOf(String oid) {
		GetOrderMessageTask task = new GetOrderMessageTask("", null, null, request("UOI", "oid", oid), "1");
		assertTrue(run(task));
		return (Map<String, String>) task.ORDER_DETAIL_MAP.get("order");
	}

	@Test
	public void trackingListsTheRecordsNewestFirst() {
		login();
		String oid = order("1");
		assertTrue(server.ship(oid));
		MyOrderDetailActivity d = detail(oid);
		d.findViewById(R.id.right_order_tracking).performClick();
		// The popup is found as the latest one the application shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View v = popup.getContentView();
		ViewGroup records = (ViewGroup) v.findViewById(R.id.logistics_lay);
		// Tracking records load asynchronously; two are expected, shipped and placed.
		waitFor(() -> records.getChildCount() == 2);
		assertEquals("Lake Express", text(v, R.string.transaction_records));
		assertTrue(text(v, R.string.after_sales_service).startsWith("LE"));
		assertEquals(d.getString(R.id.kefu_phone), text(v, R.id.pay_way));
		assertEquals("Shipped by Lake Express", text(records.getChildAt(0), R.string.not_enough_integral));
		assertEquals("Order placed", text(records.getChildAt(1), R.string.not_enough_integral));
		// The newest record has the position marker; older ones keep the plain one.
		assertNotNull(((ImageView) records.getChildAt(0).findViewById(R.string.how_can_missit)).getDrawable());
		assertNull(((ImageView) records.getChildAt(1).findViewById(R.string.how_can_missit)).getDrawable());
		// The close view must dismiss the popup.
		v.findViewById(R.string.instapager_email_or_password_incorrect).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Cancel, receipt and pay buttons on the detail, and the list row's status and pay mark, for
	 * each status (1 placed, 2 shipped, 0 cancelled, 3 received) and pay type (1 cash, 2 Alipay).
	 */
	@Test
	public void theButtonsFollowTheStatusAndPayType() {
		login();
		// Six orders are placed, one for each case in the table below.
		String cash = order("1"), alipay = order("2"), cashShipped = order("1"), alipayShipped = order("2"),
				cancelled = order("1"), received = order("1");
		server.ship(cashShipped);
		server.ship(alipayShipped);
		server.ship(received);
		// The same task takes UOD with "1" to cancel and SRECEIPT with "2" to mark as received.
		assertTrue(run(new CancelOrderTask("", null, null, request("UOD", "oid", cancelled), "1")));
		assertTrue(run(new CancelOrderTask("", null, null, request("SRECEIPT", "oid", received), "2")));
		// oid: cancel, receipt, pay button shown; list row status (R.id name) and pay mark
		Object[][] cases = { { cash, true, false, false, R.id.menu_frame, false },
				{ alipay, true, false, true, R.id.type_lay, true },
				{ cashShipped, false, true, false, R.id.trading_time, false },
				{ alipayShipped, false, false, true, R.id.trading_time, true },
				{ cancelled, false, false, false, R.id.integral_details_lay, false },
				{ received, false, false, false, R.id.income, false } };
		// The full list is fetched so that ORDER_LIST holds all six orders for the adapter.
		assertTrue(run(new GetOrderListTask("", null, null, request("UOL", "id", "", "action", ""))));
		// The adapter is built directly on ORDER_LIST with a detail screen as its context, so rows
		// are drawn off screen.
		MyOrderAdapter adapter = new MyOrderAdapter(detail(cash), Database.ORDER_LIST);
		for (Object[] c : cases) {
			MyOrderDetailActivity d = detail((String) c[0]);
			int[] buttons = { R.string.product_identification, R.string.length_warranty, R.string.starting_time };
			for (int i = 0; i < 3; i++) {
				// Columns 1 to 3 are compared in turn with the cancel, receipt and pay buttons.
				assertEquals(c[0] + " button " + i, c[i + 1], d.findViewById(buttons[i]).getVisibility() == View.VISIBLE);
			}
			int row = 0;
			// A linear search for the row; if the oid were missing, it would run off the list with
			// IndexOutOfBoundsException.
			while (!Database.ORDER_LIST.get(row).get("oid").equals(c[0])) {
				row++;
			}
			View view = adapter.getView(row, null, new ListView(d));
			assertEquals(d.getString((Integer) c[4]), text(view, R.string.my_warranty_card));
			// The pay mark shows only for the Alipay orders that are still unreceived.
			assertEquals(c[5], view.findViewById(R.string.after_service_details).getVisibility() == View.VISIBLE);
		}
	}
}
