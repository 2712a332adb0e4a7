/*
 * Tests the splash screen as the launcher starts it. launch checks that the launch intent names
 * WelcomeActivity and builds it. next polls for the activity the splash starts, because it does so
 * asynchronously. Tests set preferences, the server version or the server address beforehand, and
 * restore any server change in a finally block.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.ImageUtil;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The splash logs in when asked to, saves the adverts, checks the version, then opens home (behind the advert door). */
public class WelcomeActivityTest extends ShopTestSupport {

	private static SharedPreferences prefs() {
		return PreferenceHelper.getMyPreference().getSetting();
	}

	/** The splash as the launcher starts it. */
	static WelcomeActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails if the manifest's launcher entry is not the splash.
		assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	static Intent next(WelcomeActivity splash) {
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the polled value is kept in the one-slot
		// array that the lambda can write to.
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void aRememberedUserIsLoggedInAndTheAdvertsAreKeptBeforeHome() {
		// The remember flag with the phone and the MD5 password makes the splash log in. regjfnum
		// "N" leaves the bonus still to claim.
		prefs().edit().putBoolean("check_box_login", true).putString("phone_account", PHONE).putString("pwd_account", EncodeUtils.MD5(PASSWORD))
				.putString("regjf", "Y").putString("regjfnum", "N").commit();
		WelcomeActivity splash = launch();
		Intent home = next(splash);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// A non-empty token means the login succeeded.
		assertTrue(Database.USER_MAP.get("token").length() != 0);
		waitFor(() -> prefs().getString("regjfnum", "").equals("Y"));
		// The adverts are saved to preferences, and their image can be fetched through ImageUtil.
		assertTrue(prefs().getString("guang_gao", "").contains("iurl"));
		assertNotNull(ImageUtil.getImg(HttpURL.HTTP_URL + "pic/advert1.png", splash));
		assertTrue(prefs().getString("danmuad", "").contains("title"));
		assertTrue(prefs().getString("video", "").endsWith("/video"));
		assertEquals("1,2", prefs().getString("appmodule", ""));
		assertEquals("1000", prefs().getString("JF", ""));

		// Home opens behind the advert door; its link goes to the browser
		HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// Home built from the splash's intent shows the advert door over its content.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pull_door_view).getVisibility());
		screen.findViewById(R.id.btn_hint).performClick();
		Intent link = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(HttpURL.HTTP_URL + "share/uid/4247", link.getDataString());
	}

	@Test
	public void withTheServerDownTheSplashStillOpensHome() {
		// A server started on port 0 and then stopped yields a port that refuses connections, so
		// every request from the splash fails.
		ShopServer gone = ShopServer.start(0);
		gone.stop();
		HttpURL.setServer("http://localhost:" + gone.port() + "/");
		try {
			assertEquals(HomeActivity.class.getName(), next(launch()).getComponent().getClassName());
		} finally {
			// The address is restored to the shared server even if the assertion fails.
			HttpURL.setServer("http://localhost:" + server.port() + "/");
		}
	}

	@Test
	public void withoutRememberNoOneIsLoggedIn() {
		prefs().edit().putBoolean("check_box_login", false).putString("phone_account", PHONE).putString("pwd_account", EncodeUtils.MD5(PASSWORD)).commit();
		next(launch());
		// With remember off, no login happens and USER_MAP stays null.
		assertNull(Database.USER_MAP);
	}

	@Test
	public void aNewerVersionAsksAndDownloadsTheUpdate() {
		// Version 2 is newer than the app, so the splash asks to update; finally resets it to "1"
		// for later tests.
		server.setVersion("2");
		try {
			WelcomeActivity splash = launch();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Version 2 brings a faster cart and order tracking.", ((TextView) dialog.findViewById(R.id.dialog_custom_message)).getText().toString());
			dialog.findViewById(R.id.dialog_custom_positive).performClick();
			ShadowActivity shadow = shadowOf(splash);
			ShadowActivity.IntentForResult[] install = new ShadowActivity.IntentForResult[1];
			// The install intent is started for a result and found by polling, since the download
			// finishes asynchronously.
			waitFor(() -> (install[0] = shadow.getNextStartedActivityForResult()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].intent.getAction());
			assertEquals("application/vnd.android.package-archive", install[0].intent.getType());
			// The splash stays open while the update is handed to the installer.
			assertFalse(splash.isFinishing());
		} finally {
			server.setVersion("1");
		}
	}
}
