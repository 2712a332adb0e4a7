package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.collectionTask.GetCollectionListTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods detail, its pictures and attributes, and cart, collect, buy, share and service from it. */
public class GoodsDetailActivityTest extends ShopTestSupport {

	/** The screen that from started last, built from that very Intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static GoodsDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id).putExtra("pid", "");
		GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		waitFor(() -> Database.GOODS_INFO != null);
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The sold-out or free mark's picture. */
	private static int mark(Activity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.string.failure)).getDrawable()).getCreatedFromResId();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Picks the attribute in this row of the popup that the attributes line opens. */
	private static void pick(GoodsDetailActivity detail, int row) {
		click(detail, R.string.pull_to_refresh_pull_label);
		PopupWindow attributes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) ((ViewGroup) attributes.getContentView()).getChildAt(0)).getChildAt(row).performClick();
	}

	@Test
	public void aHomeRowOpensTheGoodsWithPicturesAttributesAndService() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> Database.GOODS_LIST != null && Database.GOODS_LIST.size() == 10 && Database.SERVICE_MAP != null);
		ListView homeList = (ListView) home.findViewById(R.id.doublelistview);
		homeList.getAdapter().getView(homeList.getHeaderViewsCount(), null, homeList).findViewById(R.string.to_call).performClick();
		GoodsDetailActivity detail = next(home, GoodsDetailActivity.class);
		waitFor(() -> Database.GOODS_INFO != null);
		// The tea: discount price with the struck-through price, points given, sold, stock, description
		assertEquals("Longjing green tea 250g", text(detail, R.string.installation_failed));
		assertTrue(text(detail, R.string.download_complete).endsWith("39.90"));
		assertTrue(text(detail, R.string.goods).endsWith("45.00"));
		assertEquals("40", text(detail, R.string.modify_the_picture));
		assertEquals("35", text(detail, R.string.shopping_cart));
		assertEquals("120", text(detail, R.string.kakaotalk));
		assertEquals("Spring harvest tea from the West Lake hills.", text(detail, R.string.title_activity_goods_detail));
		assertEquals(View.GONE, detail.findViewById(R.string.failure).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.string.service_tele).getVisibility());
		assertEquals(HttpURL.HTTP_GOODS_DETAIL + "4247/id/1", shadowOf((WebView) detail.findViewById(R.string.warm_prompt)).getLastLoadedUrl());

		// Two pictures; a tap opens them full size
		ViewPager pager = (ViewPager) detail.findViewById(R.string.pinterest_client_inavailable);
		assertEquals(2, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		ActivityController<ImagePagerActivity> pictures = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		assertEquals("1 / 2", text(pictures.get(), R.id.image_index));
		((ViewPager) pictures.get().findViewById(R.id.image_pager)).setCurrentItem(1);
		assertEquals("2 / 2", text(pictures.get(), R.id.image_index));
		// Back to the detail. Unparcelled here, the extra is Database.GOODS_PIC_LIST itself, which the reload below refills.
		pictures.pause().stop().destroy();
		// A drag on past the last picture opens the graphic details, once
		pager.setCurrentItem(1, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-5);
		pager.fakeDragBy(-5);
		pager.endFakeDrag();
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// The first attribute is chosen; picking the second reloads the goods for it
		assertTrue(text(detail, R.string.pull_to_refresh_pull_label).endsWith("Tin"));
		click(detail, R.string.pull_to_refresh_pull_label);
		PopupWindow attributes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) ((ViewGroup) attributes.getContentView()).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(1).performClick();
		assertFalse(attributes.isShowing());
		waitFor(() -> text(detail, R.string.pull_to_refresh_pull_label).endsWith("Paper bag"));
		waitFor(() -> Database.GOODS_INFO.get("name") != null);
		assertEquals("Longjing green tea 250g", text(detail, R.string.installation_failed));

		// Customer service: the shop's phone and address from the home screen's service data
		click(detail, R.string.home_integral_text);
		AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("12 Lake Street, Hangzhou", shadowOf(service).getMessage().toString());
		assertTrue(service.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().contains("057188880000"));
	}

	@Test
	public void collectShareCartAndBuyNeedALoginThenWork() {
		GoodsDetailActivity detail = open("10");
		// Logged out: buy, cart and collect all lead to the login screen; log in there
		click(detail, R.string.sure_with_map_query);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		click(detail, R.string.service_tele);
		assertEquals("goodsDetail", shadowOf(detail).getNextStartedActivity().getStringExtra("from"));
		click(detail, R.string.determine_the_dial);
		LoginActivity login = next(detail, LoginActivity.class);
		((EditText) login.findViewById(R.string.leave_message2)).setText(PHONE);
		((EditText) login.findViewById(R.string.please_leave_message_input)).setText(PASSWORD);
		click(login, R.string.in_order_to_submit);
		waitFor(login::isFinishing);

		// Collect: a toast, and the lamp is among the favourites
		click(detail, R.string.determine_the_dial);
		waitFor(() -> detail.getString(R.id.video_playBtn_load).equals(ShadowToast.getTextOfLatestToast()));
		GetCollectionListTask favourites = new GetCollectionListTask("", null, null, request("UFL"));
		assertTrue(run(favourites));
		assertEquals("10", favourites.COLLECTION_LIST.get(0).get("gid"));

		// Share: the system chooser with the name and the goods' share page
		click(detail, R.id.right_share_btn);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared.contains("Desk lamp") && shared.contains("goods/detail/uid/4247/id/10"));

		// Twice into the cart ("continue", then "go to cart"): the account's count badge setting
		// follows, and the cart holds one line of 2 with the chosen attribute
		for (int i = 1; i <= 2; i++) {
			ShadowDialog.reset();
			click(detail, R.string.service_tele);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals(i, PreferenceHelper.getMyPreference().getSetting().getInt(PHONE, 0));
			ShadowDialog.getLatestDialog().findViewById(i == 1 ? R.id.dialog_custom_positive : R.id.dialog_custom_negative).performClick();
			assertEquals(i == 2, detail.isFinishing());
		}
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(run(new GetShopCarGoodsListTask("", null, null, request("UCL"))));
		assertEquals(1, Database.SHOPCAR_LIST.size());
		assertEquals("2", Database.SHOPCAR_LIST.get(0).get("count"));
		assertEquals("White", Database.SHOPCAR_LIST.get(0).get("value"));

		// Buy now: checkout for this goods, and the detail closes
		GoodsDetailActivity again = open("10");
		click(again, R.string.sure_with_map_query);
		Intent checkout = shadowOf(again).getNextStartedActivity();
		assertEquals(MyCheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals("1", checkout.getStringExtra("from"));
		assertEquals("10", checkout.getStringExtra("id"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void soldOutFreeAndPointsGoodsAreMarkedAndRefused() {
		login();
		// Sold out: the sold-out mark, stock 0, cart and buy refused
		GoodsDetailActivity detail = open("3");
		assertEquals(View.VISIBLE, detail.findViewById(R.string.failure).getVisibility());
		assertEquals(R.drawable.sold_labels, mark(detail));
		assertEquals("0", text(detail, R.string.kakaotalk));
		click(detail, R.string.service_tele);
		assertEquals(detail.getString(R.id.unwork_txt), ShadowToast.getTextOfLatestToast());
		click(detail, R.string.sure_with_map_query);
		assertEquals(detail.getString(R.id.unwork_txt), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Price 0: the other mark, cart and buy refused with their own texts
		detail = open("4");
		assertEquals(View.VISIBLE, detail.findViewById(R.string.failure).getVisibility());
		assertEquals(R.drawable.sold_labels2, mark(detail));
		click(detail, R.string.service_tele);
		assertEquals(detail.getString(R.id.home_headlan_lay1), ShadowToast.getTextOfLatestToast());
		click(detail, R.string.sure_with_map_query);
		assertEquals(detail.getString(R.id.goods_image2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		// A points goods: the points needed and the cash part
		detail = open("6");
		assertEquals(View.VISIBLE, detail.findViewById(R.string.photo_picture).getVisibility());
		assertEquals("500", text(detail, R.string.camera_picture));
		assertTrue(text(detail, R.string.download_complete).endsWith("5.00"));
		assertEquals(View.GONE, detail.findViewById(R.string.failure).getVisibility());
		// Its black one is sold out: marked and refused; the blue one again is not marked
		GoodsDetailActivity umbrella = detail;
		pick(umbrella, 1);
		waitFor(() -> "0".equals(text(umbrella, R.string.kakaotalk)));
		assertEquals(View.VISIBLE, umbrella.findViewById(R.string.failure).getVisibility());
		click(umbrella, R.string.service_tele);
		assertEquals(umbrella.getString(R.id.unwork_txt), ShadowToast.getTextOfLatestToast());
		pick(umbrella, 0);
		waitFor(() -> "10".equals(text(umbrella, R.string.kakaotalk)));
		assertEquals(View.GONE, umbrella.findViewById(R.string.failure).getVisibility());
	}
}
