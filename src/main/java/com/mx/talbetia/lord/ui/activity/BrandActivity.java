package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

/**
 * The shop's brand page: the page at the "url" setting (saved from SERVICE) with the shop's phone
 * and address from Database.SERVICE_MAP, which the home screen checks before it opens this one.
 * A tap on the phone opens the customer service dialog.
 */
public class BrandActivity extends BaseActivity implements View.OnClickListener {

	private TextView brand_phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		((TextView) findViewById(R.id.the_title)).setText(getString(R.string.screens_brand));
		findViewById(R.string.yixin_client_inavailable).setOnClickListener(this);
		brand_phone = (TextView) findViewById(R.id.brand_phone);
		brand_phone.setText(getString(R.string.screens_brand_phone, Database.SERVICE_MAP.get("phone")));
		brand_phone.setOnClickListener(this);
		((TextView) findViewById(R.id.brand_address))
				.setText(getString(R.string.screens_brand_address, Database.SERVICE_MAP.get("address")));

		WebView brand_web = (WebView) findViewById(R.id.brand_web);
		// Links open in this page rather than in a browser
		brand_web.setWebViewClient(new WebViewClient());
		String url = PreferenceHelper.getMyPreference().getSetting().getString("url", "");
		if (url.length() != 0) {
			brand_web.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == brand_phone) {
			ServiceDialog.CustomerServiceDialog(this, Database.SERVICE_MAP.get("phone"), Database.SERVICE_MAP.get("address"));
		} else {
			ServiceDialog.ButtonClickZoomInAnimation(v, 0.75f);
			finish();
		}
	}
}
