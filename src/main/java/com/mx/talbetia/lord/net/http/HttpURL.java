package com.mx.talbetia.lord.net.http;

/**
 * The server's addresses. The root comes from the system property "shop.server" (default
 * http://localhost:8080/); setServer changes it and recomputes every derived address.
 */
public class HttpURL {
	/** Server root, ends with "/". */
	public static String HTTP_URL;
	/** Every JSON request is posted here. */
	public static String HTTP_LOGIN;
	/** Goods detail page: HTTP_LOGIN8 + uid + "/id/" + gid. */
	public static String HTTP_LOGIN8;
	/** Shop share page: HTTP_LOGIN9 + uid. */
	public static String HTTP_LOGIN9;

	static {
		setServer(System.getProperty("shop.server", "http://localhost:8080/"));
	}

	public static void setServer(String root) {
		HTTP_URL = root;
		HTTP_LOGIN = HTTP_URL + "api";
		HTTP_LOGIN8 = HTTP_URL + "goods/detail/uid/";
		HTTP_LOGIN9 = HTTP_URL + "share/uid/";
	}
}
