/*
 * Validates the three password fields in a fixed order and stops at the first problem with a
 * toast. Otherwise it builds the UPWD request from the user id and the login token in
 * Database.USER_MAP. The callback then either updates a saved password and closes the screen, or
 * explains the failure, singling out code 1002.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.ChangePassWordTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

/**
 * Change password (from the account menu): the current password and the new one twice, checked
 * like the registration form, then sent as UPWD with both passwords as MD5.
 */
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {
	private View left_return_btn, save_btn;
	private EditText old_edit, new_edit, affirm_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
		findViewById(R.id.account_top).setBackgroundColor(HomeActivity.TITLE_COLOR);
		((TextView) findViewById(R.id.the_title)).setText(R.string.account_pwd_title);
		// The title bar's back button.
		left_return_btn = findViewById(R.string.yixin_client_inavailable);
		old_edit = (EditText) findViewById(R.id.account_old_pwd);
		new_edit = (EditText) findViewById(R.id.account_new_pwd);
		affirm_edit = (EditText) findViewById(R.id.account_affirm_pwd);
		save_btn = findViewById(R.id.account_pwd_save);
		left_return_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == left_return_btn) {
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			return;
		}
		// The save animation runs before validation, so it plays even when a check then fails.
		ServiceDialog.ButtonClickZoomInAnimation(save_btn, 0.9f);
		String old = old_edit.getText().toString();
		final String password = new_edit.getText().toString();
		String affirm = affirm_edit.getText().toString();
		// Zero means no problem; otherwise it holds the string id of the first failed check, which
		// the toast shows directly.
		int problem = 0;
		if (old.length() == 0) {
			problem = R.string.account_old_empty;
		} else if (password.length() == 0) {
			problem = R.string.account_new_empty;
		} else if (ActivityUtils.hasKongge(password)) {
			problem = R.string.account_new_blank;
		} else if (password.length() < 6 || password.length() > 20) {
			problem = R.string.account_new_length;
		} else if (affirm.length() == 0) {
			problem = R.string.account_affirm_empty;
		} else if (!affirm.equals(password)) {
			problem = R.string.account_affirm_differs;
		}
		if (problem != 0) {
			Toast.makeText(this, problem, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		// Both passwords are sent as their MD5 hashes, not as typed.
		param.put("oldpwd", EncodeUtils.MD5(old));
		param.put("pwd", EncodeUtils.MD5(password));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "UPWD");
		map.put("param", param);
		// Passing null for the group shows no loading view while the request runs.
		final ChangePassWordTask task = new ChangePassWordTask("", this, null, JsonHelper.toJson(map));
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// A remembered password (login with "remember me", or registration) follows the change.
				if (PreferenceHelper.getMyPreference().getSetting().contains("pwd_account")) {
					// The password is saved in the same MD5 form that was sent, and only when the
					// key already exists, so a user who never saved one gets none.
					PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(password)).commit();
				}
				Toast.makeText(ChangePassWordActivity.this, R.string.account_pwd_changed, Toast.LENGTH_SHORT).show();
				// Closing only on success leaves the fields filled after a failure, so the user
				// can retry.
				finish();
			}

			@Override
			public void onFailed() {
				// Code 1002 is taken as a wrong current password; any other failure gets the
				// generic message.
				Toast.makeText(ChangePassWordActivity.this,
						task.code == 1002 ? R.string.account_old_wrong : R.string.account_pwd_failed,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
