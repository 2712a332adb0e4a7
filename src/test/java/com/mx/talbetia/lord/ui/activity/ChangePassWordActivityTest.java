/*
 * Changes the logged-in user's password by following the home screen's account menu into the
 * change screen. It checks two refused attempts before a change that succeeds. It then confirms,
 * by running LoginTask directly, that the server accepts only the new password and that the stored
 * pwd_account preference now holds the MD5 of the new password.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.network.task.LoginTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The password change, in its own class: it changes the seeded user's password on the server. */
public class ChangePassWordActivityTest extends ShopTestSupport {

	/**
	 * Fills old, new and confirm, then taps save without waiting.
	 */
	private static void fill(ChangePassWordActivity screen, String old, String password, String affirm) {
		((EditText) screen.findViewById(R.id.account_old_pwd)).setText(old);
		((EditText) screen.findViewById(R.id.account_new_pwd)).setText(password);
		((EditText) screen.findViewById(R.id.account_affirm_pwd)).setText(affirm);
		screen.findViewById(R.id.account_pwd_save).performClick();
	}

	@Test
	public void theAccountMenuChangesThePasswordOnceTheOldOneIsRight() {
		login();
		// Seeds pwd_account with the MD5 of the current password, and the test later checks that
		// it was replaced.
		PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(PASSWORD)).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Path to the screen: a bottom tab, the editor button (a field read by reflection), then
		// an item in the popup window that button opened.
		home.findViewById(R.string.toast_reminder_colourful3).performClick();
		((View) ReflectionHelpers.getField(home, "editor_btn_center")).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.string.password_isnot_consistent).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		ChangePassWordActivity screen = Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();

		// New and confirm differ, so the refusal toast is already there without any wait.
		fill(screen, PASSWORD, "654321", "654322");
		assertEquals(screen.getString(R.string.account_affirm_differs), ShadowToast.getTextOfLatestToast());
		fill(screen, "000000", "654321", "654321");
		// A wrong old password is refused only after the server answers, so the test waits for
		// that toast.
		waitFor(() -> screen.getString(R.string.account_old_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		fill(screen, PASSWORD, "654321", "654321");
		waitFor(screen::isFinishing);
		assertEquals(EncodeUtils.MD5("654321"), PreferenceHelper.getMyPreference().getSetting().getString("pwd_account", ""));
		// After the change the old password's MD5 no longer logs in, and the new one's does.
		assertFalse(run(new LoginTask("", null, null, request("ULOGIN", "phone", PHONE, "pwd", EncodeUtils.MD5(PASSWORD)))));
		assertTrue(run(new LoginTask("", null, null, request("ULOGIN", "phone", PHONE, "pwd", EncodeUtils.MD5("654321")))));
	}
}
