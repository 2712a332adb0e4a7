/*
 * Tests the message box reached from the home header while logged in. It first lists the shop's
 * welcome notice. The consult dialog refuses empty text and sends a question, which is then listed
 * without a reply; a row's own button asks again. After the server replies to a question, a
 * freshly opened box shows the reply. The "OMESID" setting is checked after sending and after
 * reopening.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message box lists the shop's notices and the user's questions with replies; a question is sent from it. */
public class MessageBoxActivityTest extends ShopTestSupport {

	/**
	 * The list's adapter is set only once the box's load returns, so the helper waits for it
	 * before returning the list.
	 */
	private static ListView open(Intent intent) {
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
		ListView list = (ListView) box.findViewById(R.string.courier_company);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		// Passing a null convertView builds a fresh row for the position, independent of what the
		// ListView has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Sends text through the consult dialog shown last; waits for the list to reach rows. */
	private static void ask(ListView list, String text, int rows) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_custom_input)).setText(text);
		dialog.findViewById(R.id.dialog_custom_positive).performClick();
		// The dialog's positive button sends the text. The wait for the row count shows the box
		// reloaded with the new question.
		waitFor(() -> list.getAdapter().getCount() == rows);
		assertFalse(dialog.isShowing());
		assertEquals(list.getContext().getString(R.id.left_category_btn), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHomeHeaderOpensTheBoxWhereQuestionsAreSentAndAnswered() {
		// The header's message box button needs a login, so the user is logged in before home is
		// opened.
		login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.the_message_box).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MessageBoxActivity.class.getName(), intent.getComponent().getClassName());
		ListView list = open(intent);
		// Before any question there is one row, the welcome notice.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(row(list, 0), R.string.cancel_the_order).startsWith("Welcome!"));

		// The consult button: empty text sends nothing, a question is sent and listed after the notice
		MessageBoxActivity box = (MessageBoxActivity) list.getContext();
		box.findViewById(R.id.editor_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_custom_positive).performClick();
		// Empty text leaves the dialog open and sends nothing.
		assertTrue(dialog.isShowing());
		ask(list, "Is the tea from this spring?", 2);
		assertTrue(text(row(list, 1), R.string.cancel_the_order).contains("Is the tea from this spring?"));
		// A question without a reply hides its reply view.
		assertEquals(View.GONE, row(list, 1).findViewById(R.string.to_pay_for).getVisibility());
		// A row's own button asks again
		row(list, 1).findViewById(R.string.order_details).performClick();
		ask(list, "Is it sold in tins?", 3);
		// After two questions, "OMESID" holds "3", and the reopened box leaves it unchanged.
		assertEquals("3", PreferenceHelper.getMyPreference().getSetting().getString("OMESID", ""));

		// The shop answers the first question: the box opened again shows the reply
		String id = ((LinkedHashTreeMap<?, ?>) list.getAdapter().getItem(2)).get("id").toString();
		assertTrue(server.reply(id, "Yes, picked in April."));
		// Reopening the box loads the list again from the server, so the reply shows up.
		list = open(intent);
		View answered = row(list, 2);
		assertEquals(View.VISIBLE, answered.findViewById(R.string.to_pay_for).getVisibility());
		assertTrue(text(answered, R.string.to_pay_for).contains("Yes, picked in April."));
		assertEquals("3", PreferenceHelper.getMyPreference().getSetting().getString("OMESID", ""));
	}
}
