package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

/** UREG: registers an account; JFNUM holds {jf, jfnum}, the registration bonus flags. */
public class RegisterTask extends BaseTask {
	public LinkedHashTreeMap<String, String> JFNUM;

	public RegisterTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		JFNUM = stringMap(result);
	}
}
