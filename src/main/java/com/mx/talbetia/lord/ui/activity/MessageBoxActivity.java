/*
 * Shows a message list and lets a logged-in user send a question. getMessageList sends an MLIST
 * request through GetMessageListTask, fills or hides the list from the reply, and saves the
 * received message ids to preferences. showAlertDialog sends a UASK request; on success it posts
 * message 0 to the handler, which clears the current list and calls getMessageList again. The same
 * handler is also handed to MyMessageListAdapter.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.MyMessageListAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetMessageListTask;
import com.mx.talbetia.lord.network.task.MessageConsultingTask;
import com.mx.talbetia.lord.ui.view.CustomDialog;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageBoxActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private RelativeLayout editor_btn;
	private TextView the_title;
	private TextView title_name;
	private TextView editor_btn_text;
	private ListView list_message;
	private MyMessageListAdapter adapter;
	private Handler handler;
	private View top;

	/**
	 * Ids from the latest successful load; the list is cleared and refilled on each such load
	 * before it is saved.
	 */
	private ArrayList<String> old_mesId=new ArrayList<String>();
	private GetMessageListTask getMessageListTask;
	/**
	 * Replaced by the task's list on every successful reply, and cleared by the handler before a
	 * reload.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> message_list =null;
	@SuppressLint("HandlerLeak")
	private void initview() {
		top=findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn=(RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		
		editor_btn=(RelativeLayout) findViewById(com.mx.store12182.R.id.editor_btn);
		editor_btn.setVisibility(View.VISIBLE);
		editor_btn_text=(TextView) findViewById(com.mx.store12182.R.id.editor_btn_text);
		editor_btn_text.setText(getResources().getString(com.mx.store4247.R.id.home_integral_title));
		
		the_title=(TextView) findViewById(com.mx.store12182.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.old_goods_listview));
		
		title_name=(TextView) findViewById(com.mx.store12182.R.id.title_name);
		title_name.setVisibility(View.GONE);
		
		list_message=(ListView) findViewById(com.mx.store4247.R.string.courier_company);
		
		left_return_btn.setOnClickListener(this);
		editor_btn.setOnClickListener(this);
		
		// The no-argument Handler binds to the looper of the thread that calls initview, which is
		// the main thread when called from onCreate, so message 0 reloads the list there.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (message_list!=null) {
						message_list.clear();
					}
					getMessageList();
					break;

				default:
					break;
				}
			}
		};
	}
	public void getMessageList() {
		// 获取token
		HashMap<String, Object> map =new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		// The token is added only when present, so this request can also go out without a
		// logged-in user.
		if (Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {
			map.put("token", Database.USER_MAP.get("token"));
		}
		HashMap<String, Object> request=new HashMap<String, Object>();
		request.put("request", "MLIST");
		request.put("param", map);
		String requestJson=JsonHelper.toJson(request);
		
		getMessageListTask = new GetMessageListTask("", MessageBoxActivity.this, (ViewGroup)MessageBoxActivity.this.findViewById(com.mx.store4247.R.string.order_dialog_message), requestJson);
		getMessageListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Taken before the code check, so the field follows the latest reply even when the
				// code is neither 1000 nor 1001.
				message_list=getMessageListTask.message_list;			
				if (getMessageListTask.code==1000) {
					list_message.setVisibility(View.VISIBLE);
					// A null or empty list hides the view and no adapter is created; a non-empty
					// list gets a new adapter on every load.
					if (message_list==null||message_list.size()==0) {
						list_message.setVisibility(View.GONE);						
					}else {
						adapter=new MyMessageListAdapter(MessageBoxActivity.this, message_list,handler);
						list_message.setAdapter(adapter);
					}
					old_mesId.clear();
					if (message_list!=null) {
						for (int i = 0; i < message_list.size(); i++) {																				
							old_mesId.add(message_list.get(i).get("id"));
						}
					}
					// Stores the ids in the list's toString form and their count as text; for ids
					// 3 and 7 these are "[3, 7]" and "2".
					PreferenceHelper.getMyPreference().getEditor().putString("OLD_MESID", old_mesId.toString()).commit();
					PreferenceHelper.getMyPreference().getEditor().putString("OMESID",String.valueOf(old_mesId.size())).commit();
				} else if (getMessageListTask.code==1001) {
					list_message.setVisibility(View.GONE);									
				}
			}
			
			@Override
			public void onFailed() {
				findViewById(com.mx.store4247.R.string.order_dialog_btn).setVisibility(View.VISIBLE);
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asking needs a token because showAlertDialog reads it without a check; without one, the
		// user is sent to LoginActivity with from=home.
		case com.mx.store12182.R.id.editor_btn:
			ServiceDialog.ButtonClickZoomInAnimation(editor_btn, 0.75f);
			if (Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {
				showAlertDialog();
			}else {
				Intent intent=new Intent();
				intent.putExtra("from", "home");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;			
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.message_box_layout);
		initview();
		// initview must run first, since the reply callback uses list_message and the handler it
		// creates.
		getMessageList();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	/** 弹出反馈意见窗口 */
	public void showAlertDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getResources().getString(com.mx.store4247.R.id.main_pull_refresh_view_integral));
		builder.setPositiveButton(getResources().getString(com.mx.store4247.R.id.integral_goods_listview), 
				new DialogInterface.OnClickListener() {           	
			@Override
			public void onClick(final DialogInterface dialog, int which) {	                	                	                	
				// Reads the typed text from the builder; when the entry is empty, no request is
				// sent.
				final String content = builder.getMessage().toString();
				if (content != null && !content.equals("")) {
					HashMap<String, Object> map =new HashMap<String, Object>();
					map.put("uid", Constant.UID);
					map.put("token", Database.USER_MAP.get("token"));
					map.put("ask", content);
					HashMap<String, Object> request=new HashMap<String, Object>();
					request.put("request", "UASK");
					request.put("param", map);
					final String requestJson=JsonHelper.toJson(request);
					
					final MessageConsultingTask consultingTask=new MessageConsultingTask(getResources().getString(com.mx.store4247.R.id.home_page_title), MessageBoxActivity.this, null, requestJson);
					consultingTask.execute(new TaskCallback() {
						
						@Override
						public void onSucceed() {
							// On code 1000, the dialog is dismissed and message 0 reloads the
							// list; for any other code, or on failure, only a toast is shown and
							// dismiss is not called.
							if (consultingTask.code==1000) {
								Toast.makeText(MessageBoxActivity.this, getResources().getString(com.mx.store4247.R.id.left_category_btn), Toast.LENGTH_LONG).show();
								if (adapter!=null) {
									adapter.notifyDataSetChanged();
								}
								handler.sendEmptyMessage(0);
								dialog.dismiss();
							}else {
								Toast.makeText(MessageBoxActivity.this, getResources().getString(com.mx.store4247.R.id.right_qrcode_btn), Toast.LENGTH_SHORT).show();
							}							
						}
						
						@Override
						public void onFailed() {
							Toast.makeText(MessageBoxActivity.this, getResources().getString(com.mx.store4247.R.id.right_qrcode_btn), Toast.LENGTH_SHORT).show();
						}
					});
				}

			}});
		builder.setNegativeButton(getResources().getString(com.mx.store4247.R.id.selected_view), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
}
