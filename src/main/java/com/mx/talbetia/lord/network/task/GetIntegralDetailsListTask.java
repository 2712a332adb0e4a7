/*
 * Fetches the points history and keeps it on the task itself rather than in Database, so each
 * caller reads its own instance's list.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** CJFD: the points history, newest first (entry 0 holds the current balance). */
public class GetIntegralDetailsListTask extends BaseTask {
	/**
	 * Null until parse stores the decoded list; each parse replaces it rather than merging.
	 */
	public ArrayList<LinkedHashTreeMap<String, String>> INTEGRAL_DETAILS_LIST;

	public GetIntegralDetailsListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	public GetIntegralDetailsListTask(String tag, Context context, String json) {
		super(tag, context, null, json);
	}

	@Override
	protected void parse(JsonElement result) {
		INTEGRAL_DETAILS_LIST = stringList(result);
	}
}
