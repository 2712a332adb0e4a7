/*
 * Checks that two shared list views pass finger gestures on to the listeners a screen registers: a
 * short pull on NewPullToRefreshView, and a left swipe plus a tap on a SwipeMenuListView row. Each
 * test builds its view inside a Robolectric activity, sends it synthetic touch events through
 * touch(), and uses idle() to run layout and timed work on the main looper. It then checks what
 * its anonymous listener wrote into a small captured array.
 */
package com.mx.talbetia.lord.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenu;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuCreator;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuItem;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The shared views' gestures reach the screens' listeners. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

	/**
	 * Builds a one-pointer event at (x, y), with the down time and the event time both set to now.
	 * It goes through dispatchTouchEvent, so the view's interception and touch handling both see
	 * it, and it is recycled afterwards.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Advances the paused main looper's clock by millis and runs the tasks and animation frames
	 * due in that time. idle(0) runs only work that is already due, such as the layout queued by
	 * setContentView.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aShortPullSpringsBackWithoutARefresh() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		NewPullToRefreshView view = new NewPullToRefreshView(activity, null);
		view.addView(new ListView(activity));
		activity.setContentView(view);
		idle(0);
		// A one-element array serves as a holder because the anonymous listener can only capture
		// effectively final locals. It stays null unless onHeaderRefresh runs.
		final NewPullToRefreshView[] refreshed = new NewPullToRefreshView[1];
		view.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView v) {
				refreshed[0] = v;
			}
		});
		// A short pull springs back without a refresh (the screen tests take the long pull).
		touch(view, MotionEvent.ACTION_DOWN, 50, 10);
		// The pull is 30 pixels, from y 10 to y 40.
		touch(view, MotionEvent.ACTION_MOVE, 50, 40);
		touch(view, MotionEvent.ACTION_UP, 50, 40);
		assertNull(refreshed[0]);
	}

	@Test
	public void swipingARowLeftRevealsItsMenuWhoseItemReachesTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SwipeMenuListView list = new SwipeMenuListView(activity, null);
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(activity);
				item.setWidth(100);
				item.setTitle("Delete");
				menu.addMenuItem(item);
			}
		});
		// Holds -1 until the listener runs, then the position in element 0 and the menu item index
		// in element 1.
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
		// After layout, child 1 is row "b". Taking y at its vertical middle keeps every touch on
		// that row.
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		int right = list.getWidth();
		// The drag runs from 10 to 160 pixels left of the list's right edge, 150 pixels in all,
		// which is wider than the 100-pixel menu item.
		touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 160, y);
		touch(list, MotionEvent.ACTION_UP, right - 160, y);
		// Waits 500 ms so the menu can finish opening before the tap.
		idle(500);
		// The menu item now sits at the row's right end.
		touch(list, MotionEvent.ACTION_DOWN, right - 20, y);
		touch(list, MotionEvent.ACTION_UP, right - 20, y);
		idle(500);
		// Position 1 is row "b"; index 0 is the single "Delete" item.
		assertEquals(1, clicked[0]);
		assertEquals(0, clicked[1]);
	}
}
