package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** ALIPAY: reports the payment result of an order. */
public class PayWayTask extends BaseTask {
	public PayWayTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
