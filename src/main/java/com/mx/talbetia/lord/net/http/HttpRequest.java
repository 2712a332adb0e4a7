package com.mx.talbetia.lord.net.http;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** Blocking calls to the server; run them off the main thread. */
public class HttpRequest {

	/** Posts a {"request":..,"param":{..}} body to the API; the answer's text, or null on a network error. */
	public static String post(String json) {
		return send(HttpURL.HTTP_API, json);
	}

	/** Reports the device's position (UINFO) when the app starts; the answer is not needed. */
	public static void userInfo() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			param.put("token", Database.USER_MAP.get("token"));
		}
		param.put("longi", Database.LONGITUDE);
		param.put("lati", Database.LATITUDE);
		post(request("UINFO", param));
	}

	/** Asks for the adverts (ADVERT); returns the raw answer or null. */
	public static String getGuangGao() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		return post(request("ADVERT", param));
	}

	public static String request(String name, HashMap<String, String> param) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", name);
		map.put("param", param);
		return JsonHelper.toJson(map);
	}

	/** POSTs body (UTF-8) to url, or GETs url when body is null; null unless the server answers 200. */
	static String send(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			for (int n; (n = in.read(bytes)) != -1;) {
				buffer.write(bytes, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** A connection with short timeouts. */
	public static HttpURLConnection open(String url) throws java.io.IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		return connection;
	}
}
