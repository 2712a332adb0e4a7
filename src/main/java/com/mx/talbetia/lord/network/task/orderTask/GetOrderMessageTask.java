package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.BaseTask;

/** UOI (mode "1"): {order, address, goods} of one order; LOGIS (mode "2"): its tracking {comname, typenu, logistics}. */
public class GetOrderMessageTask extends BaseTask {
	public LinkedHashTreeMap<String, Object> ORDER_DETAIL_MAP;

	/** mode names the screen's use; the request name in json decides what is sent. */
	public GetOrderMessageTask(String tag, Context context, ViewGroup group, String json, String mode) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		ORDER_DETAIL_MAP = objectMap(result);
	}
}
