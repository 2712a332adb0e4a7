/*
 * Logs the user in and replaces the shared Database.USER_MAP with the answer; later requests, such
 * as the password change, read the token from there.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** ULOGIN: logs in; the answer {token, phone} becomes Database.USER_MAP. */
public class LoginTask extends BaseTask {
	public LoginTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.USER_MAP = stringMap(result);
	}
}
