package com.mx.talbetia.sdk.share;

import android.content.Context;
import android.content.Intent;

/** Sharing a goods page through the system share sheet. */
public class ShareUtil {

	/**
	 * Opens the share sheet with the text and the link as plain text. A plain-text share carries
	 * no picture, so imageUrl goes unused. Any value may be "".
	 */
	public static void initOnekeyShare(Context context, String text, String imageUrl, String url) {
		StringBuilder message = new StringBuilder(text == null ? "" : text);
		if (url != null && url.length() != 0) {
			message.append(message.length() == 0 ? "" : "\n").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message.toString());
		context.startActivity(Intent.createChooser(intent, null));
	}
}
