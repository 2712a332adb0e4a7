/*
 * Shows the after-sales contact details already held in Database.SERVICE_MAP and makes no request
 * of its own. initview copies the sale_address, saleman, sale_phone, sale_service and sale_price
 * entries into five text views. The back button closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

public class AfterServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private View top;
	private RelativeLayout left_return_btn;
	private TextView title_name;
	private TextView the_title;

	private TextView address;
	private TextView contact;
	private TextView phone;
	private TextView detailed;
	private TextView accessories;

	/**
	 * Called from onCreate after setContentView, so the lookups find views in the after-service
	 * layout.
	 */
	private void initview() {
		top = findViewById(R.string.sohusuishenkan);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.order_num));
		title_name = (TextView) findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.GONE);

		address = (TextView) findViewById(R.string.evernote);
		contact = (TextView) findViewById(R.string.googleplus);
		phone = (TextView) findViewById(R.string.qq);
		detailed = (TextView) findViewById(R.string.flickr);
		accessories = (TextView) findViewById(R.string.dropbox);

		// Each entry is applied only when it is present and non-empty; otherwise the view keeps
		// the text the layout gave it, so a missing entry never blanks a label.
		if (Database.SERVICE_MAP.get("sale_address") != null
				&& !Database.SERVICE_MAP.get("sale_address").equals("")) {
			address.setText(Database.SERVICE_MAP.get("sale_address"));
		}
		if (Database.SERVICE_MAP.get("saleman") != null
				&& !Database.SERVICE_MAP.get("saleman").equals("")) {
			contact.setText(Database.SERVICE_MAP.get("saleman"));
		}
		if (Database.SERVICE_MAP.get("sale_phone") != null
				&& !Database.SERVICE_MAP.get("sale_phone").equals("")) {
			phone.setText(Database.SERVICE_MAP.get("sale_phone"));
			// Only the phone view is linkified, and only after its text is set, so a number, web
			// address or email in it becomes tappable.
			Linkify.addLinks(phone,
					Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
							| Linkify.PHONE_NUMBERS);
		}
		if (Database.SERVICE_MAP.get("sale_service") != null
				&& !Database.SERVICE_MAP.get("sale_service").equals("")) {
			detailed.setText(Database.SERVICE_MAP.get("sale_service"));
		}
		if (Database.SERVICE_MAP.get("sale_price") != null
				&& !Database.SERVICE_MAP.get("sale_price").equals("")) {
			accessories.setText(Database.SERVICE_MAP.get("sale_price"));
		}

		// The back button is the only view given a listener, so onClick sees no other id.
		left_return_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only handled click plays the press animation with 0.75f and then finishes the
		// activity.
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.after_service_layout);
		initview();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
