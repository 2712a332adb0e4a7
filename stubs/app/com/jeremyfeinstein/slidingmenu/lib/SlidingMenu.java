/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves: a small working replacement written from the app's callers. It holds the screen's
 * content and a menu on its left, behind it; showing the menu slides the content aside to uncover
 * it. The app opens the menu by its button alone (touch mode NONE), so no drag opens it here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View menu, content;
	private boolean menuShowing;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		menu = view;
		view.setVisibility(INVISIBLE);
		addView(view, 0, new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setContent(View view) {
		removeView(content);
		content = view;
		addView(view);
	}

	/** The app's mode is 0, the left menu: the one this menu has. */
	public void setMode(int mode) {
	}

	/** The app's touch mode is 2, NONE: no finger on the content opens the menu, the only mode here. */
	public void setTouchModeAbove(int touchMode) {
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
		content.animate().translationX(width).setListener(null);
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

	/** While the menu shows, a touch on the uncovered content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && menuShowing && event.getX() > menu.getWidth()) {
			showContent();
			return true;
		}
		return false;
	}
}
