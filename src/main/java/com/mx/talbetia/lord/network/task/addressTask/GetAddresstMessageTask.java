/*
 * Fetches one delivery address as a String-valued map held on this task instance, not in Database.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.BaseTask;

/** UAI: one delivery address, for the edit form. */
public class GetAddresstMessageTask extends BaseTask {
	/**
	 * Null until parse runs; the whole map is replaced on each parse.
	 */
	public LinkedHashTreeMap<String, String> ADDRESS_MAP;

	public GetAddresstMessageTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		ADDRESS_MAP = stringMap(result);
	}
}
