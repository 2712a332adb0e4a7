/*
 * Shows a list of category names and highlights the selected row, chosen through setbiaoshi, with
 * a solid background, while the other rows get a selector drawable. The inflater and resources
 * come from Database.currentActivity, which has to be set before the adapter is built and while
 * rows are bound.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store4247.R;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the first row is highlighted until setbiaoshi is called.
	 */
	private int selectedPosition ;
	private LayoutInflater mInflater = null;
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	/**
	 * When 0, each row's image view is made visible at inflation. Any other value leaves it as the
	 * layout defines it.
	 */
	private int from;
	public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>>list, int from){
		this.list = list;
		mInflater = (LayoutInflater) Database.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;
	}
	@Override
	public int getCount() {
		return list!= null ? list.size():0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.type_list_item, null);
			holder.type_name = (TextView) view.findViewById(com.mx.store12182.R.id.type_name);
			holder.layout = (RelativeLayout)view .findViewById(R.string.waiting_for_payment);
			holder.imageView = (ImageView)view.findViewById(com.mx.store12182.R.id.image);
			switch(from){
			case 0:
				holder.imageView.setVisibility(View.VISIBLE);
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Applied on every bind because recycled rows keep their previous background.
		if(selectedPosition == i){
			holder.layout.setBackgroundColor(Database.currentActivity.getResources().getColor(R.color.light_gray2));
		}else{
			holder.layout.setBackgroundResource(R.drawable.my_list_selector_orange);
		}
		Log.i("adapter", ""+i);
		
		// Each entry needs a non-null name, or toString throws.
		holder.type_name.setText(TextViewUtil.StringFilter(list.get(i).get("name")
				.toString()));
		
		return view;
	}
	
	/**
	 * Only records the position, which takes effect the next time rows are bound.
	 */
	public void setbiaoshi(int i){
		selectedPosition = i;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView type_name;
		public RelativeLayout layout;
	}

}
