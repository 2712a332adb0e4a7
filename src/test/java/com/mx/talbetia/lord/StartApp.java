/*
 * Starts a ShopServer on a free port and points HttpURL at it. It then launches the app's launcher
 * activity in Robolectric and polls until that screen starts another, which it opens as home. It
 * waits for Database.GOODS_LIST and a further fixed 3 s, prints what is on screen, drags the door
 * view away when it shows, and draws the decor view into target/home.png. print and texts walk the
 * view tree, and lists print each adapter row. The server is stopped in finally whatever fails.
 */
package com.mx.talbetia.lord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The start (README "Start"): runs the app in Robolectric against the backend replacement as a
 * user would open it, prints the texts and list rows of the home screen and saves its picture as
 * target/home.png. Not a test (the name has no "Test"); run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	/** Draws for real (NATIVE graphics) where Robolectric ships its graphics library: Linux x86_64. */
	public static class Runner extends RobolectricTestRunner {
		static {
			// The static block runs when the Runner class loads, before any Runner is built. On
			// other architectures the property stays unset, and the final message then reports
			// LEGACY.
			String arch = System.getProperty("os.arch");
			if (arch.equals("amd64") || arch.equals("x86_64")) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start(0);
		HttpURL.setServer("http://localhost:" + server.port() + "/");
		try {
			Context context = RuntimeEnvironment.getApplication();
			// The package manager's launch intent names the launcher activity, which open builds
			// from that intent.
			Activity welcome = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			show(welcome);
			Intent next = null;
			// Idles about every 20 ms for up to 20 s. If welcome never starts a screen, next stays
			// null and open fails on intent.getComponent().
			for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end;) {
				idle();
				next = shadowOf(welcome).getNextStartedActivity();
			}
			Activity home = open(next);
			// Ends as soon as GOODS_LIST is non-null or after 20 s; in either case the run goes
			// on.
			for (long end = System.currentTimeMillis() + 20000; Database.GOODS_LIST == null && System.currentTimeMillis() < end;) {
				idle();
			}
			// the pictures of the header, galleries and goods rows
			for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
				idle();
			}
			// The decor view's size sets both the drag positions and the picture's size.
			View window = home.getWindow().getDecorView();
			show(home);
			View door = home.findViewById(R.id.pull_door_view);
			// isShown is true only when the door and every ancestor are visible.
			if (door.isShown()) {
				System.out.println("(slides the door advert up)");
				// Drags from 80% to 10% of the height; for a window 640 px tall that is y 512 up
				// to y 64.
				drag(window, window.getHeight() * 0.8f, window.getHeight() * 0.1f);
				// idleFor moves the looper's clock on 2 s so the slide's timed steps run before
				// the screen is printed again.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				show(home);
			}
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			File png = new File("target/home.png");
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture of the window (" + System.getProperty("robolectric.graphicsMode", "LEGACY") + " graphics): " + png);
		} finally {
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The intent must name a component, since its class name is loaded here; setup() takes the
		// activity through create, start, resume and visible.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Runs what the main looper has queued, then sleeps so background request threads can make
	 * progress between polls.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	/** A finger drawn up the middle of the window from y to toY. */
	private static void drag(View window, float y, float toY) {
		// All events share one down time; the five moves are 20 ms apart and split the distance
		// evenly. For 512 to 64 they land at 422.4, 332.8, 243.2, 153.6 and 64, and UP comes at
		// 120 ms at toY.
		float x = window.getWidth() / 2f;
		long time = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 5, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.getWindow().getDecorView(), "");
	}

	/** Prints the texts on screen; a list or grid prints each row of its adapter on one line. */
	private static void print(View view, String indent) {
		// Skips views that are hidden or fully clipped off the window; getGlobalVisibleRect
		// returns false when nothing of the view is visible.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// The list test must come before the ViewGroup one, since a list is also a ViewGroup.
		// Going through the adapter covers all rows, not only the attached ones, and the on-screen
		// range is printed apart.
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			System.out.println(indent + "[" + view.getClass().getSimpleName() + ": " + list.getCount() + " rows, "
					+ list.getFirstVisiblePosition() + "-" + list.getLastVisiblePosition() + " on screen]");
			for (int i = 0; i < list.getCount(); i++) {
				List<String> texts = new ArrayList<String>();
				// With a null convertView the adapter builds a fresh row that is never attached to
				// the list.
				texts(list.getAdapter().getView(i, null, list), texts);
				System.out.println(indent + "  row " + i + ": " + String.join(" | ", texts));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else {
			List<String> texts = new ArrayList<String>();
			texts(view, texts);
			for (String text : texts) {
				System.out.println(indent + text);
			}
		}
	}

	private static void texts(View view, List<String> texts) {
		// Only visibility is checked here, not on-screen position, because adapter rows built for
		// printing are not attached and have no position.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				// Runs of whitespace become one space, so a multi-line text prints on one line.
				texts.add(text.replaceAll("\\s+", " "));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
