package com.mx.talbetia.lord.net.http;

/**
 * The server's addresses. The root comes from the system property "shop.server" (default
 * http://localhost:8080/); setServer changes it and recomputes every derived address.
 */
public class HttpURL {
	/** Server root, ends with "/". */
	public static String HTTP_URL;
	/** Every JSON request is posted here. */
	public static String HTTP_API;
	/** Goods detail page: HTTP_GOODS_DETAIL + uid + "/id/" + gid. */
	public static String HTTP_GOODS_DETAIL;
	/** Shop share page: HTTP_SHOP_SHARE + uid. */
	public static String HTTP_SHOP_SHARE;

	static {
		setServer(System.getProperty("shop.server", "http://localhost:8080/"));
	}

	public static void setServer(String root) {
		HTTP_URL = root;
		HTTP_API = HTTP_URL + "api";
		HTTP_GOODS_DETAIL = HTTP_URL + "goods/detail/uid/";
		HTTP_SHOP_SHARE = HTTP_URL + "share/uid/";
	}
}
