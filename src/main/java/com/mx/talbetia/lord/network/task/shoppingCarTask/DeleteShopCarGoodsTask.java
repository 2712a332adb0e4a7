/*
 * Removes one cart line; overriding nothing, it leaves the caller only the success or failure
 * reported to its callback.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UCD: removes a cart line. */
public class DeleteShopCarGoodsTask extends BaseTask {
	public DeleteShopCarGoodsTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
