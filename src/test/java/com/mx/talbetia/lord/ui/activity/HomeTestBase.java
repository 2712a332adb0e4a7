package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.update.UpdateUtil;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** Opens HomeActivity under the server's tab modules and points switch, and reads its pages. */
public abstract class HomeTestBase extends ShopTestSupport {

	/**
	 * Sets the server's app_module pair and jf, saves its VERSION answer as WelcomeActivity does, opens home
	 * once an earlier home screen's loads have landed (they fill the same Database lists).
	 */
	protected static ActivityController<HomeActivity> open(String pair, String jf) {
		settle();
		server.setAppModule(pair);
		server.setJf(jf);
		HashMap<String, Object> version = JsonHelper.fromJson(UpdateUtil.checkNewVersion(), new TypeToken<HashMap<String, Object>>() {
		});
		PreferenceHelper.getMyPreference().getEditor().putString("JF", version.get("jf").toString())
				.putString("appmodule", ((LinkedHashTreeMap<?, ?>) version.get("result")).get("app_module").toString()).commit();
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

	/** The screen the activity started last, built from that very intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Every text shown in the view's tree, joined with "|". */
	protected static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** The pager page that holds the view (pages repeat the title bar's ids). */
	protected static View page(View view) {
		while (!(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Scrolls the list to its footer and lets it come to rest, as a user's fling to the end does. */
	protected static void scrollToEnd(final AbsListView list) {
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the refresh view down far and lets go. */
	protected static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			view.onTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
		}
	}
}
