/*
 * The Builder stores a message, an optional picture URL and one button label with its listener.
 * create() builds a CustomDialogBombScreen through DialogLayout and loads the picture through the
 * application's image loader only when a URL was set. It then fills the message and wires the
 * positive button.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.exception.MyApplication;

/** A pop-up announcement: a picture loaded from a URL, a text and one button. */
public class CustomDialogBombScreen extends Dialog {

	/**
	 * Private: built only by Builder.create().
	 */
	private CustomDialogBombScreen(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message, picture, positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPic(String url) {
			picture = url;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public CustomDialogBombScreen create() {
			DialogLayout layout = new DialogLayout(new CustomDialogBombScreen(context));
			// Without setPic, the picture view is never requested from the layout.
			if (picture != null) {
				MyApplication app = MyApplication.getInstance();
				app.imageLoader.displayImage(picture, (ImageView) layout.show(R.id.dialog_custom_picture), app.options);
			}
			layout.text(R.id.dialog_custom_message, message);
			layout.button(R.id.dialog_custom_positive, positiveText, positiveListener, BUTTON_POSITIVE);
			return (CustomDialogBombScreen) layout.dialog;
		}
	}
}
