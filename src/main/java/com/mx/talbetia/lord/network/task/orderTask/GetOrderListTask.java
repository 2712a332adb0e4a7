/*
 * Fetches a page of the user's orders; parse gives the current shared Database.ORDER_LIST and the
 * decoded entries to fill and stores fill's result back there.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.BaseTask;

/** UOL: a page of the user's orders, into Database.ORDER_LIST. */
public class GetOrderListTask extends BaseTask {
	public GetOrderListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		Database.ORDER_LIST = fill(Database.ORDER_LIST, objectList(result));
	}
}
