/*
 * Fetches the shop's service data and swaps the shared Database.SERVICE_MAP for it; the brand page
 * reads the phone and address from that map.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** SERVICE: the shop's contact and after-sales data, into Database.SERVICE_MAP. */
public class GetServiceListTask extends BaseTask {
	public GetServiceListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.SERVICE_MAP = stringMap(result);
	}
}
