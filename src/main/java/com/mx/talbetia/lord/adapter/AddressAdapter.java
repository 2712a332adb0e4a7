package com.mx.talbetia.lord.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.ui.activity.AddressEditActivity;
import com.mx.store4247.R;

import java.util.ArrayList;

/**
 * Rows of the delivery addresses (UAL): receiver, phone, address and a mark on the default one.
 * Each row's edit button opens AddressEditActivity in edit mode (int "from" 1, String "id"). Built
 * with a selected id it is in selection mode: that row is marked, and a tap on a row hands the
 * address back to the host activity's caller (RESULT_OK with "id", "receiver", "phone" and
 * "address") and closes the host. Otherwise a tap opens the edit screen too.
 */
public class AddressAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	private String selectedId;
	/** True for the selection mode, even when no address is selected yet (a null id). */
	private boolean select;

	public AddressAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public AddressAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list, String selectedId) {
		this(context, list);
		this.selectedId = selectedId;
		select = true;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_item, parent, false);
			holder = new ViewHolder();
			holder.receiver = (TextView) convertView.findViewById(R.id.address_item_receiver);
			holder.phone = (TextView) convertView.findViewById(R.id.address_item_phone);
			holder.address = (TextView) convertView.findViewById(R.id.address_item_address);
			holder.isdefault = convertView.findViewById(R.id.address_item_default);
			holder.selected = convertView.findViewById(R.id.address_item_selected);
			holder.edit = convertView.findViewById(R.id.address_item_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LinkedHashTreeMap<String, String> item = list.get(position);
		holder.receiver.setText(item.get("receiver"));
		holder.phone.setText(item.get("phone"));
		holder.address.setText(item.get("address"));
		holder.isdefault.setVisibility("1".equals(item.get("isdefault")) ? View.VISIBLE : View.GONE);
		holder.selected.setVisibility(selectedId != null && selectedId.equals(item.get("id")) ? View.VISIBLE : View.GONE);
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!select) {
					edit(item);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id", item.get("id"));
				intent.putExtra("receiver", item.get("receiver"));
				intent.putExtra("phone", item.get("phone"));
				intent.putExtra("address", item.get("address"));
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}

	private void edit(LinkedHashTreeMap<String, String> item) {
		Intent intent = new Intent(context, AddressEditActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("id", item.get("id"));
		context.startActivity(intent);
	}

	static class ViewHolder {
		TextView receiver;
		TextView phone;
		TextView address;
		View isdefault;
		View selected;
		View edit;
	}
}
