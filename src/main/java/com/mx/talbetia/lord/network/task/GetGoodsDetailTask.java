/*
 * Splits a goods answer into shared stores: info becomes Database.GOODS_INFO, and pics goes into
 * Database.GOODS_PIC_LIST through fill, appended for a "DOWN" request, else refilling the existing
 * list.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** INFO: one goods item; {info, pics} go to Database.GOODS_INFO and Database.GOODS_PIC_LIST. */
public class GetGoodsDetailTask extends BaseTask {
	public GetGoodsDetailTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		// Kept as JsonElement values so each part is read with its own type below.
		LinkedHashTreeMap<String, JsonElement> detail = read(result, new TypeToken<LinkedHashTreeMap<String, JsonElement>>() {
		});
		Database.GOODS_INFO = objectMap(detail.get("info"));
		Database.GOODS_PIC_LIST = fill(Database.GOODS_PIC_LIST, read(detail.get("pics"), new TypeToken<ArrayList<String>>() {
		}));
	}
}
