/*
 * Shows each subcategory's name with its count in a reused row; a null list counts as empty.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.ClassBeans;

import java.util.List;

/** 二级分类列表 */
public class SubAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassBeans> list;

	public SubAdapter(Context mContext, List<ClassBeans> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView requests no views from it.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.subclass_subitem, null);
		}
		((TextView) convertView.findViewById(R.id.sub_item_name_id)).setText(list.get(position).getName());
		// A missing count leaves the count view blank.
		String count = list.get(position).getCount();
		((TextView) convertView.findViewById(R.id.sub_item_count_id)).setText(count == null ? "" : count);
		return convertView;
	}
}
