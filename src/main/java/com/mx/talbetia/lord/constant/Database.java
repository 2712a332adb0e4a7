package com.mx.talbetia.lord.constant;

import android.app.Activity;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Global state shared by the screens and the network tasks. The tasks fill the lists in place
 * (append on a "DOWN" page, refill otherwise) because the adapters keep a reference to them.
 */
public class Database {
	/** The screen in front, kept by BaseActivity and BaseSlidingFragmentActivity. */
	public static Activity currentActivity;
	/** The logged-in user; a non-empty "token" means logged in. */
	public static Map<String, String> USER_MAP;
	public static Map<String, String> SERVICE_MAP;
	public static Map<String, Object> GOODS_INFO;
	public static ArrayList<String> GOODS_PIC_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_OLD_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_VIP_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> GOODS_INTEGRAL_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> EVENT_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> AROUND_STORE_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> ORDER_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> TYPE_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> SHOPCAR_LIST;
	/** Cart row position -> checked. */
	public static HashMap<String, Boolean> isCheckedMap;
	/** Cart row positions selected for checkout (key and value are the position). */
	public static HashMap<String, String> isCheckedMapID;
	public static Map<String, Object> ATTR_MAP;
	/** Current and previous home page. */
	public static String NAME;
	public static String OLD_NAME;
	public static String LANGUAGE;
	/** Shop logo URL, the fallback share picture. */
	public static String MYLOG;
	public static String LONGITUDE = "";
	public static String LATITUDE = "";
	public static int NEW_VERSION;
}
