/*
 * Drives the home screen's personal centre under Robolectric, logged out and then logged in. Each
 * test opens HomeActivity through the base's open() with the module pair "1,2" and a jf value,
 * then moves to the centre page. From there it checks the header text, the account popup and the
 * activity each entry starts. Login state lives in Database.USER_MAP and the saved preferences, so
 * each test checks the logged-out behaviour before it logs in. With jf "1000" the header adds the
 * points balance; with "" it goes from "Member" straight to "My addresses".
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** The personal centre of the home screen (tab 4): header, account menu, head picture, entries. */
public class HomeCenterTest extends HomeTestBase {

	/**
	 * The module pair is fixed at "1,2". The jf argument decides whether the header's points line
	 * appears.
	 */
	private static HomeActivity openCenter(String jf) {
		HomeActivity home = open("1,2", jf).get();
		// This click brings up the centre page. Later lookups go through page() because pager
		// pages repeat the title bar's ids.
		home.findViewById(R.string.toast_reminder_colourful3).performClick();
		return home;
	}

	/** Logs the seeded user in as LoginActivity does (token, saved account). */
	private static void logIn() {
		login();
		// LoginActivity writes the logged-in phone under "phone_account", and LoginActivityTest
		// checks that same key. The header's account line shows 13800000000 once it is set.
		PreferenceHelper.getMyPreference().getEditor().putString("phone_account", PHONE).commit();
	}

	/** The header logged out (its head picture asks for a login), and logged in with the saved account, head picture and points balance. */
	@Test
	public void headerFollowsTheLogin() {
		// The controller is kept, not just the activity, so that after the login the test can take
		// home through pause, stop, restart and resume.
		ActivityController<HomeActivity> controller = open("1,2", "1000");
		HomeActivity home = controller.get();
		home.findViewById(R.string.toast_reminder_colourful3).performClick();
		ImageView image = (ImageView) home.findViewById(R.id.mycenter_head_image);
		// page() climbs to the pager page, so the text() check and the later editor_btn lookup
		// stay inside the centre rather than another page.
		View center = page(image);
		// text() joins each visible TextView with "|". Logged out, the header reads the title,
		// "Log in", "Not logged in", then the first entry.
		assertTrue(text(center).startsWith("My account|Log in|Not logged in|My addresses|"));
		// Logged out: the head picture asks for a login (ShearPicturesActivityTest takes it logged in).
		image.performClick();
		// getNextStartedActivity also removes that intent, so the later next() sees only the login
		// started by editor_btn.
		assertEquals("home", shadowOf(home).getNextStartedActivity().getStringExtra("from"));
		// A 7×7 PNG is saved in base64 under "HeadPortrait" before the login. The width check at
		// the end only passes if the header decoded this very picture.
		Bitmap head = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		head.compress(Bitmap.CompressFormat.PNG, 100, png);
		PreferenceHelper.getMyPreference().getEditor().putString("HeadPortrait", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
		center.findViewById(R.id.editor_btn).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		((EditText) login.findViewById(R.string.leave_message2)).setText(PHONE);
		((EditText) login.findViewById(R.string.please_leave_message_input)).setText(PASSWORD);
		login.findViewById(R.string.in_order_to_submit).performClick();
		// LoginActivity finishes once the login succeeds, so this wait marks the end of the login.
		waitFor(login::isFinishing);
		// The lifecycle round trip mirrors coming back from the login screen, and it is this
		// return that brings the logged-in header onto the existing page.
		controller.pause().stop().restart().start().resume();
		// Logged in with jf "1000", the header shows "Settings" in place of "Log in", the saved
		// phone, "Member", the balance 300 with a tab before "points", and "Details".
		waitFor(() -> text(center).startsWith("My account|Settings|13800000000|Member|300\tpoints|Details|My addresses|"));
		assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/** The account menu needs a login; it opens the password change, and logs out after confirmation. */
	@Test
	public void accountMenuChangesPasswordAndLogsOut() {
		HomeActivity home = openCenter("");
		// While logged out, the menu button starts the login instead of showing the popup. next()
		// consumes that intent, so it does not count later.
		page(home.findViewById(R.id.mycenter_head_image)).findViewById(R.id.editor_btn).performClick();
		next(home, LoginActivity.class);
		logIn();
		// A fresh home is built after logIn() so that it starts logged in. With jf "" the header
		// has no points line.
		home = openCenter("");
		View center = page(home.findViewById(R.id.mycenter_head_image));
		assertTrue(text(center).startsWith("My account|Settings|13800000000|Member|My addresses|"));
		View menu = center.findViewById(R.id.editor_btn);
		menu.performClick();
		// The popup is not reachable from the activity, so it is read as the application's latest
		// PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.string.password_isnot_consistent).performClick();
		next(home, ChangePassWordActivity.class);
		menu.performClick();
		// This item closes the popup and asks for confirmation in an AlertDialog. The logout
		// happens only on that dialog's positive button.
		popup.getContentView().findViewById(R.string.in_registered).performClick();
		assertFalse(popup.isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The logout clears Database.USER_MAP and puts the logged-out header back; both may land
		// after the click, hence the wait.
		waitFor(() -> Database.USER_MAP == null && text(center).startsWith("My account|Log in|Not logged in|My addresses|"));
	}

	/** Each entry of the personal centre opens its screen, or the login for the account's own ones. */
	@Test
	public void entriesOpenTheirScreensOrTheLogin() {
		// The three arrays line up by index: the entry's view id, the class it starts while logged
		// out (null when it starts nothing), and the screen it opens once logged in.
		int[] entries = { R.id.mall_mycenter_head_address_lay, R.id.mall_my_order_text, R.id.my_commodity_inquiry, R.id.customer_service_center,
				R.id.recommend_friend, R.id.money_detail, R.id.change_version, R.id.Integral_details };
		// Logged out, the account's own entries (addresses, orders, collection, money detail) go
		// to the login. The message box, after-sales and about entries open directly, and
		// Integral_details starts nothing.
		String[] loggedOut = { "LoginActivity", "LoginActivity", "LoginActivity", "MessageBoxActivity", "AfterServiceActivity", "LoginActivity",
				"AboutOurActivity", null };
		List<Class<? extends Activity>> screens = Arrays.asList(AddressActivity.class, MyOrderActivity.class, MyCollectionActivity.class,
				MessageBoxActivity.class, AfterServiceActivity.class, WarrantyCardActivity.class, AboutOurActivity.class, IntegralDetailsActivity.class);
		HomeActivity home = openCenter("1000");
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			// Reading the intent also removes it, so each round sees only what its own click
			// started, or null.
			Intent intent = shadowOf(home).getNextStartedActivity();
			// The regex strips everything up to the last dot; for example
			// "com.mx.talbetia.lord.ui.activity.LoginActivity" becomes "LoginActivity".
			assertEquals(loggedOut[i], intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", ""));
		}
		logIn();
		HomeActivity center = openCenter("1000");
		// The logged-in clicks start only after Database.SERVICE_MAP has been loaded.
		waitFor(() -> Database.SERVICE_MAP != null);
		for (int i = 0; i < entries.length; i++) {
			center.findViewById(entries[i]).performClick();
			// next() asserts the started class matches the entry's screen, builds it from that
			// intent, and consumes the intent for the next round.
			next(center, screens.get(i));
		}
	}
}
