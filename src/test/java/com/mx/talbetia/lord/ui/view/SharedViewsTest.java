package com.mx.talbetia.lord.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenu;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuCreator;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuItem;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuListView;
import com.mx.talbetia.lord.ui.activity.BaseSlidingFragmentActivity;
import com.mx.talbetia.lord.ui.dialog.SelectPicPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The shared views' gestures and picks reach the screens' listeners. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void pullingTheListDownPastTheHeaderRefreshes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		NewPullToRefreshView view = new NewPullToRefreshView(activity, null);
		view.addView(new ListView(activity));
		activity.setContentView(view);
		idle(0);
		final NewPullToRefreshView[] refreshed = new NewPullToRefreshView[1];
		view.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView v) {
				refreshed[0] = v;
			}
		});
		// A short pull springs back without a refresh.
		touch(view, MotionEvent.ACTION_DOWN, 50, 10);
		touch(view, MotionEvent.ACTION_MOVE, 50, 40);
		touch(view, MotionEvent.ACTION_UP, 50, 40);
		assertNull(refreshed[0]);
		touch(view, MotionEvent.ACTION_DOWN, 50, 10);
		touch(view, MotionEvent.ACTION_MOVE, 50, 100);
		touch(view, MotionEvent.ACTION_MOVE, 50, 300);
		touch(view, MotionEvent.ACTION_UP, 50, 300);
		assertSame(view, refreshed[0]);
		view.onHeaderRefreshComplete();
		assertEquals(0, view.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void tappingAnAttributeSendsItsId() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final ArrayList<Message> sent = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(Message.obtain(msg));
			}
		};
		ArrayList<LinkedHashTreeMap<String, String>> attributes = new ArrayList<LinkedHashTreeMap<String, String>>();
		for (String[] pair : new String[][] { { "7", "Red" }, { "9", "Blue" } }) {
			LinkedHashTreeMap<String, String> attribute = new LinkedHashTreeMap<String, String>();
			attribute.put("id", pair[0]);
			attribute.put("value", pair[1]);
			attributes.add(attribute);
		}
		new SelectPicPopupWindow(activity, handler, attributes, "7").showAtLocation(
				activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(0);
		TextView blue = (TextView) rows.getChildAt(1);
		assertEquals("Blue", blue.getText().toString());
		blue.performClick();
		idle(0);
		assertEquals(1, sent.size());
		assertEquals(1, sent.get(0).what);
		assertEquals("9", sent.get(0).getData().getString("gid"));
		assertFalse(window.isShowing());
	}

	@Test
	public void swipingARowLeftRevealsItsMenuWhoseItemReachesTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SwipeMenuListView list = new SwipeMenuListView(activity, null);
		final Activity context = activity;
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(context);
				item.setWidth(100);
				item.setTitle("Delete");
				menu.addMenuItem(item);
			}
		});
		final int[] clicked = { -1, -1 };
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicked[0] = position;
				clicked[1] = index;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		idle(0);
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		int right = list.getWidth();
		touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 160, y);
		touch(list, MotionEvent.ACTION_UP, right - 160, y);
		idle(500);
		// The menu item now sits at the row's right end.
		touch(list, MotionEvent.ACTION_DOWN, right - 20, y);
		touch(list, MotionEvent.ACTION_UP, right - 20, y);
		idle(500);
		assertEquals(1, clicked[0]);
		assertEquals(0, clicked[1]);
	}

	@Test
	public void theSlidingMenuOpensWithItsCategoryListAndBackClosesIt() {
		BaseSlidingFragmentActivity activity = Robolectric.setupActivity(BaseSlidingFragmentActivity.class);
		activity.setContentView(new FrameLayout(activity));
		final boolean[] events = new boolean[2];
		SlidingMenu menu = (SlidingMenu) activity.findViewById(R.id.left_menu_frame).getParent();
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				events[0] = true;
			}
		});
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				events[1] = true;
			}
		});
		activity.toggle();
		assertTrue(events[0]);
		assertTrue(menu.isMenuShowing());
		assertNotNull(activity.findViewById(R.string.call_service_failure));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		assertFalse(menu.isMenuShowing());
		assertTrue(events[1]);
	}
}
