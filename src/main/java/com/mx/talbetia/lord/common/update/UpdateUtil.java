package com.mx.talbetia.lord.common.update;

import android.content.Context;
import android.os.Handler;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.net.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/** Version check and APK download. */
public class UpdateUtil {

	/** Sends VERSION; returns the raw answer, or null on a network error. Blocking. */
	public static String checkNewVersion() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		return HttpRequest.post(HttpRequest.request("VERSION", param));
	}

	/**
	 * Downloads the APK on a background thread into the app's external files dir (or files dir).
	 * The handler gets what=0 with the percent as a String while it runs, what=1 and then what=3
	 * with the File when done, or what=2 if the download fails.
	 */
	public static void downLoadNewVesionApk(final Context context, final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					File dir = context.getExternalFilesDir(null);
					File file = new File(dir != null ? dir : context.getFilesDir(), "update.apk");
					connection = HttpRequest.open(url);
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + connection.getResponseCode());
					}
					int total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] bytes = new byte[8192];
					long done = 0;
					int shown = -1;
					for (int n; (n = in.read(bytes)) != -1;) {
						out.write(bytes, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != shown) {
							shown = percent;
							handler.obtainMessage(0, String.valueOf(percent)).sendToTarget();
						}
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(1);
					handler.obtainMessage(3, file).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}
}
