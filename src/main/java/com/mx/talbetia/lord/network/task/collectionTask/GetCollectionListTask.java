/*
 * Fetches the user's favourites into this task's COLLECTION_LIST, a list of String-valued maps,
 * instead of a shared Database field.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.ArrayList;

/** UFL: the user's favourites. */
public class GetCollectionListTask extends BaseTask {
	/**
	 * Null until parse runs; each parse swaps in a new list rather than appending.
	 */
	public ArrayList<LinkedHashTreeMap<String, String>> COLLECTION_LIST;

	public GetCollectionListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		COLLECTION_LIST = stringList(result);
	}
}
