package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** ACTIVITY: a page of the events, into Database.EVENT_LIST. */
public class GetEventListTask extends BaseTask {
	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetEventListTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.EVENT_LIST = fill(Database.EVENT_LIST, objectList(result));
	}
}
