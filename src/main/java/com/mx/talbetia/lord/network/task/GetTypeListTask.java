/*
 * Fetches the category tree; parse passes the current Database.TYPE_LIST and the decoded entries
 * to fill, and stores what fill returns back into that shared field.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** CLIST: the category tree, into Database.TYPE_LIST. */
public class GetTypeListTask extends BaseTask {
	public GetTypeListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.TYPE_LIST = fill(Database.TYPE_LIST, objectList(result));
	}
}
