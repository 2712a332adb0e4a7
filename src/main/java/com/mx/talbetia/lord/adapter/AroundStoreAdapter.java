/*
 * Binds one store map per row into around_store_item, reusing recycled rows through a ViewHolder
 * kept in the view's tag. Map values are Objects, so each one goes through text(), which turns a
 * missing or null key into an empty string. The picture goes to the image loader that
 * MyApplication sets up, with its shared display options.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.store4247.R;

import java.util.ArrayList;

/**
 * Rows of the nearby stores (AROUND): picture, name, address, phone and the distance ("length", in
 * km). It holds the caller's list itself, which the store task refills or extends in place, so
 * notifyDataSetChanged shows each new page.
 */
public class AroundStoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<LinkedHashTreeMap<String, Object>> list;

	public AroundStoreAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives;
		// getItem and getView are then never asked for a position.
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
		// A row is inflated only when the list offers none to recycle; attachToRoot is false
		// because the list attaches the row itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.around_store_item, parent, false);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.around_store_picture);
			holder.name = (TextView) convertView.findViewById(R.id.around_store_name);
			holder.address = (TextView) convertView.findViewById(R.id.around_store_address);
			holder.phone = (TextView) convertView.findViewById(R.id.around_store_phone);
			holder.length = (TextView) convertView.findViewById(R.id.around_store_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, Object> store = list.get(position);
		holder.name.setText(text(store, "name"));
		holder.address.setText(text(store, "address"));
		holder.phone.setText(text(store, "phone"));
		// The distance fills the placeholder of the around_store_length string: a length of 2.5
		// shows "2.5" there, and a missing length leaves it empty.
		holder.length.setText(context.getString(R.string.around_store_length, text(store, "length")));
		// The picture is set on every bind; a missing picture key passes an empty string as the
		// address.
		MyApplication.getInstance().imageLoader.displayImage(text(store, "picture"), holder.picture,
				MyApplication.getInstance().options);
		return convertView;
	}

	/**
	 * A null-safe toString: a missing value shows as an empty string, and a number shows as Java's
	 * text form of it.
	 */
	private static String text(LinkedHashTreeMap<String, Object> store, String key) {
		Object value = store.get(key);
		return value != null ? value.toString() : "";
	}

	static class ViewHolder {
		ImageView picture;
		TextView name;
		TextView address;
		TextView phone;
		TextView length;
	}
}
