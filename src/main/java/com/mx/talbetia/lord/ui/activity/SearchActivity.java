/*
 * Takes the trimmed keyword from the input box and, when it is not empty, starts
 * CommonGoodsListActivity with it as both "keyword" and "name". A click on any other registered
 * view closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

/** Goods search: the keyword typed here opens its results in CommonGoodsListActivity (from 1). */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText search_keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		((TextView) findViewById(R.id.the_title)).setText(getString(R.string.screens_search));
		findViewById(R.string.yixin_client_inavailable).setOnClickListener(this);
		findViewById(R.id.search_go).setOnClickListener(this);
		search_keyword = (EditText) findViewById(R.id.search_keyword);
	}

	@Override
	public void onClick(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(v, 0.9f);
		// Any view other than search_go is treated as the back control, so only the search button
		// avoids finish().
		if (v.getId() != R.id.search_go) {
			finish();
			return;
		}
		String keyword = search_keyword.getText().toString().trim();
		// A blank or whitespace-only entry such as "  " trims to empty and only raises a toast.
		if (keyword.length() == 0) {
			Toast.makeText(this, getString(R.string.screens_search_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, CommonGoodsListActivity.class);
		// "from" is put as an int, so the receiving screen must read it as an int extra.
		intent.putExtra("from", 1);
		intent.putExtra("keyword", keyword);
		intent.putExtra("name", keyword);
		startActivity(intent);
	}
}
