/*
 * Stand-in for the Alipay payment SDK (a billing service, not rebuilt here). It takes no payment:
 * toPay() answers unpaid at once, posting Message what=1 with a result string in Alipay's
 * "resultStatus={..};memo={..};result={..}" form whose status is 6001 (not paid), as the real
 * client does when a payment is not completed.
 */
package com.mx.talbetia.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class Pay {
	/** The answer toPay() posts. Only a test puts a paid answer here: OrdersTest sets this field by reflection. */
	private static String answer = "resultStatus={6001};memo={Payment is not available in this build};result={}";

	private final Handler handler;

	public Pay(Activity activity, Handler handler, String orderCode, String subject, String body, String totalPrice) {
		this.handler = handler;
	}

	public void toPay() {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = answer;
		handler.sendMessage(msg);
	}
}
