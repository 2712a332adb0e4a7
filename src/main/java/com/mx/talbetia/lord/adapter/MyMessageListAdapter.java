/*
 * Shows a list of question and reply entries, each a map of strings, and lets a logged-in user
 * send a new question from any row. getView picks a layout for each row by counting the entry's
 * keys: exactly three keys means a private message, and any other count means a reply entry that
 * may carry an administrator answer. Login state is read from Database.USER_MAP on every bind and
 * every click, so the rows follow the current token without the adapter being rebuilt. The row
 * button opens a CustomDialog and sends a "UASK" request through MessageConsultingTask. When the
 * server returns 1000, the adapter refreshes itself and sends empty message 0 to the handler it
 * was given.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.MessageConsultingTask;
import com.mx.talbetia.lord.ui.activity.LoginActivity;
import com.mx.talbetia.lord.ui.view.CustomDialog;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的留言列表
 */
public class MyMessageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * The adapter keeps the caller's list itself, so changes the caller makes to that list appear
	 * after the next notifyDataSetChanged.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> message_list;
	private Context context;
	/**
	 * Receives empty message 0 after a successful send, so the owning screen can reload the list.
	 */
	private android.os.Handler handler;

	public MyMessageListAdapter(Context mContext,
			ArrayList<LinkedHashTreeMap<String, String>> the_message_list,android.os.Handler handler) {
		super();
		context = mContext;
		message_list = the_message_list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler=handler;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getItem and getView from being called on it.
		return message_list != null ? message_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return message_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_item, null);
			
			// The child views are looked up once per inflated row and cached in the holder stored
			// as the tag, so a recycled row skips the lookups.
			holder.private_content=(LinearLayout) convertView.findViewById(R.string.logistics_tracking);
			
			holder.qcontent = (TextView) convertView
					.findViewById(R.string.cancel_the_order);

			holder.reply_content = (TextView) convertView
					.findViewById(R.string.to_pay_for);

			holder.button = (Button) convertView
					.findViewById(R.string.order_details);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Rows are recycled, so these visibilities are reset on every bind; without this, a block
		// that was hidden for an earlier entry would stay hidden.
		holder.private_content.setVisibility(View.VISIBLE);
		holder.reply_content.setVisibility(View.GONE);
		holder.button.setVisibility(View.VISIBLE);
		// Counts as logged in only when a token is present and non-empty.
		if (Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length()!=0) {//登录后
            // An entry with exactly three keys is shown as a private message, with no reply line.
            if(message_list.get(position).size()==3){//私信
            	holder.reply_content.setVisibility(View.GONE);
            	holder.qcontent.setText(message_list
						.get(position).get("content")
						+ " \t("
						+ message_list.get(position).get("addtime")
						+ ")");
            }else{//回复信息
            	// Reply entries get a resource-string prefix in front of the question text and its
            	// time.
            	holder.qcontent.setText(context.getResources().getString(R.id.home_search_edit)
						+ message_list
								.get(position).get("content")
						+ " \t("
						+ message_list.get(position).get("addtime")
						+ ")");
				
				// The answer line is shown only when an_content is present and non-empty;
				// otherwise it stays hidden.
				if (message_list != null
						&& message_list
								.get(position).get("an_content") != null
						&& message_list
								.get(position).get("an_content").length()!=0
						&& !message_list
						.get(position).get("an_content").equals("")) {
					holder.reply_content
					.setVisibility(View.VISIBLE);
					holder.reply_content
							.setText(context.getResources().getString(R.id.main_pull_refresh_view)
									+ message_list
											.get(position).get("an_content")
									+ " \t("
									+ message_list
											.get(position).get("an_time") + ")");
				} else {
					holder.reply_content.setVisibility(View.GONE);
				}
            }
			
		}else{
			// When logged out, answers are never shown and only three-key entries have their text
			// set here.
			holder.reply_content.setVisibility(View.GONE);
			if(message_list.get(position).size()==3){//私信
				if(message_list
						.get(position).get("content")==null||message_list
						.get(position).get("content").equals("")){
					// An empty private message hides its whole block; the reset at the top of
					// getView shows it again when the row is reused.
					holder.private_content.setVisibility(View.GONE);
				}else{
					holder.qcontent.setText(message_list
							.get(position).get("content")
							+ " \t("
							+ message_list.get(position).get("addtime")
							+ ")");
				}
            }
		}

		// The anonymous listener can only capture final locals, so the button and the position are
		// held in finals.
		final Button btn = holder.button;
		// A new listener is set on each bind so that a recycled button acts on the entry it now
		// shows.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(btn, 0.75f);
				if (Database.USER_MAP != null
						&& Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length()!=0) {//已登录
					// Title source: a private message uses content; a reply entry prefers
					// an_content and falls back to content when the answer is empty.
					String title="";//咨询列表标题
					if(message_list.get(position).size()==3){//私信
						title=message_list.get(position).get("content");
					}else{
						title=message_list.get(position).get("an_content");//管理员回复的咨询内容
						if(title==null||title.equals("")||title.length()==0){
							title=message_list.get(position).get("content");
						}
					}
					// Kept final so the positive-button listener can read the text the user typed
					// from the same builder.
					final CustomDialog.Builder builder=new CustomDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.id.goods_ListView)+title);
					builder.setPositiveButton(context.getResources().getString(R.id.integral_goods_listview),
							new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									String message = builder.getMessage().toString();
									// An empty message sends nothing.
									if (message != null && !message.equals("")) {//发送咨询
										// Builds
										// {"request":"UASK","param":{"uid":…,"token":…,"ask":message}}
										// and serializes it with JsonHelper.
										Map<String,Object> map=new HashMap<String,Object>();
										map.put("uid",Constant.UID);
										map.put("token",Database.USER_MAP.get("token"));
										map.put("ask", message);
										Map<String,Object> json_map=new HashMap<String,Object>();
										json_map.put("request","UASK");
										json_map.put("param", map);
										String json=JsonHelper.toJson(json_map);
										final MessageConsultingTask consultingTask = new MessageConsultingTask(//
												context.getResources().getString(R.id.home_page_title), 
												context,
												 null,//
												 json);
										consultingTask.execute(new TaskCallback() {
											@Override
											public void onSucceed() {
												// Only code 1000 counts as success, and the dialog
												// is dismissed only then, so the typed text is kept
												// after a failure.
												if(consultingTask.code==1000){
													Toast.makeText(context, context.getResources().getString(R.id.left_category_btn), Toast.LENGTH_LONG).show();
													notifyDataSetChanged();
													handler.sendEmptyMessage(0);
													dialog.dismiss();
												}else{
												Toast.makeText(context, context.getResources().getString(R.id.right_qrcode_btn), Toast.LENGTH_SHORT).show();
												}
											}			
											@Override
											public void onFailed() {
												Toast.makeText(context, context.getResources().getString(R.id.right_qrcode_btn), Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
					});
					
					builder.setNegativeButton(context.getResources().getString(R.id.selected_view),
							new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else{//去登录
					// Without a token, the click opens LoginActivity with the extra from=home
					// instead of the dialog.
					Intent intent=new Intent();
					intent.putExtra("from", "home");
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the four child views of one row so they are not looked up again on reuse.
	 */
	public static class ViewHolder {
		public TextView qcontent;
		public TextView reply_content;
		public Button button;
		public LinearLayout private_content;
	}
}
