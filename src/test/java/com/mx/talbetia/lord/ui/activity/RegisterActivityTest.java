/*
 * Tests registration from the login screen. enter fills in the phone, the password and its repeat,
 * then clicks submit. open clicks the login screen's control under the same id, then pauses and
 * stops login and builds RegisterActivity from the intent it started. The login controller stays
 * with the caller so it can be restarted later. A success is checked in Database.USER_MAP and in
 * shared preferences, and a refusal by the latest toast.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen, with its input checks; the new account is logged in. */
public class RegisterActivityTest extends ShopTestSupport {

	private static void enter(Activity screen, String phone, String password, String again) {
		((EditText) screen.findViewById(R.string.leave_message2)).setText(phone);
		((EditText) screen.findViewById(R.string.please_leave_message_input)).setText(password);
		((EditText) screen.findViewById(R.id.affirm_password)).setText(again);
		// Submit shares its view id with the login screen's control that open clicks.
		screen.findViewById(R.string.price_zero_submitted_invalid).performClick();
	}

	private static RegisterActivity open(ActivityController<LoginActivity> login) {
		login.get().findViewById(R.string.price_zero_submitted_invalid).performClick();
		Intent intent = shadowOf(login.get()).getNextStartedActivity();
		// Login is paused and stopped so that restart() later brings it back as if the user
		// returned to it.
		login.pause().stop();
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static ActivityController<LoginActivity> loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
	}

	@Test
	public void aNewPhoneRegistersLogsInAndGetsTheBonus() {
		ActivityController<LoginActivity> login = loginScreen();
		RegisterActivity register = open(login);
		enter(register, "13900000001", "secret1", "secret1");
		waitFor(register::isFinishing);
		assertEquals("13900000001", Database.USER_MAP.get("phone"));
		SharedPreferences settings = PreferenceHelper.getMyPreference().getSetting();
		assertEquals("13900000001", settings.getString("phone_account", ""));
		// The saved password is the MD5 of the password entered, not the plain text.
		assertEquals(EncodeUtils.MD5("secret1"), settings.getString("pwd_account", ""));
		assertEquals("Y", settings.getString("regjf", ""));
		// The bonus is claimed at once: 100 points for the new account
		waitFor(() -> "Y".equals(settings.getString("regjfnum", "")));
		GetIntegralDetailsListTask points = new GetIntegralDetailsListTask("", null, null, request("CJFD"));
		assertTrue(run(points));
		// The newest points record must show a balance of 100.
		assertEquals("100", points.INTEGRAL_DETAILS_LIST.get(0).get("balance"));
		// Back on the login screen, which closes itself now that a user is logged in
		login.restart();
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void eachInputCheckStopsAndAKnownPhoneIsRefused() throws InterruptedException {
		RegisterActivity register = open(loginScreen());
		// One screen serves every case, because each refusal leaves it open. The cases are, in
		// order: empty phone, ten digits, a space inside, empty password, a space in the password,
		// five characters, empty repeat, mismatch.
		String[][] cases = { { "", "secret1", "secret1", register.getString(R.id.no_book_goods) },
				{ "1390000000", "secret1", "secret1", register.getString(R.id.click_lay) },
				{ "1390000 0002", "secret1", "secret1", register.getString(R.id.delete_pic) },
				{ "13900000002", "", "", register.getString(R.id.pic_delete) },
				// a space is told before the length here
				{ "13900000002", "a b", "a b", register.getString(R.id.attribute) },
				{ "13900000002", "abcde", "abcde", register.getString(R.id.content_area) },
				{ "13900000002", "secret1", "", register.getString(R.id.delete_btn) },
				{ "13900000002", "secret1", "secret2", register.getString(R.id.change_password) } };
		for (String[] c : cases) {
			enter(register, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// PHONE is the account ShopTestSupport already registered, so the server answers with a
		// refusal.
		enter(register, PHONE, "secret1", "secret1");
		waitFor(() -> ShadowToast.shownToastCount() > cases.length);
		// After the first new toast, the test sleeps and then requires exactly one new toast, so
		// no second toast or success follows the refusal.
		Thread.sleep(500);
		waitFor(() -> ShadowToast.shownToastCount() == cases.length + 1);
		assertEquals(register.getString(R.id.order_ceck_listview), ShadowToast.getTextOfLatestToast());
		// The refused screen stays open.
		assertFalse(register.isFinishing());
	}
}
