/*
 * Registers an account from a phone number and password, then logs in with the same credentials. A
 * click on register checks the account, then the password, then the confirmation. It stops at the
 * first failure and shows a toast, and the toast flag carries that result from one check to the
 * next. With all checks passed it sends UREG with the MD5 of the password and stores the returned
 * reward flags in preferences. It then sends ULOGIN; on success it saves the credentials, may
 * claim the registration reward and closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequestGet;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.RegisterTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private TextView the_title;
	private EditText account_edit,password_edit,affirm_edit;
	private Button register_btn;
	private View top;
	/**
	 * Becomes true once any check has shown an error toast. It is reset on each click, so each
	 * later block of checks runs only while no earlier check has failed.
	 */
	private boolean toast;
	/**
	 * Holds the reward values from the register task, which are read under the keys "jf" and
	 * "jfnum".
	 */
	private LinkedHashTreeMap<String, String> JFNUM = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.register_layout);
		initview();
	}
	private void initview(){
		toast = false;
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.colleciton_listview));
		account_edit = (EditText) findViewById(com.mx.store4247.R.string.leave_message2);
		password_edit = (EditText) findViewById(com.mx.store4247.R.string.please_leave_message_input);
		affirm_edit = (EditText) findViewById(com.mx.store12182.R.id.affirm_password);
		register_btn = (Button) findViewById(com.mx.store4247.R.string.price_zero_submitted_invalid);
		left_return_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mx.store4247.R.string.price_zero_submitted_invalid: //注册
			ServiceDialog.ButtonClickZoomInAnimation(register_btn,0.9f);
			toast = false;
			final String account = account_edit.getText().toString();
			final String password = password_edit.getText().toString();
			String affirm = affirm_edit.getText().toString();
			//账号
			if (account.length() == 0) {
				Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.no_book_goods), Toast.LENGTH_SHORT).show();
				toast = true;
			}else if (account.length()<11) {
				Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.click_lay), Toast.LENGTH_SHORT).show();
				toast = true;
			}else if (ActivityUtils.hasKongge(account)) {
				Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.delete_pic), Toast.LENGTH_SHORT).show();
				toast = true;
			}
			//密码
			if (!toast) {
				// Password checks run in order: non-empty, then hasKongge, then a length of 6 to
				// 20 inclusive. For example, a 5-character password with no failing character is
				// rejected only by the length check.
				if (password.length() == 0) {
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.pic_delete), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if(ActivityUtils.hasKongge(password)){
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.attribute), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if (password.length()<6 || password.length()>20) {
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.content_area), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			//确认密码
			if (!toast) {
				// The confirmation must be non-empty and equal the password exactly, case
				// included.
				if (affirm.length() == 0) {
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.delete_btn), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if (!affirm.equals(password)) {
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.change_password), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			//注册
			if (!toast) {
				//开始注册 
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("phone", account);
				// Only the MD5 hash of the password is sent, here and again in the login request.
				param.put("pwd", EncodeUtils.MD5(password));
				param.put("uid", Constant.UID);
				HashMap<String, Object> map = new HashMap<String, Object>();;
				map.put("request", "UREG");
				map.put("param", param);
				String requestJson=JsonHelper.toJson(map);
				final RegisterTask   registerTask  = new RegisterTask(getResources().getString(com.mx.store4247.R.id.log_out), this, null,requestJson);
				registerTask.execute(new TaskCallback[] { new TaskCallback() {
			        	@Override
			        	public void onSucceed() {
							//获取奖分数值
							JFNUM = registerTask.JFNUM;
							// The reward values go into preferences before login because the login
							// callback reads them back from there, not from JFNUM.
							PreferenceHelper.getMyPreference().getEditor().putString("regjf", JFNUM.get("jf")).commit();
							PreferenceHelper.getMyPreference().getEditor().putString("regjfnum", JFNUM.get("jfnum")).commit();
							//开始自动登陆
							final HashMap<String, String> param = new HashMap<String, String>();
							param.put("phone",account);
							param.put("pwd", EncodeUtils.MD5(password));
							param.put("uid", Constant.UID);
							// The login request adds the device info from MobileParameterData to
							// the same phone, hash and uid.
							param.put("phoneInfo", MobileParameterData.getMobileDataInfo(RegisterActivity.this).toString());
							HashMap<String, Object> map = new HashMap<String, Object>();;
							map.put("request", "ULOGIN");
							map.put("param", param);
							String requestJson=JsonHelper.toJson(map);
							final LoginTask loginTask = new LoginTask(getResources().getString(com.mx.store4247.R.id.check_order_lay),RegisterActivity.this, null, requestJson);
							loginTask.execute(new TaskCallback[] { new TaskCallback() {
								@Override
								public void onSucceed() {
									//记住账号密码
									PreferenceHelper.getMyPreference().getEditor().putString("phone_account", account).commit();
									// The stored password is the MD5 hash, the same value that was
									// sent to the server.
									PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(password)).commit();
									//已登录时，按注册奖分设置领取奖分
									if(Database.USER_MAP == null || Database.USER_MAP.get("token") == null || Database.USER_MAP.get("token").length() == 0){
									}else{
										String regjf = PreferenceHelper.getMyPreference().getSetting().getString("regjf", "");
										String regjfnum = PreferenceHelper.getMyPreference().getSetting().getString("regjfnum", "");
										if(regjf != null && !regjf.equals("") && regjf.equals("Y") && regjfnum != null && !regjfnum.equals("") && regjfnum.equals("N")){
											HttpRequestGet.getAwardPoints(RegisterActivity.this);
										}
									}
							    	// The screen closes only after login succeeds; a failed login
							    	// leaves the user here with no message.
							    	RegisterActivity.this.finish();
								}
								
								@Override
								public void onFailed() {
								}
							}});
						}
			        		
			        	@Override
			        	public void onFailed() {
			        		// Only a register failure shows this toast; the validation toasts are
			        		// shown before the request.
			        		Toast.makeText(RegisterActivity.this, getResources().getString(com.mx.store4247.R.id.order_ceck_listview), Toast.LENGTH_SHORT).show();
			        	}
			        }
				 });
			}
			break;
		// The back button plays its press animation and closes the screen without registering.
		case R.string.yixin_client_inavailable://返回
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
			RegisterActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
