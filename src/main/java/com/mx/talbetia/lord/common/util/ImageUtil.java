package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The advert pictures, kept in the app's own storage (files/advert/, one file per address, named
 * by the address's MD5) so that the home screen can show them without waiting for the network.
 */
public class ImageUtil {

	/**
	 * Downloads each picture that isn't stored yet, on the caller's thread (call it off the main
	 * thread). A picture that fails to download is skipped and tried again next time.
	 */
	public static void downImg(Context context, String[] urls) {
		for (String url : urls) {
			if (url == null || url.length() == 0) {
				continue;
			}
			File file = imageFile(url, context);
			if (file.exists()) {
				continue;
			}
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					continue;
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				// Only a whole download takes the final name, so a broken one is never taken as stored.
				part.renameTo(file);
			} catch (IOException e) {
				part.delete();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	/** The stored picture of this address, or null when it hasn't been downloaded (or can't be decoded). */
	public static Bitmap getImg(String url, Context context) {
		File file = imageFile(url, context);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	private static File imageFile(String url, Context context) {
		return new File(new File(context.getFilesDir(), "advert"), EncodeUtils.MD5(url));
	}
}
