/*
 * Shows an about screen with the installed version name, taken from the package manager, and a
 * title and body text fetched from the server. onCreate inflates the layout and binds views in
 * initview. It then calls getAboutInfo, which sends {"request":"ABOUT","param":{"uid":...}} as
 * JSON through GetAboutOurTask. When the task succeeds with code 1000, the first returned string
 * fills the title and the remaining strings, joined by newlines, fill the linkified content view.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetAboutOurTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutOurActivity extends BaseActivity implements
		View.OnClickListener {

	private View top;
	private RelativeLayout left_return_btn;
	private TextView title_name;
	private TextView about_our_title;
	private TextView about_our_content;
	private TextView about_our_version;
	private TextView the_title;

	/**
	 * Receives the task's string list in onSucceed. onCreate sets it back to null right after
	 * starting the request, so code outside the callback should not rely on it.
	 */
	private List<String> baout_our_list = null;

	/**
	 * Must run after setContentView, because every view is looked up in the inflated layout; it
	 * also wires the back button to onClick.
	 */
	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(
				com.mx.store4247.R.id.item_information_title));
		title_name = (TextView) findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.GONE);

		about_our_title = (TextView) findViewById(R.string.weibo_upload_content);
		about_our_content = (TextView) findViewById(R.string.wechat_client_inavailable);
		about_our_version = (TextView) findViewById(R.string.google_plus_client_inavailable);
		
		// If the package lookup throws, the stack trace is printed and the version view keeps the
		// text the layout gave it.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			about_our_version.setText(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		left_return_btn.setOnClickListener(this);
	}

	public void getAboutInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.UID);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "ABOUT");
		map2.put("param", map);
		String json = JsonHelper.toJson(map2);

		final GetAboutOurTask getAboutOurTask = new GetAboutOurTask("", this,
				(ViewGroup) findViewById(R.string.weibo_oauth_regiseter), json);
		getAboutOurTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				baout_our_list = getAboutOurTask.baout_our_list;
				// Any code other than 1000, an empty or null list, or onFailed leaves both text
				// views unchanged; a one-element list sets only the title.
				if (getAboutOurTask.code == 1000) {
					if (baout_our_list != null && baout_our_list.size() != 0) {
						about_our_title.setText(baout_our_list.get(0));
						if (baout_our_list.size() >= 2) {
							StringBuffer buffer = new StringBuffer();
							// Every line except the last gets a trailing newline: for the list [T,
							// a, b, c] the title becomes T and the content becomes "a\nb\nc".
							String separator = "\n";
							for (int i = 1; i < baout_our_list.size(); i++) {
								if (i == baout_our_list.size() - 1) {
									separator = "";
								}
								buffer.append(baout_our_list.get(i) + separator);
							}
							about_our_content.setText(buffer);
							// Linkify scans the text already set, so it has to follow setText; web
							// addresses, emails and phone numbers in it become tappable.
							Linkify.addLinks(about_our_content,
									Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
											| Linkify.PHONE_NUMBERS);
						}
					}
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		setContentView(com.mx.store4247.R.layout.about_our_layout);
		initview();
		getAboutInfo();
		baout_our_list = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
