/*
 * Places an order; the answer, decoded as a String-valued map, is kept on this task rather than in
 * Database.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.BaseTask;

/** UOA: places an order; ORDER_MAP holds {oid, ocode}. */
public class SubmitOrderTask extends BaseTask {
	/**
	 * Stays null until parse assigns it.
	 */
	public LinkedHashTreeMap<String, String> ORDER_MAP;

	public SubmitOrderTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		ORDER_MAP = stringMap(result);
	}
}
