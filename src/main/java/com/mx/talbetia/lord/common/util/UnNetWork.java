package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Database;

import java.util.Collection;
import java.util.Map;

/**
 * The "no network" notice of a page. Screens call it after each load, failed or not: when the page
 * has nothing to show and the device is offline a notice is put at the top of the page's
 * container; otherwise the notice, if any, is taken away.
 */
public class UnNetWork {
	/** Marks the notice so that any later call, from any instance, finds it again. */
	private static final String TAG = "UnNetWork.notice";

	/**
	 * @param root the view holding the container, or null for the screen in front
	 * @param containerId the container's id
	 * @param data what the page shows (a list or a map); null or empty means nothing
	 * @param type the kind of notice; only 1 (offline) is used
	 */
	public void setNetWorkParameter(View root, int containerId, Object data, int type) {
		View found = root != null ? root.findViewById(containerId)
				: Database.currentActivity != null ? Database.currentActivity.findViewById(containerId) : null;
		if (!(found instanceof ViewGroup)) {
			return;
		}
		ViewGroup container = (ViewGroup) found;
		View notice = container.findViewWithTag(TAG);
		if (isEmpty(data) && !isOnline(container.getContext())) {
			if (notice == null) {
				TextView text = new TextView(container.getContext());
				text.setTag(TAG);
				text.setText(R.string.unnetwork_notice);
				text.setGravity(Gravity.CENTER);
				text.setPadding(0, 24, 0, 24);
				text.setTextColor(Color.WHITE);
				text.setBackgroundColor(Color.rgb(200, 60, 60));
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// First in a LinearLayout (its top), last elsewhere (drawn over the page).
				container.addView(text, container instanceof LinearLayout ? 0 : container.getChildCount(), params);
			}
		} else if (notice != null) {
			((ViewGroup) notice.getParent()).removeView(notice);
		}
	}

	private static boolean isEmpty(Object data) {
		return data == null || data instanceof Collection && ((Collection<?>) data).isEmpty()
				|| data instanceof Map && ((Map<?, ?>) data).isEmpty();
	}

	private static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
