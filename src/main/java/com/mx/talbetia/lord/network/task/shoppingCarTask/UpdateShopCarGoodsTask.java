package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** UCU: changes the quantity of a cart line. */
public class UpdateShopCarGoodsTask extends BaseTask {
	public UpdateShopCarGoodsTask(String tag, Context context, ViewGroup group, String json) {
		super(tag, context, group, json);
	}
}
