package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** MLIST: the message box (notices and the user's questions with their replies). */
public class GetMessageListTask extends BaseTask {
	public ArrayList<LinkedHashTreeMap<String, String>> message_list;

	public GetMessageListTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		message_list = stringList(result);
	}
}
