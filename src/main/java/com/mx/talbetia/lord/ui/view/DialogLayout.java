package com.mx.talbetia.lord.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mx.store4247.R;

/**
 * The layout the app's dialogs share (dialog_custom): each builder shows the parts it was given.
 * Buttons don't dismiss the dialog: their listeners get the dialog and dismiss it when they are done.
 */
class DialogLayout {
	final Dialog dialog;
	final View root;

	DialogLayout(Dialog dialog) {
		this.dialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = dialog.getLayoutInflater().inflate(R.layout.dialog_custom, null);
		dialog.setContentView(root);
	}

	/** Shows the part with this id. */
	View show(int id) {
		View view = root.findViewById(id);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	/** Shows the text part with this id when there is a text for it. */
	void text(int id, CharSequence text) {
		if (text != null) {
			((TextView) show(id)).setText(text);
		}
	}

	void button(int id, String label, final DialogInterface.OnClickListener listener, final int which) {
		if (label == null) {
			return;
		}
		TextView button = (TextView) show(id);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
	}
}
