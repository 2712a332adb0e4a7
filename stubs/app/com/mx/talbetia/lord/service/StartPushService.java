/*
 * Stand-in for the push-message provider's service, which can't be had here: a started service
 * that does nothing and is not restarted.
 */
package com.mx.talbetia.lord.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StartPushService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
