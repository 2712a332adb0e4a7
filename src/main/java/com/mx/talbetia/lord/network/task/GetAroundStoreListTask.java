package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** AROUND: a page of the nearby stores, into Database.AROUND_STORE_LIST. */
public class GetAroundStoreListTask extends BaseTask {
	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetAroundStoreListTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.AROUND_STORE_LIST = fill(Database.AROUND_STORE_LIST, objectList(result));
	}
}
