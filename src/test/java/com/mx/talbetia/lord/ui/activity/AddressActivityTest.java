/*
 * Drives the address list and its edit screen through Robolectric with the shared test data,
 * covering the validation toasts, saving a default address, picking an address for an order and
 * deleting after a confirmation dialog. The edit screen is never opened by hand: each test
 * captures the Intent the list started and builds the edit activity from it. What the edit screen
 * saved shows on the list only after reload takes the list back through its lifecycle.
 * BrowseScreensTest imports text as well.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The address book, its edit screen and the choice of an address for an order. */
public class AddressActivityTest extends ShopTestSupport {

	/**
	 * Casts the found view to TextView, so the id must name a text view inside the given row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list screen again after an edit screen closed: onStart loads UAL anew, each answer binds a new adapter. */
	static ListView reload(ActivityController<AddressActivity> book, int rows) {
		// The ListView is fetched before the restart, and the wait below compares against this
		// same instance.
		ListView list = (ListView) book.get().findViewById(cn.sharesdk.R.string.wechat);
		// Keeps the old adapter so the wait can tell a fresh answer from the old binding, even
		// when the row count is unchanged, as after an edit.
		Object shown = list.getAdapter();
		// The restart path is what runs onStart again and starts the new load.
		book.pause().stop().restart().start().resume();
		// Both conditions are needed: a new adapter alone could still show too few rows, and the
		// count alone could match the old binding.
		waitFor(() -> list.getAdapter() != shown && list.getChildCount() == rows);
		return list;
	}

	/**
	 * Fills the three fields and taps save without waiting, so each caller checks a toast or waits
	 * for the screen to finish.
	 */
	static void save(AddressEditActivity edit, String name, String phone, String address) {
		((TextView) edit.findViewById(cn.sharesdk.R.string.kakaotalk_client_inavailable)).setText(name);
		((TextView) edit.findViewById(cn.sharesdk.R.string.kakaostory_client_inavailable)).setText(phone);
		((TextView) edit.findViewById(cn.sharesdk.R.string.alipay_client_inavailable)).setText(address);
		edit.findViewById(cn.sharesdk.R.string.tencentweibo).performClick();
	}

	@Test
	public void anAddressAddedAsDefaultIsListedAndCanBeChosen() {
		login();
		ActivityController<AddressActivity> book = Robolectric.buildActivity(AddressActivity.class).setup().visible();
		AddressActivity screen = book.get();
		View empty = screen.findViewById(cn.sharesdk.R.string.wechatmoments);
		ListView list = (ListView) screen.findViewById(cn.sharesdk.R.string.wechat);
		// Either outcome ends the wait, so a user with no addresses gives before = 0.
		waitFor(() -> list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
		// This counts child views, which equals the number of addresses only while every row is
		// laid out on screen.
		int before = list.getChildCount();

		screen.findViewById(com.mx.store12182.R.id.right_add_btn).performClick();
		Intent add = shadowOf(screen).getNextStartedActivity();
		// The add button sends from as the int 0. The picker below sends it as the String "0".
		assertEquals(0, add.getIntExtra("from", -1));
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
		// Each entry breaks one rule: an empty name, an empty phone, a ten-digit phone, or an
		// empty address. The toasts array holds the expected message for each entry in the same
		// order.
		String[][] mistakes = { { "", "13900000000", "1 Bridge St" }, { "Han Mei", "", "1 Bridge St" },
				{ "Han Mei", "1390000000", "1 Bridge St" }, { "Han Mei", "13900000000", "" } };
		int[] toasts = { R.id.integral_price_title, R.id.num_title, R.id.click_lay, R.id.number };
		// A refused save leaves the edit screen open, so the same instance is filled again on each
		// pass.
		for (int i = 0; i < 4; i++) {
			save(edit, mistakes[i][0], mistakes[i][1], mistakes[i][2]);
			assertEquals(edit.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		((android.widget.CheckBox) edit.findViewById(cn.sharesdk.R.string.sinaweibo)).setChecked(true);
		save(edit, "Han Mei", "13900000000", "1 Bridge St");
		// The success toast is read only once the screen is finishing, after its save answer has
		// arrived.
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.id.goods_decrease), ShadowToast.getTextOfLatestToast());

		// One address more (the mistakes sent nothing), the new one last and the only default.
		ListView rows = reload(book, before + 1);
		// The index runs up to before inclusive. With before = 2, rows 0 and 1 must hide the
		// default mark and row 2 must show it.
		for (int i = 0; i <= before; i++) {
			assertEquals(i == before ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.address_item_default).getVisibility());
		}
		assertEquals("1 Bridge St", text(rows.getChildAt(before), R.id.address_item_address));

		// Chosen for an order: the current one is marked, a tap hands the tapped one back.
		String current = ((Map<?, ?>) rows.getAdapter().getItem(before)).get("id").toString();
		AddressActivity pick = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra("from", "0").putExtra("id", current)).setup().visible().get();
		ListView choices = (ListView) pick.findViewById(cn.sharesdk.R.string.wechat);
		waitFor(() -> choices.getChildCount() == before + 1);
		assertEquals(View.VISIBLE, choices.getChildAt(before).findViewById(R.id.address_item_selected).getVisibility());
		// Row 0 is another address when before > 0, and the new one when before is 0.
		choices.getChildAt(0).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(text(choices.getChildAt(0), R.id.address_item_receiver), shadowOf(pick).getResultIntent().getStringExtra("receiver"));
	}

	@Test
	public void anAddressIsEditedThenDeletedOnlyAfterConfirmation() {
		login();
		ActivityController<AddressActivity> book = Robolectric.buildActivity(AddressActivity.class).setup().visible();
		ListView list = (ListView) book.get().findViewById(cn.sharesdk.R.string.wechat);
		// Assumes the logged-in user already has at least one address.
		waitFor(() -> list.getChildCount() > 0);
		int count = list.getChildCount();

		list.getChildAt(0).findViewById(R.id.address_item_edit).performClick();
		Intent open = shadowOf(book.get()).getNextStartedActivity();
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, open).setup().get();
		TextView name = (TextView) edit.findViewById(cn.sharesdk.R.string.kakaotalk_client_inavailable);
		// The edit screen fills its fields only after its own load, so an empty name means the
		// load has not landed yet.
		waitFor(() -> name.length() > 0);
		assertEquals(text(list.getChildAt(0), R.id.address_item_receiver), name.getText().toString());
		save(edit, name.getText().toString(), "13700000000", "9 River Road");
		waitFor(edit::isFinishing);
		// After the edit the count stays the same, and the edited address is still the first row.
		assertEquals("9 River Road", text(reload(book, count).getChildAt(0), R.id.address_item_address));

		// Each address in turn: "no" keeps it, "yes" deletes it; with none left the empty view shows.
		for (; count > 0; count--) {
			ListView rows = reload(book, count);
			rows.getChildAt(0).findViewById(R.id.address_item_edit).performClick();
			edit = Robolectric.buildActivity(AddressEditActivity.class, shadowOf(book.get()).getNextStartedActivity()).setup().get();
			edit.findViewById(com.mx.store12182.R.id.right_delete_btn).performClick();
			AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// The negative button must leave the address and the edit screen in place.
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertFalse(edit.isFinishing());
			edit.findViewById(com.mx.store12182.R.id.right_delete_btn).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(edit::isFinishing);
		}
		// This last restart does not call reload, because with nothing left the test waits for the
		// empty view rather than a new adapter.
		book.pause().stop().restart().start().resume();
		View empty = book.get().findViewById(cn.sharesdk.R.string.wechatmoments);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}
