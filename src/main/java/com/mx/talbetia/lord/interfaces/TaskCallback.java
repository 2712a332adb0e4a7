package com.mx.talbetia.lord.interfaces;

/** The result of a network task or of a location lookup, delivered on the main thread. */
public interface TaskCallback {
	void onSucceed();

	void onFailed();
}
