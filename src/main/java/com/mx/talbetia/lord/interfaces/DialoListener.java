package com.mx.talbetia.lord.interfaces;

/** The two answers of a confirmation dialog. */
public interface DialoListener {
	void yes();

	void no();
}
