package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;

/** PEOBUY: a page of the direct-purchase goods, into Database.GOODS_VIP_LIST. */
public class GetVipGoodsListTask extends BaseTask {
	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetVipGoodsListTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.GOODS_VIP_LIST = fill(Database.GOODS_VIP_LIST, stringList(result));
	}
}
