/*
 * Puts goods into the cart; it has no parse override and keeps no answer data of its own.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UCA: puts goods into the cart. */
public class AddGoodsTask extends BaseTask {
	public AddGoodsTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
