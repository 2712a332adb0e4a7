package com.mx.talbetia.lord.common.util.swipemenulistview;

import java.util.ArrayList;

/** The items a swiped row reveals; one menu per row, built for the row's view type. */
public class SwipeMenu {

	final ArrayList<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private final int viewType;

	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
