package com.mx.talbetia.lord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mx.store4247.R;

/** A message with two buttons and no title; the listeners dismiss the dialog themselves. */
public class CustomDialogNoTitle extends Dialog {

	private CustomDialogNoTitle(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialogNoTitle create() {
			DialogLayout layout = new DialogLayout(new CustomDialogNoTitle(context));
			layout.text(R.id.dialog_custom_message, message);
			layout.button(R.id.dialog_custom_positive, positiveText, positiveListener, BUTTON_POSITIVE);
			layout.button(R.id.dialog_custom_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
			return (CustomDialogNoTitle) layout.dialog;
		}
	}
}
