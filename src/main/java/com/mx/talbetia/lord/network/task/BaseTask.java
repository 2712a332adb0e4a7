package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One JSON request to the server. execute() posts it on a background thread while a small
 * loading view (a spinner and the tag text) sits in the given ViewGroup; back on the main thread
 * it reads the answer {"code":N,"msg":..,"result":X}, lets the subclass store X (parse gets
 * JsonNull for a 1001 answer, so lists come out empty) and calls onSucceed for 1000 and 1001,
 * onFailed for any other code or a network error.
 */
public class BaseTask {
	/** The answer's code, 0 until one arrives. */
	public int code;
	/** True when the request asks for the next page (action "DOWN"): lists are appended to. */
	protected final boolean down;
	private final String tag;
	private final ViewGroup group;
	private final String json;
	private LinearLayout loading;

	public BaseTask(String tag, Context context, ViewGroup group, String json) {
		this.tag = tag;
		this.group = group;
		this.json = json;
		HashMap<String, Object> request = JsonHelper.fromJson(json, new TypeToken<HashMap<String, Object>>() {
		});
		Object param = request.get("param");
		down = param instanceof Map && "DOWN".equals(((Map<?, ?>) param).get("action"));
	}

	public void execute(final TaskCallback... callbacks) {
		showLoading();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String answer = HttpRequest.post(json);
				main.post(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						boolean ok = false;
						try {
							if (answer != null) {
								HashMap<String, JsonElement> map = JsonHelper.fromJson(answer,
										new TypeToken<HashMap<String, JsonElement>>() {
										});
								code = map.get("code").getAsInt();
								ok = code == 1000 || code == 1001;
								if (ok) {
									JsonElement result = map.get("result");
									parse(code == 1000 && result != null ? result : JsonNull.INSTANCE);
								}
							}
						} catch (RuntimeException e) {
							// An answer that is not the expected JSON counts as a failure.
							ok = false;
						}
						for (TaskCallback callback : callbacks) {
							if (ok) {
								callback.onSucceed();
							} else {
								callback.onFailed();
							}
						}
					}
				});
			}
		}.start();
	}

	/** Stores the answer's result; runs on the main thread. Tasks that only need the code keep this. */
	protected void parse(JsonElement result) {
	}

	protected static <T> T read(JsonElement result, TypeToken<T> type) {
		return JsonHelper.fromJson(String.valueOf(result), type);
	}

	/** The result as a list of maps with text values; empty, never null. */
	protected static ArrayList<LinkedHashTreeMap<String, String>> stringList(JsonElement result) {
		ArrayList<LinkedHashTreeMap<String, String>> list = read(result,
				new TypeToken<ArrayList<LinkedHashTreeMap<String, String>>>() {
				});
		return list != null ? list : new ArrayList<LinkedHashTreeMap<String, String>>();
	}

	/** The result as a list of maps with any values (nested maps and lists); empty, never null. */
	protected static ArrayList<LinkedHashTreeMap<String, Object>> objectList(JsonElement result) {
		ArrayList<LinkedHashTreeMap<String, Object>> list = read(result,
				new TypeToken<ArrayList<LinkedHashTreeMap<String, Object>>>() {
				});
		return list != null ? list : new ArrayList<LinkedHashTreeMap<String, Object>>();
	}

	protected static LinkedHashTreeMap<String, String> stringMap(JsonElement result) {
		return read(result, new TypeToken<LinkedHashTreeMap<String, String>>() {
		});
	}

	protected static LinkedHashTreeMap<String, Object> objectMap(JsonElement result) {
		return read(result, new TypeToken<LinkedHashTreeMap<String, Object>>() {
		});
	}

	/**
	 * Puts a page into a list that adapters may hold: appended for "DOWN", else the list is
	 * emptied and refilled; a missing list is replaced by the page.
	 */
	protected <T> ArrayList<T> fill(ArrayList<T> list, ArrayList<T> page) {
		if (list == null) {
			return page;
		}
		if (!down) {
			list.clear();
		}
		list.addAll(page);
		return list;
	}

	private void showLoading() {
		if (group == null || group instanceof AdapterView || group instanceof ScrollView) {
			return;
		}
		loading = new LinearLayout(group.getContext());
		loading.addView(new ProgressBar(group.getContext(), null, android.R.attr.progressBarStyleSmall));
		if (tag != null && tag.length() != 0) {
			TextView text = new TextView(group.getContext());
			text.setText(tag);
			loading.addView(text);
		}
		if (group instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			group.addView(loading, params);
		} else {
			group.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void hideLoading() {
		if (loading != null) {
			group.removeView(loading);
			loading = null;
		}
	}
}
