package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/** ATTR: the three home galleries; a list the answer leaves out stays null (its section is hidden). */
public class GetAllKindsGoodsTask extends BaseTask {
	public ArrayList<LinkedHashTreeMap<String, Object>> today_list;
	public ArrayList<LinkedHashTreeMap<String, Object>> week_list;
	public ArrayList<LinkedHashTreeMap<String, Object>> ulike_list;

	/** The callers' flag changes nothing: a loading view shows whenever group is given, and the action in json decides refill or append. */
	public GetAllKindsGoodsTask(String tag, Context context, ViewGroup group, String json, boolean isRefresh) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		HashMap<String, ArrayList<LinkedHashTreeMap<String, Object>>> lists = read(result,
				new TypeToken<HashMap<String, ArrayList<LinkedHashTreeMap<String, Object>>>>() {
				});
		if (lists != null) {
			today_list = lists.get("today_list");
			week_list = lists.get("week_list");
			ulike_list = lists.get("ulike_list");
		}
	}
}
