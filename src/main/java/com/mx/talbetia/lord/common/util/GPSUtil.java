package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;

/**
 * The device's position for the nearby-stores list. It reads the last known location, which needs
 * no Looper, so it can run on a plain background thread; the callback runs on that same thread.
 */
public class GPSUtil {

	/** Writes Database.LONGITUDE and LATITUDE and calls onSucceed, or calls onFailed when no position is known. */
	public void initLocation(Context context, TaskCallback callback) {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// The user hasn't granted location access: no position is known.
		}
		if (best == null) {
			callback.onFailed();
			return;
		}
		Database.LONGITUDE = String.valueOf(best.getLongitude());
		Database.LATITUDE = String.valueOf(best.getLatitude());
		callback.onSucceed();
	}
}
