package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

/** UPWD: changes the password (old and new as MD5). */
public class ChangePassWordTask extends BaseTask {
	public ChangePassWordTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
