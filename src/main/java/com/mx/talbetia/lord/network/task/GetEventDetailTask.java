/*
 * Keeps an event request's answer as one map of nested values, which the caller reads from
 * EVENT_MAP after onSucceed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

/** AINFO: one event with its goods. */
public class GetEventDetailTask extends BaseTask {
	public LinkedHashTreeMap<String, Object> EVENT_MAP;

	public GetEventDetailTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		// Overwritten on each answer; a 1001 answer passes JsonNull here.
		EVENT_MAP = objectMap(result);
	}
}
