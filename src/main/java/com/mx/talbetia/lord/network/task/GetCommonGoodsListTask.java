package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** GLIST: one page of goods by category, keyword or gallery; the caller adds a "DOWN" page to what it shows. */
public class GetCommonGoodsListTask extends BaseTask {
	public ArrayList<LinkedHashTreeMap<String, String>> GOODS_LIST;

	public GetCommonGoodsListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		GOODS_LIST = stringList(result);
	}
}
