/*
 * Tests LoginActivity end to end: a successful login stores the user and the account settings.
 * With "remember" checked, the password's MD5 is kept, and a pending registration bonus is booked
 * once. Invalid inputs are each stopped by a toast before anything is sent, and a wrong password
 * fails with the server's toast. A tap on the captcha draws a new code. The enter() helper fills
 * both fields and presses submit.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Code;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in, with its input checks, the remembered password and the registration bonus. */
public class LoginActivityTest extends ShopTestSupport {

	/**
	 * This helper is package-visible so other tests in the package can drive the login form with a
	 * phone and password.
	 */
	static void enter(LoginActivity screen, String phone, String password) {
		((EditText) screen.findViewById(R.string.leave_message2)).setText(phone);
		((EditText) screen.findViewById(R.string.please_leave_message_input)).setText(password);
		screen.findViewById(R.string.in_order_to_submit).performClick();
	}

	private static SharedPreferences settings() {
		// The login writes "phone_account", "pwd_account", "check_box_login" and the bonus flags
		// into this preference store.
		return PreferenceHelper.getMyPreference().getSetting();
	}

	/**
	 * Logging in from the message box's consult button, first plain and then with "remember" and a
	 * pending registration bonus.
	 */
	@Test
	public void theConsultButtonLogsInAndAPendingBonusIsAwarded() {
		// Logged out, the message box's consult button opens the login screen
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
		box.findViewById(R.id.editor_btn).performClick();
		// The intent is kept so the second LoginActivity is started exactly as the consult button
		// started the first.
		Intent intent = shadowOf(box).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		enter(login, PHONE, PASSWORD);
		waitFor(login::isFinishing);
		assertEquals(PHONE, Database.USER_MAP.get("phone"));
		assertEquals(PHONE, settings().getString("phone_account", ""));
		// Without "remember", no password is saved.
		assertNull(settings().getString("pwd_account", null));

		// Again with "remember" on and the registration bonus pending: the password's MD5 is kept and
		// the 100 points are booked once (300 + 100)
		Database.USER_MAP = null;
		// "regjf"="Y" with "regjfnum"="N" marks the bonus as pending. A successful login flips
		// "regjfnum" to "Y", so the bonus is not booked twice.
		settings().edit().putString("regjf", "Y").putString("regjfnum", "N").commit();
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((CheckBox) login.findViewById(R.string.address_cant_be_empty)).setChecked(true);
		enter(login, PHONE, PASSWORD);
		waitFor(login::isFinishing);
		assertEquals(EncodeUtils.MD5(PASSWORD), settings().getString("pwd_account", ""));
		assertTrue(settings().getBoolean("check_box_login", false));
		waitFor(() -> "Y".equals(settings().getString("regjfnum", "")));
		// The points history is fetched with request("CJFD"). Its newest entry carries the balance
		// after the bonus: 300 + 100 = 400.
		GetIntegralDetailsListTask points = new GetIntegralDetailsListTask("", null, null, request("CJFD"));
		assertTrue(run(points));
		assertEquals("400", points.INTEGRAL_DETAILS_LIST.get(0).get("balance"));
	}

	@Test
	public void eachInputCheckStopsTheLoginAndAWrongPasswordFails() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Each row holds a phone, a password and the expected toast. The rows cover an empty
		// phone, 10 digits, an inner space, an empty password, 5 characters, and a space in the
		// password.
		String[][] cases = { { "", PASSWORD, login.getString(R.id.no_book_goods) },
				{ "1380000000", PASSWORD, login.getString(R.id.click_lay) },
				{ "1380000 0000", PASSWORD, login.getString(R.id.delete_pic) },
				{ PHONE, "", login.getString(R.id.pic_delete) },
				{ PHONE, "12345", login.getString(R.id.content_area) },
				{ PHONE, "123 456", login.getString(R.id.attribute) } };
		for (String[] c : cases) {
			enter(login, c[0], c[1]);
			// Each toast appears at once on the click, with no request made.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of them sent anything: only the wrong password's answer adds a toast
		enter(login, PHONE, "654321");
		// After the wrong password's toast arrives, the pause lets any late toast land. The count
		// then shows that exactly one toast was added.
		waitFor(() -> ShadowToast.shownToastCount() > cases.length);
		Thread.sleep(500);
		waitFor(() -> ShadowToast.shownToastCount() == cases.length + 1);
		assertEquals(login.getString(R.id.send_integral_unit), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(Database.USER_MAP);

		// A tap on the captcha draws a new code
		ImageView captcha = (ImageView) login.findViewById(R.string.check_the_order);
		// Code's singleton holds the current captcha code. Its bitmap and code both change on a
		// tap.
		String code = Code.getInstance().getCode();
		Object before = ((BitmapDrawable) captcha.getDrawable()).getBitmap();
		captcha.performClick();
		assertNotSame(before, ((BitmapDrawable) captcha.getDrawable()).getBitmap());
		assertNotEquals(code, Code.getInstance().getCode());
	}
}
