/*
 * Builds a Dialog whose title, message, content area and two buttons are filled by a DialogLayout
 * wrapped around a new instance. The Builder only records values through chained setters, and
 * create() applies them all in one pass. The content container exists only once create() has run,
 * so a setContentView call before that just stores the view and create() replays it. After
 * create(), each call moves the view into that container at once.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store4247.R;

/**
 * The new-version prompt: title, release notes, a content view (the download progress) and two
 * buttons that don't dismiss it, so the progress can show inside it. setContentView may be called
 * again while it shows, with the same view, after that view has changed.
 */
public class UpgradePromptDialog extends Dialog {

	/**
	 * The constructor is private, so instances come only from Builder.create().
	 */
	private UpgradePromptDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private boolean cancelable = true;
		private View contentView;
		/**
		 * Null until create() looks it up; while it is null, setContentView only records the view.
		 */
		private ViewGroup content;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			contentView = view;
			// When the view already sits in content, as on a repeat call after it changed, nothing
			// is removed or re-added, so the shown view is never detached.
			if (content != null && view.getParent() != content) {
				// A view can have only one parent and addView throws on a view that still has one,
				// so it is taken out of its old parent first.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				// Clearing first keeps the container holding only the latest content view.
				content.removeAllViews();
				content.addView(view);
			}
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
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

		public UpgradePromptDialog create() {
			DialogLayout layout = new DialogLayout(new UpgradePromptDialog(context));
			layout.dialog.setCancelable(cancelable);
			layout.text(R.id.dialog_custom_title, title);
			layout.text(R.id.dialog_custom_message, message);
			// Replaying the stored view right after the container is found is what places a view
			// given before create().
			content = (ViewGroup) layout.show(R.id.dialog_custom_content);
			if (contentView != null) {
				setContentView(contentView);
			}
			// BUTTON_POSITIVE and BUTTON_NEGATIVE are the DialogInterface constants that Dialog
			// inherits, one per button.
			layout.button(R.id.dialog_custom_positive, positiveText, positiveListener, BUTTON_POSITIVE);
			layout.button(R.id.dialog_custom_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
			return (UpgradePromptDialog) layout.dialog;
		}
	}
}
