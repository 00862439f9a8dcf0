/*
 * Binds a list of ClassBeans to item_class rows that show a name and a count, and highlights one
 * row. Callers pass a row index to changeSelectedPosition, which stores it in pos and refreshes
 * the list. getView then paints that row's name in the selection colour and every other row's name
 * in the normal colour.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.ClassBeans;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
	Context context;
	List<ClassBeans> list;
	/**
	 * Index of the highlighted row. It starts at -1, which matches no row because positions start
	 * at 0, so nothing is highlighted until changeSelectedPosition is called.
	 */
	int pos = -1;

	public ClassListAdapter(Context context, List<ClassBeans> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void changeSelectedPosition(int pos) {
		this.pos = pos;
		// Makes the list re-run getView for its visible rows, so the colour change shows at once.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold h = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_class, null);
			h = new ViewHold();
			h.item_count = (TextView) convertView.findViewById(R.id.item_count);
			h.item_name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(h);
		} else {
			h = (ViewHold) convertView.getTag();
		}
		if (list != null && list.get(position) != null) {
			if (list.get(position).getName() != null) {
				h.item_name.setText(list.get(position).getName());
			}
			if (list.get(position).getCount() != null) {
				h.item_count.setText(list.get(position).getCount());
			}
			// Both branches set the colour because a recycled view may still carry the selection
			// colour from an earlier row.
			if (pos == position) {
				// 选中项的字体颜色
				h.item_name.setTextColor(Color.parseColor(context.getString(R.color.select_blue)));
			} else {
				h.item_name.setTextColor(Color.parseColor(context.getString(R.color.forget_textcolor)));
			}
		}
		return convertView;
	}

	class ViewHold {
		TextView item_count;
		TextView item_name;
	}
}
