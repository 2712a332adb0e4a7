package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Placeholder of the views branch so it compiles alone; the core branch's ImageUtil replaces it at merge. */
public class ImageUtil {
	public static Bitmap getImg(String url, Context context) {
		return null;
	}
}
