package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Database;

/**
 * The base of the home screen: its content view sits in a SlidingMenu whose left menu is the
 * category list (MenuFragment, layout left_menu). Back while the menu shows closes it.
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	protected SlidingMenu slidingMenu;
	protected MenuFragment fragment;

	/** The category menu; mView is its view (the support library keeps its own one hidden). */
	public static class MenuFragment extends Fragment {
		public View mView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mView = inflater.inflate(R.layout.left_menu, container, false);
			return mView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Database.currentActivity = this;
		slidingMenu = new SlidingMenu(this);
		FrameLayout menuFrame = new FrameLayout(this);
		menuFrame.setId(R.id.left_menu_frame);
		slidingMenu.setMenu(menuFrame);
		super.setContentView(slidingMenu);
		fragment = new MenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.left_menu_frame, fragment).commit();
	}

	/** The screen's layout goes above the menu. */
	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Database.currentActivity = this;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
