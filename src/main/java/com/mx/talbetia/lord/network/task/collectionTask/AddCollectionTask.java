/*
 * Adds goods to the favourites; overriding nothing, it leaves callers only what BaseTask reports
 * through the callback.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UFA: adds goods to the favourites. */
public class AddCollectionTask extends BaseTask {
	public AddCollectionTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
