/*
 * The Builder gathers a title, two button labels and their listeners. create() hands a new
 * CustomDialog to a DialogLayout that fills the title, shows the input box and wires both buttons.
 * The builder keeps the EditText, so getMessage() must be called on the same builder, for example
 * from inside the positive listener.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mx.store4247.R;

/** A dialog with a title, an input box and two buttons; the positive listener reads the text with getMessage(). */
public class CustomDialog extends Dialog {

	/**
	 * Private: instances come only from Builder.create().
	 */
	private CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private EditText input;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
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

		/** The text typed so far ("" before create()). */
		public CharSequence getMessage() {
			return input == null ? "" : input.getText();
		}

		public CustomDialog create() {
			DialogLayout layout = new DialogLayout(new CustomDialog(context));
			layout.text(R.id.dialog_custom_title, title);
			// Each create() replaces the held input, so getMessage() reads the most recently
			// created dialog.
			input = (EditText) layout.show(R.id.dialog_custom_input);
			// BUTTON_POSITIVE and BUTTON_NEGATIVE are the DialogInterface constants inherited
			// through Dialog, passed with each listener.
			layout.button(R.id.dialog_custom_positive, positiveText, positiveListener, BUTTON_POSITIVE);
			layout.button(R.id.dialog_custom_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
			return (CustomDialog) layout.dialog;
		}
	}
}
