package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

/** UASK: sends a question to the shop. */
public class MessageConsultingTask extends BaseTask {
	public MessageConsultingTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
