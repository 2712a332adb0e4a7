/*
 * Exercises the event list's paging, pull-to-refresh and opening of an event, then the category
 * page with its two linked lists, all through Robolectric. The event test drives the list with
 * selection, a scroll-state call made by hand and raw touch events sent to the pull view. The
 * category test first runs GetTypeListTask directly so the category data is loaded. It then opens
 * the screen at a given position and follows taps from the left list to the right list and on to
 * the goods list.
 */
package com.mx.talbetia.lord.ui.activity;

import static com.mx.talbetia.lord.ui.activity.AddressActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.GetTypeListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The event list with its event detail, and the two-level category page. */
public class BrowseScreensTest extends ShopTestSupport {

	/**
	 * Builds a MotionEvent at x = 10 and the given y, with its down time and event time both set
	 * to now. It calls onTouchEvent directly, so the view's own handler receives the event without
	 * any dispatch through its parents.
	 */
	static void touch(View view, int action, float y) {
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void theEventListPagesRefreshesAndOpensAnEvent() {
		EventListActivity screen = Robolectric.buildActivity(EventListActivity.class).setup().visible().get();
		ListView list = (ListView) screen.findViewById(R.string.again_according_the_exit);
		View noMore = screen.findViewById(R.string.logistics_single_number);
		waitFor(() -> list.getAdapter() != null);
		// The count is 3 + 1 here and must stay 3 + 1 after paging and after refresh.
		assertEquals(3 + 1, list.getCount());
		assertEquals("Spring tea festival\t\t\t", text(list.getChildAt(0), R.string.total_sum));

		// At the bottom the next page is asked for after the last id: there is none.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Robolectric fires no scroll-state change for setSelection, so the IDLE state is sent to
		// the list's listener by hand to trigger the next-page request.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// An empty next page shows the no-more view, and the count assertion below proves that
		// nothing was appended.
		waitFor(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(3 + 1, list.getCount());

		// A pull on the header refreshes the same list.
		Object shown = Database.EVENT_LIST;
		NewPullToRefreshView pull = (NewPullToRefreshView) screen.findViewById(R.string.please_later);
		list.setSelection(0);
		// Down at y = 0, a move to y = 400, then up at 400: a 400-pixel drag with the list at its
		// top.
		touch(pull, MotionEvent.ACTION_DOWN, 0);
		touch(pull, MotionEvent.ACTION_MOVE, 400);
		touch(pull, MotionEvent.ACTION_UP, 400);
		// After the refresh the no-more view is hidden again.
		waitFor(() -> noMore.getVisibility() == View.GONE);
		assertSame(shown, Database.EVENT_LIST);
		assertEquals(3 + 1, list.getCount());

		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// The first row's button opens that row's event, which carries id "1".
		list.getChildAt(0).findViewById(R.string.nex_again_say).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("id"));
		EventActivity event = Robolectric.buildActivity(EventActivity.class, open).setup().get();
		// The title is filled only after the event's own load, so the test waits on its text.
		waitFor(() -> text(event.getWindow().getDecorView(), com.mx.store12182.R.id.the_title).equals("Spring tea festival"));
	}

	@Test
	public void theCategoryPageShowsTwoLevelsAndOpensTheirGoods() {
		// Loads the category tree with parent id "0" before the screen is built.
		assertTrue(run(new GetTypeListTask("", null, null, request("CLIST", "id", "0"))));
		TypeActivity screen = Robolectric.buildActivity(TypeActivity.class, new Intent().putExtra("position", 1)).setup().visible().get();
		ListView left = (ListView) screen.findViewById(com.mx.store12182.R.id.left_listview);
		ListView right = (ListView) screen.findViewById(com.mx.store12182.R.id.right_listview);
		// The right list shows the children of the category at position 1, which has two rows.
		waitFor(() -> right.getChildCount() == 2);
		assertEquals("Electronics", text(left.getChildAt(1), R.id.type_name));
		assertEquals("Tableware", text(right.getChildAt(1), R.id.type_name));

		// A left tap marks the row and shows its own children on the right.
		left.performItemClick(left.getChildAt(1), 1, 1);
		waitFor(() -> text(right.getChildAt(1), R.id.type_name).equals("Lamps"));
		// The tapped row gets a ColorDrawable of light_gray2. The other row's background must not
		// be a ColorDrawable at all.
		int marked = screen.getResources().getColor(R.color.light_gray2);
		assertEquals(marked, ((ColorDrawable) left.getChildAt(1).getBackground()).getColor());
		assertFalse(left.getChildAt(0).getBackground() instanceof ColorDrawable);

		right.performItemClick(right.getChildAt(1), 1, 1);
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals("Lamps", goods.getStringExtra("name"));
		// The goods list is opened with from = 0 and the tapped category's cid.
		assertEquals(0, goods.getIntExtra("from", -1));
		assertEquals("222", goods.getStringExtra("cid"));
		ListView lamps = (ListView) Robolectric.buildActivity(CommonGoodsListActivity.class, goods).setup().get()
				.findViewById(R.id.goods_list);
		// Written as 1 + 1 in getCount: one goods item plus one more item.
		waitFor(() -> lamps.getCount() == 1 + 1);

		// A second-level category without children opens its goods at once.
		TypeActivity gifts = Robolectric.buildActivity(TypeActivity.class, new Intent().putExtra("position", 2)).setup().visible().get();
		ListView giftsLeft = (ListView) gifts.findViewById(com.mx.store12182.R.id.left_listview);
		waitFor(() -> giftsLeft.getChildCount() == 2);
		giftsLeft.performItemClick(giftsLeft.getChildAt(1), 1, 1);
		// At position 2 a tap on the left list starts the goods list directly, with cid "32".
		assertEquals("32", shadowOf(gifts).getNextStartedActivity().getStringExtra("cid"));
	}
}
