package com.mx.talbetia.lord.common.util.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/** One button of a swipe menu: a background, a width in pixels, and a title and/or an icon. */
public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor = Color.WHITE;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	int getWidth() {
		return width;
	}

	TextView createView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundDrawable(background);
		view.setText(title);
		if (titleSize > 0) {
			view.setTextSize(titleSize);
		}
		view.setTextColor(titleColor);
		view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		return view;
	}
}
