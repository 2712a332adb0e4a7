/*
 * Plays a video by loading the "video_url" extra into a full-screen WebView with JavaScript
 * enabled, and keeps the screen on while it plays. When each page finishes loading, an injected
 * script calls play() on every video element. The volume keys step the music stream by one within
 * its range through a locally tracked level. Back and onPause both blank the page, and onResume
 * reloads the stored url only when the page is blank. onDestroy detaches the WebView from
 * surfaceView_title and then destroys it.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.sharesdk.R;

import com.mx.talbetia.lord.ui.view.ServiceDialog;

@SuppressWarnings("all")
public class VideoPlayerActivity extends Activity implements View.OnClickListener {

	private AudioManager mAudioManager = null;
	/**
	 * Volume level kept locally: it is seeded from the music stream in onCreate and then stepped
	 * by onKeyDown, not read back from the stream.
	 */
	private int currentVolume;

	private RelativeLayout surfaceView_title, left_return_btn;
	private WebView video_webView;

	/**
	 * The video address from "video_url", kept so that onResume can load it again after a blank
	 * page.
	 */
	private String url = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			VideoPlayerActivity.this.finish();
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each setFlags call uses the flag as its own mask, so the second call does not clear the
		// first and both flags stay set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(com.mx.store4247.R.layout.video_player_layout);
		url = getIntent().getStringExtra("video_url");

		surfaceView_title = (RelativeLayout) findViewById(com.mx.store4247.R.string.hasbeen_add_cart);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		video_webView = (WebView) findViewById(com.mx.store4247.R.string.goto_shopping_settlement);

		left_return_btn.setOnClickListener(this);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Reads the current music volume and writes it back unchanged; flags 0 means no system
		// volume UI is shown.
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume, 0);

		// JavaScript must be enabled for the play() script injected in onPageFinished to run.
		video_webView.getSettings().setJavaScriptEnabled(true);
		video_webView.getSettings().setBuiltInZoomControls(false);
		video_webView.getSettings().setSupportZoom(true);
		video_webView.loadUrl(url);
		video_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Start playing every video element once the page has loaded
				video_webView
						.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Loads every followed link inside this WebView and returns true, so navigation stays
			// in this screen.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				return true;
			}
		});

		video_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	@Override
	protected void onDestroy() {

		// The WebView is removed from surfaceView_title before destroy() so the layout no longer
		// holds the destroyed view.
		if (video_webView != null && surfaceView_title != null) {
			surfaceView_title.removeView(video_webView);
			video_webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (mAudioManager != null) {
				// Kept within the stream's range, so a press the other way always changes the level.
				currentVolume = Math.min(currentVolume + 1,
						mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				// Flags 0 again, so the level changes without the system volume panel appearing.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (mAudioManager != null) {
				// Floors the level at 0; at 0, a further press leaves it at 0.
				currentVolume = Math.max(currentVolume - 1, 0);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
			break;

		case KeyEvent.KEYCODE_BACK:
			// Performs the same clearing and blank load as onPause before the screen closes.
			if (video_webView != null) {
				video_webView.clearHistory();
				video_webView.clearFormData();
				video_webView.clearCache(true);
				video_webView.loadUrl("about:blank");
			}
			VideoPlayerActivity.this.finish();
			break;
		default:
			super.onKeyDown(keyCode, event);
			break;
		}
		// True is returned for every key code, including those passed to super, so every key
		// counts as handled here.
		return true;
	}

	@Override
	protected void onPause() {

		// Loading a blank page stops playback when the screen loses focus; onResume loads the
		// video again.
		if (video_webView != null) {

			video_webView.clearHistory();
			video_webView.clearFormData();
			video_webView.clearCache(true);
			video_webView.loadUrl("about:blank");
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The literal comes first, so a null getUrl() just fails the test and nothing is reloaded.
		if (video_webView != null && "about:blank".equals(video_webView.getUrl())) {
			video_webView.loadUrl(url);
		}
	}
}
