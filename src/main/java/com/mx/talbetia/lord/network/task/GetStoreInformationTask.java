package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

/** SHOP: the shop's header data and settings. */
public class GetStoreInformationTask extends BaseTask {
	public LinkedHashTreeMap<String, String> store_information_list;

	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetStoreInformationTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		store_information_list = stringMap(result);
	}
}
