/*
 * A lazily made singleton over the private "setting" shared preferences, always opened with the
 * Application instance as its context.
 */
package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.talbetia.lord.common.exception.MyApplication;

/** The app's one settings file; callers chain getEditor().putX(..).commit(). */
public class PreferenceHelper {
	private static PreferenceHelper preferenceHelper;
	private final Context context;
	private final SharedPreferences setting;

	private PreferenceHelper(Context context) {
		this.context = context;
		setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceHelper getMyPreference() {
		// Synchronized, so two threads can't both create it; it is rebuilt when the Application
		// instance changes.
		if (preferenceHelper == null || preferenceHelper.context != MyApplication.getInstance()) {
			preferenceHelper = new PreferenceHelper(MyApplication.getInstance());
		}
		return preferenceHelper;
	}

	public SharedPreferences getSetting() {
		return setting;
	}

	/**
	 * Changes made through this editor take effect only after commit or apply.
	 */
	public SharedPreferences.Editor getEditor() {
		return setting.edit();
	}
}
