package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.BaseTask;

/** UCL: the cart lines, into Database.SHOPCAR_LIST (empty, not null, for an empty cart). */
public class GetShopCarGoodsListTask extends BaseTask {
	public GetShopCarGoodsListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.SHOPCAR_LIST = fill(Database.SHOPCAR_LIST, stringList(result));
	}
}
