package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mx.talbetia.lord.common.exception.MyApplication;

import java.io.File;
import java.util.regex.Pattern;

/** Small helpers for the screens: the installer intent, the blank check on input, the Wi-Fi check. */
public class ActivityUtils {
	private static final Pattern WHITESPACE = Pattern.compile("\\s");

	/** The system installer's intent for a downloaded APK. */
	public static Intent getInstallIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		return intent;
	}

	/** True when the text holds any blank (space, tab, line break, ...): such accounts and passwords are refused. */
	public static boolean hasKongge(String text) {
		return WHITESPACE.matcher(text).find();
	}

	/** True when the active network connection is Wi-Fi. */
	public static boolean isOpenWifi() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
