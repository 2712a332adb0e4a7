package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;
import java.util.Map;

/**
 * The cart as a screen of its own, opened by "go to cart" on the goods detail and the favourites:
 * the home screen's cart page (page 3) with its list, totals, edit mode and checkout, which
 * HomeActivity.onStart loads. It is shown alone, without the bottom tabs and the other pages,
 * because those load into the same Database lists as the home screen below this one.
 * Back, the title bar's back and "go shopping" close the screen.
 */
public class ShoppingCartActivity extends HomeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// HomeActivity.onCreate empties the home pages' lists and shows the start advert or notice
		// (prefs guang_gao, danmuad). The lists belong to the home screen below, so they are put
		// back afterwards, and the advert prefs are blank while this screen is built.
		ArrayList<LinkedHashTreeMap<String, String>> goods = Database.GOODS_LIST, old = Database.GOODS_OLD_LIST,
				vip = Database.GOODS_VIP_LIST;
		ArrayList<LinkedHashTreeMap<String, Object>> integral = Database.GOODS_INTEGRAL_LIST,
				events = Database.EVENT_LIST, stores = Database.AROUND_STORE_LIST, types = Database.TYPE_LIST;
		Map<String, String> service = Database.SERVICE_MAP;
		String advert = PreferenceHelper.getMyPreference().getSetting().getString("guang_gao", "");
		String notice = PreferenceHelper.getMyPreference().getSetting().getString("danmuad", "");
		PreferenceHelper.getMyPreference().getEditor().putString("guang_gao", "").putString("danmuad", "").commit();
		super.onCreate(savedInstanceState);
		PreferenceHelper.getMyPreference().getEditor().putString("guang_gao", advert).putString("danmuad", notice)
				.commit();
		Database.GOODS_LIST = goods;
		Database.GOODS_OLD_LIST = old;
		Database.GOODS_VIP_LIST = vip;
		Database.GOODS_INTEGRAL_LIST = integral;
		Database.EVENT_LIST = events;
		Database.AROUND_STORE_LIST = stores;
		Database.TYPE_LIST = types;
		Database.SERVICE_MAP = service;

		// The cart page, taken from the home pager, becomes the whole screen: no tabs, no other pages.
		ViewPager pager = (ViewPager) findViewById(R.string.toast_reminder_colourful4);
		final View cart = (View) pager.getAdapter().instantiateItem(pager, 3);
		pager.removeView(cart);
		setContentView(cart);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		View back = cart.findViewById(R.string.yixin_client_inavailable);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(close);
		cart.findViewById(R.id.go_shopping).setOnClickListener(close);
	}

	/** Back closes this screen; the home screen's back (a toast, then the app ends) is not for it. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
