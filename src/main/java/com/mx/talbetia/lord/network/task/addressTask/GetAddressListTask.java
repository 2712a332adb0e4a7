/*
 * Fetches the user's delivery addresses into this task's own ADDRESS_LIST; each entry is a map of
 * String values.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.ArrayList;

/** UAL: the user's delivery addresses {id, receiver, phone, address, isdefault}. */
public class GetAddressListTask extends BaseTask {
	/**
	 * Null until parse runs; each parse replaces the whole list rather than appending to it.
	 */
	public ArrayList<LinkedHashTreeMap<String, String>> ADDRESS_LIST;

	public GetAddressListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		ADDRESS_LIST = stringList(result);
	}
}
