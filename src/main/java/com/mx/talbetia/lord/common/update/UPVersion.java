package com.mx.talbetia.lord.common.update;

/** The newest version the server offers: its version code, APK address and release notes. */
public class UPVersion {
	public static String versionName;
	public static String url;
	public static String info;
}
