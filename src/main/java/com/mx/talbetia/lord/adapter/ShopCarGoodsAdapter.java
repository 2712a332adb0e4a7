/*
 * Binds each cart line map into shop_car_item and wires its check box and its - / + / delete
 * buttons. A bind reads the row's check state from Database.isCheckedMap by the position as a
 * string, and the check box listener writes both selection maps before posting message 0. Count
 * changes and deletes go through send(): a task built from param() and json() runs, and only on
 * success is the row map or the list changed, the list redrawn and message 0 posted. On failure
 * only a toast shows and nothing here changes.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.BaseTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.DeleteShopCarGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.UpdateShopCarGoodsTask;
import com.mx.store4247.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the shopping cart (Database.SHOPCAR_LIST): picture, name, attribute, unit price and
 * points, count and a check box. Selection lives in Database.isCheckedMap (position -> checked)
 * and Database.isCheckedMapID (position -> position for each selected row); every change of it
 * sends message 0 to the handler, which recomputes the totals. While but_List holds "but_List"
 * (edit mode) each row shows - / + and delete instead of the count; they change the line on the
 * server (UCU, UCD) and, once it agrees, here.
 */
public class ShopCarGoodsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Shared with the caller; delete removes from it in place, and it renumbers the selection maps
	 * so their keys keep matching positions.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	/**
	 * Only whether it holds the string "but_List" matters here.
	 */
	private ArrayList<String> but_List;
	/**
	 * Gets message 0 after every selection change and every change the server accepts.
	 */
	private Handler handler;

	public ShopCarGoodsAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list,
			ArrayList<String> but_List, Handler handler) {
		this.context = context;
		this.list = list;
		this.but_List = but_List;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_car_item, parent, false);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.cart_item_check);
			holder.picture = (ImageView) convertView.findViewById(R.id.cart_item_picture);
			holder.name = (TextView) convertView.findViewById(R.id.cart_item_name);
			holder.value = (TextView) convertView.findViewById(R.id.cart_item_value);
			holder.price = (TextView) convertView.findViewById(R.id.cart_item_price);
			holder.points = (TextView) convertView.findViewById(R.id.cart_item_points);
			holder.count = (TextView) convertView.findViewById(R.id.cart_item_count);
			holder.edit = convertView.findViewById(R.id.cart_item_edit);
			holder.minus = (Button) convertView.findViewById(R.id.cart_item_minus);
			holder.number = (TextView) convertView.findViewById(R.id.cart_item_number);
			holder.plus = (Button) convertView.findViewById(R.id.cart_item_plus);
			holder.delete = (Button) convertView.findViewById(R.id.cart_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LinkedHashTreeMap<String, String> item = list.get(position);
		holder.name.setText(text(item, "name"));
		holder.value.setText(text(item, "value"));
		// Hidden when the row has no attribute text, whether the key is missing or the text is
		// empty.
		holder.value.setVisibility(text(item, "value").length() != 0 ? View.VISIBLE : View.GONE);
		// The unit amounts the totals use: jifen 0 pays dprice (or price) and earns balance points,
		// jifen 1 pays balance points plus price.
		String money = num(item.get("jifen")) == 1 || num(item.get("dprice")) == 0 ? text(item, "price") : text(item, "dprice");
		// Example: jifen "0", dprice "0" and price "12" pick price, because a zero dprice counts
		// as none; jifen "1" always picks price.
		holder.price.setText(context.getString(R.string.xiaohao2) + money);
		// A zero or unparseable amount hides the price line, for example an item paid only in
		// points with price "0".
		holder.price.setVisibility(num(money) != 0 ? View.VISIBLE : View.GONE);
		// The same balance is worded as a cost for jifen 1 and as a bonus otherwise; a zero
		// balance hides the line.
		holder.points.setText(context.getString(num(item.get("jifen")) == 1 ? R.string.cart_points_cost
				: R.string.cart_points_bonus, text(item, "balance")));
		holder.points.setVisibility(num(item.get("balance")) != 0 ? View.VISIBLE : View.GONE);
		holder.count.setText(context.getString(R.string.cart_count, text(item, "count")));
		holder.number.setText(text(item, "count"));
		// Read on every bind, so switching edit mode only needs notifyDataSetChanged to switch
		// every row.
		boolean editing = but_List.contains("but_List");
		holder.count.setVisibility(editing ? View.GONE : View.VISIBLE);
		holder.edit.setVisibility(editing ? View.VISIBLE : View.GONE);
		// A missing key reads as unchecked, because Boolean.TRUE.equals(null) is false; a recycled
		// row gets its state reset here.
		holder.check.setChecked(Boolean.TRUE.equals(Database.isCheckedMap.get("" + position)));
		// A click listener rather than a change listener, so the setChecked above on a recycled
		// row writes nothing to the maps.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				Database.isCheckedMap.put("" + position, checked);
				if (checked) {
					Database.isCheckedMapID.put("" + position, "" + position);
				} else {
					Database.isCheckedMapID.remove("" + position);
				}
				handler.sendEmptyMessage(0);
			}
		});
		holder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new count comes from the row's current value, which changes only once the
				// server agrees, so a second tap before the answer arrives sends the same number
				// again.
				changeCount(item, (int) num(item.get("count")) - 1);
			}
		});
		holder.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCount(item, (int) num(item.get("count")) + 1);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(item);
			}
		});
		MyApplication.getInstance().imageLoader.displayImage(item.get("picture"), holder.picture,
				MyApplication.getInstance().options);
		return convertView;
	}

	/** UCU: the server checks the count against 1 and the stock; the row changes once it agrees. */
	private void changeCount(final LinkedHashTreeMap<String, String> item, final int count) {
		HashMap<String, Object> param = param(item);
		param.put("count", "" + count);
		// The Runnable touches only the row map; send() redraws the row afterwards.
		send(new UpdateShopCarGoodsTask("", context, null, json("UCU", param)), new Runnable() {
			@Override
			public void run() {
				item.put("count", "" + count);
			}
		});
	}

	/** UCD: the line leaves the list and the selection maps move up with the rows after it. */
	private void delete(final LinkedHashTreeMap<String, String> item) {
		send(new DeleteShopCarGoodsTask("", context, null, json("UCD", param(item))), new Runnable() {
			@Override
			public void run() {
				// The row is looked up again when the answer arrives, since it may have moved
				// since it was bound; a negative index means it is no longer in the list.
				int removed = list.indexOf(item);
				if (removed < 0) {
					return;
				}
				list.remove(removed);
				HashMap<String, Boolean> checked = new HashMap<String, Boolean>();
				HashMap<String, String> ids = new HashMap<String, String>();
				// list.size() is already one smaller, so this walks every old position: keys below
				// the removed one keep their number and keys above it move down by one. Example:
				// removing row 1 of 4, with rows 0 and 3 checked, leaves 0 and 2 checked.
				for (int i = 0; i <= list.size(); i++) {
					String to = "" + (i < removed ? i : i - 1);
					if (i != removed && Database.isCheckedMap.containsKey("" + i)) {
						checked.put(to, Database.isCheckedMap.get("" + i));
					}
					if (i != removed && Database.isCheckedMapID.containsKey("" + i)) {
						ids.put(to, to);
					}
				}
				// New maps are built first and then swapped in, so no key is overwritten while it
				// is still being read.
				Database.isCheckedMap.clear();
				Database.isCheckedMap.putAll(checked);
				Database.isCheckedMapID.clear();
				Database.isCheckedMapID.putAll(ids);
			}
		});
	}

	private void send(BaseTask task, final Runnable change) {
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The change runs before the redraw and the totals message, so both see the new
				// data.
				change.run();
				notifyDataSetChanged();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFailed() {
				Toast.makeText(context, context.getString(R.string.cart_change_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Both requests name the cart line by the user id, the session token and the line's id.
	 */
	private static HashMap<String, Object> param(LinkedHashTreeMap<String, String> item) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		param.put("id", item.get("id"));
		return param;
	}

	/**
	 * Produces {"request": ..., "param": {...}} through Gson.
	 */
	private static String json(String request, HashMap<String, Object> param) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", request);
		map.put("param", param);
		return JsonHelper.toJson(map);
	}

	private static String text(LinkedHashTreeMap<String, String> item, String key) {
		// A missing key gives an empty string.
		return item.get(key) != null ? item.get(key) : "";
	}

	/** A number from the row, 0 when it is missing or not a number. */
	private static float num(String value) {
		// RuntimeException covers both NumberFormatException and the NullPointerException that
		// parseFloat throws on null.
		try {
			return Float.parseFloat(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static class ViewHolder {
		CheckBox check;
		ImageView picture;
		TextView name;
		TextView value;
		TextView price;
		TextView points;
		TextView count;
		View edit;
		Button minus;
		TextView number;
		Button plus;
		Button delete;
	}
}
