package com.mx.talbetia.lord.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.mx.store4247.R;

/** Tap feedback and the customer-service dialog. */
public class ServiceDialog {

	/**
	 * Shrinks the view to scale and back in 0.2 s. It runs on its own and leaves the view as it
	 * was, so the caller may go on (start a screen, finish) at once.
	 */
	public static void ButtonClickZoomInAnimation(View view, float scale) {
		ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	/** Shows the shop's address and, when there is a phone number, offers to dial it. */
	public static void CustomerServiceDialog(final Context context, final String phone, String address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.service_dialog_title)
				.setMessage(address == null ? "" : address)
				.setNegativeButton(R.string.service_dialog_close, null);
		if (phone != null && !phone.equals("")) {
			builder.setPositiveButton(context.getString(R.string.service_dialog_call, phone),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
						}
					});
		}
		builder.show();
	}
}
