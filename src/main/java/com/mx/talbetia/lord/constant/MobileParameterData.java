package com.mx.talbetia.lord.constant;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mx.talbetia.lord.common.util.JsonHelper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Describes the device; the login and register requests send it as "phoneInfo". */
public class MobileParameterData {

	/** The device's maker, model, Android version, screen size and language, as a JSON text. */
	public static String getMobileDataInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("brand", Build.BRAND);
		info.put("manufacturer", Build.MANUFACTURER);
		info.put("model", Build.MODEL);
		info.put("os", "Android " + Build.VERSION.RELEASE);
		info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
		info.put("language", Locale.getDefault().toString());
		return JsonHelper.toJson(info);
	}
}
