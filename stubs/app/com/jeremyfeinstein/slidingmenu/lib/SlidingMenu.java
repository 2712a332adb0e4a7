/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves: a small working replacement written from the app's callers. It holds the screen's
 * content and a menu behind it; showing the menu slides the content aside to uncover it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Where the menu lies: left or right of the content (LEFT_RIGHT is taken as LEFT, there is one menu). */
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	/** How a finger on the content opens the menu: from its edge, from anywhere, or not at all. */
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View menu, content;
	private int mode = LEFT, touchMode = TOUCHMODE_MARGIN;
	private boolean menuShowing;
	private float downX, downY;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		menu = view;
		view.setVisibility(INVISIBLE);
		addView(view, 0, new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.MATCH_PARENT));
		setMode(mode);
	}

	public void setContent(View view) {
		removeView(content);
		content = view;
		addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
			menu.requestLayout();
		}
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (menuShowing) {
			return;
		}
		menuShowing = true;
		menu.setVisibility(VISIBLE);
		int width = menu.getLayoutParams().width;
		content.animate().translationX(mode == RIGHT ? -width : width).setListener(null);
		if (openListener != null) {
			openListener.onOpen();
		}
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		content.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				menu.setVisibility(INVISIBLE);
				if (closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
	}

	/**
	 * While the menu shows, a touch on the uncovered content closes it. Otherwise, unless the
	 * touch mode is NONE, a sideways drag towards the menu opens it (in MARGIN mode only from the
	 * screen's edge on the menu's side).
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			boolean onContent = mode == RIGHT ? downX < getWidth() - menu.getWidth() : downX > menu.getWidth();
			if (menuShowing && onContent) {
				showContent();
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !menuShowing && touchMode != TOUCHMODE_NONE) {
			float dx = (event.getX() - downX) * (mode == RIGHT ? -1 : 1);
			int margin = getWidth() / 10;
			boolean fromEdge = mode == RIGHT ? downX > getWidth() - margin : downX < margin;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dx > slop && dx > Math.abs(event.getY() - downY) && (touchMode == TOUCHMODE_FULLSCREEN || fromEdge)) {
				showMenu();
				return true;
			}
		}
		return false;
	}
}
