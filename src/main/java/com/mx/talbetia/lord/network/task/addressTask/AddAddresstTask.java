package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UAA / UAU: adds or updates a delivery address. */
public class AddAddresstTask extends BaseTask {
	public AddAddresstTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
