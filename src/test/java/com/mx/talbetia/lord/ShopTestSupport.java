package com.mx.talbetia.lord;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.BaseTask;
import com.mx.talbetia.lord.network.task.LoginTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Base of the tests that talk to the backend replacement: one ShopServer per test class on a free
 * port with HttpURL pointed at it, Database emptied before each test, and helpers to build
 * requests, wait for answers on the main looper and log in the seeded user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestSupport {
	/** The seeded account (seed.json); its password is "123456". */
	public static final String PHONE = "13800000000", PASSWORD = "123456";
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start(0);
		HttpURL.setServer("http://localhost:" + server.port() + "/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Database's statics outlive a test in the shared class loader: back to their first values. */
	@Before
	public void resetDatabase() throws IllegalAccessException {
		for (Field field : Database.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
				field.set(null, null);
			}
		}
		Database.LONGITUDE = Database.LATITUDE = "";
		Database.NEW_VERSION = 0;
	}

	/** Lets the requests a test leaves on their way land now, not in the next test's Database. */
	@After
	public void finish() {
		settle();
	}

	/**
	 * Idles the main looper until every request the app sent has been answered and handled: no
	 * thread the app started (BaseTask's and the like, app classes themselves) is alive, and what
	 * they posted has run without starting more.
	 */
	public static void settle() {
		waitFor(() -> {
			boolean busy = appThreads();
			shadowOf(Looper.getMainLooper()).idle();
			return !busy && !appThreads();
		});
	}

	private static boolean appThreads() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.mx.talbetia.")) {
				return true;
			}
		}
		return false;
	}

	/** Idles the main looper until condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Executes task, waits for its callback and returns true for onSucceed, false for onFailed. */
	public static boolean run(BaseTask task) {
		final Boolean[] outcome = new Boolean[1];
		task.execute(new TaskCallback() {
			public void onSucceed() {
				outcome[0] = true;
			}

			public void onFailed() {
				outcome[0] = false;
			}
		});
		waitFor(() -> outcome[0] != null);
		return outcome[0];
	}

	/** {"request":name,"param":{uid, the token when logged in, then key/value pairs}} as the screens build it. */
	public static String request(String name, String... keyValues) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null) {
			param.put("token", Database.USER_MAP.get("token"));
		}
		for (int i = 0; i < keyValues.length; i += 2) {
			param.put(keyValues[i], keyValues[i + 1]);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", name);
		map.put("param", param);
		return JsonHelper.toJson(map);
	}

	/** Logs in the seeded user through LoginTask; Database.USER_MAP then holds its token. */
	public static void login() {
		if (!run(new LoginTask("", null, null, request("ULOGIN", "phone", PHONE, "pwd", EncodeUtils.MD5(PASSWORD))))) {
			fail("login failed");
		}
	}
}
