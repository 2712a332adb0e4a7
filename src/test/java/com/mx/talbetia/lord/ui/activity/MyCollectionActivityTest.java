/*
 * Tests the favourites screen by first adding favourites through the collect task, then opening
 * MyCollectionActivity with Robolectric and finding its list rows by the name they show. open and
 * row are the shared helpers. open adds each gid/pid pair in order and then builds the screen. row
 * scans only the children the ListView has attached, so callers must first wait until enough rows
 * are laid out. Login, the test server, run and waitFor come from ShopTestSupport.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.collectionTask.AddCollectionTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites, put there by the goods page's collect button (UFA). */
public class MyCollectionActivityTest extends ShopTestSupport {

	/**
	 * The varargs hold gid and pid alternately, so the count must be even; an odd count would read
	 * past the end at gidPids[i + 1]. For example, open("4", "", "10", "1002") adds goods 4 with
	 * an empty pid and goods 10 with pid 1002. With no arguments it adds nothing and only opens
	 * the screen.
	 */
	static ListView open(String... gidPids) {
		for (int i = 0; i < gidPids.length; i += 2) {
			run(new AddCollectionTask("", null, null, request("UFA", "gid", gidPids[i], "pid", gidPids[i + 1])));
		}
		// visible() is needed so the list lays out child views that row can search.
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().visible().get();
		return (ListView) screen.findViewById(cn.sharesdk.R.string.registered);
	}

	/**
	 * Returns the first attached child whose name text matches. It throws AssertionError instead
	 * of returning null, so a missing row fails with its name; rows not yet laid out are not
	 * found.
	 */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AddressActivityTest.text(list.getChildAt(i), R.id.oi_iv_active_mission).equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void aFavouriteGoesToTheCartUnlessItHasNoPrice() {
		login();
		ListView list = open("4", "", "10", "1002");
		// Rows load asynchronously, so the test waits until both favourites are drawn before
		// looking them up.
		waitFor(() -> list.getChildCount() >= 2);
		View lamp = row(list, "Desk lamp");
		assertEquals("Grey", AddressActivityTest.text(lamp, R.id.content_area_order));

		// The coffee pack was added with an empty pid and has no price, so its cart button only
		// shows the cannot_buy toast.
		row(list, "Coffee sample pack").findViewById(R.id.button_change).performClick();
		assertEquals(list.getContext().getString(R.string.cannot_buy), ShadowToast.getTextOfLatestToast());
		lamp.findViewById(R.id.button_change).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// In this dialog the negative button confirms; the screen then finishes and starts
		// ShoppingCartActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
		MyCollectionActivity screen = (MyCollectionActivity) list.getContext();
		assertTrue(screen.isFinishing());
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Reads the cart back into Database.SHOPCAR_LIST; the loop counts lamp lines, which must
		// come to exactly one, and fails on any coffee line.
		run(new GetShopCarGoodsListTask("", null, null, request("UCL")));
		int lamps = 0;
		for (LinkedHashTreeMap<String, String> line : Database.SHOPCAR_LIST) {
			lamps += line.get("gid").equals("10") ? 1 : 0;
			assertTrue(!line.get("gid").equals("4"));
		}
		assertEquals(1, lamps);
	}

	/** Two deletes sent before either answer each take their own favourite; one whose goods has an empty jifen shows no price. */
	@Test
	public void quickDeletesTakeTheirOwnFavourites() {
		login();
		// An empty jifen on goods 9 must make the bowl row hide its price view.
		server.setGoods("9", "jifen", "");
		ListView list = open("1", "101", "9", "", "8", "");
		waitFor(() -> list.getChildCount() >= 3);
		assertEquals(View.GONE, row(list, "Porcelain bowl set").findViewById(R.id.o_iv_mission_num).getVisibility());
		int count = list.getAdapter().getCount();
		// Both deletes are clicked without waiting in between. The count must then fall by exactly
		// two, and the tea must become the first row, which proves each delete removed its own
		// row.
		row(list, "Roasted walnuts 500g").findViewById(R.id.delete2).performClick();
		row(list, "Porcelain bowl set").findViewById(R.id.delete2).performClick();
		waitFor(() -> list.getAdapter().getCount() == count - 2);
		waitFor(() -> AddressActivityTest.text(list.getChildAt(0), R.id.oi_iv_active_mission).equals("Longjing green tea 250g"));
	}

	@Test
	public void deletedFavouritesLeaveTheNoFavouritesView() {
		login();
		ListView list = open("1", "101");
		waitFor(() -> list.getChildCount() > 0);
		row(list, "Longjing green tea 250g");
		// Each pass opens the first row's delete, confirms with delete2, and waits for exactly one
		// fewer child. The loop ends when the list is empty.
		while (list.getChildCount() > 0) {
			int count = list.getChildCount();
			list.getChildAt(0).findViewById(R.id.delete).performClick();
			list.getChildAt(0).findViewById(R.id.delete2).performClick();
			waitFor(() -> list.getChildCount() == count - 1);
		}
		// open() with no pairs builds a fresh screen, and its no-favourites view must become
		// visible.
		View none = open().getRootView().findViewById(cn.sharesdk.R.string.account_cannot_empty);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
	}
}
