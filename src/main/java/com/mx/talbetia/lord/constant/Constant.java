package com.mx.talbetia.lord.constant;

/** App-wide constants: the shop id sent as "uid" in every request, and the installed version code. */
public class Constant {
	/** The shop (app) id that every request carries as "uid". */
	public static String UID = "4247";
	/** The installed version code; an upgrade is offered when the server's version is greater. */
	public static String VERSIONCODE = "1";
}
