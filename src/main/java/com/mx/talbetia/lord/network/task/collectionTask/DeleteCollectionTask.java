/*
 * Removes a favourite; storing no answer data of its own, it leaves callers only the callback's
 * success or failure.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UFD: removes a favourite. */
public class DeleteCollectionTask extends BaseTask {
	public DeleteCollectionTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
