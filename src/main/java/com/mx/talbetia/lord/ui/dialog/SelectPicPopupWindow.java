/*
 * Builds one padded TextView row per attribute map inside a vertical LinearLayout wrapped in a
 * ScrollView. It then places that in a focusable, full-width PopupWindow, which callers open
 * through showAtLocation. The row whose id equals selectedId gets swapped colours. Each row's
 * click listener posts its id to the caller's handler and dismisses the shared window.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;

import java.util.ArrayList;

/**
 * The goods attribute picker: one row per attribute {id, value}, the selected one marked. A tap
 * sends the handler message 1 with the attribute's id under "gid" and closes the picker.
 */
public class SelectPicPopupWindow {

	/**
	 * Assigned only after all rows are built; the click listeners read it when tapped, by which
	 * time the constructor has finished.
	 */
	private final PopupWindow window;

	public SelectPicPopupWindow(Activity context, final Handler handler,
			ArrayList<LinkedHashTreeMap<String, String>> attributes, String selectedId) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(context.getResources().getColor(R.color.dialog_background));
		// Converts 12 density-independent pixels to device pixels, e.g. 36 at density 3.0. Rows
		// use it as padding and as side margin, with half of it above and below.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (final LinkedHashTreeMap<String, String> attribute : attributes) {
			// A row with no id is never marked, even when selectedId is null as well.
			boolean selected = attribute.get("id") != null && attribute.get("id").equals(selectedId);
			TextView row = new TextView(context);
			row.setText(attribute.get("value"));
			row.setGravity(Gravity.CENTER);
			row.setPadding(padding, padding, padding, padding);
			row.setTextColor(context.getResources().getColor(selected ? R.color.dialog_background : R.color.dialog_text));
			row.setBackgroundColor(context.getResources().getColor(selected ? R.color.accent : R.color.dialog_button));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage(1);
					Bundle data = new Bundle();
					// A row without an id sends a null "gid".
					data.putString("gid", attribute.get("id"));
					message.setData(data);
					message.sendToTarget();
					window.dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, padding / 2, padding, padding / 2);
			list.addView(row, params);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		// The last argument makes the window focusable, so it takes input focus while shown.
		window = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background, a tap outside the picker closes it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}
}
