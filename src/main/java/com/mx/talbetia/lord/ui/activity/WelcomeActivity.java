/*
 * Shows the startup screen, checks for adverts and a newer app version, and then moves on to
 * HomeActivity. onCreate stores the locale in Database.LANGUAGE, reads the saved login fields,
 * inflates the upgrade dialog's views and starts StartPushService. Each onStart calls
 * startLogoAnim, which may launch an auto-login task and then always calls request. request works
 * on a new thread: it caches advert data in preferences and then either shows an upgrade dialog or
 * calls welcomeToHome. welcomeToHome's one-second timer posts to handler_lay, which opens
 * HomeActivity; download progress from the upgrade flow comes back through handler.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.update.UPVersion;
import com.mx.talbetia.lord.common.update.UpdateUtil;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.GPSUtil;
import com.mx.talbetia.lord.common.util.ImageUtil;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequest;
import com.mx.talbetia.lord.net.http.HttpRequestGet;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.service.StartPushService;
import com.mx.talbetia.lord.ui.view.UpgradePromptDialog;
import com.mx.talbetia.sdk.gifview.GifView;
import com.mx.store4247.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 展示开机画面页
 * 
 */
public class WelcomeActivity extends BaseActivity {

	public static int ADVERTISING_COLOR = -1;

	/**
	 * Read from the "check_box_login" preference (default false); startLogoAnim logs in only when
	 * this is true and both phone and pwd are non-empty.
	 */
	private boolean auto_login;
	/**
	 * Created in request only when the server offers a higher version; the download messages
	 * handled by handler reach it only after its positive button has started the download.
	 */
	private UpgradePromptDialog.Builder builder;
	private TextView my_progress_text;
	private ProgressBar my_progress;
	private LinearLayout my_progress_lay;
	/**
	 * Inflated once in onCreate and shared by the upgrade dialog and handler, so the progress
	 * views changed in handler are the ones shown in the dialog.
	 */
	private View dialog_lay;
	private Button update_btn;
	private String phone;
	private String pwd;
	private GifView gif_welcome;
	/**
	 * Created in onCreate, on the main thread, so its messages are handled there; it only acts on
	 * what == 1 from welcomeToHome's timer.
	 */
	private Handler handler_lay;
	/**
	 * Replaced by each welcomeToHome call; handler_lay cancels it before leaving.
	 */
	private Timer timer;
	private RelativeLayout welcome_layout;
	// 处理新版本下载进度，下载完毕后调用系统安装界面
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Every message first hides the update button and shows the progress area with the bar
		// hidden; only what 0 shows the bar again. What 3 must carry the downloaded File, and what
		// 4 arrives from onActivityResult once the installer returns.
		public void handleMessage(android.os.Message msg) {
			update_btn.setVisibility(View.GONE);
			my_progress_lay.setVisibility(View.VISIBLE);
			my_progress.setVisibility(View.INVISIBLE);
			// 下载文件时使用到的数据信息
			switch (msg.what) {
			// 正在下载安装文件
			case 0:
				my_progress.setVisibility(View.VISIBLE);
				// obj is the percent as a string; "0" or an empty string leaves the bar values as
				// they were.
				if ((msg != null) && (msg.obj != null) && (!msg.obj.equals("0"))) {
					String percent = msg.obj.toString();
					if ((percent != null) && (!percent.equals(""))) {
						// The text must be a plain decimal integer, since Integer.valueOf throws
						// on anything else.
						int i = Integer.valueOf(percent);
						my_progress.setProgress(i);
						// Integer division sets the secondary bar half again ahead: 40 gives 40 +
						// 20 = 60, and 7 gives 7 + 3 = 10.
						my_progress.setSecondaryProgress(i + (i / 2));
						my_progress_text.setText(getResources().getString(R.id.viewGroup) + "："
								+ percent + "%");
					}
				}
				builder.setContentView(dialog_lay);
				break;
			case 1:
				my_progress_text.setText(getResources().getString(R.id.detail_price));
				builder.setContentView(dialog_lay);
				break;
			case 2:
				my_progress_text.setText(getResources().getString(R.id.send_integral_title) + " ！");
				builder.setContentView(dialog_lay);
				break;
			// 下载完毕后调用系统安装界面
			case 3:
				my_progress_text.setText(getResources().getString(R.id.detail_price));
				builder.setContentView(dialog_lay);
				if ((msg != null) && (msg.obj != null) && (!msg.obj.equals(""))) {
					// The cast needs obj to be a File; any other type throws ClassCastException.
					File file = (File) msg.obj;
					Intent intent = ActivityUtils.getInstallIntent(file);
					// Request code 2 is the one onActivityResult turns into a what 4 message.
					startActivityForResult(intent, 2);
				}
				break;
			case 4:
				my_progress_text.setText(getResources().getString(R.id.detail_goods_name) + " ！");
				builder.setContentView(dialog_lay);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 返回当前系统语言版本设定信息
	 * 
	 */
	private String getLanguageEnv() {
		// GB is stored as "UK"; any other country leaves Database.LANGUAGE at its previous value,
		// which is then returned.
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
			Database.LANGUAGE = "CN";
		} else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
			Database.LANGUAGE = "TW";
		} else if (getResources().getConfiguration().locale.getCountry().equals("GB")) {
			Database.LANGUAGE = "UK";
		} else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			Database.LANGUAGE = "US";
		}
		return Database.LANGUAGE;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Code 2 is the installer started by handler; whatever resultCode comes back, what 4 is
		// posted.
		switch (requestCode) {
		case 2:
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	};

	@SuppressLint("HandlerLeak")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);
		welcome_layout = (RelativeLayout) findViewById(com.mx.store12182.R.id.welcome_layout);

		handler_lay = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					timer.cancel();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(WelcomeActivity.this, HomeActivity.class);
							startActivity(intent);
							finishSelf();
						}
					});
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		getLanguageEnv();
		// Only "TW" changes the background; every other language keeps the layout's default.
		if (Database.LANGUAGE != null && !Database.LANGUAGE.equals("")
				&& Database.LANGUAGE.equals("TW")) {
			welcome_layout.setBackgroundResource(R.drawable.guide_page2);
		}
		// 判断是否记住密码，如果记住取得用户名和密码保存起来
		auto_login = PreferenceHelper.getMyPreference().getSetting()
				.getBoolean("check_box_login", false);
		// 获得用户名
		phone = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
		// 获得密码: its MD5, which the login sends as it is
		pwd = PreferenceHelper.getMyPreference().getSetting().getString("pwd_account", "");
		// 把用户名和密码保存到配置文件里
		PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
		// Writes back the values just read, so keys that were missing are now stored as empty
		// strings.
		PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", pwd).commit();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog_lay = inflater.inflate(R.layout.dialog_upgrade_layout, null);
		update_btn = (Button) dialog_lay.findViewById(R.string.select_a_friend);
		my_progress_lay = (LinearLayout) dialog_lay.findViewById(R.string.home_vip_discount_text);
		my_progress = (ProgressBar) dialog_lay.findViewById(R.string.home_around_store_text);
		my_progress_text = (TextView) dialog_lay.findViewById(R.string.home_purchase_text);
		
		//StartService
		Intent intent = new Intent(this, StartPushService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen at once and consumes the key; a running request thread is not
		// stopped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 调用退出方法
			finishSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the activity returns to the foreground, so login and
		// request can run more than once.
		startLogoAnim();
	}

	public void request() {
		// 开启线程请求服务器并更新服务器数据和信息
		new Thread() {
			@Override
			public void run() {

				// 占用GPS获取位置更新省份等级信息
				new GPSUtil().initLocation(WelcomeActivity.this, new TaskCallback() {

					@Override
					public void onFailed() {
						HttpRequest.userInfo();
					}

					@Override
					public void onSucceed() {
						HttpRequest.userInfo();
					}
				});

				// 请求广告
				String guangGao = HttpRequest.getGuangGao();
				// Gson reads JSON numbers into Double, so the code is parsed through Double: 1000
				// arrives as 1000.0 and is cast back to 1000.
				if (guangGao != null && !guangGao.equals("") && guangGao.length() != 0) {
					HashMap<String, Object> item_data = new HashMap<String, Object>();
					item_data = JsonHelper.fromJson(guangGao, new TypeToken<HashMap<String, Object>>() {
					});
					if (item_data != null && item_data.get("code") != null
							&& !item_data.get("code").equals("")
							&& (int) Double.parseDouble(item_data.get("code").toString()) == 1000) {
						// Nested JSON objects come back from Gson as LinkedHashTreeMap, which
						// these casts rely on; each advert's "iurl" goes into imgUrls in list
						// order.
						ArrayList<Object> adverts = (ArrayList<Object>) item_data.get("result");
						if (adverts != null && !adverts.equals("") && adverts.size() != 0) {
							// 图片URL地址
							String[] imgUrls = new String[adverts.size()];
							for (int x = 0; x < adverts.size(); x++) {
								LinkedHashTreeMap<String, Object> advertData = (LinkedHashTreeMap<String, Object>) adverts
										.get(x);
								imgUrls[x] = (String) advertData.get("iurl");
							}
							// 下载图片。如果已下载则不在重复下载
							ImageUtil.downImg(WelcomeActivity.this, imgUrls);
							// The whole raw response is cached under "guang_gao"; an empty result
							// list clears it.
							PreferenceHelper.getMyPreference().getEditor()
									.putString("guang_gao", guangGao).commit();
						} else {
							PreferenceHelper.getMyPreference().getEditor()
									.putString("guang_gao", "").commit();
						}

						// 请求内置广告
						LinkedHashTreeMap<String, Object> mapData = (LinkedHashTreeMap<String, Object>) item_data
								.get("danmuad");
						if (mapData != null && !mapData.equals("") && mapData.size() != 0) {
							// The full response string is stored here too, not only the "danmuad"
							// part.
							PreferenceHelper.getMyPreference().getEditor()
									.putString("danmuad", guangGao).commit();
						} else {
							PreferenceHelper.getMyPreference().getEditor()
									.putString("danmuad", "").commit();
						}

						String videoUrl = (String) item_data.get("video");
						if (videoUrl != null && !videoUrl.equals("") && videoUrl.length() != 0) {
							PreferenceHelper.getMyPreference().getEditor()
									.putString("video", videoUrl).commit();
						} else {
							PreferenceHelper.getMyPreference().getEditor().putString("video", "")
									.commit();
						}
					} else if (item_data != null && item_data.get("code") != null
							&& !item_data.get("code").toString().equals("")
							&& (int) Double.parseDouble(item_data.get("code").toString()) == 1001) {
						// Code 1001 clears all three cached keys; any other code leaves earlier
						// cached values in place.
						PreferenceHelper.getMyPreference().getEditor().putString("guang_gao", "")
								.commit();
						PreferenceHelper.getMyPreference().getEditor().putString("danmuad", "")
								.commit();
						PreferenceHelper.getMyPreference().getEditor().putString("video", "")
								.commit();
					}
				}

				// 请求新版本
				String rev = UpdateUtil.checkNewVersion();
				// A reply containing "html" is treated as not JSON and goes straight to the home
				// timer.
				if (rev != null && !rev.equals("") && rev.indexOf("html") == -1) {
					HashMap<String, Object> item_map = new HashMap<String, Object>();
					item_map = JsonHelper.fromJson(rev, new TypeToken<HashMap<String, Object>>() {
					});
					// "jf" is saved whatever the response code is.
					if (item_map != null && item_map.get("jf") != null) {
						PreferenceHelper.getMyPreference().getEditor()
								.putString("JF", item_map.get("jf").toString()).commit();
					}
					if (item_map != null && item_map.get("code") != null
							&& !item_map.get("code").equals("")
							&& (int) Double.parseDouble(item_map.get("code").toString()) == 1000) {
						LinkedHashTreeMap<String, Object> versionInfo = (LinkedHashTreeMap<String, Object>) item_map
								.get("result");
						if (versionInfo != null && versionInfo.get("app_module") != null
								&& !((String) versionInfo.get("app_module")).equals("")) {
							PreferenceHelper.getMyPreference().getEditor()
									.putString("appmodule", (String) versionInfo.get("app_module"))
									.commit();
						}
						if (versionInfo != null && versionInfo.get("url") != null
								&& !((String) versionInfo.get("url")).equals("")) {
							PreferenceHelper.getMyPreference().getEditor()
									.putString("APPURL", ((String) versionInfo.get("url")).toString()).commit();
							UPVersion.versionName = (String) versionInfo.get("version");
							UPVersion.url = (String) versionInfo.get("url");
							UPVersion.info = (String) versionInfo.get("info");
							// Set whenever a url is present, even when the offered version is not
							// newer.
							Database.NEW_VERSION = 1;
							// Both values are parsed as integers: "12" against 11 shows the
							// dialog, while 11 or lower goes home; a non-numeric value throws
							// here.
							if (Integer.valueOf(UPVersion.versionName) > Integer
									.valueOf(Constant.VERSIONCODE)) {
								// The builder is configured on this worker thread and only
								// create().show() runs on the UI thread; being non-cancelable, the
								// dialog is left only through one of its buttons.
								builder = new UpgradePromptDialog.Builder(WelcomeActivity.this);
								builder.setContentView(dialog_lay);
								builder.setTitle(getResources().getString(R.id.btn_hint));
								builder.setCancelable(false);
								builder.setMessage(UPVersion.info);
								builder.setPositiveButton(
										getResources().getString(
												R.id.detail_send_integral_title),
										new DialogInterface.OnClickListener() {

											// The download reports back through handler, and this
											// path never calls welcomeToHome, so the screen stays
											// until the installer is done.
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												// 下载最新版本apk
												UpdateUtil.downLoadNewVesionApk(
														WelcomeActivity.this, UPVersion.url,
														handler);
											}
										});
								builder.setNegativeButton(
										getResources().getString(R.id.selected_view),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												// Declining dismisses the dialog and goes home
												// through the same one-second timer.
												arg0.dismiss();
												welcomeToHome();
											}
										});
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										builder.create().show();
									}
								});
							} else {
								// 跳转至主界面
								welcomeToHome();
							}
						} else {
							// 跳转至主界面
							welcomeToHome();
						}
					} else {
						// 跳转至主界面
						welcomeToHome();
					}
				} else {
					// 跳转至主界面
					welcomeToHome();
				}
			}
		}.start();
	}

	/**
	 * 按需自动登录，然后请求广告与新版本信息
	 */
	public void startLogoAnim() {
		// 如果需要自动登录
		if (auto_login && pwd.length() != 0 && phone.length() != 0) {
			// Builds {"request":"ULOGIN","param":{phone, pwd, uid, phoneInfo}}, serialized to JSON
			// for LoginTask.
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("phone", phone);
			param.put("pwd", pwd);
			param.put("uid", Constant.UID);
			param.put("phoneInfo", MobileParameterData.getMobileDataInfo(this).toString());
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("request", "ULOGIN");
			requestMap.put("param", param);
			String requestStr = JsonHelper.toJson(requestMap);
			// 执行登录任务
			new LoginTask("", this, (ViewGroup) findViewById(com.mx.store12182.R.id.welcome_layout), requestStr)
					.execute(new TaskCallback() {

						// A failed login is ignored; the welcome flow goes on to request either
						// way.
						@Override
						public void onFailed() {
						}

						@Override
						public void onSucceed() {
							// 登录成功自动赠送积分
							if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
									&& Database.USER_MAP.get("token").length() != 0) {
								String send_jifen_type = PreferenceHelper.getMyPreference()
										.getSetting().getString("regjf", "");
								String send_jifen_num = PreferenceHelper.getMyPreference()
										.getSetting().getString("regjfnum", "");
								// Points are requested only when "regjf" is "Y", "regjfnum" is "N"
								// and the logged-in user map has a non-empty token.
								if (send_jifen_type != null && !send_jifen_type.equals("")
										&& send_jifen_type.equals("Y") && send_jifen_num != null
										&& !send_jifen_num.equals("") && send_jifen_num.equals("N")) {
									HttpRequestGet.getAwardPoints(WelcomeActivity.this);
								}
							}
						}
					});
		}
		// Runs whether or not auto-login started, and does not wait for the login task to finish.
		request();
	}

	public void welcomeToHome() {
		// Called from the worker thread or from the dialog's button; the task only posts what 1,
		// so the screen change runs in handler_lay on the main thread.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message toMain = new Message();
				toMain.what = 1;
				handler_lay.sendMessage(toMain);
			}
		};
		// true makes the timer thread a daemon, so it does not keep the process alive; the task
		// runs once after 1000 ms.
		timer = new Timer(true);
		timer.schedule(task, 1000); // 1000ms
	}
}
