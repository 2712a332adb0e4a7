package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** DGLIST: a page of the discount goods, into Database.GOODS_OLD_LIST. */
public class GetOldGoodsListTask extends BaseTask {
	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetOldGoodsListTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.GOODS_OLD_LIST = fill(Database.GOODS_OLD_LIST, stringList(result));
	}
}
