/*
 * Fetches the user's warranty cards into this task's own WARRANTY_CARD list, keeping nothing in
 * Database.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** UFIXS: the user's warranty cards with their maintenance records. */
public class WarrantyCardDetailTask extends BaseTask {
	/**
	 * Values are typed Object, not String, so readers cast them; null until parse assigns it.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;

	public WarrantyCardDetailTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}

	@Override
	protected void parse(JsonElement result) {
		WARRANTY_CARD = objectList(result);
	}
}
