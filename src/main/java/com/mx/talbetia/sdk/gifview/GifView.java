package com.mx.talbetia.sdk.gifview;

import android.content.Context;
import android.view.View;

/** The welcome screen's picture view; the screen only declares a field of this type. */
public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}
}
