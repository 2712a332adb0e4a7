package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UOD (mode "1"), SRECEIPT ("2"), DELORD ("3"): cancels, confirms receipt of or deletes an order; only the code matters. */
public class CancelOrderTask extends BaseTask {
	/** mode names the screen's use; the request name in json decides what is sent. */
	public CancelOrderTask(String tag, Context context, ViewGroup group, String json, String mode) {
		super(tag, context, group, json);
	}
}
