package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** ABOUT: the about-us text; element 0 is the title, the rest are its lines. */
public class GetAboutOurTask extends BaseTask {
	public ArrayList<String> baout_our_list;

	public GetAboutOurTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		baout_our_list = read(result, new TypeToken<ArrayList<String>>() {
		});
	}
}
