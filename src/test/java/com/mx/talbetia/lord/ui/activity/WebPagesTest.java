package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.net.http.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/** The graphic details page and the full-screen video: WebViews on the server's pages. */
public class WebPagesTest extends ShopTestSupport {

	static String fetch(String url) throws IOException {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void graphicDetailsShowTheGoodsPageAndBackStepsThroughItsLinks() throws IOException {
		Intent intent = new Intent().putExtra("from", "GoodsDetail").putExtra("id", "2");
		HtmlGraphicDetailsActivity screen = Robolectric.buildActivity(HtmlGraphicDetailsActivity.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(cn.sharesdk.R.string.dont_have_order);
		ShadowWebView page = shadowOf(web);
		String url = page.getLastLoadedUrl();
		assertEquals(HttpURL.HTTP_GOODS_DETAIL + "4247/id/2", url);
		assertTrue(fetch(url).contains("Rice cooker 3L"));

		// A link opens in the same view; back returns to the goods page, then closes the screen.
		page.pushEntryToHistory(url);
		String link = HttpURL.HTTP_SHOP_SHARE + "4247";
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, link));
		page.pushEntryToHistory(link);
		assertEquals(link, web.getUrl());
		screen.findViewById(cn.sharesdk.R.string.yixin_client_inavailable).performClick();
		assertEquals(url, web.getUrl());
		assertFalse(screen.isFinishing());
		// A volume key is left to the system; the screen stays
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(screen.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theVideoPlaysFullScreenAndBackClosesIt() throws IOException {
		String url = HttpURL.HTTP_URL + "video";
		ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("video_url", url)).setup();
		VideoPlayerActivity screen = player.get();
		WebView web = (WebView) screen.findViewById(com.mx.store4247.R.string.goto_shopping_settlement);
		ShadowWebView video = shadowOf(web);
		assertEquals(url, video.getLastLoadedUrl());
		assertTrue(fetch(url).contains("<video"));
		// Once the page is in, a script starts every video on it.
		video.getWebViewClient().onPageFinished(web, url);
		assertTrue(video.getLastLoadedUrl().startsWith("javascript:") && video.getLastLoadedUrl().contains(".play()"));
		// A pause blanks the page; back on screen, the video is loaded again
		player.pause();
		assertEquals("about:blank", video.getLastLoadedUrl());
		player.resume();
		assertEquals(url, video.getLastLoadedUrl());

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("about:blank", video.getLastLoadedUrl());
		assertTrue(screen.isFinishing());
	}
}
