/*
 * Deletes a delivery address; with no parse override, callers learn only the outcome, through the
 * callback and code.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UAD: deletes a delivery address. */
public class DeleteAddresstTask extends BaseTask {
	public DeleteAddresstTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
