/*
 * Runs the login screen: it binds the form views, restores the remember-password choice from
 * preferences, checks phone and password when login is tapped, and sends a ULOGIN request through
 * LoginTask. A reply counts as a success only with task code 1000 and a non-empty token in
 * Database.USER_MAP. On success the phone is written to preferences, and the hashed password too
 * when remember is checked, and then the activity finishes. The isCheck field links the checkbox
 * listener to that success callback, and onStart closes the screen whenever a token already
 * exists.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Code;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequestGet;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private TextView the_title;
	private EditText account_edit;// 账号
	private EditText password_edit;// 密码
	private EditText input_vc_code;// 输入验证码编辑框
	private ImageView vc_image;// 验证码
	private CheckBox login_box;// 记住密码
	private CheckBox show_password;// 显示密码
	private Button login_btn;// 登录
	private Button register_btn;// 注册

	/**
	 * Holds the value Code reports after each image refresh; it is set at startup and again on
	 * every tap of the image.
	 */
	private String getCode = null;// 生成的验证码
	/**
	 * Set when any validation step has shown a message; later checks run only while it stays
	 * false.
	 */
	private boolean toast = false;
	/**
	 * Mirrors the check_box_login preference; the login success callback reads it to decide
	 * whether the hashed password is kept.
	 */
	private boolean isCheck;
	private View top;
	/** 初始化视图 */
	private void initview() {
		top=findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn=(RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		the_title=(TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.colleciton_layout));
		account_edit=(EditText) findViewById(com.mx.store4247.R.string.leave_message2);//账号
		password_edit=(EditText) findViewById(com.mx.store4247.R.string.please_leave_message_input);//密码
		input_vc_code=(EditText) findViewById(com.mx.store4247.R.string.the_number_of);//验证码编辑框
		vc_image=(ImageView) findViewById(com.mx.store4247.R.string.check_the_order);//验证码显示框
		login_box=(CheckBox) findViewById(com.mx.store4247.R.string.address_cant_be_empty);//记住密码
		show_password=(CheckBox)findViewById(com.mx.store4247.R.string.submit_orders);//显示密码
		login_btn=(Button) findViewById(com.mx.store4247.R.string.in_order_to_submit);//登陆按钮
		register_btn=(Button) findViewById(com.mx.store4247.R.string.price_zero_submitted_invalid);//注册按钮
		
		// Shows an image from the shared Code instance and then stores its code, so the first
		// image is ready before any tap.
		vc_image.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();
		
		/********** 点击生成并显示验证码 ************/
		vc_image.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				vc_image.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
			}
		});
		
		/**************初始化是否记住密码***************/
		isCheck=PreferenceHelper.getMyPreference().getSetting().getBoolean("check_box_login", false);
		// A missing preference reads as false, which leaves the box as the layout set it.
		if (isCheck) {
			login_box.setChecked(true);
		}
		
		/*****************点击记住密码设置******************/
		login_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Updates the field as well as the preference, so a login already waiting for its
				// reply sees the latest choice.
				isCheck = isChecked;
				PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", isChecked).commit();
			}
		});
		
		/*****************点击显示密码设置******************/
		show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 如果选中，显示密码
						if (isChecked) {
							// HideReturnsTransformationMethod shows the text plainly;
							// PasswordTransformationMethod below masks it again.
							password_edit.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							password_edit.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						
						// 更改显示状态以后，文字立即生效，要刷新才能将改变后效果显示出来
						password_edit.postInvalidate();
						// 切换后将EditText光标置于末尾
						CharSequence text = password_edit.getText();
						// Guards the cast, so the cursor move is skipped for text that cannot hold
						// a selection.
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}						
			}
		});
		
		/** 设置监听事件 */
		left_return_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
	}
	
	/** 按钮点击事件 */
	@Override
	public void onClick(View v) {
		// Dispatches on view id: back closes the screen, login validates and sends, register opens
		// RegisterActivity; other ids are ignored.
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
				finish();
			break;
		case com.mx.store4247.R.string.in_order_to_submit:
			ServiceDialog.ButtonClickZoomInAnimation(login_btn, 0.85f);
			/****************登录************************/
			toast = false;
			final String phone=account_edit.getText().toString();
			final String pwd=password_edit.getText().toString();
			final String input_code=input_vc_code.getText().toString().trim();		
			
			// Phone checks stop at the first failure: empty, then fewer than 11 characters, then
			// the ActivityUtils.hasKongge test. For example, a 10-character entry gets the second
			// toast, while a 12-character entry passes because only a minimum length is enforced.
			if (phone.length()==0) {
    			Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.no_book_goods), Toast.LENGTH_SHORT).show();
    			toast = true;
    		}else if (phone.length()<11) {
    			Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.click_lay), Toast.LENGTH_SHORT).show();
    			toast = true;
			}else if (ActivityUtils.hasKongge(phone)) {
				Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.delete_pic), Toast.LENGTH_SHORT).show();
				toast =true;
			}
            if(!toast){
            	if (pwd.length()==0) {
        			Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.pic_delete), Toast.LENGTH_SHORT).show();
        			toast = true;
        		}else if (!(pwd.length()<=20&&pwd.length()>=6)) {
        			Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.content_area), Toast.LENGTH_SHORT).show();
        			toast = true;
				}else if(ActivityUtils.hasKongge(pwd)){
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.attribute), Toast.LENGTH_SHORT).show();
					toast = true;
				}
            	if (!toast) {
    				// Builds the body as {request: ULOGIN, param: {phone, pwd, uid, phoneInfo}},
    				// with the password sent as its EncodeUtils.MD5 value rather than the typed
    				// text.
    				HashMap<String, Object> map =new HashMap<String, Object>();
        			map.put("phone", phone);
        			map.put("pwd", EncodeUtils.MD5(pwd));
        			map.put("uid", Constant.UID);
        			map.put("phoneInfo",MobileParameterData.getMobileDataInfo(this).toString());
        			HashMap<String, Object> request=new HashMap<String, Object>();
        			request.put("request", "ULOGIN");
        			request.put("param", map);
        			final String requestJson=JsonHelper.toJson(request);
        			
        			final LoginTask loginTask=new LoginTask(getResources().getString(com.mx.store4247.R.id.cost_integral_unit), LoginActivity.this, null, requestJson);
        			loginTask.execute(new TaskCallback() {
        				
        				@Override
        				public void onSucceed() {
        					// Success needs both task code 1000 and a non-empty token in
        					// Database.USER_MAP; any other outcome shows the same toast as
        					// onFailed and leaves the screen open.
        					if (loginTask.code==1000) {
        						if (Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {
        							PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
        							// With remember unchecked, the stored hash is removed, so an
        							// older saved value does not outlive the new choice.
        							if (isCheck) {
            							PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(pwd)).commit();
									} else {
										PreferenceHelper.getMyPreference().getEditor().remove("pwd_account").commit();
									}
									
									if (Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {									
										String regjf = PreferenceHelper.getMyPreference().getSetting().getString("regjf", "");
        								String regjfNum = PreferenceHelper.getMyPreference().getSetting().getString("regjfnum", "");
        								// Calls getAwardPoints only when regjf is exactly Y and
        								// regjfnum is exactly N; missing keys default to the empty
        								// string and skip the call.
        								if (regjf!=null&&!regjf.equals("")&&regjf.equals("Y")&&regjfNum!=null&&!regjfNum.equals("")&&regjfNum.equals("N")) {
        									HttpRequestGet.getAwardPoints(LoginActivity.this);
										}
									}								
        							// Finishing here closes the login screen once the account
        							// details are stored.
        							finish();		
								}else {
			        				Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store4247.R.id.send_integral_unit), Toast.LENGTH_SHORT).show();
								}
							} else {
		        				Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store4247.R.id.send_integral_unit), Toast.LENGTH_SHORT).show();
							}
        			}
        			
        			@Override
        			public void onFailed() {
        				Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store4247.R.id.send_integral_unit), Toast.LENGTH_SHORT).show();
        			}
        		});
				}
            }           	            
			break;
		case com.mx.store4247.R.string.price_zero_submitted_invalid:
			ServiceDialog.ButtonClickZoomInAnimation(register_btn, 0.85f);
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview, or its findViewById lookups find no views.
		setContentView(com.mx.store4247.R.layout.login_layout);
		initview();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Closes the screen whenever a session token already exists, for example when the user
		// comes back here after logging in.
		if (Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {
			finish();		
		}
	}
}
