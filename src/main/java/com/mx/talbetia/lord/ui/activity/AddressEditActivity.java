/*
 * Adds a new delivery address or edits an existing one, depending on the int "from" extra. A value
 * of 0, which is also the default, means add mode; 1 means edit mode, with the "id" extra naming
 * the address. In edit mode onStart fetches the stored fields with a UAI request and fills the
 * form, and the delete button asks for confirmation before sending UAD. The save button validates
 * the form, then sends UAA for a new address, or UAU with the id for an update. Every request is a
 * JSON map with "request" and a "param" map carrying the user's token and UID, and a successful
 * save or delete closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.DialoListener;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.addressTask.AddAddresstTask;
import com.mx.talbetia.lord.network.task.addressTask.DeleteAddresstTask;
import com.mx.talbetia.lord.network.task.addressTask.GetAddresstMessageTask;
import com.mx.talbetia.lord.ui.dialog.common.dialog.CommonDialog;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;
import java.util.Map;

public class AddressEditActivity extends BaseActivity implements
		View.OnClickListener {

	private View top;
	private RelativeLayout left_return_btn;
	private RelativeLayout right_delete_btn;
	private RelativeLayout choose_address_btn;
	private TextView the_title;
	private EditText name_editext;
	private EditText mobile_editext;
	private EditText choose_address;
	private EditText address_editext;
	private CheckBox default_address;
	private Button save;

	private String id;
	/**
	 * Follows the checkbox through its change listener, so it also becomes true when onStart
	 * checks the box for an address stored as default; save sends it as isdefault "1" or "0".
	 */
	private boolean default_address_box;
	/**
	 * Set once any validation fails, so each save press shows at most one toast, for the first
	 * failing field.
	 */
	private boolean toast;
	private int from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.adress_edit_layout);
		// Defaults to 0, so a launch without the extra opens in add mode.
		from = getIntent().getIntExtra("from", 0);
		id = getIntent().getStringExtra("id");
		default_address_box = false;
		toast = false;
		initview();
	}

	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		the_title = (TextView) findViewById(com.mx.store12182.R.id.the_title);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		right_delete_btn = (RelativeLayout) findViewById(com.mx.store12182.R.id.right_delete_btn);
		choose_address_btn = (RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
		default_address = (CheckBox) findViewById(R.string.sinaweibo);
		save = (Button) findViewById(R.string.tencentweibo);
		name_editext = (EditText) findViewById(R.string.kakaotalk_client_inavailable);
		mobile_editext = (EditText) findViewById(R.string.kakaostory_client_inavailable);
		choose_address = (EditText) findViewById(R.string.laiwang_client_inavailable);
		address_editext = (EditText) findViewById(R.string.alipay_client_inavailable);

		// Add mode hides the delete button and edit mode shows it; the title and the save button
		// label also differ between the two modes.
		if (from == 0) {
			the_title.setText(getResources().getString(com.mx.store4247.R.id.goods_price_old));
			save.setText(getResources().getString(com.mx.store4247.R.id.goods_image_lay));
			right_delete_btn.setVisibility(View.GONE);
		} else if (from == 1) {
			the_title.setText(getResources().getString(com.mx.store4247.R.id.goods_price));
			save.setText(getResources().getString(com.mx.store4247.R.id.list_view));
			right_delete_btn.setVisibility(View.VISIBLE);
		}

		left_return_btn.setOnClickListener(this);
		right_delete_btn.setOnClickListener(this);
		choose_address_btn.setOnClickListener(this);
		save.setOnClickListener(this);
		default_address
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						default_address_box = isChecked;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		case com.mx.store12182.R.id.right_delete_btn:
			ServiceDialog.ButtonClickZoomInAnimation(right_delete_btn, 0.75f);

			// The dialog's yes handler sends the delete request; no does nothing and leaves the
			// screen open.
			CommonDialog.two(this, getResources().getString(com.mx.store4247.R.id.goods_num), getResources().getString(com.mx.store4247.R.id.gd_webView), true, getResources().getString(com.mx.store4247.R.id.tv_hint), getResources().getString(com.mx.store4247.R.id.selected_view), new DialoListener() {
				@Override
				public void yes() {
					Map<String, String> map = new HashMap<String, String>();
					// The id passed in by the launching screen picks which address is deleted.
					map.put("id", id);
					map.put("token", Database.USER_MAP.get("token"));
					map.put("uid", Constant.UID);

					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("request", "UAD");
					map2.put("param", map);
					String json = JsonHelper.toJson(map2);
					
					DeleteAddresstTask addresstTask = new DeleteAddresstTask("", AddressEditActivity.this, (ViewGroup) findViewById(R.string.line_client_inavailable), json);
					addresstTask.execute(new TaskCallback() {
						@Override
						public void onSucceed() {
							// Finishing returns to the previous screen;
							// when that is AddressActivity, it reloads its list in onStart.
							Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store4247.R.id.goods_add), Toast.LENGTH_SHORT).show();
							finish();
						}
						@Override
						public void onFailed() {
							Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store4247.R.id.todays_recommendation_gallery), Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				@Override
				public void no() {
					
				}
				
			});
		
			break;
		case R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(choose_address_btn, 0.75f);
			break;
		case R.string.tencentweibo:
			ServiceDialog.ButtonClickZoomInAnimation(save, 0.9f);

			// Reset on every press so that an error from an earlier attempt does not block this
			// one.
			toast = false;
			String name = name_editext.getText().toString();
			String mobile = mobile_editext.getText().toString();
			String address = address_editext.getText().toString();
			
			if (!toast && name.length() == 0) {
				Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.integral_price_title), Toast.LENGTH_SHORT)
						.show();
				toast = true;
			}
			if (!toast) {
				// Only the length is checked: a 10-character entry is rejected as too short, while
				// any entry of 11 or more characters passes, digits or not.
				if (mobile.length() == 0) {
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.num_title), Toast.LENGTH_SHORT).show();
					toast = true;
				} else if (mobile.length() < 11) {
					Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.click_lay), Toast.LENGTH_SHORT)
							.show();
					toast = true;
				}
			}
			if (!toast && address.length() == 0) {
				Toast.makeText(this, getResources().getString(com.mx.store4247.R.id.number), Toast.LENGTH_SHORT).show();
				toast = true;
			}
			
			if (!toast) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.UID);
				map.put("token", Database.USER_MAP.get("token"));
				map.put("phone", mobile);
				map.put("address", address);
				map.put("receiver", name);
				// Only updates carry the id; a new address is sent without one.
				if (from == 1) {
					map.put("id", id);
				}
				if (default_address_box) {
					map.put("isdefault", "1");
				} else {
					map.put("isdefault", "0");
				}

				Map<String, Object> map2 = new HashMap<String, Object>();
				// Adding and editing share AddAddresstTask and differ only in this request name
				// and the id parameter.
				if (from == 0) {
					map2.put("request", "UAA");
				} else if (from==1) {
					map2.put("request", "UAU");
				}
				map2.put("param", map);
				String json = JsonHelper.toJson(map2);
				
				// The same container view is passed to all three tasks on this screen.
				AddAddresstTask addresstTask = new AddAddresstTask("", AddressEditActivity.this, (ViewGroup) findViewById(R.string.line_client_inavailable), json);
				addresstTask.execute(new TaskCallback() {
					@Override
					public void onSucceed() {
						Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store4247.R.id.goods_decrease), Toast.LENGTH_SHORT).show();
						// The screen closes only on success; on failure the form stays filled so
						// the user can press save again.
						finish();
					}
					@Override
					public void onFailed() {
						Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store4247.R.id.sold_labels), Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start in edit mode, so the fields are refilled from the server each time
		// the screen becomes visible again.
		if (from == 1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("token", Database.USER_MAP.get("token"));
			map.put("uid", Constant.UID);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("request", "UAI");
			map2.put("param", map);
			String json = JsonHelper.toJson(map2);
			
			final GetAddresstMessageTask addresstMessageTask = new GetAddresstMessageTask("", AddressEditActivity.this, (ViewGroup) findViewById(R.string.line_client_inavailable), json);
			addresstMessageTask.execute(new TaskCallback() {
				@Override
				public void onSucceed() {
					// A null map leaves the form as it is.
					if (addresstMessageTask.ADDRESS_MAP != null) {
						name_editext
								.setText(addresstMessageTask.ADDRESS_MAP.get("receiver"));
						mobile_editext
								.setText(addresstMessageTask.ADDRESS_MAP.get("phone"));
						address_editext
								.setText(addresstMessageTask.ADDRESS_MAP.get("address"));
						// Only a value of "1" checks the box; any other value leaves it as it was.
						if (addresstMessageTask.ADDRESS_MAP.get("isdefault").equals("1")) {
							default_address.setChecked(true);
						}
					}
				}
				@Override
				public void onFailed() {
					Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store4247.R.id.goods_describe), Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}
}
