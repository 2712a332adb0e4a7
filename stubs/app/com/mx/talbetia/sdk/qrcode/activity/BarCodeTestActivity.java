/*
 * Stand-in for the camera QR/barcode scanner, a device that is not rebuilt here: a plain screen
 * that says scanning isn't available and closes on its button.
 */
package com.mx.talbetia.sdk.qrcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.store4247.R;

public class BarCodeTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView text = new TextView(this);
		text.setText(R.string.barcode_unavailable);
		layout.addView(text);
		Button close = new Button(this);
		close.setText(R.string.barcode_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
