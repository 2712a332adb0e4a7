package com.mx.talbetia.lord.net.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;

import java.net.URLEncoder;
import java.util.HashMap;

/** GET requests to the server. */
public class HttpRequestGet {

	/**
	 * Claims the registration bonus for the logged-in user on a background thread; once the
	 * server grants it (code 1000) the "regjfnum" setting becomes "Y", so it is not asked again.
	 */
	public static void getAwardPoints(Context context) {
		final String token = Database.USER_MAP == null ? "" : Database.USER_MAP.get("token");
		new Thread() {
			@Override
			public void run() {
				try {
					String answer = HttpRequest.send(HttpURL.HTTP_URL + "award?uid=" + URLEncoder.encode(Constant.UID, "UTF-8")
							+ "&token=" + URLEncoder.encode(token, "UTF-8"), null);
					if (answer != null) {
						HashMap<String, Object> map = JsonHelper.fromJson(answer, new TypeToken<HashMap<String, Object>>() {
						});
						if (map.get("code") != null && Double.parseDouble(map.get("code").toString()) == 1000) {
							PreferenceHelper.getMyPreference().getEditor().putString("regjfnum", "Y").commit();
						}
					}
				} catch (Exception e) {
					// Not granted this time; the next login asks again.
				}
			}
		}.start();
	}
}
