/*
 * Shows a goods detail page in a WebView with JavaScript enabled, loading a URL built from the
 * user id and the goods id passed in the "id" extra. Links followed in the page load in the same
 * WebView. The title-bar back button and the hardware back key both step back through its history
 * before closing the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

public class HtmlGraphicDetailsActivity extends Activity implements View.OnClickListener{
	
	private View top;
	private WebView webview;
	private TextView the_title;
	private TextView title_name;
	private String gid;
	private RelativeLayout left_return_btn;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(com.mx.store4247.R.layout.html_graphic_details);
		
		// gid is set only for a non-null, non-empty extra; otherwise it stays null.
		if(this.getIntent().getStringExtra("id") != null && !this.getIntent().getStringExtra("id").equals("")){
			this.gid = this.getIntent().getStringExtra("id");
		}
		
		top = (RelativeLayout)this.findViewById(com.mx.store4247.R.string.event_goods);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		
		this.left_return_btn = (RelativeLayout)this.findViewById(R.string.yixin_client_inavailable);
		this.left_return_btn.setVisibility(View.VISIBLE);
		
		the_title = (TextView)this.findViewById(com.mx.store12182.R.id.the_title);
		// The title bar hides the_title and shows title_name with the detail heading instead.
		the_title.setVisibility(View.GONE);
		
		title_name = (TextView)this.findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(this.getResources().getString(com.mx.store4247.R.id.the_line_2));
		
		this.left_return_btn.setOnClickListener(this);
		
		webview = (WebView)this.findViewById(com.mx.store4247.R.string.dont_have_order);
		
		webview.getSettings().setJavaScriptEnabled(true);
		// URL is HttpURL.HTTP_GOODS_DETAIL + uid + "/id/" + gid, for example uid 7 and gid 42 give
		// "...7/id/42".
		webview.loadUrl(HttpURL.HTTP_GOODS_DETAIL+Constant.UID+"/id/"+gid);
		// Set right after loadUrl, this client handles the links followed from the page.
		// shouldOverrideUrlLoading loads each one in this WebView and returns true, so no other
		// app is asked to open it.
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			// Follows the same rule as onKeyDown, so both back paths behave alike.
			if(webview.canGoBack()){
				webview.goBack();
			}else{
				this.finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back in the page history, and closes the screen once there is none; other
		// keys are left to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			webview.goBack();//会退事件捕捉，会退网页
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	}
	
}
