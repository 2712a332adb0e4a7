package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** INDEX: a page of the home goods, into Database.GOODS_LIST. */
public class GetGoodsListTask extends BaseTask {
	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetGoodsListTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.GOODS_LIST = fill(Database.GOODS_LIST, stringList(result));
	}
}
